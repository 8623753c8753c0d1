package com.velsavik.activity;

/**
 * R-offer recharge: the mobile recharge screen opened with the R-offer type, which adds the
 * R-offer lookup (see PrepaidActivity).
 */
public class ROffersActivity extends PrepaidActivity {
}
