/*
 * Collects a payment request (mode, bank, amount, remarks, a main or DMR type and an optional slip
 * photo), checks it, asks for confirmation and posts it to the server. onCreateView fills the two
 * spinners, either from the server or from the lists cached in AppState, and wires the buttons,
 * radio group and text watchers. Spinner listeners, the radio group and onActivityResult write
 * into shared fields (selectedMode, paymentId, bankId, requestType, slipBitmap), which onClick
 * validates and submitPayment reads. Every server call passes this fragment as the listener, so
 * all replies come back to onResult, which branches on the result code.
 */
package unnamed;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;
import com.velsavik.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for sending a payment request: payment mode, bank, amount, remarks and an optional slip
 * image. Results arrive in onResult as a code and a message.
 */
public class PaymentRequestFragment extends Fragment implements View.OnClickListener, ResponseListener {

    /**
     * Used only by encodeSlip, as the message passed to ErrorReporter.log when encoding fails.
     */
    public static final String TAG = "blg";

    private EditText amountInput;
    private EditText infoInput;
    private TextView amountError;
    private TextView infoError;
    private View rootView;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinator;
    /**
     * Set to this in onCreate and handed to all three request singletons, so every server reply
     * lands in onResult.
     */
    private ResponseListener listener;
    /**
     * Stays null until populateModes builds it, and item 0 is always the defaultMode placeholder;
     * the mode spinner listener skips the id lookup while it is null.
     */
    private ArrayList<String> modeList;
    /**
     * Same layout as modeList: null until populateBanks runs, with the defaultBank placeholder at
     * index 0.
     */
    private ArrayList<String> bankList;
    private CommonUtils paymentHelper;
    private SessionPrefs prefs;
    private Spinner modeSpinner;
    private Spinner bankSpinner;
    private Button submitButton;
    /**
     * Null until the spinner first reports a selection; validateMode treats null as "nothing
     * chosen".
     */
    private String selectedMode = null;
    private String selectedBank = null;
    /**
     * Filled from the spinner text by paymentHelper; validatePaymentId blocks the request while
     * this is null or empty.
     */
    private String paymentId = "";
    /**
     * Stays empty when the placeholder is chosen or no list is loaded, and it is sent as-is,
     * because no validator checks the bank.
     */
    private String bankId = "";
    /**
     * Placeholder text placed at index 0 of the mode spinner and compared with equals in
     * validateMode, so both must keep the same string.
     */
    private String defaultMode = "Select PaymentMode";
    /**
     * Placeholder at index 0 of the bank spinner; choosing it clears bankId.
     */
    private String defaultBank = "Select Bank";
    Context context;
    Activity activity = null;
    /**
     * Null means no slip. encodeSlip turns null into an empty string, and a successful PAY reply
     * sets this back to null.
     */
    private Bitmap slipBitmap = null;
    private LinearLayout dmrView;
    /**
     * Defaults to "main" and changes only when the DMR radio group is shown; it is sent as the
     * type parameter and shown in the confirmation dialog.
     */
    private String requestType = "main";
    private RadioGroup modeGroup;
    private RadioButton mainRadio;
    private RadioButton dmrRadio;
    private ImageView slipImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden; focusView switches it to always visible only when a
        // validation error focuses a field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        listener = this;
        // activity was already set in onAttach, which the framework calls before onCreate; both
        // fields end up pointing at the host activity.
        context = getActivity();
        activity = getActivity();
        prefs = new SessionPrefs(getActivity());
        paymentHelper = new CommonUtils(getActivity());
        // One dialog is shared by all three server calls. It cannot be cancelled, so it stays
        // until onResult hides it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {

