/*
 * Fetches app settings and saves the support details, display options, GST flags and five transfer
 * mode names into SessionPrefs through saveSettings. It then publishes four provider settings
 * objects to AppState and SharedRegistry and tells the ResponseListener with code SET. send saves
 * the callback in a shared field, and the reply lambdas restore it before onResponse or
 * onErrorResponse runs. The mode strings are instance fields of this singleton, so their values
 * carry from one reply to the next. The settings objects are rebuilt on each reply.
 */
package unnamed;

import com.android.volley.*;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class SettingsRequest implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Built by the first getInstance call and reused, so the mode fields below persist across
     * replies.
     */
    private static SettingsRequest instance;
    /**
     * Created from the first caller's Context. It signs each request and receives the saved
     * settings.
     */
    private static SessionPrefs apiHelper;
    public static final String TAG = SettingsRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    /**
     * Rebuilt at the start of each reply. A provider section missing from the reply leaves a blank
     * object, and that blank object still replaces the one in AppState.
     */
    private SpaSettings spaSettings;
    private EkoSettings ekoSettings;
    /**
     * Same type as spaSettings, but published to SharedRegistry rather than AppState.
     */
    private SpaSettings rblSettings;
    private IPaySettings ipaySettings;
    ResponseListener callback;
    private String lastRequest = "blank";

    /**
     * Each mode starts as "IMPS" and changes only when a reply carries that provider's section. A
     * later reply without the section keeps the earlier name, not "IMPS".
     */
    String spaMode = "IMPS";
    String ekoMode = "IMPS";
    /**
     * Passed to saveSettings as it stands, because the reply is not read for it.
     */
    String impsMode = "IMPS";
    String rblMode = "IMPS";
    String ipayMode = "IMPS";

    private SettingsRequest(Context context) {
        this.context = context;
        requestQueue = VolleyQueueManager.getInstance(
                this.context).getRequestQueue();
    }

    public static SettingsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsRequest(context);
            apiHelper = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Each reply goes to the callback of the request it answers.
     */
    public void send(ResponseListener callback, String url, Map<String, String> params) {
        // Stored now and again in each lambda, since another send on this shared instance may
        // overwrite it first.
        this.callback = callback;
        AuthenticatedRequest req = new AuthenticatedRequest(apiHelper, url, params,
                reply -> { this.callback = callback; onResponse(reply); },
                failure -> { this.callback = callback; onErrorResponse(failure); });
        if (Constants.isOnline) {
            Log.e(TAG, url + params.toString());
        }
        lastRequest = url + params.keySet().toString();
        // Allows one retry, which Volley gives a 600000 ms timeout with multiplier 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and connection failures carry no networkResponse; the callback gets the
            // connection message.
            if (error.networkResponse != null
                    && error.networkResponse.data != null) {
                int responseCode = 0;
                if (error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                // A 500 gives genericErrorMessage. A code outside 404, 500, 503 and 504, such as
                // 401, gives internalServerErrorMessage.
                if (responseCode == 404) {
                    callback.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (responseCode == 500) {
                    callback.onResult("ERROR", Constants.genericErrorMessage);
                } else if (responseCode == 503) {
                    callback.onResult("ERROR", Constants.maintenanceMessage);
                } else if (responseCode == 504) {
                    callback.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", Constants.internalServerErrorMessage);
                }
                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.internetConnectionMessage);
            }
        } catch (Exception e) {
            // If the callback threw inside the try, it is called a second time here.
            e.printStackTrace();
            callback.onResult("ERROR", Constants.internalServerErrorMessage);
        }
        // Logged for every error, with the latest request's URL and parameter names.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset before parsing, so even a failed reply leaves these fields blank. AppState
            // keeps the previous objects because it is set only at the end.
            this.ekoSettings = new EkoSettings();
            this.spaSettings = new SpaSettings();
            this.rblSettings = new SpaSettings();
            this.ipaySettings = new IPaySettings();
            // Parsing comes before the emptiness check, so an empty, "null" or "[]" body throws
            // here and ends in ERROR.
            JSONObject jsonObject = new JSONObject(response);
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {

                // All twelve top-level keys are required. Any missing one throws, and the reply
                // ends in ERROR with nothing saved or published.
                String website = jsonObject.getString("websitename");
                String phone = jsonObject.getString("supportcontact");
                String email = jsonObject.getString("supportemail");
                String address = jsonObject.getString("supportaddress");
                String hours = jsonObject.getString("supporthrs");
                String background = jsonObject.getString("showbackground");
                String image = jsonObject.getString("backgroundimagepath");
                String mobUser = jsonObject.getString("isusernamemobilenumber");
                // The flags are kept as the server's text, so a JSON true arrives as "true" and is
                // not converted here.
                String checkGst = jsonObject.getString("checkgst");
                String forceGst = jsonObject.getString("forcegst");
                String readGst = jsonObject.getString("gstfieldsreadonly");
                String skipGst = jsonObject.getString("allowgstskip");
                // A section is read only when its key exists and is not JSON null. org.json's
                // getString turns a JSON null into the text "null", which this test catches.
                if (jsonObject.has("spaisadmr")) {
                    if (!jsonObject.getString("spaisadmr").equals("null")) {
                        // A section that is present but not an object, such as a plain string,
                        // throws here and ends in ERROR.
                        JSONObject dmr = jsonObject.getJSONObject("spaisadmr");
                        // The name is read twice: once as the mode passed to saveSettings and once
                        // into the settings object.
                        this.spaMode = dmr.getString("name");
                        spaSettings.setName(dmr.getString("name"));
                        // Inside a present section all five keys are required, so a missing one
                        // gives ERROR.
                        spaSettings.setMinAmount(dmr.getString("minamt"));
                        spaSettings.setMaxAmount(dmr.getString("maxamt"));
                        spaSettings.setDisplayMessage(dmr.getString("displaymessage"));
                        spaSettings.setValidationMessage(dmr.getString("validationmessage"));
                    }
                }
                if (jsonObject.has("ekodmr")) {
                    if (jsonObject.has("ekodmr")) {
                        if (!jsonObject.getString("ekodmr").equals("null")) {
                            JSONObject dmr = jsonObject.getJSONObject("ekodmr");
                            this.ekoMode = dmr.getString("name");
                            ekoSettings.setName(dmr.getString("name"));
                            ekoSettings.setMinAmount(dmr.getString("minamt"));
                            ekoSettings.setMaxAmount(dmr.getString("maxamt"));
                            ekoSettings.setDisplayMessage(dmr.getString("displaymessage"));
                            ekoSettings.setValidationMessage(dmr.getString("validationmessage"));
                        }
                    }
                }
                if (jsonObject.has("rbldmr")) {
                    if (!jsonObject.getString("rbldmr").equals("null")) {
                        JSONObject dmr = jsonObject.getJSONObject("rbldmr");
                        // Assigned without "this.", but it is the same instance field as in the
                        // other sections.
                        rblMode = dmr.getString("name");
                        rblSettings.setName(dmr.getString("name"));
                        rblSettings.setMinAmount(dmr.getString("minamt"));
                        rblSettings.setMaxAmount(dmr.getString("maxamt"));
                        rblSettings.setDisplayMessage(dmr.getString("displaymessage"));
                        rblSettings.setValidationMessage(dmr.getString("validationmessage"));
                    }
                }
                if (jsonObject.has("ipaydmr")) {
                    if (!jsonObject.getString("ipaydmr").equals("null")) {
                        JSONObject dmr = jsonObject.getJSONObject("ipaydmr");
                        ipayMode = dmr.getString("name");
                        ipaySettings.setName(dmr.getString("name"));
                        ipaySettings.setMinAmount(dmr.getString("minamt"));
                        ipaySettings.setMaxAmount(dmr.getString("maxamt"));
                        ipaySettings.setDisplayMessage(dmr.getString("displaymessage"));
                        ipaySettings.setValidationMessage(dmr.getString("validationmessage"));
                    }
                }
                // The argument order differs from the read order: mobUser comes after the four GST
                // flags. Saving happens before publishing, so a throw here leaves AppState and
                // SharedRegistry unchanged.
                apiHelper.saveSettings(website, phone, email, address, hours,
                        background, image, checkGst, forceGst, readGst, skipGst,
                        mobUser, spaMode, ekoMode, impsMode, rblMode, ipayMode);
                AppState.spaSettings = this.spaSettings;
                AppState.ekoSettings = this.ekoSettings;
                // rblSettings goes to SharedRegistry, while the other three go to AppState.
                SharedRegistry.rblSettings = this.rblSettings;
                AppState.ipaySettings = this.ipaySettings;
                // CustomMain sends this request with no listener.
                if (callback != null) callback.onResult("SET", "Setting");
            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The full body goes into the report so the failing settings reply can be seen.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isOnline) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
