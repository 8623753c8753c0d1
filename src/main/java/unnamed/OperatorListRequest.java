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
     * The Providerfields 1.
     */
    List<TripleValue> providerFields1;
    /**
     * The Providerfields 2.
     */
    List<TripleNote> providerFields2;

    /**
     * Created once by getInstance and shared by every caller for the life of the process.
     */
    private static OperatorListRequest instance;
    private static SessionPrefs sessionStore;
    /**
     * The Providers.
     */
    List<OperatorRecord> providers;

    Context context;
    RequestQueue requestQueue;
    ResponseListener callback;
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
     * @param urlSuffix                  url
     * @param params                     parameters
     */
    public void send(ResponseListener operatorListResultCallback, String urlSuffix, Map<String, String> params) {
        // Each response goes to the callback of the request it answers.
        this.callback = operatorListResultCallback;

        AuthenticatedRequest request = new AuthenticatedRequest(sessionStore, urlSuffix, params,
                reply -> { this.callback = operatorListResultCallback; onResponse(reply); },
                failure -> { this.callback = operatorListResultCallback; onErrorResponse(failure); });


        if (Constants.isOnline) Log.e(TAG, urlSuffix + params.toString());


        // Used only to tag error reports. Suffix "x" with params {a=1} gives "x[a]".
        lastRequestKey = urlSuffix + params.keySet().toString();

        // The first attempt waits 300000 ms and the one retry waits 600000 ms, for 15 minutes at
        // most.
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

            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Runs on every error path.
        ErrorReporter.logException(new Exception(lastRequestKey + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {


        try {


            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onResult("ELSE", "Server not Responding!");

            } else {


                // Fresh lists are built for each response. The lists already in AppState stay
                // in place until the whole array has parsed.
                providers = new ArrayList<>();
                providerFields1 = new ArrayList<>();
                providerFields2 = new ArrayList<>();

                // The body must be a JSON array of provider objects. Any other shape throws and
                // reaches the catch.
                JSONArray recentJsonArray = new JSONArray(response);

                for (int i = 0; i < recentJsonArray.length(); i++) {
                    JSONObject jsonobject = recentJsonArray.getJSONObject(i);


                    OperatorRecord field = new OperatorRecord();
                    // As called here, the name holds the provider code and the id holds the
                    // provider name.
                    field.setName(jsonobject.getString("providercode"));
                    field.setId(jsonobject.getString("providername"));
                    // With domain "d/", icon "i/", provider name "Abc" and an extension of ".png",
                    // this gives "d/i/Abc.png".
                    field.setPlaceholder(sessionStore.getDomain() + sessionStore.getIconPath() + jsonobject.getString("providername") + Constants.pngExtension);
                    field.setOptions(jsonobject.getString("providersmscode"));
                    field.setValidation(jsonobject.getString("isenabled"));
                    field.setHint(jsonobject.getString("providertype"));
                    field.setFormat(jsonobject.getString("mnlabel"));
                    field.setRequired(jsonobject.getString("showfield1"));
                    field.setDefaultValue(jsonobject.getString("field1label"));
                    field.setControlType(jsonobject.getString("field1type"));


                    // field1content is a JSON array encoded inside a string. An empty string means
                    // the provider has no options.
                    String field1s = jsonobject.getString("field1content");

                    if (!(field1s.equalsIgnoreCase("") || field1s == null)) {

                        JSONArray optionsJsonArray1 = new JSONArray(field1s);

                        for (int k = 0; k < optionsJsonArray1.length(); k++) {
                            JSONObject jsonobject1 = optionsJsonArray1.getJSONObject(k);

                            TripleValue fieldProvider1 = new TripleValue();
                            // Each option is tagged with its provider code, so the options of all
                            // providers share one flat list.
                            fieldProvider1.setFirst(jsonobject.getString("providercode"));
                            fieldProvider1.setSecond(jsonobject1.getString("name"));
                            fieldProvider1.setThird(jsonobject1.getString("value"));


                            providerFields1.add(fieldProvider1);
                        }


                    }


                    field.setReadonly(jsonobject.getString("showfield2"));
                    field.setSecondaryDefaultValue(jsonobject.getString("field2label"));
                    field.setSecondaryControlType(jsonobject.getString("field2type"));


                    // Same layout as field1content; entries go to the second list.
                    String field2s = jsonobject.getString("field2content");

                    if (!(field2s.equalsIgnoreCase("") || field2s == null)) {

                        JSONArray optionsJsonArray2 = new JSONArray(field2s);

                        for (int k = 0; k < optionsJsonArray2.length(); k++) {
                            JSONObject jsonobject2 = optionsJsonArray2.getJSONObject(k);

                            TripleNote providerfield2 = new TripleNote();
                            providerfield2.setProviderCode(jsonobject.getString("providercode"));
                            providerfield2.setName(jsonobject2.getString("name"));
                            providerfield2.setValue(jsonobject2.getString("value"));

                            providerFields2.add(providerfield2);
                        }


                    }
                    providers.add(field);
                }


                // Published only after every entry has parsed. A failure part-way leaves the
                // earlier lists in AppState.
                AppState.providers = providers;
                AppState.firstFieldOptions = providerFields1;
                AppState.secondFieldOptions = providerFields2;

                // Only the providers are passed for saving; the option lists are not.
                sessionStore.saveOps(providers);

                callback.onResult("OP", "Operator Load");


            }


        } catch (Exception e) {


            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequestKey + " " + response));
            if (Constants.isOnline) Log.e(TAG, e.toString());
        }
        if (Constants.isOnline) Log.e(TAG, "Response  :: " + response);
    }
}
