/*
 * Reuses HistoryActivity for DMR transactions by overriding its hooks. The overrides give a DMR
 * title, send the request through DmrHistoryRequest to the DMR history path, take the rows from
 * AppState.dmrHistory, and return false from allowsComplaint.
 */
package com.velsavik.activity;

import java.util.List;
import java.util.Map;

import unnamed.AppState;
import unnamed.HistoryRecord;
import unnamed.Constants;
import unnamed.DmrHistoryRequest;

/**
 * DMR transactions: HistoryActivity's list, loaded through DmrHistoryRequest from the DMR history.
 */
public class DMRHistoryActivity extends HistoryActivity {

    @Override
    protected String screenTitle() {
        return Constants.dmrTransactionsTitle;
    }

    @Override
    protected void sendHistory(Map<String, String> params) {
        DmrHistoryRequest.getInstance(context).send(this, session.getDomain() + session.getApiPath() + session.getUserDmrHistory(), params);
    }

    @Override
    protected List<HistoryRecord> loadedRows() {
        return AppState.dmrHistory;
    }

    @Override
    protected boolean allowsComplaint() {
        return false;
    }
}
