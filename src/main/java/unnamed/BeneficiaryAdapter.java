/*
 * Binds each beneficiary to a row with an amount field, a send button and a remove button, and
 * filters the rows by search text. Every request goes through the same steps: params builds the
 * sender and beneficiary fields, connected shows the progress dialog or refuses when offline, and
 * replyTo closes that dialog before the row's own handler reads the code. Sending answers "SEND"
 * on success; removal is two requests, each answering "TXN", and the rows are dropped only after
 * the second. The context must be the tabs activity, because a successful send casts it to call
 * loadSender.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavik.R;
import com.velsavik.ipaydmr.activity.IPayTabsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The sender's beneficiaries: each row sends money (MoneySendRequester) or removes the
 * beneficiary after the OTP the server sends to the sender (AccountStatusRequester). After a
 * transfer the balances are reloaded by the refresh login and both listeners are told, and the
 * tabs screen reloads the sender for its limits header.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.RowHolder> {

    private static final String TAG = "BeneficiaryAdapter";
    private Context context;
    private List<Beneficiary> allRows;
    /**
     * The shown rows: a copy of allRows that filter rebuilds, so filtering never changes the
     * caller's list.
     */
    private List<Beneficiary> rows;
    private PaymentActionListener mainListener, dmrListener;
    private SessionPrefs prefs;
    private ProgressDialog progressDialog;

    public BeneficiaryAdapter(Context context, List<Beneficiary> rows, PaymentActionListener mainListener,
                              PaymentActionListener dmrListener) {
        this.context = context;
        // The caller's own list is kept, not copied, so a confirmed removal also shrinks the list
        // the caller holds.
        this.allRows = rows;
        this.rows = new ArrayList<Beneficiary>(rows);
        this.mainListener = mainListener;
        this.dmrListener = dmrListener;
        prefs = new SessionPrefs(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(Constants.pleaseWaitMessage);
    }

    /** Keeps the rows whose name, account, bank or IFSC contain the text; "" shows them all. */
    public void filter(String text) {
        rows.clear();
        for (Beneficiary row : allRows) {
            // Fields are joined with spaces and lowercased, so one query can span two of them;
            // with bank name "ABC Bank" and IFSC "ABCD0001", the text "bank abcd" matches across
            // the two.
            String all = (row.getNickname() + " " + row.getAccountNumber() + " " + row.getBankName() + " "
                    + row.getIfsc()).toLowerCase(Locale.getDefault());
            if (all.contains(text)) {
                rows.add(row);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated without attaching it to the parent; RecyclerView attaches it.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipay_beneficiary, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        final Beneficiary row = rows.get(position);
        holder.name.setText(row.getNickname());
        holder.account.setText(row.getAccountNumber());
        holder.bank.setText(row.getBankName() + " (" + row.getIfsc() + ")");
        // The listeners are set again on each bind, so a recycled holder always acts on the
        // beneficiary now shown in it.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = holder.amount.getText().toString().trim();
                // Only an empty amount is stopped; any other text is sent as typed.
                if (amount.length() < 1) {
                    holder.amount.setError(context.getString(R.string.ipay_err_amount));
                    holder.amount.requestFocus();
                    return;
                }
                Map<String, String> params = params(row);
                params.put(prefs.getParamAmount(), amount);
                // Checked after the params are built but before sending, so the dialog it opens is
                // the one replyTo closes when the answer comes.
                if (!connected())
                    return;
                MoneySendRequester.getInstance(context).sendRequest(replyTo(new ResponseListener() {
                    @Override
                    public void onResult(String code, String message) {
                        // Any code but "SEND" counts as a failure, and its message is shown in the
                        // warning alert.
                        if (code.equals("SEND")) {
                            // The amount is cleared only on success, so after a failure the user
                            // can retry without retyping.
                            holder.amount.setText("");
                            refreshBalance();
                            ((IPayTabsActivity) context).loadSender();
                            success(message);
                        } else {
                            failure(message);
                        }
                    }
                }), url(prefs.getIpayRecharge()), params);
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!connected())
                    return;
                AccountStatusRequester.getInstance(context).sendRequest(replyTo(new ResponseListener() {
                    @Override
                    public void onResult(String code, String message) {
                        if (code.equals("TXN")) {
                            // The first removal step only makes the server send the OTP; its
                            // message is shown above the OTP input.
                            askRemoveOtp(row, message);
                        } else {
                            failure(message);
                        }
                    }
                }), url(prefs.getIpayBeneficiaryRemove()), params(row));
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Every request carries the api token, the sender's mobile and remitter id from prefs, this
     * beneficiary's code and the reply format; callers add the amount or OTP to the returned map.
     */
    private Map<String, String> params(Beneficiary row) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getParamApi(), prefs.getApiToken());
        params.put(prefs.getParamIpayMobile(), prefs.getIpayCustomer());
        params.put(prefs.getParamIpayRemitterId(), prefs.getIpayId());
        params.put(prefs.getParamIpayBeneficiaryId(), row.getBeneficiaryCode());
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        return params;
    }

    private String url(String path) {
        // The same base and service path that BeneficiaryAddFragment uses; only the endpoint path
        // changes per request.
        return prefs.getDomain() + prefs.getIpayWs() + path;
    }

    /** Shows the progress dialog when online; offline it shows the network message instead. */
    private boolean connected() {
        if (Globals.connectivityChecker.isConnected(context)) {
            progressDialog.show();
            return true;
        }
        failure(context.getString(R.string.network_conn));
        return false;
    }

    /** The listener a request answers: it closes the progress dialog first. */
    private ResponseListener replyTo(final ResponseListener listener) {
        return new ResponseListener() {
            @Override
            public void onResult(String code, String message) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                listener.onResult(code, message);
            }
        };
    }

    /** The removal takes effect only once the OTP sent to the sender is validated. */
    private void askRemoveOtp(final Beneficiary row, String message) {
        final EditText otpInput = new EditText(context);
        otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        otpInput.setHint(R.string.err_msg_otp);
        new AlertDialog.Builder(context).setTitle(row.getNickname()).setMessage(message).setView(otpInput)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = params(row);
                        // The second step repeats the first step's params and adds the trimmed
                        // OTP.
                        params.put(prefs.getParamIpayOtp(), otpInput.getText().toString().trim());
                        if (!connected())
                            return;
                        AccountStatusRequester.getInstance(context).sendRequest(replyTo(new ResponseListener() {
                            @Override
                            public void onResult(String code, String message) {
                                if (code.equals("TXN")) {
                                    // Removed from allRows so later filters leave it out, and from
                                    // rows so the list on screen drops it now.
                                    allRows.remove(row);
                                    rows.remove(row);
                                    notifyDataSetChanged();
                                    success(message);
                                } else {
                                    failure(message);
                                }
                            }
                        }), url(prefs.getIpayBeneficiaryRemoveValidate()), params);
                    }
                }).show();
    }

    /** The refresh login stores the new balances; then the two balance headers re-read them. */
    private void refreshBalance() {
        Map<String, String> params = new HashMap<String, String>();
        // Logs in again with the stored user name and password, and sends the device id in the
        // IP-address field.
        params.put(prefs.getParamUserId(), prefs.getUserName());
        params.put(prefs.getParamPassword(), prefs.getUserPass());
        params.put(prefs.getParamIpAddress(), prefs.getDeviceId());
        params.put(prefs.getParamFormat(), prefs.getParamJsonFile());
        LoginManager.getInstance(context).login(new ResponseListener() {
            @Override
            public void onResult(String code, String message) {
                // On failure only a toast is shown and neither listener is called, so the balance
                // headers keep their old values.
                if (!code.equals("SUCCESS")) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // Either listener may be null; the same arguments go to both.
                if (mainListener != null)
                    mainListener.onPaymentAction(prefs, null, "1", "2");
                if (dmrListener != null)
                    dmrListener.onPaymentAction(prefs, null, "1", "2");
            }
        }, prefs.getUserName(), prefs.getUserPass(), true, prefs.getDomain() + prefs.getApiPath() + prefs.getUserOtp(), params);
    }

    /**
     * Both alerts have no confirm handler, so nothing runs after they close.
     */
    private void success(String message) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(context.getString(R.string.success)).setContentText(message).show();
    }

    private void failure(String message) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getString(R.string.oops)).setContentText(message).show();
    }

    /**
     * Looks up the row's views once per holder; onBindViewHolder reuses them on every bind.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        TextView name, account, bank;
        EditText amount;
        View send, remove;

        RowHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.bene_name);
            account = (TextView) view.findViewById(R.id.bene_account);
            bank = (TextView) view.findViewById(R.id.bene_bank);
            amount = (EditText) view.findViewById(R.id.input_amount);
            send = view.findViewById(R.id.btn_send);
            remove = view.findViewById(R.id.btn_remove);
        }
    }
}
