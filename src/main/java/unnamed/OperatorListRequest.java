/*
 * Fetches a provider list through one shared instance that getInstance builds, and turns each JSON
 * entry into an OperatorRecord plus flat lists of option rows for its two fields. send queues an
 * AuthenticatedRequest on the shared Volley queue, and the reply lambdas restore the sender's
 * listener before onResponse or onErrorResponse run. A full parse replaces the lists in AppState,
 * saves the providers through SessionPrefs and reports "OP". Any failure reports "ERROR" and
 * leaves AppState as it was.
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
 * A class to get operator list with parameters.
 */
public class OperatorListRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "bqd";

    /**
     * The options of the providers' first fields.
     */
    List<TripleValue> firstFieldOptions;
    /**
     * The options of the providers' second fields.
     */
    List<TripleNote> secondFieldOptions;

    private static OperatorListRequest instance;
    /**
     * Static and set only by getInstance; the constructor is private, so any instance exists only
     * after this is set, and send and onResponse can rely on it.
     */
    private static SessionPrefs sessionStore;
    /**
     * The Providers.
     */
    List<OperatorRecord> providers;

    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
    /**
     * Holds "blank" until the first send; after that it carries the URL and parameter keys of the
     * latest send.
     */
    private String lastRequestKey = "blank";

    /**
     * constructor.
     *
     * @param context the context
     */
    private OperatorListRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();

    }

    /**
     * get instance of request.
     *
     * @param context the context
     * @return Operatorlistrequest instance
     */
    public static OperatorListRequest getInstance(Context context) {

        // Only the first call's context is kept. The SessionPrefs is built once here, together with
        // the instance.
        if (instance == null) {
            instance = new OperatorListRequest(context);
            sessionStore = new SessionPrefs(context);

        }

        return instance;
    }

    /**
     * send the request.
     *
     * @param operatorListResultCallback callback
     * @param url                        url
     * @param params                     parameters
     */
    public void send(ResponseListener operatorListResultCallback, String url, Map<String, String> params) {
        // Each response goes to the callback of the request it answers.
        this.callback = operatorListResultCallback;

        // The callback field is shared by every caller of the singleton, so without the reset
        // inside each lambda, a second send made before this reply arrives would route this reply
        // to the second caller's listener.
        AuthenticatedRequest request = new AuthenticatedRequest(sessionStore, url, params,
                reply -> { this.callback = operatorListResultCallback; onResponse(reply); },
                failure -> { this.callback = operatorListResultCallback; onErrorResponse(failure); });


        if (Constants.isOnline) Log.e(TAG, url + params.toString());


        // Used only to tag error reports. URL "x" with params {a=1} gives "x[a]".
        lastRequestKey = url + params.keySet().toString();

        // Volley allows one retry here; with backoff multiplier 1 the retry waits 300000 + 300000
        // × 1 = 600000 ms, so up to 900000 ms can pass before onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            // With no response body, the callback gets the connection message.
            if (error.networkResponse == null || error.networkResponse.data == null) {
                callback.onResult("ERROR", Constants.internetConnectionMessage);


            } else {

                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }




                // Only 404, 500, 503 and 504 get their own message; any other status, such as 401
                // or 502, gets the internal server error message.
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


                if (Constants.isOnline) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            }
        } catch (Exception ex) {
            ex.printStackTrace();

            // An exception from the branches above, including one thrown inside the listener, ends
            // here and the listener is called again with the internal server error message.
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs on every error path, whether or not the listener call succeeded.
        ErrorReporter.logException(new Exception(lastRequestKey + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {


        try {


            // These three bodies count as no data and get "ELSE"; any other body must parse as a
            // JSON array or the catch reports "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onResult("ELSE", "Server not Responding!");

            } else {


                // Fresh lists are built for each response. The lists already in AppState stay
                // in place until the whole array has parsed.
                providers = new ArrayList<>();
                firstFieldOptions = new ArrayList<>();
                secondFieldOptions = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject providerJson = jsonArray.getJSONObject(i);


                    OperatorRecord provider = new OperatorRecord();
                    // Each getString throws when its key is missing, so one incomplete entry fails
                    // the whole response.
                    provider.setName(providerJson.getString("providercode"));
                    provider.setId(providerJson.getString("providername"));
                    // The icon address joins the stored domain, the stored icon path, the provider
                    // name and Constants.pngExtension in that order with no separator added, so
                    // any slashes must already be in the stored values.
                    provider.setPlaceholder(sessionStore.getDomain() + sessionStore.getIconPath() + providerJson.getString("providername") + Constants.pngExtension);
                    provider.setOptions(providerJson.getString("providersmscode"));
                    provider.setValidation(providerJson.getString("isenabled"));
                    provider.setHint(providerJson.getString("providertype"));
                    provider.setFormat(providerJson.getString("mnlabel"));
                    provider.setRequired(providerJson.getString("showfield1"));
                    provider.setDefaultValue(providerJson.getString("field1label"));
                    provider.setControlType(providerJson.getString("field1type"));


                    // field1content holds a JSON array as text; an empty string skips option
                    // parsing, while text that is not a JSON array throws and fails the whole
                    // response.
                    String field1s = providerJson.getString("field1content");

                    if (!(field1s.equalsIgnoreCase("") || field1s == null)) {

                        JSONArray optionsJsonArray = new JSONArray(field1s);

                        for (int k = 0; k < optionsJsonArray.length(); k++) {
                            JSONObject optionJson = optionsJsonArray.getJSONObject(k);

                            TripleValue firstFieldOption = new TripleValue();
                            // Each row carries the provider code so the flat list can be matched
                            // back to its provider; for provider code "X" and option
                            // {"name":"A","value":"1"} the row is (X, A, 1).
                            firstFieldOption.setFirst(providerJson.getString("providercode"));
                            firstFieldOption.setSecond(optionJson.getString("name"));
                            firstFieldOption.setThird(optionJson.getString("value"));


                            firstFieldOptions.add(firstFieldOption);
                        }


                    }


                    // The second field follows the same steps as the first, with its rows kept as
                    // TripleNote.
                    provider.setReadonly(providerJson.getString("showfield2"));
                    provider.setSecondaryDefaultValue(providerJson.getString("field2label"));
                    provider.setSecondaryControlType(providerJson.getString("field2type"));


                    String field2s = providerJson.getString("field2content");

                    if (!(field2s.equalsIgnoreCase("") || field2s == null)) {

                        JSONArray optionsJsonArray = new JSONArray(field2s);

                        for (int k = 0; k < optionsJsonArray.length(); k++) {
                            JSONObject optionJson = optionsJsonArray.getJSONObject(k);

                            TripleNote secondFieldOption = new TripleNote();
                            secondFieldOption.setProviderCode(providerJson.getString("providercode"));
                            secondFieldOption.setName(optionJson.getString("name"));
                            secondFieldOption.setValue(optionJson.getString("value"));

                            secondFieldOptions.add(secondFieldOption);
                        }


                    }
                    // Added only after both option lists parsed, so providers keep the order of
                    // the JSON array.
                    providers.add(provider);
                }


                // Published only after every entry has parsed. A failure part-way leaves the
                // earlier lists in AppState.
                AppState.providers = providers;
                AppState.firstFieldOptions = firstFieldOptions;
                AppState.secondFieldOptions = secondFieldOptions;

                // Saved after AppState is replaced; the listener hears "OP" only when both steps
                // ran without throwing.
                sessionStore.saveOps(providers);

                callback.onResult("OP", "Operator Load");


            }


        } catch (Exception e) {


            // The raw body is reported along with lastRequestKey so the failing reply can be seen.
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequestKey + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }
}
