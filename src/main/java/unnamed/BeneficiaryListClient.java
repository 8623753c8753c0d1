/*
 * Fetches the beneficiary list with an authenticated request on the shared Volley queue and
 * publishes it to AppState.beneficiaries. getInstance builds the single instance and its static
 * SessionPrefs, and sendRequest records the listener and queues the request. Volley then hands the
 * body to onResponse or the failure to onErrorResponse. On statuscode "0", onResponse builds one
 * Beneficiary per array element and swaps the list into AppState only after the whole array has
 * parsed. Every parsed reply then reports statuscode and status to the listener.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance that fetches the beneficiary list into AppState.beneficiaries.
 */
public class BeneficiaryListClient implements Response.ErrorListener, Response.Listener<String> {

    public static final String LOG_TAG = "bsi";
    Context context;
    RequestQueue queue;
    /**
     * Set by sendRequest, and again by each reply lambda just before onResponse or onErrorResponse
     * reads it.
     */
    ResponseListener callback;
    private static BeneficiaryListClient instance;
    /**
     * Static, shared by every request, and created once with the first context.
     */
    private static SessionPrefs connector;
    private String lastRequest = "blank";
    /**
     * Replaced by a new list on each reply, so a list already handed to AppState is never cleared
     * by later replies.
     */
    List<Beneficiary> beneficiaries;

    // CONSTRUCTOR
    private BeneficiaryListClient(Context context) {
        this.context = context;
        this.queue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    // HELPER - GET INSTANCE
    public static BeneficiaryListClient getInstance(Context context) {
        // Only the first call builds the instance and prefs, and later contexts are ignored.
        if (instance == null) {
            instance = new BeneficiaryListClient(context);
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
        // Keeps parameter names only, so error reports never carry their values.
        lastRequest = URL + params.keySet().toString();
        // 300000 ms per attempt with one retry, which Volley runs with a doubled timeout because
        // the multiplier is 1.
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

                // A 401, for example, matches none of these and gets the internal-server message.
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

        // Sent whether or not a message reached the listener, with the parameter names and the
        // Volley error text.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    // RESPONSE RECEIVER
    @Override
    public void onResponse(String response) {

        try {
            // Reset on every reply; AppState keeps its previous list unless this one parses
            // completely.
            beneficiaries = new ArrayList<>();
            // A body that isn't a JSON object, "[]" included, throws here and goes to the catch.
            JSONObject jsonObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
            } else {

                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Any other statuscode skips the array and leaves AppState untouched, but the
                // listener still gets the code and status.
                if(statusCode.equals("0")){
                    JSONArray jsonArray = jsonObject.getJSONArray("beneficiaries");
                    for(int i = 0;i < jsonArray.length();i++){
                        // getString throws on any missing key, so one incomplete entry fails the
                        // whole reply and nothing is published.
                        JSONObject object = jsonArray.getJSONObject(i);
                        Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setNickname(object.getString("acnickname"));
                        beneficiary.setBeneficiaryCode(object.getString("benecode"));
                        beneficiary.setAccountNumber(object.getString("acnumber"));
                        beneficiary.setAccountType(object.getString("actype"));
                        beneficiary.setIfsc(object.getString("acifsc"));
                        beneficiary.setBankName(object.getString("bankname"));

                        beneficiaries.add(beneficiary);
                    }

                    AppState.beneficiaries = beneficiaries;
                }
                callback.onResult(statusCode, status);
            }
        } catch (Exception err) {
            // The listener sees only this fixed text, and the raw body goes to the error report.
            callback.onResult("ERROR", "Something wrong happening!!");

            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if(Constants.isOnline) Log.e(LOG_TAG, err.toString());
        }

        if(Constants.isOnline) Log.e(LOG_TAG, "Response  :: " + response);
    }
}
