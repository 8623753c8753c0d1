/*
 * Runs the order form for a new DTH connection for one operator, whose code, name and icon URL
 * arrive as launch extras. onCreate hides every form section and, when an operator code is
 * present, calls requestPlans. onResult fills the spinner from AppState.boxes. Picking an entry
 * copies that box's details and amount into the form and reveals the remaining fields. The proceed
 * button runs the validators in order and shows a confirmation dialog; Continue passes the form to
 * submitRecharge, and onRechargeResult refreshes the balance and, for SUCCESS or PENDING, clears
 * the form. Both requests share one non-cancellable progress dialog, shown before sending and
 * hidden first thing in either callback.
 */
package com.velsavik.activity;

import android.graphics.drawable.Drawable;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsavik.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequest;
import android.support.v7.app.AppCompatActivity;
import unnamed.CommonUtils;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.Globals;
import unnamed.AppState;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import unnamed.RechargeRequest;
import unnamed.ResponseListener;
import unnamed.RechargeResultListener;
import unnamed.SessionPrefs;
import unnamed.RechargeResult;

/**
 * The activity is its own click listener and its own callback for both network replies, so a reply
 * handler runs on the same instance whose fields it reads and resets.
 */
public class DTHCActivity extends AppCompatActivity implements View.OnClickListener,RechargeResultListener,ResponseListener  {
    private static final String TAG = DTHCActivity.class.getSimpleName();
    private Toolbar toolbar;

    private TextView marqueeText;
    private TextView balanceText;

    private ImageView operatorIcon;
    private TextView operatorText;

    private TextView boxName;
    private TextView boxDesc;
    private TextView packDesc;

    private LinearLayout planBox;
    private LinearLayout boxDescBox;
    private LinearLayout nameBox;
    private LinearLayout mobileBox;
    private LinearLayout pinBox;
    private LinearLayout addFieldBox;
    private LinearLayout amountBox;
    private LinearLayout proceedBox;

    private TextInputLayout nameLayout;
    private TextInputLayout mobileLayout;
    private TextInputLayout pinLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout amountLayout;

    private EditText nameInput;
    private EditText mobileInput;
    private EditText pinInput;
    private EditText addressInput;
    private EditText amountInput;

    private Spinner setTopBoxSpinner;

    private String selectedBox;
    /**
     * Holds the box code of the chosen spinner entry, later sent as the first extra field. It
     * starts empty and changes only when a spinner description matches a box, or when a result
     * resets it.
     */
    private String selectedCode = "";
    private String selectedPlan;

    private String mode = "Recharge";
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIconUrl = "";
    private String serviceType = "DTH";
    private String defaultOperatorHint = "--Select Operator--";

    /**
     * Spinner items, with the select-a-box hint at index 0 and box descriptions after it; rebuilt
     * on every PLAN reply.
     */
    private ArrayList<String> planNames;

    private SessionPrefs session;
    private CommonUtils commonUtils;
    private ProgressDialog progressDialog;

    private Context context;
    /**
     * Both callback fields point at this activity; the request singletons report back through
     * them, to onResult and onRechargeResult.
     */
    private ResponseListener planCallback;
    private RechargeResultListener rechargeCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; focusAndShowKeyboard later switches the
        // window to always-visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthcon);

        context = this;
        planCallback = this;
        rechargeCallback = this;

        session = new SessionPrefs(context);
        commonUtils = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        // Back cannot close the dialog, so it stays up until hideProgress runs in one of the two
        // reply handlers.
        progressDialog.setCancelable(false);

