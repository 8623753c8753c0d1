package com.velsavik.activity;

import android.os.Bundle;

import unnamed.Constants;

/**
 * DTH recharge screen: the gas bill screen's form (customer ID, amount, confirmation, result in
 * onRechargeResult) under the DTH title.
 */
public class DthActivity extends GasActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(Constants.dthRechargeLabel);
    }
}
