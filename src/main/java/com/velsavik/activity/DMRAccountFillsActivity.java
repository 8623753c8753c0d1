package com.velsavik.activity;

import unnamed.Constants;

/**
 * The DMR account's fills: AccountFillsActivity on the DMR statement.
 */
public class DMRAccountFillsActivity extends AccountFillsActivity {

    @Override
    protected String screenTitle() {
        return Constants.dmrAccountFillsTitle;
    }

    @Override
    protected String statementPath() {
        return session.getUserStatementNewDmr();
    }
}
