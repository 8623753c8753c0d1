/*
 * Sends a login request through a Volley queue and turns the server's JSON reply into a stored
 * session. A caller gets the single instance with getInstance and then calls login with a
 * ResponseListener. login records the credentials and the wanted login state in fields, adds a
 * version entry to the parameters and queues an AuthenticatedRequest. Volley later calls back
 * onResponse or onErrorResponse, which read those fields, store the parsed profile, flags, last
 * recharge and notices through SessionPrefs and AppState, and report the outcome to the listener
 * as a status string and a message. Because these are shared fields, the credentials saved with a
 * reply are those of the most recent login call, while the listener is the one passed with that
 * reply's own request.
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
 * Implements both Volley listener interfaces, but login wraps the calls in lambdas so that the
 * matching listener is set before either method runs.
 */
public class LoginManager implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "bqz";

    /**
     * Notices parsed from the latest reply. onResponse assigns a new list each time, so a list
     * already handed to AppState is not changed by later replies.
     */
    List<UserNotice> notices;
    /**
     * Held in a static field: created on the first getInstance call and returned unchanged
     * afterwards.
     */
    private static LoginManager instance;
    /**
     * Target of the current result. login sets it, and the request's lambdas set it again just
     * before dispatch, so overlapping requests each report to their own listener.
     */
    ResponseListener listener;
    Context context;
    RequestQueue requestQueue;

    /**
     * Credentials from the last login call, written into the saved session on a SUCCESS or
     * LOGINOTP reply.
     */
    private String userName, password;
    /**
     * Static and created together with the singleton in getInstance; the constructor is private,
     * so any instance a caller holds has this set before login passes it to AuthenticatedRequest.
     */
    private static SessionPrefs prefs;
    /**
     * Login state saved with a SUCCESS reply: "login" when login was called with loggedIn true,
     * otherwise Constants.logoutAction, which is also its starting value.
     */
    private String loginState = Constants.logoutAction;
    private boolean loggedIn = false;
    /**
     * URL of the most recent request, used only as context in error reports and never holding
     * parameter values; it reads "blank" until the first login call.
     */
    private String lastRequest = "blank";

    // Initializing Singleton
    private LoginManager(Context context) {
        this.context = context;
        // Takes the queue from VolleyQueueManager instead of creating its own.
        requestQueue = VolleyQueueManager.getInstance(context).getRequestQueue();
    }

    /**
     * Returns the single instance, building it and the static SessionPrefs on the first call only;
     * a Context passed on later calls is ignored, because the instance keeps the one it was built
     * with.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
            prefs = new SessionPrefs(context);
        }
        return instance;
    }

    /**
     * Starts an asynchronous login: nothing is returned, and the result arrives later through
     * listener.onResult. The loggedIn flag only chooses the login state saved on success. params
     * is handed to AuthenticatedRequest with the version entry added.
     */
    public void login(ResponseListener listener, String username, String password, boolean loggedIn, String serviceUrl,
                      Map<String, String> params) {

        // Writes into the caller's map, so params must be mutable; an unmodifiable map throws
        // UnsupportedOperationException here, before anything is queued. An existing entry under
        // the same key is overwritten.
        params.put(Constants.versionKey, Constants.versionName);

        // Set before the request is built, so a report filed for this request names this URL.
        lastRequest = serviceUrl;

        // onResponse reads these fields when the reply arrives. A second login call made before
        // then changes the credentials and state saved for the first reply.
        this.listener = listener;
        this.userName = username;
        this.password = password;
        this.loggedIn = loggedIn;

        // Example: login(..., true, ...) stores "login" for a later SUCCESS save. Passing false
        // stores Constants.logoutAction, which is then saved even on success.
        if (loggedIn)
            loginState = "login";
        else
            loginState = Constants.logoutAction;

        // Each lambda first restores the listener captured from this call and then delegates. If
        // another login replaced the field while this request was in flight, this reply still
        // reaches the listener that sent it.
        AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest(prefs, serviceUrl, params,
                reply -> { this.listener = listener; onResponse(reply); },
                failure -> { this.listener = listener; onErrorResponse(failure); });

        // Logs the URL only when Constants.isOnline is true; the parameters are never logged here.
        if (Constants.isOnline) {
            Log.e(TAG, serviceUrl);
        }

        lastRequest = serviceUrl;

        // Under Volley's DefaultRetryPolicy the first attempt waits 300000 ms (five minutes) and
        // one retry is allowed. A backoff multiplier of 1 grows the timeout by its own size, so
        // the retry waits 300000 + 300000 = 600000 ms.
        authenticatedRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        // Queued last, after every field above is set, because the callbacks read those fields.
        requestQueue.add(authenticatedRequest);
    }

    /**
     * Maps a Volley failure to an ERROR result whose message depends on the HTTP status, and files
     * an error report on every path.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // networkResponse is null when Volley got no HTTP reply at all, for example after a
            // timeout or with no connection.
            NetworkResponse response = error.networkResponse;
            // Without a reply or a body, the status table is skipped and the else branch reports
            // Constants.internalServerErrorMessage.
            if (response != null && response.data != null) {
                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                // Status table: 404, 500, 503 and 504 each have their own message. Any other code,
                // for example 401 or 502, falls through to Constants.internalServerErrorMessage.
                if (status == 404) {
                    listener.onResult("ERROR", Constants.resourceNotFoundMessage);
                } else if (status == 500) {
                    listener.onResult("ERROR", Constants.genericErrorMessage);
                } else if (status == 503) {
                    listener.onResult("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {
                    listener.onResult("ERROR", Constants.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", Constants.internalServerErrorMessage);
                }

                if (Constants.isOnline) {
                    Log.e(TAG, "onErrorResponse  :: "+error.getMessage());
                }
            } else {
                // Login reports a missing reply with the internal error message, where the two
                // fetchers use Constants.internetConnectionMessage.
                listener.onResult("ERROR", Constants.internalServerErrorMessage);
            }

        } catch (Exception e) {

            e.printStackTrace();

            // Anything thrown above, including from the listener itself, ends here and is reported
            // with the internal error message.
            listener.onResult("ERROR", Constants.internalServerErrorMessage);
        }

        // Runs after both the normal path and the exception path, pairing the request URL with the
        // Volley error's text.
        ErrorReporter.logException(new Exception(lastRequest+" "+error.toString()));
    }

    /**
     * Parses the login reply and branches on its statuscode. SUCCESS and LOGINOTP store the
     * session, FAILED is passed through, and any other code becomes ERROR with the server's
     * message. A missing key while the values are being read throws before saveSession runs, so
     * nothing is stored in that case.
     */
    @Override
    public void onResponse(String response) {

        // Every value starts as null and stays null on branches that don't read it; only the
        // SUCCESS and LOGINOTP branches fill them.
        String statusCode = null;
        String statusMessage = null;

        String balance = null;
        String dmrBalance = null;
        String lastLogin = null;
        String lastActivity = null;
        String email = null;
        String showAd = null;
        String adUnitId = null;
        String firstName = null;
        String lastName = null;
        String role = null;
        String enableMobile = null;
        String enableDth = null;
        String enableDataCard = null;
        String enablePostpaid = null;
        String enableElectricity = null;
        String enableGas = null;
        String enableInsurance = null;
        String enableMoneyTransferImps = null;
        String enableDthConnection = null;
        String enableBusBooking = null;
        String enableLandline = null;
        String enableWaterBill = null;
        String enablePanCardApplication = null;
        String enableJioPhoneBooking = null;

        String dob = null;
        String lastRechargeProvider = null;
        String lastRechargeMobile = null;
        String lastRechargeAmount = null;
        String lastRechargeStatus = null;
        String lastRechargeTimeStamp = null;

        String allowAddBalance = null;
        String allowReverseBalance = null;
        String allowRequestPayment = null;
        String allowUpdatePaymentRequest = null;
        String otpStatus = null;
        String apiToken = null;
        String showBackground = null;
        String backgroundImagePath = null;
        String enableClareImps = null;
        String separateDmrBalance = null;
        String iconPath = null;

        String showCustomerMobileInElectircityBill = null;
        String enableMember = null;
        String aadhaarNumber = null;
        String panCard = null;
        String gstin = null;
        String isAadhaarNumberVerified = null;
        String isPanCardNumberVerified = null;
        String isGstinVerified = null;
        String aadhaarFilePath = null;
        String panCardFilePath = null;
        String isAadhaarAndPanNumberVerified = null;

        String totalSuccess = null;
        String totalFailed = null;
        String totalPending = null;
        String totalRefund = null;

        String downlineDetailsMasterDistPackage = null;
        String downlineDetailsDistributorPackage = null;
        String downlineDetailsRetailerPackage = null;

        String enableTranservedMr = null;
        String enableEkoIMPS = null;

        String allowCreateVendor = null;
        String allowCreateDealer = null;
        String allowCreateMDealer = null;
        String allowCreateSDealer = null;

        String saleTarget = null;
        String totalSales = null;
        String remainingTarget = null;

        String kycAadhaarNumber = null;
        String kycPanCard = null;
        String kycAadhaarFilePathFront = null;
        String kycAadhaarFilePathBack = null;
        String kycPanCardFilePathFront = null;
        String kycPictureFilePath = null;
        String kycShopPictureFilePath = null;
        String enableKyc = null;
        String kycStatus = null;
        String kycRemark = null;

        String enableCredit = null;

        String enableInstantPayDmr = null;

        String utiUsername = null;
        String utiPassword = null;

        String panCardBookingOpcode = null;
        String panCardBookingAmount = null;

        String jioPhoneBookingOpcode = null;
        String jioPhoneBookingAmount = null;

        try {

            // A fresh list for each reply, filled only by the SUCCESS and LOGINOTP branches.
            notices = new ArrayList<>();

            // new JSONObject throws JSONException for a body that is not a JSON object, and the
            // catch block turns that into a generic ERROR result.
            JSONObject parent = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required, because getString throws when a key is missing.
                // statuscode selects the branch below and is passed on unchanged for SUCCESS,
                // LOGINOTP and FAILED.
                statusCode = parent.getString("statuscode");
                statusMessage = parent.getString("status");

                // Matching is exact and case-sensitive, so "success" would fall through to the
                // final else and be reported as ERROR.
                if (statusCode.equals("SUCCESS")) {
                    // Every key read here is required. org.json's getString throws on a missing
                    // key, but returns a JSON number, boolean or null as text (null becomes
                    // "null"), so every value is kept as a string without type checks.
                    balance = parent.getString("balance");
                    dmrBalance = parent.getString("dmrbalance");
                    lastLogin = parent.getString("lastlogin");
                    lastActivity = parent.getString("lastactivity");
                    email = parent.getString("email");
                    showAd = parent.getString("showad");
                    adUnitId = parent.getString("addunitid");
                    enableMobile = parent.getString("enablemobile");
                    enableDth = parent.getString("enabledth");
                    enableDataCard = parent.getString("enabledatacard");
                    enablePostpaid = parent.getString("enablepostpaid");
                    enableElectricity = parent.getString("enableelectricity");
                    enableGas = parent.getString("enablegas");
                    enableInsurance = parent.getString("enableinsurance");
                    enableMoneyTransferImps = parent.getString("enablemoneytransferimps");
                    enableDthConnection = parent.getString("enabledthconnection");
                    enableBusBooking = parent.getString("enablebusbooking");
                    enableLandline = parent.getString("enablelandline");
                    enableWaterBill = parent.getString("enablewaterbill");
                    enablePanCardApplication = parent.getString("enablepancardapplication");
                    enableJioPhoneBooking = parent.getString("enablejiophonebooking");
                    firstName = parent.getString("firstname");
                    lastName = parent.getString("lastname");
                    dob = parent.getString("dob");
                    role = parent.getString("role");
                    allowAddBalance = parent.getString("allowaddbalance");
                    allowReverseBalance = parent.getString("allowreversebalance");
                    allowRequestPayment = parent.getString("allowrequestpayment");
                    allowUpdatePaymentRequest = parent.getString("allowupdatepaymentrequests");
                    otpStatus = parent.getString("otpstatus");
                    apiToken = parent.getString("apiToken");
                    showBackground = parent.getString("showbackground");
                    backgroundImagePath = parent.getString("backgroundimagepath");
                    enableClareImps = parent.getString("enableclareimps");
                    separateDmrBalance = parent.getString("separatedmrbalance");
                    iconPath = parent.getString("iconpath");
                    showCustomerMobileInElectircityBill = parent.getString("showcustomermobileinelectricity");
                    enableMember = parent.getString("enablemembers");
                    aadhaarNumber = parent.getString("aadhaarnumber");
                    panCard = parent.getString("pancard");
                    gstin = parent.getString("gstin");
                    isAadhaarNumberVerified = parent.getString("isaadharverified");
                    isPanCardNumberVerified = parent.getString("ispancardverified");
                    isGstinVerified = parent.getString("isgstinverified");
                    aadhaarFilePath = parent.getString("aadhaarfilepath");
                    panCardFilePath = parent.getString("pancardfilepath");
                    isAadhaarAndPanNumberVerified = parent.getString("validateaadharandpan");
                    totalSuccess = parent.getString("totalsuccess");
                    totalFailed = parent.getString("totalfailed");
                    totalPending = parent.getString("totalpending");
                    totalRefund = parent.getString("totalrefund");
                    downlineDetailsMasterDistPackage = parent.getString("downlinemasterdistpackage");
                    downlineDetailsDistributorPackage = parent.getString("downlinedistributorpackage");
                    downlineDetailsRetailerPackage = parent.getString("downlineretailerpackage");
                    enableTranservedMr = parent.getString("enabletranservedmr");
                    enableEkoIMPS = parent.getString("enableekoimps");
                    allowCreateVendor = parent.getString("allowcreatevendor");
                    allowCreateDealer = parent.getString("allowcreatedealer");
                    allowCreateMDealer = parent.getString("allowcreatemdealer");
                    allowCreateSDealer = parent.getString("allowcreatesdealer");
                    saleTarget = parent.getString("saletarget");
                    totalSales = parent.getString("totalsales");
                    remainingTarget = parent.getString("remainingtarget");
                    enableCredit = parent.getString("enablecredit");
                    enableInstantPayDmr = parent.getString("enableinstantpaydmr");
                    utiUsername = parent.getString("utiusername");
                    utiPassword = parent.getString("utipassword");
                    panCardBookingOpcode = parent.getString("pancardbookingopcode");
                    panCardBookingAmount = parent.getString("pancardbookingamount");
                    jioPhoneBookingOpcode = parent.getString("jiophonebookingopcode");
                    jioPhoneBookingAmount = parent.getString("jiophonebookingamount");

                    enableKyc = parent.getString("enablekyc");
                    kycStatus = parent.getString("kycstatus");
                    kycRemark = parent.getString("kycremark");

                    // The kyc key is optional. When it is absent or JSON null (read back as the
                    // text "null"), the seven KYC values become empty strings; otherwise each of
                    // the seven keys inside it is required.
                    if (parent.has("kyc") && !parent.getString("kyc").equals("null")) {
                        JSONObject object = parent.getJSONObject("kyc");
                        kycAadhaarNumber = object.getString("aadhaarnumber");
                        kycPanCard = object.getString("pancard");
                        kycAadhaarFilePathFront = object.getString("aadhaarfilepathfront");
                        kycAadhaarFilePathBack = object.getString("aadhaarfilepathback");
                        kycPanCardFilePathFront = object.getString("pancardfilepath");
                        kycPictureFilePath = object.getString("profilepicturepath");
                        kycShopPictureFilePath = object.getString("shoppicturepath");
                    } else {
                        // Empty strings rather than nulls, so the session always receives a
                        // non-null value for each KYC field.
                        kycAadhaarNumber = "";
                        kycPanCard = "";
                        kycAadhaarFilePathFront = "";
                        kycAadhaarFilePathBack = "";
                        kycPanCardFilePathFront = "";
                        kycPictureFilePath = "";
                        kycShopPictureFilePath = "";
                    }

                    // notices must be present and must be an array. Each element must carry
                    // message and type, which are read in array order into UserNotice objects.
                    JSONArray jsonArray = parent.getJSONArray("notices");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        UserNotice notice = new UserNotice();

                        notice.setText(obj.getString("message"));
                        notice.setType(obj.getString("type"));

                        notices.add(notice);
                    }

                    // Unlike kyc, lastrecharge is not checked with has(), so the key must exist;
                    // an explicit JSON null selects the defaults below.
                    if (!parent.getString("lastrecharge").equals("null")) {
                        JSONObject lastRechargeObject = parent.getJSONObject("lastrecharge");

                        lastRechargeProvider = lastRechargeObject.getString("providername");
                        lastRechargeMobile = lastRechargeObject.getString("mn");
                        lastRechargeAmount = lastRechargeObject.getString("amt");
                        lastRechargeTimeStamp = lastRechargeObject.getString("timestamp");
                        lastRechargeStatus = lastRechargeObject.getString("status");
                    } else {
                        // Defaults when there is no last recharge: amount "0.0", timestamp the
                        // text "null", and empty provider, number and status.
                        lastRechargeAmount = "0.0";
                        lastRechargeTimeStamp = "null";
                        lastRechargeProvider = "";
                        lastRechargeMobile = "";
                        lastRechargeStatus = "";
                    }

                    // Saved with the login state chosen in login and the apiToken from this reply.
                    // saveSession takes its values by position, so a new field must be inserted
                    // exactly where its parameter sits.
                    if (otpStatus.equals("false")) {
                        prefs.saveSession(context, loginState, this.userName, this.password, balance, lastLogin, lastActivity, email, showAd,
                                adUnitId, apiToken, "hi", firstName, lastName, enableMobile, enablePostpaid,
                                enableDth, enableDataCard, enableElectricity, enableGas, enableInsurance, enableMoneyTransferImps,
                                enableDthConnection, enableBusBooking, dob, role, lastRechargeProvider,
                                lastRechargeMobile, lastRechargeAmount, lastRechargeTimeStamp, lastRechargeStatus, allowAddBalance,
                                allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequest, showBackground, backgroundImagePath,
                                enableClareImps, separateDmrBalance, dmrBalance, iconPath, showCustomerMobileInElectircityBill, enableMember,
                                aadhaarNumber, panCard, gstin, isAadhaarNumberVerified, isPanCardNumberVerified, isGstinVerified, aadhaarFilePath,
                                panCardFilePath, isAadhaarAndPanNumberVerified, "", totalSuccess, totalFailed,
                                totalPending, totalRefund, downlineDetailsMasterDistPackage, downlineDetailsDistributorPackage, downlineDetailsRetailerPackage,
                                enableTranservedMr, enableEkoIMPS, allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, saleTarget,
                                totalSales, remainingTarget, enableCredit, enableInstantPayDmr, kycAadhaarNumber, kycPanCard, kycAadhaarFilePathFront, kycAadhaarFilePathBack,
                                kycPanCardFilePathFront, kycPictureFilePath, kycShopPictureFilePath, enableKyc, kycStatus, kycRemark, enableLandline, enableWaterBill, enablePanCardApplication, enableJioPhoneBooking, utiUsername, utiPassword, panCardBookingOpcode, panCardBookingAmount, jioPhoneBookingOpcode, jioPhoneBookingAmount);

                        // AppState gets the same list object that is saved, so the notices in
                        // memory and in storage match after this call.
                        AppState.notices = notices;

                        prefs.saveUserNotices(notices);

                        prefs.saveUserNotices(notices);

                        // Reports the SUCCESS code and the server's status text.
                        listener.onResult(statusCode, statusMessage);
                    }

                } else if (statusCode.equals("LOGINOTP")) {
                    // The OTP branch reads the same keys as SUCCESS except apiToken, so a reply
                    // here needs no token.
                    balance = parent.getString("balance");
                    dmrBalance = parent.getString("dmrbalance");
                    lastLogin = parent.getString("lastlogin");
                    lastActivity = parent.getString("lastactivity");
                    email = parent.getString("email");
                    showAd = parent.getString("showad");
                    adUnitId = parent.getString("addunitid");
                    enableMobile = parent.getString("enablemobile");
                    enableDth = parent.getString("enabledth");
                    enableDataCard = parent.getString("enabledatacard");
                    enablePostpaid = parent.getString("enablepostpaid");
                    enableElectricity = parent.getString("enableelectricity");
                    enableGas = parent.getString("enablegas");
                    enableInsurance = parent.getString("enableinsurance");
                    enableMoneyTransferImps = parent.getString("enablemoneytransferimps");
                    enableDthConnection = parent.getString("enabledthconnection");
                    enableBusBooking = parent.getString("enablebusbooking");
                    enableLandline = parent.getString("enablelandline");
                    enableWaterBill = parent.getString("enablewaterbill");
                    enablePanCardApplication = parent.getString("enablepancardapplication");
                    enableJioPhoneBooking = parent.getString("enablejiophonebooking");
                    firstName = parent.getString("firstname");
                    lastName = parent.getString("lastname");
                    dob = parent.getString("dob");
                    role = parent.getString("role");
                    allowAddBalance = parent.getString("allowaddbalance");
                    allowReverseBalance = parent.getString("allowreversebalance");
                    allowRequestPayment = parent.getString("allowrequestpayment");
                    allowUpdatePaymentRequest = parent.getString("allowupdatepaymentrequests");
                    // This branch stores the session only when otpstatus is exactly "true".
                    otpStatus = parent.getString("otpstatus");
                    showBackground = parent.getString("showbackground");
                    backgroundImagePath = parent.getString("backgroundimagepath");
                    enableClareImps = parent.getString("enableclareimps");
                    separateDmrBalance = parent.getString("separatedmrbalance");
                    iconPath = parent.getString("iconpath");
                    showCustomerMobileInElectircityBill = parent.getString("showcustomermobileinelectricity");
                    enableMember = parent.getString("enablemembers");
                    aadhaarNumber = parent.getString("aadhaarnumber");
                    panCard = parent.getString("pancard");
                    gstin = parent.getString("gstin");
                    isAadhaarNumberVerified = parent.getString("isaadharverified");
                    isPanCardNumberVerified = parent.getString("ispancardverified");
                    isGstinVerified = parent.getString("isgstinverified");
                    aadhaarFilePath = parent.getString("aadhaarfilepath");
                    panCardFilePath = parent.getString("pancardfilepath");
                    isAadhaarAndPanNumberVerified = parent.getString("validateaadharandpan");
                    totalSuccess = parent.getString("totalsuccess");
                    totalFailed = parent.getString("totalfailed");
                    totalPending = parent.getString("totalpending");
                    totalRefund = parent.getString("totalrefund");
                    downlineDetailsMasterDistPackage = parent.getString("downlinemasterdistpackage");
                    downlineDetailsDistributorPackage = parent.getString("downlinedistributorpackage");
                    downlineDetailsRetailerPackage = parent.getString("downlineretailerpackage");
                    enableTranservedMr = parent.getString("enabletranservedmr");
                    enableEkoIMPS = parent.getString("enableekoimps");
                    allowCreateVendor = parent.getString("allowcreatevendor");
                    allowCreateDealer = parent.getString("allowcreatedealer");
                    allowCreateMDealer = parent.getString("allowcreatemdealer");
                    allowCreateSDealer = parent.getString("allowcreatesdealer");
                    saleTarget = parent.getString("saletarget");
                    totalSales = parent.getString("totalsales");
                    remainingTarget = parent.getString("remainingtarget");
                    enableCredit = parent.getString("enablecredit");
                    enableInstantPayDmr = parent.getString("enableinstantpaydmr");
                    utiUsername = parent.getString("utiusername");
                    utiPassword = parent.getString("utipassword");
                    panCardBookingOpcode = parent.getString("pancardbookingopcode");
                    panCardBookingAmount = parent.getString("pancardbookingamount");
                    jioPhoneBookingOpcode = parent.getString("jiophonebookingopcode");
                    jioPhoneBookingAmount = parent.getString("jiophonebookingamount");

                    enableKyc = parent.getString("enablekyc");
                    kycStatus = parent.getString("kycstatus");
                    kycRemark = parent.getString("kycremark");

                    if (parent.has("kyc") && !parent.getString("kyc").equals("null")) {
                        JSONObject object = parent.getJSONObject("kyc");
                        kycAadhaarNumber = object.getString("aadhaarnumber");
                        kycPanCard = object.getString("pancard");
                        kycAadhaarFilePathFront = object.getString("aadhaarfilepathfront");
                        kycAadhaarFilePathBack = object.getString("aadhaarfilepathback");
                        kycPanCardFilePathFront = object.getString("pancardfilepath");
                        kycPictureFilePath = object.getString("profilepicturepath");
                        kycShopPictureFilePath = object.getString("shoppicturepath");
                    } else {
                        kycAadhaarNumber = "";
                        kycPanCard = "";
                        kycAadhaarFilePathFront = "";
                        kycAadhaarFilePathBack = "";
                        kycPanCardFilePathFront = "";
                        kycPictureFilePath = "";
                        kycShopPictureFilePath = "";
                    }

                    // Notices follow the same required-array rule as in the SUCCESS branch.
                    JSONArray jsonArray = parent.getJSONArray("notices");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        UserNotice notice = new UserNotice();

                        notice.setText(obj.getString("message"));
                        notice.setType(obj.getString("type"));

                        notices.add(notice);
                    }

                    // As above, lastrecharge must exist, and a JSON null selects the defaults.
                    if (!parent.getString("lastrecharge").equals("null")) {
                        JSONObject lastRechargeObject = parent.getJSONObject("lastrecharge");

                        lastRechargeProvider = lastRechargeObject.getString("providername");
                        lastRechargeMobile = lastRechargeObject.getString("mn");
                        lastRechargeAmount = lastRechargeObject.getString("amt");
                        lastRechargeTimeStamp = lastRechargeObject.getString("timestamp");
                        lastRechargeStatus = lastRechargeObject.getString("status");
                    } else {
                        lastRechargeAmount = "0.0";
                        lastRechargeTimeStamp = "null";
                        lastRechargeProvider = "";
                        lastRechargeMobile = "";
                        lastRechargeStatus = "";
                    }

                    if (otpStatus.equals("true")) {
                        // Saved with Constants.logoutAction and the token "0", whatever loggedIn
                        // was passed to login, so the stored state and token differ from a SUCCESS
                        // save.
                        prefs.saveSession(context, Constants.logoutAction, this.userName, this.password, balance, lastLogin, lastActivity, email, showAd,
                                adUnitId, "0", "hi", firstName, lastName, enableMobile, enablePostpaid,
                                enableDth, enableDataCard, enableElectricity, enableGas, enableInsurance, enableMoneyTransferImps,
                                enableDthConnection, enableBusBooking, dob, role, lastRechargeProvider,
                                lastRechargeMobile, lastRechargeAmount, lastRechargeTimeStamp, lastRechargeStatus, allowAddBalance,
                                allowReverseBalance, allowRequestPayment, allowUpdatePaymentRequest, showBackground, backgroundImagePath,
                                enableClareImps, separateDmrBalance, dmrBalance, iconPath, showCustomerMobileInElectircityBill, enableMember,
                                aadhaarNumber, panCard, gstin, isAadhaarNumberVerified, isPanCardNumberVerified, isGstinVerified, aadhaarFilePath,
                                panCardFilePath, isAadhaarAndPanNumberVerified, "", totalSuccess, totalFailed,
                                totalPending, totalRefund, downlineDetailsMasterDistPackage, downlineDetailsDistributorPackage, downlineDetailsRetailerPackage,
                                enableTranservedMr, enableEkoIMPS, allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer, saleTarget,
                                totalSales, remainingTarget, enableCredit, enableInstantPayDmr, kycAadhaarNumber, kycPanCard, kycAadhaarFilePathFront, kycAadhaarFilePathBack,
                                kycPanCardFilePathFront, kycPictureFilePath, kycShopPictureFilePath, enableKyc, kycStatus, kycRemark, enableLandline, enableWaterBill, enablePanCardApplication, enableJioPhoneBooking, utiUsername, utiPassword, panCardBookingOpcode, panCardBookingAmount, jioPhoneBookingOpcode, jioPhoneBookingAmount);

                        // The notices are published and saved the same way as on SUCCESS.
                        AppState.notices = notices;

                        prefs.saveUserNotices(notices);

                        // Passes the LOGINOTP code through unchanged, which lets the listener tell
                        // it apart from SUCCESS.
                        listener.onResult(statusCode, statusMessage);
                    }

                } else if (statusCode.equals("FAILED")){
                    // FAILED is forwarded with the server's message, and nothing is stored.
                    listener.onResult(statusCode, statusMessage);
                } else {
                    // Any other statuscode, for example "PENDING", is reported as ERROR with the
                    // server's status text.
                    listener.onResult("ERROR", statusMessage);
                }
            } else {
                // Reports the ELSE code with a fixed text when the body is exactly "null", "" or
                // "[]".
                listener.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {

            // Any exception from parsing or saving ends here, and the listener gets a fixed ERROR
            // message.
            listener.onResult("ERROR", "Something wrong happening!!!");

            // The response carries credentials and the API token, so it is not reported
            ErrorReporter.logException(new Exception(lastRequest));

            // The exception text goes to the log only when Constants.isOnline is true.
            if (Constants.isOnline) {
                Log.e(TAG, e.toString());
            }
        }

        // Runs after every path, and the logged line carries a placeholder instead of the body.
        if (Constants.isOnline) {
            if (Constants.isOnline) {
                Log.e(TAG, "Response  :: [redacted]");
            }
        }
    }
}
