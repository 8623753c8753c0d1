package com.velsavik.activity;

import java.util.Map;

import unnamed.Constants;
import unnamed.HistoryRequest;

/**
 * The transactions of one status, from the transaction search. The home screen's success, failed,
 * pending and refund counters open it with the filter "0", "1", "2" or "3" under the status key.
 */
public class SPRFActivity extends HistoryActivity {

    private String statusFilter() {
        String filter = getIntent().getStringExtra(session.getParamStatus());
        return filter == null ? "0" : filter;
    }

    @Override
    protected String screenTitle() {
        String filter = statusFilter();
        return filter.equals("1") ? Constants.failedStatus : filter.equals("2") ? Constants.pendingStatus
                : filter.equals("3") ? Constants.refundStatus : Constants.successStatus;
    }

    @Override
    protected void sendHistory(Map<String, String> params) {
        params.put(session.getParamStatus(), statusFilter());
        HistoryRequest.getInstance(context).sendRequest(this, session.getDomain() + session.getApiPath() + session.getUserTranSearch(), params);
    }
}
