/*
 * Fetches remittance details through an authenticated request on the shared Volley queue and
 * publishes them to AppState.remittanceDetail. getInstance makes the single instance, and
 * sendRequest stores the listener and queues the request for Volley to answer through onResponse
 * or onErrorResponse. A reply with status "SUCCESS" fills a fresh RemittanceDetail from whichever
 * nested sections are non-null, publishes it and reports "101" with the remark. Other statuses go
 * to the listener as they are, and AppState keeps its previous detail.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * One shared instance that fetches remittance details into AppState.remittanceDetail.
 */
public class RemittanceDetailsClient implements Response.ErrorListener, Response.Listener<String> {

    public static final String LOG_TAG = "bsl";
    Context context;
    RequestQueue queue;
    ResponseListener callback;
    /**
     * Rebuilt on every reply and filled section by section before being published.
     */
    RemittanceDetail remittance;
    private static RemittanceDetailsClient instance;
    /**
     * Static, and created once from the first caller's context.
     */
    private static SessionPrefs connector;
    private String lastRequest = "blank";

    // CONSTRUCTOR
    private RemittanceDetailsClient(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    // HELPER - GET INSTANCE
    public static RemittanceDetailsClient getInstance(Context context) {
        // Later calls return the same instance whatever context they pass.
        if (instance == null) {
            instance = new RemittanceDetailsClient(context);
            connector = new SessionPrefs(context);
        }

        return instance;
    }

    // REQUEST SENDER
    public void sendRequest(final ResponseListener callback, String URL, final Map<String, String> params) {
        // Each reply goes to the listener of the request it answers.
        this.callback = callback;

        AuthenticatedRequest request = new AuthenticatedRequest(connector, URL, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if(Constants.isOnline) Log.e(LOG_TAG, URL + params.toString());
        lastRequest = URL + params.keySet().toString();
        // Up to two attempts, 300000 ms and then, with a multiplier of 1, 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));
        queue.add(request);
    }

    // ON RESPONSE ERROR
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a response object carrying data, the listener gets the connection message;
            // the error is still reported at the end.
            if (networkResponse != null && networkResponse.data != null) {


                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Statuses outside this list, such as 401, get the internal-server message.
                if (statusCode == 404) {
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }


                if(Constants.isOnline) Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }

        // Always sent, with parameter names but not their values.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    // RESPONSE RECEIVER
    @Override
    public void onResponse(String response) {

        try {
            // Fresh for each reply, so no fields carry over from an earlier reply.
            remittance = new RemittanceDetail();
            // A body that isn't a JSON object throws here before the empty-body check runs.
            JSONObject jsonObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", response);
            } else {
                // This reply is read through status and remark, with no statuscode key.
                String status = jsonObject.getString("status");
                String statusMessage = jsonObject.getString("remark");

                // Any status other than "SUCCESS" goes to the listener as its own code with the
                // remark.
                if(status.equals("SUCCESS")) {

                    // getString returns "null" for a JSON null, so each section is filled only
                    // when the server sent an object. A missing key still throws.
                    if(!jsonObject.getString("json").equals("null")){
                        JSONObject json = jsonObject.getJSONObject("json");

                        if(!json.getString("MoneyRemittance").equals("null")) {
                            JSONObject moneyRemittance = json.getJSONObject("MoneyRemittance");
                            remittance.setMessage(moneyRemittance.getString("Message"));
                        }

                        if(!json.getString("Beneficiary").equals("null")) {
                            JSONObject beneficiary = json.getJSONObject("Beneficiary");
                            // All three beneficiary keys are required once the section is present,
                            // and any absent key fails the whole reply.
                            remittance.setBeneficiaryName(beneficiary.getString("BeneficiaryName"));
                            remittance.setAccountNo(beneficiary.getString("AccountNo"));
                            remittance.setIfsc(beneficiary.getString("IFSC"));
                        }

                        if(!json.getString("BankDetail").equals("null")) {
                            JSONObject bankDetail = json.getJSONObject("BankDetail");
                            remittance.setBankName(bankDetail.getString("BankName"));
                            remittance.setBranchName(bankDetail.getString("BranchName"));
                            remittance.setAddress(bankDetail.getString("Address"));
                            remittance.setState(bankDetail.getString("State"));
                            remittance.setCity(bankDetail.getString("City"));
                        }
                    }
                    // Published even when every section was null, leaving those fields of the new
                    // detail unset.
                    AppState.remittanceDetail = remittance;
                    // Success reaches the listener as code "101", with the remark as text.
                    callback.onResult("101", statusMessage);
                }else{
                    callback.onResult(status, statusMessage);
                }
            }

        } catch (Exception err) {
            // Parse failures and missing keys end here; nothing is published to AppState.
            callback.onResult("ERROR", "Something wrong happening!!");

            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if(Constants.isOnline) Log.e(LOG_TAG, err.toString());
        }

        if(Constants.isOnline) Log.e(LOG_TAG, "Response  :: " + response);
    }
}
