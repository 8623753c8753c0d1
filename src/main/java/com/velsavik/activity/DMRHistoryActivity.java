package com.velsavik.activity;

import java.util.List;
import java.util.Map;

import unnamed.AppState;
import unnamed.ComplaintRecord;
import unnamed.Constants;
import unnamed.HistoryRequest2;

/**
 * DMR transactions: HistoryActivity's list, loaded through HistoryRequest2 from the DMR history.
 */
public class DMRHistoryActivity extends HistoryActivity {

    @Override
    protected String screenTitle() {
        return Constants.dmrTransactionsTitle;
    }

    @Override
    protected void sendHistory(Map<String, String> params) {
        HistoryRequest2.getInstance(context).send(this, session.getDomain() + session.getApiPath() + session.getUserDmrHistory(), params);
    }

    @Override
    protected List<ComplaintRecord> loadedRows() {
        return AppState.dmrHistory;
    }

    @Override
    protected boolean allowsComplaint() {
        return false;
    }
}