        try {
            Bundle rcvData = getIntent().getExtras();
            if (rcvData != null) {
                // When extras exist, each of these four fields takes its extra's value, which
                // becomes null if that key is absent; the defaults above survive only when there
                // are no extras at all.
                mode = (String) rcvData.get(Constants.typeKey);
                operatorCode = (String) rcvData.get(Constants.opCodeKey);
                operatorIconUrl = (String) rcvData.get(Constants.opIconKey);
                operatorName = (String) rcvData.get(Constants.opNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.newDthConnectionLabel);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the support action bar exists
        // here and the up arrow can be enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is parsed as HTML; a single line plus the selected state is what lets a
        // TextView with marquee ellipsizing scroll on its own.
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The stored balance goes through Double.valueOf, so a balance of 250 is shown as the
        // prefix followed by 250.0.
        balanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());

        operatorIcon = (ImageView) findViewById(R.id.icon);
        // A null placeholder leaves the icon empty until the image from operatorIconUrl has
        // loaded.
        UrlImageViewHelper.setUrlDrawable(operatorIcon, operatorIconUrl, (Drawable) null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        planBox = (LinearLayout) findViewById(R.id.show_drop_field_box);
        setTopBoxSpinner = (Spinner) findViewById(R.id.drop_field_box);
        boxDescBox =(LinearLayout) findViewById(R.id.show_drop_field_desc);
        boxName =(TextView) findViewById(R.id.box_name);
        boxDesc =(TextView) findViewById(R.id.box_desc);
        packDesc =(TextView) findViewById(R.id.pack_desc);
        nameBox =(LinearLayout) findViewById(R.id.show_text_field_name);
        nameLayout =(TextInputLayout) findViewById(R.id.input_layout_field_name);
        nameInput =(EditText) findViewById(R.id.text_field_name);
        mobileBox =(LinearLayout) findViewById(R.id.show_text_field_mobile);
        mobileLayout =(TextInputLayout) findViewById(R.id.input_layout_field_mobile);
        mobileInput =(EditText) findViewById(R.id.text_field_mobile);
        pinBox =(LinearLayout) findViewById(R.id.show_text_field_pin);
        pinLayout =(TextInputLayout) findViewById(R.id.input_layout_field_pin);
        pinInput =(EditText) findViewById(R.id.text_field_pin);
        addFieldBox =(LinearLayout) findViewById(R.id.show_text_field_add);
        addressLayout =(TextInputLayout) findViewById(R.id.input_layout_field_add);
        addressInput =(EditText) findViewById(R.id.text_field_add);
        amountBox =(LinearLayout) findViewById(R.id.dth_amt);
        amountLayout =(TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput =(EditText) findViewById(R.id.input_amount);
        proceedBox =(LinearLayout) findViewById(R.id.proceed);

        // Every section starts hidden; onResult reveals the spinner box and the spinner listener
        // reveals the rest, so no field can be filled before a box is chosen.
        planBox.setVisibility(View.GONE);
        boxDescBox.setVisibility(View.GONE);
        boxDesc.setText("");
        packDesc.setText("");
        nameBox.setVisibility(View.GONE);
        mobileBox.setVisibility(View.GONE);
        pinBox.setVisibility(View.GONE);
        addFieldBox.setVisibility(View.GONE);
        nameInput.setText("");
        mobileInput.setText("");
        pinInput.setText("");
        addressInput.setText("");
        amountBox.setVisibility(View.GONE);
        amountInput.setText("");
        proceedBox.setVisibility(View.GONE);

        // The box list is fetched only for a non-empty operator code; without one the spinner
        // never appears and isOperatorValid would refuse the order anyway.
        if(operatorCode!=null && !operatorCode.equals("")){
            requestPlans(operatorCode);
        }

        setTopBoxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    selectedBox = setTopBoxSpinner.getSelectedItem().toString();
                    if(selectedBox!=null && !selectedBox.equals(context.getResources().getString(R.string.Select_Set_Top_Box))){
                        if(AppState.boxes!=null && AppState.boxes.size()>0){
                            // The loop does not stop at the first hit, so if two boxes share a
                            // description the last match supplies the name, texts, amount and
                            // code.
                            for(int m=0; m<AppState.boxes.size(); m++){
                                if(AppState.boxes.get(m).getBoxDesc().equals(selectedBox)){
                                    boxName.setText(AppState.boxes.get(m).getBoxName());
                                    boxDesc.setText(AppState.boxes.get(m).getBoxDesc());
                                    packDesc.setText(AppState.boxes.get(m).getPackDesc());
                                    // The amount is prefilled from the chosen box, so it changes
                                    // every time another entry is picked.
                                    amountInput.setText(AppState.boxes.get(m).getAmount());
                                    selectedCode = AppState.boxes.get(m).getBoxCode();
                                }
                            }
                        }
                        // The fields are revealed even if no box matched the description. Picking
                        // the hint again does not hide them; only a SUCCESS or PENDING result
                        // does.
                        boxDescBox.setVisibility(View.VISIBLE);
                        nameBox.setVisibility(View.VISIBLE);
                        mobileBox.setVisibility(View.VISIBLE);
                        pinBox.setVisibility(View.VISIBLE);
                        addFieldBox.setVisibility(View.VISIBLE);
                        amountBox.setVisibility(View.VISIBLE);
                        proceedBox.setVisibility(View.VISIBLE);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    ErrorReporter.log(TAG+" ONSELEITEMLIST");
                    ErrorReporter.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only the proceed button is wired here; onClick checks the view id, so other views
        // reaching it do nothing.
        findViewById(R.id.proceed_btn).setOnClickListener(this);
    }

    /**
     * Returns an empty string for null or empty input and also when encoding throws. URLEncoder
     * uses form encoding, so "Flat 4, Road" becomes "Flat+4%2C+Road".
     */
    private String urlEncode(String value){
        String encVal = "";
        try{
            if(value!=null && value.length()>0)
                encVal = URLEncoder.encode(value, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }

        return encVal;
    }

    @Override
    public void onClick(View view) {
        try {

            if (view.getId() == R.id.proceed_btn) {
                try{
                    // The && chain stops at the first failure, so at most one error shows at a
                    // time and focus goes to the first bad field, in the order operator, box,
                    // name, mobile, pin, address, amount. The operator and box checks show
                    // dialogs, while the text checks mark their TextInputLayout.
                    if (isOperatorValid() &&
                            isBoxSelected() &&
                            selectedCode!=null &&
                            isNameValid() &&
                            isMobileValid() &&
                            isPinValid() &&
                            isAddressValid() &&
                            isAmountValid()) {

                        // Nothing is sent yet. The dialog shows the operator icon, the box name as
                        // title, the operator name, and then box description, pack description, a
                        // blank line and the prefixed amount as detail.
                        final ConfirmDialog conDialog = new ConfirmDialog.Builder(this)
                                .setIcon(operatorIcon.getDrawable())
                                .setTitle(boxName.getText().toString().trim())
                                .setMessage(operatorName)
                                .setDetail(boxDesc.getText().toString().trim()
                                        + "\n" + packDesc.getText().toString().trim()
                                        +"\n\n"
                                        + Constants.rupeePrefix
                                        + amountInput.getText().toString().trim())
                                .setNegativeColor(R.color.red)
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeListener(new ConfirmDialog.DismissListener() {
                                    @Override
                                    public void onDismiss(View view, Dialog dialog) {
                                        // Cancel only closes the dialog; every field keeps its
                                        // value so the user can edit and press proceed again.
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(R.color.green)
                                .setPositiveListener(new ConfirmDialog.ContinueListener() {
                                    @Override
                                    public void onContinue(View view, Dialog dialog) {
                                        // The dialog is dismissed before the request starts, so
                                        // the progress dialog shown by submitRecharge is the only
                                        // one on screen. Name and address are URL-encoded, which
                                        // turns any "|" in them into %7C, but the pin is not. Pin
                                        // 110001, name "A B" and address "X, Y" give
                                        // "110001|A+B|X%2C+Y|".
                                        dialog.dismiss();
                                        // details are sent as "pin|name|address|"
                                        submitRecharge(
                                                mobileInput.getText().toString().trim(),
                                                operatorCode,
                                                amountInput.getText().toString().trim(),
                                                selectedCode,
                                                pinInput.getText().toString().trim()+"|"+
                                                        urlEncode(nameInput.getText().toString().trim())+"|"+
                                                        urlEncode(addressInput.getText().toString().trim())+ "|"
                                        );
                                    }
                                }).build();
                        // Every value is read again inside onContinue, so edits made while the
                        // dialog was open cannot reach it; the dialog is modal.
                        conDialog.show();

                    }
                }catch (Exception e){
                    // The inner catch covers the validators and the dialog building; the outer one
                    // only sees failures from reading the view id.
                    e.printStackTrace();
                    ErrorReporter.log(TAG + " ONPRO");
                    ErrorReporter.logException(e);
                }
            }
        }catch (Exception err){
            err.printStackTrace();
            ErrorReporter.log(TAG + " ONCK");
            ErrorReporter.logException(err);
        }
    }

    /**
     * operatorCode is set only from the launch extras and is cleared after a SUCCESS or PENDING
     * reply, so a second order from the same screen is refused until it is reopened with an
     * operator.
     */
    private boolean isOperatorValid(){
        try {
            if (operatorCode==null || operatorCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again))
                        .show();
                return false;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG+"  validateOP");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * selectedBox comes from the spinner listener; matching the hint text means no real box was
     * chosen. Any exception here, for example from the comparison, is logged and counts as not
     * selected.
     */
    private boolean isBoxSelected(){
        try {
            if (selectedBox.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.Select_Set_Top_Box))
                        .show();
                return false;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG+" VDB");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * The text is trimmed first, so a name of only spaces counts as empty. On success the layout's
     * error is switched off, which clears a message left by an earlier attempt.
     */
    private boolean isNameValid() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_fullname));
                focusAndShowKeyboard(nameInput);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + " VN");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Two error messages: empty text gets err_msg_mobile and one to nine characters get
     * err_msg_vmobile. Any trimmed text of ten or more characters passes, so "98765" fails and
     * "9876543210" passes.
     */
    private boolean isMobileValid() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.err_msg_mobile));
                focusAndShowKeyboard(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileLayout.setError(getString(R.string.err_msg_vmobile));
                focusAndShowKeyboard(mobileInput);
                return false;
            } else {
                mobileLayout.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + " VNO");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked; the trimmed pin is later placed unencoded in front of the first
     * "|" of the detail string.
     */
    private boolean isPinValid() {
        try {
            if (pinInput.getText().toString().trim().length() < 1) {
                pinLayout.setError(getString(R.string.err_msg_pin));
                focusAndShowKeyboard(pinInput);
                return false;
            } else {
                pinLayout.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + " VPIN");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Same trimmed-emptiness rule as the other text fields; the address is URL-encoded only later,
     * in the confirm handler.
     */
    private boolean isAddressValid() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_dthaddress));
                focusAndShowKeyboard(addressInput);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + " VA");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked; the amount is not parsed here and is sent as the trimmed text.
     */
    private boolean isAmountValid() {
        try {
            if (amountInput.getText().toString().trim().length() < 1 ) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + " VA");
            ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    /**
     * requestFocus returns false when the view cannot take focus, and then the soft-input mode is
     * left unchanged. Once switched to always-visible it stays so for the rest of the screen's
     * life.
     */
    private void focusAndShowKeyboard(View focus){
        if(focus.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the token, operator and customer values. The reply arrives in onResult through
     * planCallback. The progress dialog cannot be cancelled, so it blocks the screen until
     * onResult hides it.
     */
    private void requestPlans(String opCode) {
        try {
            // Offline, only a warning is shown: no progress dialog and no request, so the spinner
            // box stays hidden until the screen is opened again.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> nameValuePairs = new HashMap<String, String>();
                // The parameter keys come from the session, not from constants, so the stored
                // names decide what the server receives.
                nameValuePairs.put(session.getParamApi(), session.getApiToken());
                nameValuePairs.put(session.getParamCode(), opCode);
                nameValuePairs.put(session.getParamFormat(), session.getParamJsonFile());
                // The URL is domain, DTH path and plan endpoint joined with no separator, so any
                // slashes have to be part of the stored pieces.
                ApiRequest.getInstance(context).send(planCallback, session.getDomain() + session.getDthConn()
                        + session.getPlanEndpoint(), nameValuePairs);
            }
            else{
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String type, String message) {
        try {
            // The progress dialog is hidden before the reply type is checked, so error replies
            // also unblock the screen.
            hideProgress();
            if (type.equals("PLAN")) {
                try{
                    // A null or empty AppState.boxes leaves the spinner box hidden and shows no
                    // message, so the user sees an empty form.
                    if (AppState.boxes!=null && AppState.boxes.size()>0) {
                        planBox.setVisibility(View.VISIBLE);
                        planNames = new ArrayList<>();
                        planNames.add(0, context.getResources().getString(R.string.Select_Set_Top_Box));
                        for (int k = 0; k < AppState.boxes.size(); k++) {
                            // Each description is inserted at index 1, right after the hint, so
                            // the list ends up in reverse order of AppState.boxes. Boxes [P, Q,
                            // R] give [hint, R, Q, P].
                            planNames.add(1, AppState.boxes.get(k).getBoxDesc());
                        }
                        // The same single-choice row layout is used for both the closed spinner
                        // and its drop-down list.
                        ArrayAdapter adapter = new ArrayAdapter<>(context,
                                android.R.layout.simple_list_item_single_choice, planNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        setTopBoxSpinner.setAdapter(adapter);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ErrorReporter.log(TAG+" PLAN");
                    ErrorReporter.logException(e);
                }
            }
            else if (type.equals("ERROR")) {
                // ERROR and any other reply type are shown the same way, as a warning with the
                // reply's message as text.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + " ONST");
            ErrorReporter.logException(e);
        }
    }

    /**
     * detail must already be in "pin|name|address|" form. The reply comes to onRechargeResult through
     * rechargeCallback, which hides the progress dialog.
     */
    private void submitRecharge(String mobile,
                                String opCode,
                                String amount,
                                String code,
                                String detail) {
        try {
            // Offline, only a warning appears and the form stays filled, so Continue can be tried
            // again from the proceed button.
            if (Globals.connectivityChecker.isConnected(context)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();
                Map<String, String> nameValuePairs = new HashMap<String, String>();
                // Sent fields are the token, the mobile number, the operator code, the amount, the
                // box code as field 1, the pin-name-address string as field 2, and the response
                // format.
                nameValuePairs.put(session.getParamApi(), session.getApiToken());
                nameValuePairs.put(session.getParamMobileNumber(), mobile);
                nameValuePairs.put(session.getParamCode(), opCode);
                nameValuePairs.put(session.getParamAmount(), amount);
                nameValuePairs.put(session.getParamField1(), code);
                nameValuePairs.put(session.getParamField2(), detail);
                nameValuePairs.put(session.getParamFormat(), session.getParamJsonFile());
                // Orders go to domain, API path and user call joined with no separator, through
                // RechargeRequest instead of ApiRequest, and the reply comes back to
                // onRechargeResult.
                RechargeRequest.getInstance(context).send(rechargeCallback, session.getDomain() + session.getApiPath()
                        + session.getUserCall(), nameValuePairs);
            }
            else{
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG+" ONEHC");
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onRechargeResult(String type, String message, RechargeResult record) {
        try {
            // Hidden before any check, so even an unknown or ERROR reply frees the screen.
            hideProgress();
            // A RECHARGE reply with a null record skips this block and falls to the last else,
            // which shows the raw message.
            if (type.equals("RECHARGE") && record != null) {
                // The status word is read from getStatus and the message from
                // getRemark. SUCCESS and PENDING both refresh the balance and reset the
                // whole form.
                if (record.getStatus().equals("SUCCESS")) {
                    // The balance is stored first and then read back from the session for display,
                    // so the screen matches what was saved.
                    session.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(record.getStatus())
                            .setContentText(record.getRemark())
                            .show();

                    // Clearing operatorCode means isOperatorValid will refuse any later order on
                    // this screen; the spinner keeps its adapter but its box is hidden below.
                    operatorCode = "";
                    selectedBox = "";
                    selectedPlan = "";
                    selectedCode = "";
                    nameInput.setText("");
                    mobileInput.setText("");
                    pinInput.setText("");
                    addressInput.setText("");
                    amountInput.setText("");

                    planBox.setVisibility(View.GONE);
                    boxDescBox.setVisibility(View.GONE);
                    boxDesc.setText("");
                    packDesc.setText("");
                    nameBox.setVisibility(View.GONE);
                    mobileBox.setVisibility(View.GONE);
                    pinBox.setVisibility(View.GONE);
                    addFieldBox.setVisibility(View.GONE);
                    amountBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);
                } else if (record.getStatus().equals("PENDING")) {
                    // PENDING repeats the SUCCESS branch in full, with a success-style dialog, the
                    // new balance and a complete form reset.
                    session.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(record.getStatus())
                            .setContentText(record.getRemark())
                            .show();

                    operatorCode = "";
                    selectedBox = "";
                    selectedPlan = "";
                    selectedCode = "";
                    nameInput.setText("");
                    mobileInput.setText("");
                    pinInput.setText("");
                    addressInput.setText("");
                    amountInput.setText("");

                    planBox.setVisibility(View.GONE);
                    boxDescBox.setVisibility(View.GONE);
                    boxDesc.setText("");
                    packDesc.setText("");
                    nameBox.setVisibility(View.GONE);
                    mobileBox.setVisibility(View.GONE);
                    pinBox.setVisibility(View.GONE);
                    addFieldBox.setVisibility(View.GONE);
                    amountBox.setVisibility(View.GONE);
                    proceedBox.setVisibility(View.GONE);
                } else if (record.getStatus().equals("FAILED")) {
                    // FAILED updates the balance and shows an error dialog but keeps the form
                    // filled and visible, so the same order can be retried.
                    session.setBalance(record.getBalance());
                    balanceText.setText(Constants.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(record.getStatus())
                            .setContentText(record.getRemark())
                            .show();
                } else {
                    // Any other status is shown as a warning titled with the status itself, and
                    // the balance and the form are left as they were.
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(record.getStatus())
                            .setContentText(record.getRemark())
                            .show();
                }
            }
            else if (type.equals("ERROR")) {
                // A transport or parse error leaves the form unchanged and shows only the message
                // from the reply.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorReporter.log(TAG + " ONRH");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Both requests share this one dialog; the isShowing check keeps a second show from running
     * while it is already up.
     */
    private void showProgress(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    /**
     * Safe to call from either reply handler even when no dialog is up, for example after the
     * offline branch of a request.
     */
    private void hideProgress(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