        // Hides the keyboard again each time the view is built, undoing an always-visible mode
        // that focusView may have left on the window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_payment_request, container, false);
        coordinator = rootView.findViewById(R.id.coordinator);
        amountInput = rootView.findViewById(R.id.input_amount);
        amountError = rootView.findViewById(R.id.errorinputAmount);
        infoInput = rootView.findViewById(R.id.input_info);
        infoError = rootView.findViewById(R.id.errorinputInfo);
        submitButton = rootView.findViewById(R.id.btn_payment_request);
        modeSpinner = rootView.findViewById(R.id.select_paymentmode);
        bankSpinner = rootView.findViewById(R.id.select_bank);
        // Modes are fetched from the server only while Constants.isFirstLaunch is true. A "MODE"
        // response clears the flag, so later views are filled from the cached
        // AppState.paymentModes. If the fetch never succeeds, the flag stays true and the next
        // view creation tries again.
        if(Constants.isFirstLaunch)
        {
            // loadModes and loadBanks can both run here; showProgress skips a second show, and the
            // first reply to arrive hides the dialog even if the other request is still pending.
            loadModes();
        } else {
            populateModes();
        }
        // Banks follow the same pattern. A "BANK" response sets Constants.isNetworkEnabled to
        // false, so later views use AppState.companyBanks without a request.
        if(Constants.isNetworkEnabled)
        {
            loadBanks();
        } else {
            populateBanks();
        }

