/*
 * Offers PAN card services from one screen. onCreate shows a scrolling notice and a fee list
 * rendered from HTML, then routes four buttons to a single onClick switch. One button opens a
 * terms dialog, one opens a separate login activity, one shows the stored login details, and one
 * asks for confirmation before purchaseToken sends a recharge request. RechargeRequest answers
 * asynchronously through onRechargeResult, which closes the progress dialog purchaseToken opened
 * and reports the status. SessionPrefs supplies the request parameter names and values, the shown
 * fee and the credentials.
 */
package com.velsavik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.velsavik.R;

import android.support.v7.app.AppCompatActivity;
import unnamed.CommonUtils;
import unnamed.Constants;
import unnamed.ErrorReporter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.Globals;
import unnamed.RechargeRequest;
import unnamed.RechargeResultListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;
import unnamed.UtiLoginActivity;

public class PancardActivity extends AppCompatActivity implements View.OnClickListener, RechargeResultListener {
    /**
     * Prefix for error log calls. Some handlers append a short suffix, so reports from onClick,
     * purchaseToken and onRechargeResult carry different labels.
     */
    private static final String TAG = "PancardActivity";
    /**
     * Set to this activity in onCreate; the cast to Activity in onClick relies on that.
     */
    Context context;
    private Toolbar toolbar;
    /**
     * Built once and made non-cancelable, so it stays up from purchaseToken until onRechargeResult
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private SessionPrefs session;
    private TextView marqueeText, impText;
    private CommonUtils commonUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the content view is inflated, so the keyboard stays hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pancard);
        context = this;
        session = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorjiobooking);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.panAgentLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // A TextView marquee scrolls only while the view is single-line and selected, so both this
        // call and setSelected are needed for the notice to move.
        marqueeText.setSingleLine(true);
        // The stored notice is rendered as HTML, so any markup in it becomes formatting.
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);

        // The fee comes from SessionPrefs and is placed inside HTML markup that Html.fromHtml
        // renders. The &nbsp; adds a space after each item marker.
        String importantText = "<ul><li>&nbsp;The fee for processing PAN application is ₹ " + session.getPancardAmt() + " inclusive of GST.</li><li>&nbsp;PAN card application can be processed using eKYC or physical documents.</li></ul>";

        impText = (TextView) findViewById(R.id.imp_text);
        impText.setText(Html.fromHtml(importantText));


        // All four buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.login_to_uti).setOnClickListener(this);
        findViewById(R.id.purchase_token).setOnClickListener(this);
        findViewById(R.id.view_credentials).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            switch (id) {
                case R.id.terms:
                    // Each case has its own try, so a failure in one action is logged with the
                    // plain tag. The outer catch, logged with the onClk suffix, covers the rest of
                    // the handler.
                    try {
                        showTermsDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;

                case R.id.login_to_uti:
                    try {
                        Intent in = new Intent(context, UtiLoginActivity.class);
                        startActivity(in);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;

                case R.id.purchase_token:
                    try {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                        // Confirm dismisses the dialog and then calls purchaseToken. Cancel only
                        // dismisses, so nothing is sent.
                        dialog.setTitleText("Please Note").setContentText("<ul><li>&nbsp; 1 Token = 1 PAN Application</li><li>&nbsp; 1 Token = ₹107 (inclusive of GST)</li><li>&nbsp; Token will be credited to your UTI PSA \naccount in 4 working hours after purchase</li></ul>").setCancelText("CANCEL").setConfirmText("PURCHASE").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                purchaseToken();
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;

                case R.id.view_credentials:
                    try {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                        // Credentials are read from SessionPrefs at click time, so the dialog
                        // shows whatever is currently stored.
                        dialog.setTitleText("Login Credentials").setContentText("<p>Login : " + session.getPanUsername() + "</p><p>Password : " + session.getPanPassword() + "</p>").show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.log(TAG);
                        ErrorReporter.logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  onClk");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Buys one PAN token: a recharge of the stored PAN booking operator and amount, credited to the
     * agent's UTI PSA login. The reply arrives in onRechargeResult.
     */
    private void purchaseToken() {
        try {
            // Without a connection, only a warning is shown and the progress dialog never opens;
            // no request is sent, so no reply follows.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(session.getParamApi(), session.getApiToken());
                // The PAN username fills the mobile-number parameter, and the operator code and
                // amount are the stored PAN values. Both extra fields are sent empty.
                params.put(session.getParamMobileNumber(), session.getPanUsername());
                params.put(session.getParamCode(), session.getPancardOp());
                params.put(session.getParamAmount(), session.getPancardAmt());
                params.put(session.getParamField1(), "");
                params.put(session.getParamField2(), "");
                params.put(session.getParamFormat(), session.getParamJsonFile());
                // This activity is the listener, so the reply reaches onRechargeResult. The URL
                // joins the domain, the API path and the session's call endpoint.
                RechargeRequest.getInstance(context).send(this, session.getDomain() + session.getApiPath() + session.getUserCall(), params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  purchase");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Dismisses the progress dialog if it is still up, then branches on type and status. With type
     * RECHARGE, a status of SUCCESS or PENDING updates the balance and shows a success dialog.
     * FAILED also updates the balance but shows an error, and any other status shows an error
     * without touching the balance. RECHARGE with a null record falls to the generic server
     * message, as does any type other than ERROR.
     */
    @Override
    public void onRechargeResult(String type, String message, RechargeResult record) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (type.equals("RECHARGE") && record != null) {
                if (record.getStatus().equals("SUCCESS") || record.getStatus().equals("PENDING")) {
                    session.setBalance(record.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                } else if (record.getStatus().equals("FAILED")) {
                    session.setBalance(record.getBalance());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(record.getStatus()).setContentText(record.getRemark()).show();
                }
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG + "  oR");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Shows fixed instructions in a dialog without a title bar. The transparent window background
     * leaves the terms_pan layout to supply its own background.
     */
    private void showTermsDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.terms_pan);
            TextView content = (TextView) dialog.findViewById(R.id.content);

            String text = "<p>You may download any one of the following app (from google store) in your Smart Phone at your own discretion. Apps are suggested but not endorsed by InstantPay.<br />Cam Scanner<br />Smart Docs Scanner<br />Convert JPG to PDF &amp; Scanner</p>\n" +
                    "<p>To merge Two or More .PDF pages use following links<br />https://www.pdfmerge.com<br />http://pdfjoiner.com</p>\n" +
                    "<p>Click the photo of following customer documents, using above app and send it to your own email in .PDF format<br />PAN Application form, signed by customer with his photograph<br />ID proof<br />Address Proof<br />Date of Birth document</p>\n" +
                    "<p>Click photo of following documents in .JPEG/.JPG format with defined specification and send it to your email address<br />Photo Scanning 300 dpi,Colour,213 X 213 px (Size:less than 30 kb)<br />Signature scanning 600 dpi black and white (Size:less than 60 kb)</p>\n" +
                    "<p>To convert the scanned image as per above specification you may use following links or any software like photoshop etc or link as per your wish<br />https://online-converting.com/image<br />https://www.imgonline.com.ua/eng/resize-image.php</p>\n" +
                    "<p>Save all of the above documents in your computer and Upload on UTIISL website';</p>";
            // Html.fromHtml turns the paragraph and line-break tags into spacing and &amp; into a
            // plain ampersand.
            content.setText(Html.fromHtml(text));
            dialog.show();
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
}
