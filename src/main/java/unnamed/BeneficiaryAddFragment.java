/*
 * Runs the add-beneficiary flow on one screen: the loaded bank list fills the spinner, picking a
 * bank prefills the IFSC, and the filled form registers the beneficiary. Every request shares the
 * params and url helpers, shows the progress dialog through connected, and answers the single
 * onResult, which closes the dialog and branches on the code. A registration that needs an OTP
 * swaps the form for the OTP layout and keeps the returned beneficiary id, which validate and
 * resend send back; the validating flag tells onResult which of those two produced a "TXN".
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.velsavik.R;
import com.velsavik.ipaydmr.activity.IPayTabsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The add-beneficiary tab: banks from BankListRequester ("LOAD") fill the IFSC, the beneficiary
 * is registered with BeneficiaryAddRequester ("ADD") and activated with the OTP sent to the sender
 * (validate or resend through AccountStatusRequester, "TXN"). The tabs then reload.
 */
public class BeneficiaryAddFragment extends Fragment implements View.OnClickListener, ResponseListener {

    private static final String TAG = "BeneficiaryAddFragment";
    private SessionPrefs prefs;
    private ProgressDialog progressDialog;
    private Spinner bankSpinner;
    private EditText nameInput, mobileInput, accountInput, ifscInput, otpInput;
    private View form, otpLayout;
    /**
     * Holds the message of an ADD reply other than "1"; validate and resend send it as the
     * beneficiary id.
     */
    private String beneficiaryId = "";
    /**
     * Both validate and resend answer "TXN" to the same onResult; this is set before each one
     * sends, so the answers can be told apart.
     */
    private boolean validating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ipay_add_beneficiary, container, false);
        prefs = new SessionPrefs(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(Constants.pleaseWaitMessage);
        bankSpinner = (Spinner) view.findViewById(R.id.select_bank);
        nameInput = (EditText) view.findViewById(R.id.input_name);
        mobileInput = (EditText) view.findViewById(R.id.input_mobile);
        accountInput = (EditText) view.findViewById(R.id.input_account);
        ifscInput = (EditText) view.findViewById(R.id.input_ifsc);
        otpInput = (EditText) view.findViewById(R.id.input_otp);
        form = view.findViewById(R.id.layout_form);
        otpLayout = view.findViewById(R.id.layout_otp);
        // Hidden until a registration asks for an OTP.
        otpLayout.setVisibility(View.GONE);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        view.findViewById(R.id.btn_validate).setOnClickListener(this);
        view.findViewById(R.id.btn_resend).setOnClickListener(this);
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the prompt; a bank fills in its branch IFSC, which stays editable.
                if (position > 0) {
                    ifscInput.setText(AppState.ipayBanks.get(position - 1).getBranchIfsc());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The bank list is requested once per view creation; the spinner has no entries until
        // "LOAD" arrives.
        if (connected()) {
            BankListRequester.getInstance(getActivity()).sendRequest(this, url(prefs.getIpayGetBank()), params());
        }
        return view;
    }

    /**
     * The common fields of every request here: api token, sender mobile, remitter id and reply
     * format; onClick adds the action's own fields.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getParamApi(), prefs.getApiToken());
        params.put(prefs.getParamIpayMobile(), prefs.getIpayCustomer());
        params.put(prefs.getParamIpayRemitterId(), prefs.getIpayId());
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        return params;
    }

    private String url(String path) {
        return prefs.getDomain() + prefs.getIpayWs() + path;
    }

    private boolean connected() {
        if (Globals.connectivityChecker.isConnected(getActivity())) {
            progressDialog.show();
            return true;
        }
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        return false;
    }

    /** Sets the error on the first empty field and returns false, or true when all are filled. */
    private boolean filled(EditText... inputs) {
        // Fields are checked in the given order, so with name and account both empty only name
        // gets the error and focus.
        for (EditText input : inputs) {
            if (input.getText().toString().trim().length() < 1) {
                input.setError(getString(R.string.ipay_err_required));
                input.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            Map<String, String> params = params();
            switch (v.getId()) {
                case R.id.btn_add:
                    // filled runs first, so the progress dialog opens only for a complete form;
                    // the mobile field is sent even when empty.
                    if (filled(nameInput, accountInput, ifscInput) && connected()) {
                        params.put(prefs.getParamIpayBeneficiaryName(), nameInput.getText().toString().trim());
                        params.put(prefs.getParamIpayBeneficiaryMobile(), mobileInput.getText().toString().trim());
                        params.put(prefs.getParamIpayBeneficiaryAccountNo(), accountInput.getText().toString().trim());
                        params.put(prefs.getParamIpayBeneficiaryIfsc(), ifscInput.getText().toString().trim());
                        BeneficiaryAddRequester.getInstance(getActivity()).sendRequest(this, url(prefs.getIpayBeneficiaryRegister()), params);
                    }
                    break;
                case R.id.btn_validate:
                    // Only the OTP field is required; the stored beneficiary id is sent as it
                    // stands.
                    if (filled(otpInput) && connected()) {
                        validating = true;
                        params.put(prefs.getParamIpayBeneficiaryId(), beneficiaryId);
                        params.put(prefs.getParamIpayOtp(), otpInput.getText().toString().trim());
                        AccountStatusRequester.getInstance(getActivity()).sendRequest(this, url(prefs.getIpayBeneficiaryRegisterValidate()), params);
                    }
                    break;
                case R.id.btn_resend:
                    if (connected()) {
                        // The flag is cleared so that a resend's answer does not take the success
                        // path.
                        validating = false;
                        params.put(prefs.getParamIpayBeneficiaryId(), beneficiaryId);
                        AccountStatusRequester.getInstance(getActivity()).sendRequest(this, url(prefs.getIpayBeneficiaryResendOtp()), params);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reported with the tag first, so the logged exception can be traced to this screen.
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            // The dialog is closed for every answer before branching, so no code path leaves it
            // open.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // The spinner is rebuilt from AppState.ipayBanks with the prompt at index 0, which is
            // why a selection reads bank position - 1.
            if (code.equals("LOAD")) {
                List<String> banks = new ArrayList<String>();
                banks.add(getString(R.string.ipay_select_bank));
                for (BankItem bank : AppState.ipayBanks) {
                    banks.add(bank.getBankName());
                }
                bankSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, banks));
            } else if (code.equals("ADD") && message.equals("1")) {
                // "1": the beneficiary is active already, no OTP is needed.
                reloadTabs();
            } else if (code.equals("ADD")) {
                // Any other ADD message is taken as the new beneficiary's id, which the OTP step
                // needs.
                beneficiaryId = message;
                form.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.ipay_otp_sent), Toast.LENGTH_LONG).show();
            } else if (code.equals("TXN") && validating) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                                reloadTabs();
                            }
                        }).show();
            } else if (code.equals("TXN")) {
                // A resend's answer is only a toast; the OTP layout stays for the new code.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } else {
                // Any other code ends in a warning that shows the message as received.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            // Errors here are reported, not rethrown, so a failed branch leaves the screen as it
            // was.
            e.printStackTrace();
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
        }
    }

    /** The tabs screen reloads the sender, so the new beneficiary shows in the list. */
    private void reloadTabs() {
        // Starting a fresh tabs activity and finishing the host rebuilds the tabs; the fragment
        // must still be attached, or getActivity() is null.
        startActivity(new Intent(getActivity(), IPayTabsActivity.class));
        getActivity().finish();
    }
}