        dmrView = rootView.findViewById(R.id.dmr_view);
        modeGroup = rootView.findViewById(R.id.radiogroupdmr);
        mainRadio = rootView.findViewById(R.id.main);
        dmrRadio = rootView.findViewById(R.id.dmr);
        // The preference is compared as the string "true". In any other case the radio group gets
        // no listener and requestType stays "main".
        if(prefs.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    // Only the two known radio ids change the type; any other id leaves the last
                    // value.
                    if (id == R.id.main) {
                        requestType = "main";
                    } else if
                    (id == R.id.dmr) {
                        requestType = "dmr";
                    }
                }
            });
        }

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Stores the row text, placeholder included, so validateMode can detect the
                    // placeholder.
                    selectedMode = modeSpinner.getSelectedItem().toString();
                    if(modeList != null) {
                        // The id is looked up by the display text, so the text in the cached
                        // AppState list must match what findPaymentModeId searches.
                        paymentId = paymentHelper.findPaymentModeId(getActivity(), selectedMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.logException(e);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedBank = bankSpinner.getSelectedItem().toString();
                    // Choosing the placeholder, or having no loaded list, clears bankId so an
                    // earlier bank choice is not sent.
                    if(bankList != null  && !selectedBank.equals(defaultBank))
                    {
                        bankId = paymentHelper.findBankIdOrZero(activity,selectedBank);
                    } else {
                        bankId ="";
                    }
                }
                catch (Exception e)
                {   e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Both buttons share this fragment as click listener, and onClick tells them apart by view
        // id.
        rootView.findViewById(R.id.btn_slip).setOnClickListener(this);
        slipImage = rootView.findViewById(R.id.slip_img);
        // Hidden until onActivityResult receives a picked image.
        slipImage.setVisibility(View.GONE);

        rootView.findViewById(R.id.btn_payment_request).setOnClickListener(this);

        // Each watcher keeps its own field so afterTextChanged can branch on the view id.
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        infoInput.addTextChangedListener(new FieldWatcher(infoInput));


        return rootView;
    }


    // Validating payment mode
    private boolean validateMode() {
        try {
            // defaultMode is the placeholder at index 0 of the mode spinner.
            // If no item has been selected yet, selectedMode is null, equals throws, and the catch
            // returns false, so the request is blocked.
            if ((selectedMode.equals(defaultMode))) {
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activity.getResources().getString(R.string.oops)).setContentText(activity.getResources().getString(R.string.select_payment)).show();
                return false;
            }
            else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Validating payment mode id
    private boolean validatePaymentId() {
        try {
            // An exception in this check is caught and yields false, so it blocks the request like
            // a missing id does.
            if ((paymentId == null || paymentId.equals(""))) {
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activity.getResources().getString(R.string.oops)).setContentText(activity.getResources().getString(R.string.select_payment_id)).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    // Validating Amount Method
    private boolean validateAmount() {
        try {
            // Only emptiness after trimming is checked, with no numeric check: "  " fails while
            // "0" or "abc" passes.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amountp));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            // If the check itself throws, the method returns true, so the amount check does not
            // block the request.
            return true;
        }
    }

    // Validating Info Method
    private boolean validateInfo() {
        try {
            // Same rule as validateAmount: text that is blank after trimming fails, anything else
            // passes.
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusView(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
            // As in validateAmount, a thrown exception lets the request continue.
            return true;
        }
    }

    private void focusView(View view) {
        // requestFocus returns true only when the view actually took focus, and only then is the
        // keyboard forced open.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    // Button Onclick Method
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_payment_request: {
                    try {
                        // The && chain stops at the first failure, so only one alert or field
                        // error appears per tap; with the placeholder mode chosen, for example,
                        // the amount is never checked.
                        if (validateMode() && validatePaymentId() && validateAmount() && validateInfo()) {
                            // The title is the button's own label, and the detail shows
                            // selectedBank as-is, which may be the placeholder text or null when
                            // no bank list was loaded.
                            new ConfirmDialog.Builder(getActivity()).setIcon(R.drawable.ic_rupee_circle).setTitle(submitButton.getText().toString().trim()).setMessage("Type : "+requestType).
                                    setDetail("Mode : " + selectedMode + "\n" + "Bank : " + selectedBank + "\n" + "Amount : " + Constants.rupeePrefix + amountInput.getText().toString().trim()).setNegativeColor(R.color.red).setNegativeText(getResources().getString(R.string.cancel)).setNegativeListener(new ConfirmDialog.DismissListener() {
                                        @Override
                                        public void onDismiss(View v, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveText(getResources().getString(R.string.Continue)).setPositiveColor(R.color.green).setPositiveListener(new ConfirmDialog.ContinueListener() {
                                @Override
                                public void onContinue(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // Amount and remarks are read again when Continue is tapped,
                                    // trimmed, and passed with the current bankId, paymentId and
                                    // slip.
                                    submitPayment(bankId, amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentId, slipBitmap);
                                    if ((infoInput != null)) {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                        // Uses the token of the tapped Continue view to close the
                                        // keyboard on that window.
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                }
                            }).build().show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.logException(e);
                    }
                    break;
                }

                case R.id.btn_slip: {
                    try {
                        // The full form must pass before the picker opens. A missing permission
                        // triggers a request and returns false, so the user has to tap again after
                        // granting.
                        if (validateMode() && validatePaymentId() && validateAmount() && validateInfo() && checkStoragePermission()) {
                            // No preset image URI is given; the picked and cropped image comes
                            // back to this fragment's onActivityResult.
                            ImagePicker.create((Uri) null).setGuidelines(CropImageView.Guidelines.ON).start(context, this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.logException(e);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.logException(e);
        }


    }

    public void loadModes() {
        try {
            // When offline no request is sent and Constants.isFirstLaunch stays true, so the next
            // view creation tries again.
            if (Globals.connectivityChecker.isConnected(activity)) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from the session preferences, not constants, and the URL is
                // domain, API path and endpoint joined with no separator.
                params.put(prefs.getParamApi(), prefs.getApiToken());
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                PaymentModeRequest.getInstance(activity).fetchPaymentModes(listener, prefs.getDomain() + prefs.getApiPath() + prefs.getUserPayMode(), params);

            } else {
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    // Process Submit Payment
    private void submitPayment(final String bank, final String amount, final String remarks, final String paymode, Bitmap bitmap) {
        try {
            if (Globals.connectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();

                // The slip is encoded before the map is built; with no slip the "slip" value is an
                // empty string.
                String encodedSlip = encodeSlip(bitmap);
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getParamApi(), prefs.getApiToken());
                params.put(prefs.getParamAmount(), amount);
                params.put(prefs.getParamPaymentModeId(), paymode);
                params.put(prefs.getParamBankId(), bank);
                params.put(prefs.getParamType(), requestType);
                params.put(prefs.getParamPaymentInfo(), remarks);
                // This is the only parameter with a literal key; the others take their names from
                // the preferences.
                params.put("slip", encodedSlip);
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                // The reply arrives in onResult; its PAY branch clears the form.
                PaymentRequestSender.getInstance(activity).send(listener, prefs.getDomain() + prefs.getApiPath() + prefs.getUserPayReq(), params);

            } else {
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBanks() {
        try {
            if (Globals.connectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(Constants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getParamApi(), prefs.getApiToken());
                params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
                BankRequestApi.getInstance(activity).request(listener, prefs.getDomain() + prefs.getApiPath() + prefs.getUserBankSites(), params);

            } else {
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String resCode, String resMsg) {

        try {
            // Runs first for every code, including unknown ones, so the progress dialog never
            // stays up after a reply.
            hideProgress();

            // A null resCode makes equals throw; the outer catch swallows it and no alert is
            // shown.
            if (resCode.equals("PAY")) {
                if (Constants.allPaymentRequestListener != null) {
                    // The payment request list is told only when one is registered.
                    Constants.allPaymentRequestListener.update(null, null, null);
                }

                new SweetAlertDialog(activity,  SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(resMsg).show();
                amountInput.setText("");
                infoInput.setText("");
                // Rebuilding both adapters puts the spinners back on the placeholder row.
                populateModes();
                populateBanks();
                // The image is replaced with a transparent drawable and hidden, and slipBitmap is
                // cleared, so the next request carries no slip.
                slipImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_transparent));
                slipImage.setVisibility(View.GONE);
                slipBitmap = null;

            } else if (resCode.equals("MODE")) {
                // Without this, every new view would fetch the modes again instead of using the
                // cache.
                Constants.isFirstLaunch = false;
                populateModes();
            } else if (resCode.equals("BANK")) {
                Constants.isNetworkEnabled = false;
                populateBanks();
            } else if (resCode.equals("FAILED")) {
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(resMsg).show();
            } else if (resCode.equals("ELSE")) {

            } else if (resCode.equals("ERROR")) {
                // ERROR and FAILED both show the server's message, while ELSE shows nothing.
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(resMsg).show();

            } else {
                // Any code not listed above, for example an empty string, shows the generic server
                // error text.
                new SweetAlertDialog(activity,  SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        }catch (Exception e)
        {   e.printStackTrace();
        }

    }

    // show and hide progressbar

    private void showProgress() {
        // The isShowing guards make repeated show or hide calls harmless when two requests
        // overlap.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void populateModes() {
        try
        {
            // With no activity or an empty cache nothing changes, and the spinner keeps whatever
            // adapter and modeList it had before.
            if ((activity != null && AppState.paymentModes != null && AppState.paymentModes.size()>0))
            {
                modeList = new ArrayList();
                modeList.add(0, defaultMode);
                // i walks the cache and j is the list position, one ahead for the placeholder:
                // three cached modes give a four-row list with the modes at rows 1 to 3.
                for (int i = 0, j = 1; i < AppState.paymentModes.size() ; i++,j++)
                {
                    // Only the display value goes into the spinner; the id is looked up again from
                    // this text when a row is picked.
                    modeList.add(j, AppState.paymentModes.get(i).getValue());
                }
                ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1,
                        modeList);
                adapter
                        .setDropDownViewResource(android.R.layout.simple_list_item_1);
                modeSpinner.setAdapter(adapter);
            }
        }catch (Exception e)
        {   e.printStackTrace();}
    }

    private void populateBanks() {
        try
        { if ((activity != null && AppState.companyBanks != null && AppState.companyBanks.size()>0)) {
            bankList = new ArrayList();
            bankList.add(0, defaultBank);
            // Same offset as populateModes: row 0 is defaultBank and cached bank i sits at row i +
            // 1.
            for (int i = 0, j = 1; i < AppState.companyBanks.size(); i++, j++) {
                bankList.add(j, AppState.companyBanks.get(i).getValue());

            }

            ArrayAdapter adapter = new ArrayAdapter(
                    activity, android.R.layout.simple_list_item_1, bankList);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_list_item_1);
            bankSpinner.setAdapter(adapter);
            }
        }catch (Exception e)
        {   e.printStackTrace();}
    }

    /**
     * Re-validates while the user types. Clearing a field hides its error instead of showing it,
     * so the empty-field error appears only from a button press.
     */
    class FieldWatcher implements TextWatcher {
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // check Fields For Empty Values
                switch (view.getId()) {

                    case R.id.input_amount: {
                        // Text that is not blank always passes validateAmount, so this call hides
                        // the error as soon as the user types something.
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                        } else {
                            amountError.setVisibility(View.GONE);
                        }
                        break;
                    }

                    case R.id.input_info: {
                        // Same as for the amount: typing any text hides the remarks error.
                        if (!infoInput.getText().toString().trim().isEmpty()) {
                            validateInfo();
                        } else {
                            infoError.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.logException(e);
            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; this makes activity usable before onCreate runs.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private boolean checkStoragePermission() {
        try {
            // Below Android M permissions are granted at install, so control falls through to the
            // final return true.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            {
                // Both permissions are requested together even when only one is missing. Request
                // code 1 is the code onRequestPermissionsResult checks for.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),getString(R.string.sd),Toast.LENGTH_LONG).show();
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(getActivity(),permissions,1);
                    // Returning false keeps the picker closed until the user taps again after the
                    // permission dialog.
                    return false;
                }
                else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){ Toast.makeText(getActivity(),getString(R.string.sd),Toast.LENGTH_LONG).show();
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(getActivity(),permissions,1);
                    return false;}else {
                    return true;
                }

            }
        } catch (
                Exception e) {   e.printStackTrace();                ErrorReporter.logException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {  if (requestCode == ImagePicker.REQUEST_CODE) {
        // The result is parsed before the result code is checked, so the error branch can read its
        // message.
        ImagePicker.PickResult result = ImagePicker.getPickResult(intent);

        // The slip is shown first and its bitmap is then taken from the view's drawable, so
        // slipBitmap is the image as decoded by the ImageView.
        if (resultCode == Activity.RESULT_OK) {    slipImage.setVisibility(View.VISIBLE);
            slipImage.setImageURI(result.getUri());
            slipBitmap = ((BitmapDrawable) slipImage.getDrawable()).getBitmap();

        } else if (resultCode == ImagePicker.ERROR_CODE) {
            // The picker's error text is appended to the generic message.
            Toast.makeText(getActivity(), getResources().getString(R.string.something) + result.getError(), Toast.LENGTH_LONG).show();
        }
    }    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        {
            // Request code 1 matches the one used in checkStoragePermission. Both entries start as
            // granted and are overwritten by whatever results came back.
            if (requestCode == 1) {     try {    Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
            } catch (Exception e) {  e.printStackTrace();
                ErrorReporter.logException(e);   }  }
        }}

    public String encodeSlip(Bitmap bitmap) {
        try {
            if(bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80, with all output bytes collected in memory before encoding.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] byteArrayImage = baos.toByteArray();
                // NO_WRAP yields one Base64 line with no newlines, so the slip travels as a single
                // form value.
                return Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
            } else {
                // With no slip the parameter is sent as an empty string, not left out.
                return "";
            }
        }catch (Exception e)
        {   e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
        // Reached only after a failure while compressing or encoding, so the request still goes
        // out, with an empty slip.
        return "";
    }

}
