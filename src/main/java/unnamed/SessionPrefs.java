/*
 * Persists the logged-in user's session, feature flags, server settings and several JSON endpoint
 * tables in the app's default SharedPreferences, and mirrors many values in static fields. Callers
 * build it with a Context, which binds each preference handle to that one file. Server responses
 * then flow in through saveSession, saveSettings and the saveXFromJson methods, and the getters
 * read the same key literals back with fixed fallbacks. Because every handle names the same file,
 * all key strings share one namespace. The isXDataComplete methods return false as soon as a key
 * they list is missing or empty, so a caller can tell when a stored table is incomplete.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Apart from the Context and the preference handles, its value fields are static, so a save
 * through one instance is visible in the statics of every other instance in the process. Most
 * getters refresh their static from storage on each call, so storage, not the static, is the value
 * to trust after a restart. A maintainer adding a value needs three things in step: a handle
 * assigned in the constructor, a key literal written by a save method, and a getter reading the
 * identical literal with a fallback.
 */
public class SessionPrefs {

    /**
     * Tag for the debug log lines, and the tag passed to ErrorReporter.log by the catch blocks of
     * isSpaisaDataComplete, isEkoDataComplete, isRblDataComplete, isIpayDataComplete and
     * isMplanDataComplete.
     */
    private static String TAG = "bil";

    /**
     * Every SharedPreferences field in the class is assigned the same default preferences file in
     * the constructor, so the many handles differ only in name. A value written through one handle
     * can be read through any other, as getIpay does with ENABLEIPAY, and two handles using the
     * same key text would overwrite each other.
     */
    SharedPreferences defaultPrefs, versionPrefs, iconPrefs, backgroundImagePathPrefs, regPrefs, showBackgroundPrefs;

    /**
     * Static caches shared by all instances for the life of the process; the matching setters and
     * getters overwrite them, and nothing reads them back across a restart except through storage.
     */
    private static String customer, regId, showBackgroundValue, backgroundImagePathValue;

    /**
     * Both handles point at the default file; the device location lives under DEVICELOC and the
     * device id under DEVICEID.
     */
    SharedPreferences locationPrefs, devicePrefs;
    static String deviceLocation, deviceId;

    /**
     * One editor slot reused by every write in the class. Each method reassigns it from a fresh
     * edit() right before putString and apply(), so no method depends on what an earlier call left
     * in it.
     */
    SharedPreferences.Editor editor;
    
    SharedPreferences loginPrefs;
    /**
     * Login state cached from USER_LOGIN; getUserLogin falls back to "logout" when nothing has
     * been stored yet.
     */
    static String userLogin;

    SharedPreferences namePrefs;
    static String userName;

    SharedPreferences passPrefs;
    /**
     * getUserPass turns a null here into the placeholder "password", which is what callers see
     * after a restart until saveSession runs again.
     */
    static String userPass;

    /**
     * Preference keys for the KYC values that saveSession writes into defaultPrefs and the getKyc
     * getters read. Both sides use these constants, so changing a value moves where both look,
     * while entries already stored under the old text stay in the file unread.
     */
    private static String KYC_ENABLEKYC = "KYC_ENABLEKYC";
    private static String kycStatusKey = "KYC_KYCSTATUS";
    private static String kycRemarkKey = "KYC_KYCREMARK";
    private static String kycAadhaarNumberKey = "KYC_AADHAARNUMBER";
    private static String kycPanCardKey = "KYC_PANCARD";
    private static String kycAadhaarFrontKey = "KYC_AADHAARFILEPATHFRONT";
    private static String kycAadhaarBackKey = "KYC_AADHAARFILEPATHBACK";
    private static String kycPanCardFilePathKey = "KYC_PANCARDFILEPATH";
    /**
     * The stored key is exactly this literal; getKycProfilePicture reads it through the same
     * constant, so writer and reader stay matched as long as both go through this field.
     */
    private static String kycProfilePicturePathKey = "YC_PROFILEPICTUREPATH";
    private static String kycShopPicturePathKey = "KYC_SHOPPICTUREPATH";

    /**
     * Static copies of the KYC arguments from the last saveSession. The getKyc getters read
     * defaultPrefs rather than these fields, so after a restart the getters still return the
     * stored values.
     */
    private static String kycEnableValue, kycStatusValue, kycRemarkValue, aadhaarNumberKycValue,
            panCardKycValue, aadhaarFrontValue, aadhaarBackValue, panCardFileValue, profilePictureValue,
            shopPictureValue;

    /**
     * Icon path cached by saveSession and getIconPath; stored under ICON with "NO" as the getter's
     * fallback.
     */
    private static String iconValue;

    /**
     * Last recharge details from saveSession, stored under PROVIDER, MOBILENUMBER, AMOUNT, TIME
     * and RECHARGESTATUS.
     */
    SharedPreferences providerPrefs, mobilePrefs, amountPrefs, timePrefs, rechargeStatusPrefs;
    static String providerValue, mobileNumberValue, amountValue, timeValue, rechargeStatusValue;

    /**
     * Main wallet balance, stored under USER_BALANCE by saveSession and setBalance; getUserBalance
     * falls back to "0.0".
     */
    SharedPreferences balancePrefs;
    static String userBalance;

    SharedPreferences lastLoginPrefs;
    static String lastLoginValue;

    SharedPreferences lastActivityPrefs;
    static String lastActivityValue;

    /**
     * User email from saveSession under USER_EMAIL, separate from the settings contact email that
     * saveSettings stores under EMAIL.
     */
    SharedPreferences emailPrefs;
    static String emailValue;

    SharedPreferences showAdPrefs;
    static String showAdValue;

    SharedPreferences adUnitIdPrefs;
    static String adUnitIdValue;

    /**
     * API token stored under USER_API_TOKEN by both saveSession and saveLoginOtp; getApiToken
     * falls back to "00" when neither has run.
     */
    SharedPreferences apiTokenPrefs;
    static String apiToken;

    SharedPreferences firstNamePrefs;
    static String firstNameValue;

    SharedPreferences lastNamePrefs;
    static String lastNameValue;

    SharedPreferences dobPrefs;
    static String dobValue;

    SharedPreferences rolePrefs;
    static String roleValue;

    /**
     * Holds whichever string was last written to USER_APP_NOTICE: Gson JSON from saveUserNotices
     * or the HTML that getAppNotice builds.
     */
    SharedPreferences noticePrefs;
    static String userAppNotice;

    /**
     * Service flags are strings, not booleans. Each static starts as "true", saveSession
     * overwrites it with the server's value, and the getters for these services return "true" when
     * their key was never stored.
     */
    SharedPreferences prepaidPrefs;
    private static String prepaidFlag = "true";

    SharedPreferences postpaidPrefs;
    private static String postpaidFlag = "true";

    SharedPreferences dthPrefs;
    private static String dthFlag = "true";

    SharedPreferences dataCardPrefs;
    private static String dataCardFlag = "true";

    SharedPreferences electricityPrefs;
    private static String electricityFlag = "true";

    SharedPreferences gasPrefs;
    private static String gasFlag = "true";

    SharedPreferences insurancePrefs;
    private static String insuranceFlag = "true";

    SharedPreferences impsPrefs;
    private static String impsFlag = "true";

    SharedPreferences dthConnectionPrefs;
    private static String dthConnectionFlag = "true";

    SharedPreferences busBookingPrefs;
    private static String busBookingFlag = "true";

    /**
     * Landline and water-bill flags have no handle of their own; saveSession writes them through
     * defaultPrefs under LANDLINE and WATERBILL.
     */
    private static String landlineFlag = "true", waterBillFlag = "true";

    /**
     * saveSession stores "false" under IMPS_TWO on every call, whatever its arguments say.
     */
    SharedPreferences impsTwoPrefs;
    private static String impsTwoFlag = "true";

    SharedPreferences separateDmrPrefs;
    /**
     * Holds saveSession's dmrFlag argument; getSeparateDmrBalance reads SEPARATEDMRBALANCE with
     * "true" as fallback.
     */
    private static String separateDmrBalance = "true";

    /**
     * Remittance limit from saveValidateBalance, stored under REMITLIMITAVAILABLE;
     * getRemitLimitAvailable falls back to "0".
     */
    static String remitLimitAvailable;

    /**
     * Static mirrors of the identity-document values passed to saveSession. Each is written under
     * its own key, such as AADHAAR_NUMBER, PANCARD_NUMBER, GSTIN or ISAADHARVERIFIED, and the
     * getters that read them fall back to the empty string.
     */
    static String members, aadhaarNumber, panCardNumber, gstin, isAadhaarVerified, isPanCardVerified,
            isGstinVerified, aadhaarFilePath, panCardFilePath, aadhaarAndPanValidation, panCardValidation;

    /**
     * Separate money-transfer balance, stored under DMRUSER_BALANCE; getDmrUserBalance falls back
     * to "0.0".
     */
    static String dmrUserBalance;

    SharedPreferences ekoPrefs;
    /**
     * Flag stored under IMPS_EKO by saveSession; getImpsEko falls back to "false".
     */
    private static String impsEko;
    /**
     * ipayFlag goes under ENABLEIPAY and ipayCustomer under IPAYCUSTOMER, both in the default
     * file.
     */
    private static String ipayFlag, ipayCustomer;
    /**
     * Remitter details cached by saveIpayDetails; the getters read the IPAY_ keys from
     * defaultPrefs instead of these fields, with "0" as fallback.
     */
    private static String ipayId, ipayName, ipayMobile, ipayAddress, ipayPincode, ipayCity, ipayState,
            ipayKycStatus, ipayKycDocs, ipayConsumedLimit, ipayRemainingLimit, ipayIsVerified;
    /**
     * saveSession sets this to "false" each time and stores it under ENABLERBL, which getRblFlag
     * reads.
     */
    private static String rblValue;

    /**
     * PAN-application service settings, stored by saveSession under PANCARD, PANCARD_OP,
     * PANCARD_AMT, PANCARD_UTIU and PANCARD_UTIP in defaultPrefs.
     */
    private static String pancardValue = "true";
    private static String pancardOpValue = "";
    private static String pancardAmtValue = "";
    private static String pancardUtiUsername = "";
    private static String pancardUtiPassword = "";

    /**
     * Jio booking settings, stored by saveSession under JIOBOOKING, JIOBOOKING_OP and
     * JIOBOOKING_AMT; the flag's getter falls back to "true", the other two to "".
     */
    private static String jioBooking = "true";
    private static String jioBookingOp = "";
    private static String jioBookingAmt = "";

    /**
     * Each constant is both a preference key and the JSON field name that saveIpayFromJson looks
     * up. The method copies jObj.getString(key) into the preference of the same name, so renaming
     * a constant changes the JSON field it expects and the key it stores under at once.
     */
    private static String IPAY_WS = "IPAY_WS";
    private static String IPAY_REMITTER_DETAILS = "IPAY_REMITTER_DETAILS";
    private static String ipayRemitter = "IPAY_REMITTER";
    private static String ipayRemitterResendOtp = "IPAY_REMITTER_RESENDOTP";
    private static String ipayRemitterValidate = "IPAY_REMITTER_VALIDATE";
    private static String ipayGetBank = "IPAY_GET_BANK";
    private static String ipayBeneficiaryRegister = "IPAY_BENEFICIARY_REGISTER";
    private static String ipayBeneficiaryResendOtp = "IPAY_BENEFICIARY_RESEND_OTP";
    private static String ipayBeneficiaryRegisterValidate = "IPAY_BENEFICIARY_REGISTER_VALIDATE";
    private static String ipayRecharge = "IPAY_RECHARGE";
    private static String ipayRechargeIpay = "IPAY_RECHARGE_IPAY";
    private static String ipayBeneficiaryRemove = "IPAY_BENEFICIARY_REMOVE";
    private static String ipayBeneficiaryRemoveValidate = "IPAY_BENEFICIARY_REMOVE_VALIDATE";
    private static String ipayGetHistory = "IPAY_GET_HISTORY";
    private static String ipayBankDetails = "IPAY_BANK_DETAILS";
    private static String ipayKycRemitter = "IPAY_KYC_REMITTER";
    private static String ipayKycRemitterValidate = "IPAY_KYC_REMITTER_VALIDATE";
    private static String paramIpayMobile = "PARAM_IPAY_MOBILE";
    private static String paramIpayName = "PARAM_IPAY_NAME";
    private static String paramIpaySurname = "PARAM_IPAY_SURNAME";
    private static String paramIpayPincode = "PARAM_IPAY_PINCODE";
    private static String paramIpayBeneficiaryId = "PARAM_IPAY_BENEFICIARY_ID";
    private static String paramIpayRemitterId = "PARAM_IPAY_REMITTER_ID";
    private static String paramIpayBeneficiaryName = "PARAM_IPAY_BENIFICIARY_NAME";
    private static String paramIpayBeneficiaryMobile = "PARAM_IPAY_BENIFICIARY_MOBILE";
    private static String paramIpayBeneficiaryIfsc = "PARAM_IPAY_BENIFICIARY_IFSC";
    private static String paramIpayBeneficiaryAccountNo = "PARAM_IPAY_BENIFICIARY_ACCOUNT_NO";
    private static String paramIpayOtp = "PARAM_IPAY_OTP";
    private static String paramIpayMobileNumber = "PARAM_IPAY_MOBILE_NUMBER";
    private static String paramIpayAadhaarNumber = "PARAM_IPAY_AADHAAR_NUMBER";
    private static String paramIpayAadhaarCard = "PARAM_IPAY_AADHAAR_CARD";
    private static String paramIpayAccount = "PARAM_IPAY_ACCOUNT";
    private static String paramIpayFileName = "PARAM_IPAY_FILENAME";
    /**
     * Key under which saveIpayFromJson keeps the whole iPay JSON; it is written last, after every
     * field lookup has succeeded.
     */
    private static String IPAY = "IPAY";


    /**
     * Transaction totals cached from saveSession; stored under lower-case keys such as
     * totalsuccess, and preference keys are case-sensitive, so getters must match that case.
     */
    static String totalSuccess;
    static String totalFailed;
    static String totalPending;
    static String totalRefund;
    /**
     * Package values for the three downline levels, stored under the DOWNLINE_ keys with "" as
     * getter fallback.
     */
    static String downlineMasterDistPackage;
    static String downlineDistributorPackage;
    static String downlineRetailerPackage;
    /**
     * RBL session and customer number, stored under RBLSESSION and RBLCUSTOMER; both getters fall
     * back to "0".
     */
    static String rblSession;
    static String rblCustomer;
    static String senderName;
    static String senderLimit;
    static String gender;
    /**
     * Gson JSON of the lists saved by saveOps and saveModes, under OP and MODE.
     */
    static String opList;
    static String modeList;
    /**
     * Permission flags from saveSession, stored under ADD, REVERSE-cased "Reverse", PAY and
     * REQUEST; the reverse flag's getter falls back to "false", the others to "true".
     */
    private static String allowAddBalanceValue, allowReverseBalanceValue, allowRequestPaymentValue, allowUpdatePaymentRequestsValue;
    static String domain;
    /**
     * Stored under the key "V5" by setApiPath and read by getApiPath with "" as fallback.
     */
    private static String apiPathValue;
    static String webSite;
    static String contactUs;
    static String mailUs;
    private static String showCustomerMobileValue;
    private static String address;
    static String hrs;
    static String appVersion;
    /**
     * Balance from saveValidateBalance, stored under BALANCE and distinct from USER_BALANCE.
     */
    static String balance;

    /**
     * Settings values from saveSettings, each under its own key in settingsPrefs, such as BACK,
     * BACKPATH, CHECKGST and FORCEGST.
     */
    static String settingsShowBackgroundValue;
    static String settingsBackgroundPathValue;
    static String checkGstValue;
    static String forceGstValue;
    static String gstReadOnlyValue;
    static String allowGstSkipValue;
    static String billValue;
    static String dthConnValue;

    /**
     * Names stored by saveSettings; getSpName, getEkoName, getRblDmrName and getIpayDmrName fall
     * back to "IMPS" when their key is absent.
     */
    static String isUserValue;
    static String spname;
    static String ekoname;
    static String clareName;
    static String rblDmrName;
    static String ipayDmrName;

    SharedPreferences membersPrefs;
    SharedPreferences aadhaarNumberPrefs;
    SharedPreferences panCardPrefs;
    SharedPreferences gstinPrefs;
    SharedPreferences isAadhaarVerifiedPrefs;
    SharedPreferences isPanCardVerifiedPrefs;
    SharedPreferences isGstinVerifiedPrefs;
    SharedPreferences aadhaarFilePathPrefs;
    SharedPreferences panCardFilePathPrefs;
    SharedPreferences aadhaarAndPanPrefs;
    SharedPreferences panCardValidationPrefs;
    SharedPreferences extraPrefs;

    /**
     * Customer details from saveCustomerDetails, stored under short keys such as NAME, STATE,
     * MOBILE and CURRENCY; those keys share the file with every other value here.
     */
    static String custBalance, custName, custState, custIdType, custId, custStateDesc, custCurrency, custMobile;
    /**
     * Limit stored under EKOLIMIT; getEkoLimit falls back to "0.0".
     */
    static String ekoLimit;
    /**
     * Role permission flags from saveSession under ALLOWVENDOR, ALLOWDEALER, ALLOWMDEALER and
     * ALLOWSDEALER, each read back with "false" as fallback.
     */
    private static String allowVendor;
    private static String allowDealer;
    private static String allowMDealer;
    private static String allowSDealer;
    /**
     * Offer banner values from saveOffers, stored under OFFERSENABLE, TITLE and CONTENT.
     */
    private static String offersEnable;
    private static String offerTitle;
    private static String offerContent;

    /**
     * Sales target figures from saveSession under SALETARGET, TOTALSALES and REMAININGTARGET.
     */
    private static String saleTarget;
    private static String totalSales;
    private static String remainingTarget;

    static String selectUserName;
    static String version;
    private static String enableCredit;

    SharedPreferences totalSuccessPrefs;
    SharedPreferences totalFailedPrefs;
    SharedPreferences totalPendingPrefs;
    SharedPreferences totalRefundPrefs;
    SharedPreferences downlineMasterDistPrefs;
    SharedPreferences downlineDistributorPrefs;
    SharedPreferences downlineRetailerPrefs;
    SharedPreferences rblPrefs;
    SharedPreferences customerBalancePrefs;
    SharedPreferences customerNamePrefs;
    SharedPreferences customerStatePrefs;
    SharedPreferences customerStateDescPrefs;
    SharedPreferences customerIdTypePrefs;
    SharedPreferences customerIdPrefs;
    SharedPreferences currencyPrefs;
    SharedPreferences customerMobilePrefs;
    SharedPreferences ekoLimitPrefs;
    SharedPreferences remitLimitPrefs;
    SharedPreferences allowVendorPrefs;
    SharedPreferences allowDealerPrefs;
    SharedPreferences allowMDealerPrefs;
    SharedPreferences allowSDealerPrefs;
    SharedPreferences offerPrefs;
    SharedPreferences saleTargetPrefs;
    SharedPreferences totalSalesPrefs;
    SharedPreferences remainingTargetPrefs;
    SharedPreferences selectUserPrefs;
    SharedPreferences creditPrefs;

    /**
     * saveSession replaces this with its mContext argument; the preference handles are not
     * rebound, so they keep the file chosen in the constructor.
     */
    Context context;

    /**
     * Must run before any other method, since every save and get dereferences the preference
     * handles assigned here.
     */
    public SessionPrefs(Context context) {
        this.context = context;
        // ImageLoader is a process-wide singleton; the isInited check lets the app create many
        // SessionPrefs objects without initialising it a second time.
        ImageLoader appConfig = ImageLoader.getInstance();
        if (!appConfig.isInited())
            appConfig.init(ImageLoaderConfiguration.createDefault(this.context));

        // getDefaultSharedPreferences returns the app's default preferences file on each call, so
        // every handle below refers to the same storage. A new SharedPreferences field must also
        // be assigned here, or its first edit() or getString throws NullPointerException.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        versionPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        iconPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        backgroundImagePathPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        regPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        showBackgroundPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        locationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        devicePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        loginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        namePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        passPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        balancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastLoginPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastActivityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        emailPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        showAdPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        adUnitIdPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        apiTokenPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        firstNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        lastNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dobPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rolePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        noticePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prepaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        postpaidPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dthPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dataCardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        electricityPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gasPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        insurancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dthConnectionPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        busBookingPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        impsTwoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        ekoPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        separateDmrPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        showCustomerMobilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        providerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        mobilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        amountPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        timePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rechargeStatusPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // opPrefs, dmrBalancePrefs, modePrefs, customerPrefs, settingsPrefs, balanceValidatePrefs
        // and ipayPrefs are declared further down beside their methods; Java lets the constructor
        // assign them regardless of where they are declared.
        opPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        dmrBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        modePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowAddBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowReverseBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowRequestPaymentPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowUpdatePaymentRequestsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        balanceValidatePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        remitLimitPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        membersPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarNumberPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panCardPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        gstinPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        isAadhaarVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        isPanCardVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        isGstinVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panCardFilePathPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        aadhaarAndPanPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        panCardValidationPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        extraPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        totalSuccessPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        totalFailedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        totalPendingPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        totalRefundPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        downlineMasterDistPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        downlineDistributorPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        downlineRetailerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        rblPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        customerBalancePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerNamePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerStatePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerStateDescPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerIdTypePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerIdPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        currencyPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        customerMobilePrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        ekoLimitPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowVendorPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowMDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        allowSDealerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        offerPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        saleTargetPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        totalSalesPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        remainingTargetPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        selectUserPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        creditPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        ipayPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Copies the login response into static fields and the preferences file, one edit and apply
     * per key. last and dob must be non-null because equals is called on them directly; every
     * other argument is stored as given, and a null simply removes nothing and stores null.
     */
    public void saveSession(Context mContext, String loginState, String name, String password, String balance,
                            String lastLogin, String lastActivity, String email, String showAd, String adUnitId,
                            String apiToken, String extra, String first, String last,
                            String prePaid, String postPaid, String dth, String dataCard, String electricity,
                            String gas, String insurance, String imps, String dthConnection, String busBooking,
                            String dob, String role, String provider, String mobile, String amount,
                            String time, String rechargeStatus, String allowAddBalance, String allowReverseBalance, String allowRequestPayment,
                            String allowUpdatePaymentRequests, String showBackground, String backgroundImagePath, String enableClareImps,
                            String dmrFlag, String dmrBalance, String iconPath, String showCustomerMobile,
                            String members, String aadhaarNumber, String panCardNumber,
                            String gstinNumber, String isAadhaarVerified, String isPanCardVerified,
                            String isGstinVerified, String aadhaarFilePath, String panCardFilePath,
                            String aadhaarAndPanValidation, String panCardValidation, String totalSuccess,
                            String totalFailed, String totalPending, String totalRefund, String downlineMasterDist,
                            String downlineDistributor, String downlineRetailer, String enableTranservedMr, String impsEko,
                            String allowVendor, String allowDealer, String allowMDealer, String allowSDealer,
                            String saleTarget, String totalSales, String remainingTarget, String enableCredit,
                            String ipayFlag, String aadhaarNumberKyc, String panCardKyc, String aadhaarFront,
                            String aadhaarBack, String panCardFile, String profilePicture, String shopPicture,
                            String kycEnable, String kycStatus, String kycRemark,
                            String landline, String waterBill, String pancard, String jioBooking,
                            String utiUsername, String utiPassword, String pancardOpcode, String pancardAmount,
                            String jioBookingOp, String jioBookingAmt) {
        this.context = mContext;

        userLogin = loginState;
        userName = name;
        userPass = password;
        userBalance = balance;
        dmrUserBalance = dmrBalance;
        lastLoginValue = lastLogin;
        lastActivityValue = lastActivity;
        emailValue = email;
        showAdValue = showAd;
        adUnitIdValue = adUnitId;
        SessionPrefs.apiToken = apiToken;
        firstNameValue = first;

        // A surname of the literal text "null" becomes an empty string. Example: last = "null"
        // stores LAST = "", while last = "X" stores LAST = "X"; getLastName only returns its
        // "ABCD" fallback when LAST was never written.
        if(last.equals("null")) {
            lastNameValue = "";
        }
        else {
            lastNameValue = last;
        }

        // Same rule for the birth date: dob = "null" stores "" under DBO, so getDob returns ""
        // rather than its "01-01-2000" fallback.
        if(dob.equals("null")) {
            dobValue = "";
        }
        else {
            dobValue = dob;
        }
        roleValue = role;

        allowAddBalanceValue = allowAddBalance;
        allowRequestPaymentValue = allowRequestPayment;
        allowUpdatePaymentRequestsValue = allowUpdatePaymentRequests;
        allowReverseBalanceValue = allowReverseBalance;

        // Flags are copied to the statics first; the writes further down store these statics, so
        // any change to a value must happen before its putString.
        prepaidFlag = prePaid;
        postpaidFlag = postPaid;
        dthFlag = dth;
        dataCardFlag = dataCard;
        electricityFlag = electricity;
        gasFlag = gas;
        insuranceFlag = insurance;
        impsFlag = imps;
        dthConnectionFlag = dthConnection;
        busBookingFlag = busBooking;
        landlineFlag = landline;
        waterBillFlag = waterBill;
        // IMPS_TWO and ENABLERBL are set to "false" here regardless of the arguments, so
        // getRblFlag returns "false" after every saveSession until ENABLERBL is written again.
        impsTwoFlag = "false";
        rblValue = "false";
        SessionPrefs.impsEko = impsEko;
        SessionPrefs.ipayFlag = ipayFlag;
        separateDmrBalance = dmrFlag;

        // KYC values are cached here and written further down through the key constants into
        // defaultPrefs.
        kycEnableValue = kycEnable;
        kycStatusValue = kycStatus;
        kycRemarkValue = kycRemark;
        aadhaarNumberKycValue = aadhaarNumberKyc;
        panCardKycValue = panCardKyc;
        aadhaarFrontValue = aadhaarFront;
        aadhaarBackValue = aadhaarBack;
        panCardFileValue = panCardFile;
        profilePictureValue = profilePicture;
        shopPictureValue = shopPicture;

        pancardValue = pancard;
        pancardOpValue = pancardOpcode;
        pancardAmtValue = pancardAmount;
        pancardUtiUsername = utiUsername;
        pancardUtiPassword = utiPassword;
        SessionPrefs.jioBooking = jioBooking;
        SessionPrefs.jioBookingOp = jioBookingOp;
        SessionPrefs.jioBookingAmt = jioBookingAmt;

        showCustomerMobileValue = showCustomerMobile;
        providerValue = provider;
        mobileNumberValue = mobile;
        amountValue = amount;
        timeValue = time;
        rechargeStatusValue = rechargeStatus;
        SessionPrefs.showBackgroundValue = showBackground;
        SessionPrefs.backgroundImagePathValue = backgroundImagePath;
        iconValue = iconPath;

        // this. is not needed for these statics; the class name is used because the parameters
        // share the field names and would otherwise shadow them.
        SessionPrefs.members = members;
        SessionPrefs.aadhaarNumber = aadhaarNumber;
        SessionPrefs.panCardNumber = panCardNumber;
        gstin = gstinNumber;
        SessionPrefs.isAadhaarVerified = isAadhaarVerified;
        SessionPrefs.isPanCardVerified = isPanCardVerified;
        SessionPrefs.isGstinVerified = isGstinVerified;
        SessionPrefs.aadhaarFilePath = aadhaarFilePath;
        SessionPrefs.panCardFilePath = panCardFilePath;
        SessionPrefs.aadhaarAndPanValidation = aadhaarAndPanValidation;
        SessionPrefs.panCardValidation = panCardValidation;

        SessionPrefs.totalSuccess = totalSuccess;
        SessionPrefs.totalFailed = totalFailed;
        SessionPrefs.totalPending = totalPending;
        SessionPrefs.totalRefund = totalRefund;
        downlineMasterDistPackage = downlineMasterDist;
        downlineDistributorPackage = downlineDistributor;
        downlineRetailerPackage = downlineRetailer;

        SessionPrefs.allowVendor = allowVendor;
        SessionPrefs.allowDealer = allowDealer;
        SessionPrefs.allowMDealer = allowMDealer;
        SessionPrefs.allowSDealer = allowSDealer;

        SessionPrefs.saleTarget = saleTarget;
        SessionPrefs.totalSales = totalSales;
        SessionPrefs.remainingTarget = remainingTarget;

        SessionPrefs.enableCredit = enableCredit;

        // Each value below gets its own edit() and apply(). apply() updates the in-memory copy at
        // once and writes to disk in the background, so a getter called right after this method
        // returns the new value even before the disk write ends.
        editor = creditPrefs.edit();
        editor.putString("ENABLECREDIT", enableCredit);
        editor.apply();

        editor = saleTargetPrefs.edit();
        editor.putString("SALETARGET", saleTarget);
        editor.apply();

        editor = totalSalesPrefs.edit();
        editor.putString("TOTALSALES", totalSales);
        editor.apply();

        editor = remainingTargetPrefs.edit();
        editor.putString("REMAININGTARGET", remainingTarget);
        editor.apply();

        editor = allowVendorPrefs.edit();
        editor.putString("ALLOWVENDOR", allowVendor);
        editor.apply();

        editor = allowDealerPrefs.edit();
        editor.putString("ALLOWDEALER", allowDealer);
        editor.apply();

        editor = allowMDealerPrefs.edit();
        editor.putString("ALLOWMDEALER", allowMDealer);
        editor.apply();

        editor = allowSDealerPrefs.edit();
        editor.putString("ALLOWSDEALER", allowSDealer);
        editor.apply();

        // The stored values come from the static fields assigned just above, which hold the
        // downline arguments.
        editor = downlineMasterDistPrefs.edit();
        editor.putString("DOWNLINE_MASTERDISTPACKAGE", downlineMasterDistPackage);
        editor.apply();

        editor = downlineDistributorPrefs.edit();
        editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", downlineDistributorPackage);
        editor.apply();

        editor = downlineRetailerPrefs.edit();
        editor.putString("DOWNLINE_RETAILERPACKAGE", downlineRetailerPackage);
        editor.apply();

        // Lower-case keys; getTotalSuccess and the other total getters read the same case and fall
        // back to "0.0".
        editor = totalSuccessPrefs.edit();
        editor.putString("totalsuccess", totalSuccess);
        editor.apply();

        editor = totalFailedPrefs.edit();
        editor.putString("totalfailed", totalFailed);
        editor.apply();

        editor = totalPendingPrefs.edit();
        editor.putString("totalpending", totalPending);
        editor.apply();

        editor = totalRefundPrefs.edit();
        editor.putString("totalrefund", totalRefund);
        editor.apply();

        // Validation settings read by getAadhaarAndPanValidation with "" as fallback.
        editor = aadhaarAndPanPrefs.edit();
        editor.putString("AADHAARANDPANVALIDATION", aadhaarAndPanValidation);
        editor.apply();

        editor = panCardValidationPrefs.edit();
        editor.putString("PANCARDVALIDATION", panCardValidation);
        editor.apply();

        editor = aadhaarFilePathPrefs.edit();
        editor.putString("AADHAARFILEPATH", aadhaarFilePath);
        editor.apply();

        editor = panCardFilePathPrefs.edit();
        editor.putString("PANCARDFILEPATH", panCardFilePath);
        editor.apply();

        // The key is spelled ISAADHARVERIFIED, and getIsAadhaarVerified uses the same spelling.
        editor = isAadhaarVerifiedPrefs.edit();
        editor.putString("ISAADHARVERIFIED", isAadhaarVerified);
        editor.apply();

        editor = isPanCardVerifiedPrefs.edit();
        editor.putString("ISPANCARDVERIFIED", isPanCardVerified);
        editor.apply();

        editor = isGstinVerifiedPrefs.edit();
        editor.putString("ISGSTINVERIFIED", isGstinVerified);
        editor.apply();

        editor = aadhaarNumberPrefs.edit();
        editor.putString("AADHAAR_NUMBER", aadhaarNumber);
        editor.apply();

        editor = panCardPrefs.edit();
        // Its own key: "PANCARD" is written again below with the PAN-application service flag.
        editor.putString("PANCARD_NUMBER", panCardNumber);
        editor.apply();

        editor = gstinPrefs.edit();
        editor.putString("GSTIN", gstinNumber);
        editor.apply();

        // SHOW is read by getShowCustomerMobile with "true" as fallback.
        editor = showCustomerMobilePrefs.edit();
        editor.putString("SHOW", showCustomerMobile);
        editor.apply();

        editor = membersPrefs.edit();
        editor.putString("MEMBERS", members);
        editor.apply();

        // ICON stores iconValue, set from iconPath above; getIconPath falls back to "NO".
        editor = iconPrefs.edit();
        editor.putString("ICON", iconValue);
        editor.apply();

        // IMAGE holds the showBackground flag and IMG the path; getShowBackground falls back to
        // "false" and getBackgroundImagePath to "NO".
        editor = showBackgroundPrefs.edit();
        editor.putString("IMAGE", showBackground);
        editor.apply();

        editor = backgroundImagePathPrefs.edit();
        editor.putString("IMG", backgroundImagePath);
        editor.apply();

        // USER_LOGIN is read by getUserLogin, which falls back to "logout".
        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", userLogin);
        editor.apply();

        editor = namePrefs.edit();
        editor.putString("USER_NAME", userName);
        editor.apply();

        // The clear password stays in memory (userPass) for this process's re-logins; none is stored.
        editor = passPrefs.edit();
        editor.remove("USER_PASS");
        editor.apply();

        // USER_BALANCE is also written by setBalance, which skips null and "null"; here the
        // balance is stored as given.
        editor = balancePrefs.edit();
        editor.putString("USER_BALANCE", userBalance);
        editor.apply();

        editor = lastLoginPrefs.edit();
        editor.putString("USER_LAST_LOGIN", lastLoginValue);
        editor.apply();

        editor = lastActivityPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY", lastActivityValue);
        editor.apply();

        editor = emailPrefs.edit();
        editor.putString("USER_EMAIL", emailValue);
        editor.apply();

        // The ad flag and ad unit id are stored under USER_LAST_LOGIN2 and USER_LAST_ACTIVITY2;
        // any reader must use these exact literals.
        editor = showAdPrefs.edit();
        editor.putString("USER_LAST_LOGIN2", showAdValue);
        editor.apply();

        editor = adUnitIdPrefs.edit();
        editor.putString("USER_LAST_ACTIVITY2", adUnitIdValue);
        editor.apply();

        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", apiToken);
        editor.apply();

        editor = firstNamePrefs.edit();
        editor.putString("FIRST", firstNameValue);
        editor.apply();

        editor = lastNamePrefs.edit();
        editor.putString("LAST", lastNameValue);
        editor.apply();

        // The birth date key is DBO, and getDob reads that same literal.
        editor = dobPrefs.edit();
        editor.putString("DBO", dobValue);
        editor.apply();

        editor = rolePrefs.edit();
        editor.putString("ROLE", roleValue);
        editor.apply();

        // ADD, PAY, REQUEST and Reverse are case-sensitive keys read by the four getAllow getters.
        editor = allowAddBalancePrefs.edit();
        editor.putString("ADD", allowAddBalanceValue);
        editor.apply();

        editor = allowRequestPaymentPrefs.edit();
        editor.putString("PAY", allowRequestPaymentValue);
        editor.apply();

        editor = allowUpdatePaymentRequestsPrefs.edit();
        editor.putString("REQUEST", allowUpdatePaymentRequestsValue);
        editor.apply();

        editor = allowReverseBalancePrefs.edit();
        editor.putString("Reverse", allowReverseBalanceValue);
        editor.apply();

        editor = prepaidPrefs.edit();
        editor.putString("PREPAID", prepaidFlag);
        editor.apply();

        editor = postpaidPrefs.edit();
        editor.putString("POSTPAID", postpaidFlag);
        editor.apply();

        editor = dthPrefs.edit();
        editor.putString("DTH", dthFlag);
        editor.apply();

        editor = dataCardPrefs.edit();
        editor.putString("DATACARD", dataCardFlag);
        editor.apply();

        editor = electricityPrefs.edit();
        editor.putString("ELECTRICITY", electricityFlag);
        editor.apply();

        editor = gasPrefs.edit();
        editor.putString("GAS", gasFlag);
        editor.apply();

        // The key is spelled INSURENCE, and getInsurance reads the same spelling.
        editor = insurancePrefs.edit();
        editor.putString("INSURENCE", insuranceFlag);
        editor.apply();

        editor = impsPrefs.edit();
        editor.putString("IMPS", impsFlag);
        editor.apply();

        editor = impsTwoPrefs.edit();
        editor.putString("IMPS_TWO", impsTwoFlag);
        editor.apply();

        editor = rblPrefs.edit();
        editor.putString("ENABLERBL", rblValue);
        editor.apply();

        editor = ekoPrefs.edit();
        editor.putString("IMPS_EKO", impsEko);
        editor.apply();

        // dmrUserBalance was set from the dmrBalance argument near the top of the method.
        editor = dmrBalancePrefs.edit();
        editor.putString("DMRUSER_BALANCE", dmrUserBalance);
        editor.apply();

        // ENABLEIPAY is written through ipayPrefs, but getIpay reads it from defaultPrefs; both
        // handles are the same file, so the value is found.
        editor = ipayPrefs.edit();
        editor.putString("ENABLEIPAY", ipayFlag);
        editor.apply();

        editor = separateDmrPrefs.edit();
        editor.putString("SEPARATEDMRBALANCE", separateDmrBalance);
        editor.apply();

        editor = dthConnectionPrefs.edit();
        editor.putString("DTHCONNECTION", dthConnectionFlag);
        editor.apply();

        editor = busBookingPrefs.edit();
        editor.putString("BUSBOOKING", busBookingFlag);
        editor.apply();

        // Landline and water-bill flags go straight through defaultPrefs; getLandline and
        // getWaterBill read them with "true" as fallback.
        editor = defaultPrefs.edit();
        editor.putString("LANDLINE", landlineFlag);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString("WATERBILL", waterBillFlag);
        editor.apply();

        // Last recharge details, stored with no getter logic beyond the key names shown.
        editor = providerPrefs.edit();
        editor.putString("PROVIDER", providerValue);
        editor.apply();

        editor = mobilePrefs.edit();
        editor.putString("MOBILENUMBER", mobileNumberValue);
        editor.apply();

        editor = amountPrefs.edit();
        editor.putString("AMOUNT", amountValue);
        editor.apply();

        editor = timePrefs.edit();
        editor.putString("TIME", timeValue);
        editor.apply();

        editor = rechargeStatusPrefs.edit();
        editor.putString("RECHARGESTATUS", rechargeStatusValue);
        editor.apply();

        // KYC values are written through the key constants, so these writes and the getKyc getters
        // always agree on the key text.
        editor = defaultPrefs.edit();
        editor.putString(KYC_ENABLEKYC, kycEnableValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycStatusKey, kycStatusValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycRemarkKey, kycRemarkValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycAadhaarNumberKey, aadhaarNumberKycValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycPanCardKey, panCardKycValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycAadhaarFrontKey, aadhaarFrontValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycAadhaarBackKey, aadhaarBackValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycPanCardFilePathKey, panCardFileValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycProfilePicturePathKey, profilePictureValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString(kycShopPicturePathKey, shopPictureValue);
        editor.apply();

        // getPancard returns this flag with "true" as fallback.
        editor = defaultPrefs.edit();
        editor.putString("PANCARD", pancardValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString("PANCARD_OP", pancardOpValue);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString("PANCARD_AMT", pancardAmtValue);
        editor.apply();

        // Read back by getPanUsername and getPanPassword with "" as fallback.
        editor = defaultPrefs.edit();
        editor.putString("PANCARD_UTIU", pancardUtiUsername);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString("PANCARD_UTIP", pancardUtiPassword);
        editor.apply();

        // getJioBooking falls back to "true"; getJioBookingOp and getJioBookingAmt fall back to
        // "".
        editor = defaultPrefs.edit();
        editor.putString("JIOBOOKING", jioBooking);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString("JIOBOOKING_OP", jioBookingOp);
        editor.apply();

        editor = defaultPrefs.edit();
        editor.putString("JIOBOOKING_AMT", jioBookingAmt);
        editor.apply();


        // Debug logging runs only while Constants.isOnline is true; the stored data is the same
        // either way.
        if (Constants.isOnline)
            Log.d(TAG, "User login session modified!");
    }

    /**
     * Serialises the notice list with Gson into USER_APP_NOTICE. Example: an empty list stores
     * "[]". getAppNotice later writes its own HTML string to this same key, replacing the JSON.
     */
    public void saveUserNotices(List<UserNotice> userNotices) {
        editor = noticePrefs.edit();
        userAppNotice = new Gson().toJson(userNotices);
        editor.putString("USER_APP_NOTICE", userAppNotice);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User Notices session modified!");
    }

    /**
     * Stores only the login state, API token and device id after an OTP login, leaving the rest of
     * the session from any earlier saveSession in place. this.apiToken and this.deviceId name
     * static fields, so the values are shared by every SessionPrefs.
     */
    public void saveLoginOtp(String loginState, String apiToken, String deviceId) {
        userLogin = loginState;
        this.apiToken = apiToken;
        this.deviceId = deviceId;

        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", userLogin);
        editor.apply();

        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", this.apiToken);
        editor.apply();

        editor = devicePrefs.edit();
        editor.putString("DEVICEID", this.deviceId);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User login otp session modified!");
    }

    /**
     * Writes DEVICEID, the same key saveLoginOtp writes; whichever runs last wins.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        editor = devicePrefs.edit();
        editor.putString("DEVICEID", this.deviceId);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User Device Id modified!");
    }

    /**
     * Returns "0" when no device id was ever stored.
     */
    public String getDeviceId() {
        deviceId = devicePrefs.getString("DEVICEID", "0");
        return deviceId;
    }

    /**
     * Declared here beside its methods but assigned in the constructor like the other handles.
     */
    SharedPreferences customerPrefs;

    /**
     * customer is static, so this value is shared by all instances; it is stored under CUSTOMER, a
     * key separate from CUSTOMER_ID.
     */
    public void setCustomer(String customer) {
        this.customer = customer;
        editor = customerPrefs.edit();
        editor.putString("CUSTOMER", this.customer);
        editor.apply();
    }

    /**
     * Returns the stored CUSTOMER value, or the fixed fallback when none was written.
     */
    public String getCustomer() {
        customer = customerPrefs.getString("CUSTOMER", "1234567890");
        return customer;
    }

    SharedPreferences settingsPrefs;

    /**
     * Stores the registration id under REG; getRegId returns "" until this has run, so an empty
     * result means no id is stored.
     */
    public void setRegId(String regId) {
        this.regId = regId;
        editor = regPrefs.edit();
        editor.putString("REG", this.regId);
        editor.apply();
    }

    public String getRegId() {
        regId = regPrefs.getString("REG", "");
        return regId;
    }

    SharedPreferences balanceValidatePrefs;

    /**
     * VER is separate from APPVERSION, which setAppVersion writes.
     */
    public void setVersion(String versionName) {
        this.version = versionName;
        editor = versionPrefs.edit();
        editor.putString("VER", this.version);
        editor.apply();
    }

    /**
     * Returns "1.1" when no version was stored.
     */
    public String getVersion() {
        version = versionPrefs.getString("VER", "1.1");
        return version;
    }

    /**
     * Ignores null and the literal "null", leaving the stored balance as it was. Example:
     * setBalance("250.50") stores "250.50"; a later setBalance("null") changes nothing, so
     * getUserBalance still returns "250.50", or "0.0" if nothing was ever stored.
     */
    public void setBalance(String balance) {
        if (balance != null && !balance.equals("null")) {
            this.userBalance = balance;
            editor = balancePrefs.edit();
            editor.putString("USER_BALANCE", this.userBalance);
            editor.apply();

            if (Constants.isOnline)
                Log.d(TAG, "User Balance update modified!");
        }
    }

    /**
     * Stores the location text under DEVICELOC; getDeviceLocation falls back to "address" when
     * none was set.
     */
    public void setDeviceLocation(String location) {
        this.deviceLocation = location;
        editor = locationPrefs.edit();
        editor.putString("DEVICELOC", this.deviceLocation);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User location modified!");
    }

    public String getDeviceLocation() {
        deviceLocation = locationPrefs.getString("DEVICELOC", "address");
        return deviceLocation;
    }

    SharedPreferences opPrefs;

    /**
     * Stores the operator list as a Gson JSON array under OP and keeps the same string in the
     * static opList. A null list is stored as the text "null".
     */
    public void saveOps(List<OperatorRecord> opList) {
        editor = opPrefs.edit();
        this.opList = new Gson().toJson(opList);
        editor.putString("OP", this.opList);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User op session modified!");
    }

    /**
     * Declared here but assigned in the constructor; showCustomerMobilePrefs holds the SHOW key.
     */
    SharedPreferences modePrefs, showCustomerMobilePrefs;

    public String getShowCustomerMobile() {
        showCustomerMobileValue = showCustomerMobilePrefs.getString("SHOW", "true");
        return showCustomerMobileValue;
    }

    public String getIconPath() {
        iconValue = iconPrefs.getString("ICON", "NO");
        return iconValue;
    }

    /**
     * Returns "false" when IMAGE was never written, so no background is indicated by default.
     */
    public String getShowBackground() {
        showBackgroundValue = showBackgroundPrefs.getString("IMAGE", "false");
        return showBackgroundValue;
    }

    public String getBackgroundImagePath() {
        backgroundImagePathValue = backgroundImagePathPrefs.getString("IMG", "NO");
        return backgroundImagePathValue;
    }

    SharedPreferences dmrBalancePrefs;
    SharedPreferences allowAddBalancePrefs, allowReverseBalancePrefs, allowRequestPaymentPrefs, allowUpdatePaymentRequestsPrefs;

    /**
     * Returns "logout" until saveSession or saveLoginOtp has stored a login state.
     */
    public String getUserLogin() {
        userLogin = loginPrefs.getString("USER_LOGIN", "logout");
        return userLogin;
    }

    public String getUserName() {
        userName = namePrefs.getString("USER_NAME", "username");
        return userName;
    }

    /**
     * Returns the password held in memory from the last saveSession in this process. After a
     * restart, or before any login, userPass is null, so this sets and returns the placeholder
     * "password".
     */
    public String getUserPass() {
        if (userPass == null) userPass = "password";
        return userPass;
    }

    /**
     * Returns "0.0" when USER_BALANCE was never stored.
     */
    public String getUserBalance() {
        userBalance = balancePrefs.getString("USER_BALANCE", "0.0");
        return userBalance;
    }

    public String getUserEmail() {
        emailValue = emailPrefs.getString("USER_EMAIL", "demo123@gmail.com");
        return emailValue;
    }

    /**
     * Returns "00" when USER_API_TOKEN was never stored.
     */
    public String getApiToken() {
        apiToken = apiTokenPrefs.getString("USER_API_TOKEN", "00");
        return apiToken;
    }

    /**
     * Builds an HTML marquee string from AppState.notices, prefixing each notice with three
     * non-breaking-space entities and wrapping it in a font tag coloured by its type. Example:
     * notices (type "0", "A") and (type "2", "B") give "&nbsp&nbsp&nbsp<font
     * color='#0500C3'>A</font>&nbsp&nbsp&nbsp<font color='#F44336'>B</font>".
     */
    public String getAppNotice() {
        String notice = "";
        // Notices whose type is not one of "0" to "3" are skipped and add nothing; an empty notice
        // list yields "".
        for (int i = 0; i < AppState.notices.size(); i++) {
            if (AppState.notices.get(i).getType().equals("0")) {
                notice += "&nbsp&nbsp&nbsp<font color='#0500C3'>" + AppState.notices.get(i).getText() + "</font>";
            } else if (AppState.notices.get(i).getType().equals("1")) {
                notice += "&nbsp&nbsp&nbsp<font color='#00C305'>" + AppState.notices.get(i).getText() + "</font>";
            } else if (AppState.notices.get(i).getType().equals("2")) {
                notice += "&nbsp&nbsp&nbsp<font color='#F44336'>" + AppState.notices.get(i).getText() + "</font>";
            } else if (AppState.notices.get(i).getType().equals("3")) {
                notice += "&nbsp&nbsp&nbsp<font color='#FFEB3B'>" + AppState.notices.get(i).getText() + "</font>";
            }
        }

        // The built string replaces whatever USER_APP_NOTICE held, including the JSON from
        // saveUserNotices. apply() updates memory at once, so the read below returns this string,
        // "" when no notice matched.
        editor = noticePrefs.edit();
        editor.putString("USER_APP_NOTICE", notice);
        editor.apply();

        userAppNotice = noticePrefs.getString("USER_APP_NOTICE", "Admin Notice to App User : Hello, Friends.....");
        return userAppNotice;
    }

    /**
     * Both name getters fall back to "ABCD" only when their key was never written; saveSession
     * stores "" rather than "null" for a missing surname.
     */
    public String getFirstName() {
        firstNameValue = firstNamePrefs.getString("FIRST", "ABCD");
        return firstNameValue;
    }

    public String getLastName() {
        lastNameValue = lastNamePrefs.getString("LAST", "ABCD");
        return lastNameValue;
    }

    public String getDob() {
        dobValue = dobPrefs.getString("DBO", "01-01-2000");
        return dobValue;
    }

    /**
     * These four permission getters return strings; ADD, PAY and REQUEST fall back to "true",
     * Reverse to "false".
     */
    public String getAllowAddBalance() {
        allowAddBalanceValue = allowAddBalancePrefs.getString("ADD", "true");
        return allowAddBalanceValue;
    }

    public String getAllowReverseBalance() {
        allowReverseBalanceValue = allowReverseBalancePrefs.getString("Reverse", "false");
        return allowReverseBalanceValue;
    }

    public String getAllowRequestPayment() {
        allowRequestPaymentValue = allowRequestPaymentPrefs.getString("PAY", "true");
        return allowRequestPaymentValue;
    }

    public String getAllowUpdatePaymentRequests() {
        allowUpdatePaymentRequestsValue = allowUpdatePaymentRequestsPrefs.getString("REQUEST", "true");
        return allowUpdatePaymentRequestsValue;
    }

    public String getRole() {
        roleValue = rolePrefs.getString("ROLE", "01-01-2000");
        return roleValue;
    }

    /**
     * Service-flag getters return the string saveSession stored, or "true" when the key is absent,
     * so a fresh install shows each of these services as enabled.
     */
    public String getPrepaid() {
        prepaidFlag = prepaidPrefs.getString("PREPAID", "true");
        return prepaidFlag;
    }

    public String getPostpaid() {
        postpaidFlag = postpaidPrefs.getString("POSTPAID", "true");
        return postpaidFlag;
    }

    /**
     * Reads defaultPrefs directly and keeps no static copy, unlike the flag getters above.
     */
    public String getLandline() {
        return defaultPrefs.getString("LANDLINE", "true");
    }

    public String getWaterBill() {
        return defaultPrefs.getString("WATERBILL", "true");
    }

    public String getDth() {
        prepaidFlag = dthPrefs.getString("DTH", "true");
        return prepaidFlag;
    }

    public String getDataCard() {
        dataCardFlag = dataCardPrefs.getString("DATACARD", "true");
        return dataCardFlag;
    }

    public String getElectricity() {
        electricityFlag = electricityPrefs.getString("ELECTRICITY", "true");
        return electricityFlag;
    }

    public String getGas() {
        gasFlag = gasPrefs.getString("GAS", "true");
        return gasFlag;
    }

    public String getInsurance() {
        insuranceFlag = insurancePrefs.getString("INSURENCE", "true");
        return insuranceFlag;
    }

    public String getImps() {
        impsFlag = impsPrefs.getString("IMPS", "true");
        return impsFlag;
    }

    /**
     * Returns "false" when ENABLERBL is absent; saveSession writes "false" here on every call.
     */
    public String getRblFlag() {
        rblValue = rblPrefs.getString("ENABLERBL", "false");
        return rblValue;
    }

    /**
     * Returns "false" when IMPS_EKO is absent, so this service starts disabled on a fresh install.
     */
    public String getImpsEko() {
        impsEko = ekoPrefs.getString("IMPS_EKO", "false");
        return impsEko;
    }

    /**
     * Returns "true" when SEPARATEDMRBALANCE is absent.
     */
    public String getSeparateDmrBalance() {
        separateDmrBalance = separateDmrPrefs.getString("SEPARATEDMRBALANCE", "true");
        return separateDmrBalance;
    }

    public String getDthConnection() {
        dthConnectionFlag = dthConnectionPrefs.getString("DTHCONNECTION", "true");
        return dthConnectionFlag;
    }

    public String getBusBooking() {
        busBookingFlag = busBookingPrefs.getString("BUSBOOKING", "true");
        return busBookingFlag;
    }

    /**
     * PAN and Jio settings are read straight from defaultPrefs with no static cache; the flag
     * falls back to "true", the other values to "".
     */
    public String getPancard() {
        return defaultPrefs.getString("PANCARD", "true");
    }

    /**
     * getPancardAmt and getPancardAmount both return the PANCARD_AMT value.
     */
    public String getPancardAmt() {
        return defaultPrefs.getString("PANCARD_AMT", "");
    }

    public String getPanUsername() {
        return defaultPrefs.getString("PANCARD_UTIU", "");
    }

    public String getPancardAmount() {
        return defaultPrefs.getString("PANCARD_AMT", "");
    }

    public String getPanPassword() {
        return defaultPrefs.getString("PANCARD_UTIP", "");
    }

    public String getPancardOp() {
        return defaultPrefs.getString("PANCARD_OP", "");
    }

    public String getJioBooking() {
        return defaultPrefs.getString("JIOBOOKING", "true");
    }

    public String getJioBookingOp() {
        return defaultPrefs.getString("JIOBOOKING_OP", "");
    }

    public String getJioBookingAmt() {
        return defaultPrefs.getString("JIOBOOKING_AMT", "");
    }

    /**
     * Returns "0.0" when DMRUSER_BALANCE was never stored.
     */
    public String getDmrUserBalance() {
        dmrUserBalance = dmrBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
        return dmrUserBalance;
    }

    /**
     * Stores the payment modes as a Gson JSON array under MODE; getModes parses it back.
     */
    public void saveModes(List<KeyValueRecord> modes) {
        editor = modePrefs.edit();
        modeList = new Gson().toJson(modes);
        editor.putString("MODE", modeList);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User mode session modified!");
    }

    /**
     * Returns null, not an empty list, when MODE was never saved, so callers must check for null.
     * Otherwise Gson parses the stored array; example: a stored array of three KeyValueRecord
     * objects yields a list of size 3.
     */
    public ArrayList<KeyValueRecord> getModes() {
        if (modePrefs.contains("MODE")) {
            String json = modePrefs.getString("MODE", null);
            // Arrays.asList gives a fixed-size view of the parsed array; copying it into a new
            // ArrayList on the next line makes the returned list resizable for the caller.
            List list = Arrays.asList(new Gson().fromJson(json, KeyValueRecord[].class));
            return (ArrayList) new ArrayList<>(list);
        }
        return null;
    }

    /**
     * Caches the settings in statics and writes each under its own key in settingsPrefs, one edit
     * and apply per key, so each value is available to the getters as soon as its apply() returns.
     */
    public void saveSettings(String website, String contact, String email, String address, String hrs,
                             String showBackground, String backgroundImagePath, String checkGst, String forceGst, String gstReadOnly,
                             String allowGstSkip, String isUserName, String spName, String ekoName,
                             String clareName, String rblDmr, String ipayDmrName) {
        webSite = website;
        contactUs = contact;
        mailUs = email;
        // The class name is used because the parameter names shadow the static fields.
        SessionPrefs.address = address;
        SessionPrefs.hrs = hrs;
        settingsShowBackgroundValue = showBackground;
        settingsBackgroundPathValue = backgroundImagePath;
        checkGstValue = checkGst;
        forceGstValue = forceGst;
        gstReadOnlyValue = gstReadOnly;
        allowGstSkipValue = allowGstSkip;
        isUserValue = isUserName;
        spname = spName;
        ekoname = ekoName;
        SessionPrefs.clareName = clareName;
        rblDmrName = rblDmr;
        SessionPrefs.ipayDmrName = ipayDmrName;

        // EMAIL here is the settings contact email, distinct from USER_EMAIL written by
        // saveSession.
        editor = settingsPrefs.edit();
        editor.putString("WEBSITE", webSite);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("CONTACT", contactUs);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("EMAIL", mailUs);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("ADDRESS", SessionPrefs.address);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("HRS", SessionPrefs.hrs);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("BACK", settingsShowBackgroundValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("BACKPATH", settingsBackgroundPathValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("CHECKGST", checkGstValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("FORCEGST", forceGstValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("GSTREADONLY", gstReadOnlyValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("ALLOWGSTSKIP", allowGstSkipValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("ISUSERNAME", isUserValue);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("SPNAME", spname);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("EKONAME", ekoname);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("CLARENAME", SessionPrefs.clareName);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("RBLDMR", rblDmrName);
        editor.apply();

        editor = settingsPrefs.edit();
        editor.putString("IPAYDMRNAME", SessionPrefs.ipayDmrName);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User settings session modified!");
    }

    /**
     * Settings getters fall back to "" when saveSettings has not run, so an empty result means the
     * value is unknown.
     */
    public String getWebsite() {
        webSite = settingsPrefs.getString("WEBSITE", "");
        return webSite;
    }

    public String getContact() {
        contactUs = settingsPrefs.getString("CONTACT", "");
        return contactUs;
    }

    public String getSettingsEmail() {
        mailUs = settingsPrefs.getString("EMAIL", "");
        return mailUs;
    }

    public String getAddress() {
        address = settingsPrefs.getString("ADDRESS", "");
        return address;
    }

    public String getHrs() {
        hrs = settingsPrefs.getString("HRS", "");
        return hrs;
    }

    /**
     * These four name getters fall back to "IMPS" rather than "".
     */
    public String getSpName() {
        return settingsPrefs.getString("SPNAME", "IMPS");
    }

    public String getEkoName() {
        return settingsPrefs.getString("EKONAME", "IMPS");
    }

    public String getRblDmrName() {
        return settingsPrefs.getString("RBLDMR", "IMPS");
    }

    public String getIpayDmrName() {
        return settingsPrefs.getString("IPAYDMRNAME", "IMPS");
    }

    /**
     * Stores a balance and a remittance limit under BALANCE and REMITLIMITAVAILABLE, separate from
     * the main USER_BALANCE.
     */
    public void saveValidateBalance(String balance, String remitLimit) {
        SessionPrefs.balance = balance;
        remitLimitAvailable = remitLimit;

        editor = balanceValidatePrefs.edit();
        editor.putString("BALANCE", SessionPrefs.balance);
        editor.apply();

        editor = remitLimitPrefs.edit();
        editor.putString("REMITLIMITAVAILABLE", remitLimitAvailable);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User Validate session modified!");
    }

    /**
     * Returns "0.0" when BALANCE was never stored.
     */
    public String getValidateBalance() {
        balance = balanceValidatePrefs.getString("BALANCE", "0.0");
        return balance;
    }

    /**
     * Returns "0" when REMITLIMITAVAILABLE was never stored.
     */
    public String getRemitLimitAvailable() {
        remitLimitAvailable = remitLimitPrefs.getString("REMITLIMITAVAILABLE", "0");
        return remitLimitAvailable;
    }

    /**
     * Identity getters read the keys saveSession wrote and fall back to "".
     */
    public String getAadhaarNumber() {
        aadhaarNumber = aadhaarNumberPrefs.getString("AADHAAR_NUMBER", "");
        return aadhaarNumber;
    }

    /**
     * Reads PANCARD_NUMBER, not PANCARD, which holds the PAN-application service flag.
     */
    public String getPanCardNumber() {
        panCardNumber = panCardPrefs.getString("PANCARD_NUMBER", "");
        return panCardNumber;
    }

    public String getGstin() {
        gstin = gstinPrefs.getString("GSTIN", "");
        return gstin;
    }

    /**
     * GST settings come from saveSettings and fall back to "".
     */
    public String getCheckGst() {
        checkGstValue = settingsPrefs.getString("CHECKGST", "");
        return checkGstValue;
    }

    public String getForceGst() {
        forceGstValue = settingsPrefs.getString("FORCEGST", "");
        return forceGstValue;
    }

    public String getAllowGstSkip() {
        allowGstSkipValue = settingsPrefs.getString("ALLOWGSTSKIP", "");
        return allowGstSkipValue;
    }

    /**
     * The key spelling ISAADHARVERIFIED matches the one saveSession writes.
     */
    public String getIsAadhaarVerified() {
        isAadhaarVerified = isAadhaarVerifiedPrefs.getString("ISAADHARVERIFIED", "");
        return isAadhaarVerified;
    }

    public String getIsPanCardVerified() {
        isPanCardVerified = isPanCardVerifiedPrefs.getString("ISPANCARDVERIFIED", "");
        return isPanCardVerified;
    }

    public String getIsGstinVerified() {
        isGstinVerified = isGstinVerifiedPrefs.getString("ISGSTINVERIFIED", "");
        return isGstinVerified;
    }

    public String getAadhaarFilePath() {
        aadhaarFilePath = aadhaarFilePathPrefs.getString("AADHAARFILEPATH", "");
        return aadhaarFilePath;
    }

    public String getPanCardFilePath() {
        panCardFilePath = panCardFilePathPrefs.getString("PANCARDFILEPATH", "");
        return panCardFilePath;
    }

    public String getAadhaarAndPanValidation() {
        aadhaarAndPanValidation = aadhaarAndPanPrefs.getString("AADHAARANDPANVALIDATION", "");
        return aadhaarAndPanValidation;
    }

    /**
     * Totals fall back to "0.0" and are read from the lower-case keys saveSession writes.
     */
    public String getTotalSuccess() {
        totalSuccess = totalSuccessPrefs.getString("totalsuccess", "0.0");
        return totalSuccess;
    }

    public String getTotalFailed() {
        totalFailed = totalFailedPrefs.getString("totalfailed", "0.0");
        return totalFailed;
    }

    public String getTotalPending() {
        totalPending = totalPendingPrefs.getString("totalpending", "0.0");
        return totalPending;
    }

    public String getTotalRefund() {
        totalRefund = totalRefundPrefs.getString("totalrefund", "0.0");
        return totalRefund;
    }

    /**
     * Downline package getters fall back to "" when saveSession has not stored them.
     */
    public String getDownlineMasterDistPackage() {
        downlineMasterDistPackage = downlineMasterDistPrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
        return downlineMasterDistPackage;
    }

    public String getDownlineDistributorPackage() {
        downlineDistributorPackage = downlineDistributorPrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
        return downlineDistributorPackage;
    }

    public String getDownlineRetailerPackage() {
        downlineRetailerPackage = downlineRetailerPrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
        return downlineRetailerPackage;
    }

    /**
     * KYC getters read through the same key constants saveSession uses and fall back to "".
     */
    public String getKycAadhaarNumber() {
        return defaultPrefs.getString(kycAadhaarNumberKey, "");
    }

    public String getKycPanCard() {
        return defaultPrefs.getString(kycPanCardKey, "");
    }

    public String getKycStatus() {
        return defaultPrefs.getString(kycStatusKey, "");
    }

    public String getKycRemark() {
        return defaultPrefs.getString(kycRemarkKey, "");
    }

    public String getKycAadhaarFront() {
        return defaultPrefs.getString(kycAadhaarFrontKey, "");
    }

    public String getKycAadhaarBack() {
        return defaultPrefs.getString(kycAadhaarBackKey, "");
    }

    public String getKycProfilePicture() {
        return defaultPrefs.getString(kycProfilePicturePathKey, "");
    }

    public String getKycShopPicture() {
        return defaultPrefs.getString(kycShopPicturePathKey, "");
    }

    /**
     * RBLSESSION, RBLCUSTOMER, SENDERNAME, SENDERLIMIT and GENDER all go through rblPrefs, which
     * is the same default file as every other handle.
     */
    public void setRblSession(String session) {
        rblSession = session;
        editor = rblPrefs.edit();
        editor.putString("RBLSESSION", rblSession);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "User rbl session update!");
    }

    /**
     * Returns "0" when no session was stored.
     */
    public String getRblSession() {
        rblSession = rblPrefs.getString("RBLSESSION", "0");
        return rblSession;
    }

    public void setRblCustomer(String customerNumber) {
        rblCustomer = customerNumber;
        editor = rblPrefs.edit();
        editor.putString("RBLCUSTOMER", rblCustomer);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "Customer no modified!");
    }

    /**
     * Returns "0" when no customer number was stored.
     */
    public String getRblCustomer() {
        rblCustomer = rblPrefs.getString("RBLCUSTOMER", "0");
        return rblCustomer;
    }

    /**
     * Stores the sender name and limit as two separate writes; getSenderName falls back to "" and
     * getSenderLimit to "0".
     */
    public void setSender(String name, String limit) {
        senderName = name;
        senderLimit = limit;

        editor = rblPrefs.edit();
        editor.putString("SENDERNAME", senderName);
        editor.apply();

        editor = rblPrefs.edit();
        editor.putString("SENDERLIMIT", senderLimit);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "Customer name modified!");
    }

    public String getSenderName() {
        senderName = rblPrefs.getString("SENDERNAME", "");
        return senderName;
    }

    public String getSenderLimit() {
        senderLimit = rblPrefs.getString("SENDERLIMIT", "0");
        return senderLimit;
    }

    /**
     * Stores under GENDER; getGender falls back to "MALE".
     */
    public void setGender(String gender) {
        SessionPrefs.gender = gender;
        editor = rblPrefs.edit();
        editor.putString("GENDER", SessionPrefs.gender);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "Customer  modified!");
    }

    public String getGender() {
        gender = rblPrefs.getString("GENDER", "MALE");
        return gender;
    }

    /**
     * Caches the customer details in statics and stores each under its own short key. Those keys
     * share the file with every other value, so any new key with the same text, such as NAME or
     * STATE, would overwrite these.
     */
    public void saveCustomerDetails(String balance, String name, String state, String idType, String id,
                                    String stateDesc, String currency, String mobile) {
        custBalance = balance;
        custName = name;
        custState = state;
        custIdType = idType;
        custId = id;
        custStateDesc = stateDesc;
        custCurrency = currency;
        custMobile = mobile;

        editor = customerBalancePrefs.edit();
        editor.putString("CUSTOMER_BALANCE", custBalance);
        editor.apply();

        editor = customerNamePrefs.edit();
        editor.putString("NAME", custName);
        editor.apply();

        editor = customerIdTypePrefs.edit();
        editor.putString("CUSTOMER_ID_TYPE", custIdType);
        editor.apply();

        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID", custId);
        editor.apply();

        editor = customerStatePrefs.edit();
        editor.putString("STATE", custState);
        editor.apply();

        editor = customerStateDescPrefs.edit();
        editor.putString("STATE_DESC", custStateDesc);
        editor.apply();

        editor = currencyPrefs.edit();
        editor.putString("CURRENCY", custCurrency);
        editor.apply();

        editor = currencyPrefs.edit();
        editor.putString("CURRENCY", custCurrency);
        editor.apply();

        editor = customerMobilePrefs.edit();
        editor.putString("MOBILE", custMobile);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "Customer update settings session modified!");
    }

    /**
     * Writes CUSTOMER_ID, which getCustomerId reads, while caching the value in the static
     * customer field.
     */
    public void setCustomerId(String customerId) {
        customer = customerId;
        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID", customer);
        editor.apply();

        if (Constants.isOnline)
            Log.d(TAG, "Customer id modified!");
    }

    /**
     * Returns the text "CUSTOMER_ID" when no id was stored.
     */
    public String getCustomerId() {
        custId = customerIdPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
        return custId;
    }

    /**
     * Stores under EKOLIMIT; getEkoLimit falls back to "0.0".
     */
    public void setEkoLimit(String limit) {
        ekoLimit = limit;
        editor = ekoLimitPrefs.edit();
        editor.putString("EKOLIMIT", ekoLimit);
        editor.apply();
    }

    public String getEkoLimit() {
        ekoLimit = ekoLimitPrefs.getString("EKOLIMIT", "0.0");
        return ekoLimit;
    }

    /**
     * Role permission getters fall back to "false", so a fresh install grants none of these.
     */
    public String getAllowVendor() {
        allowVendor = allowVendorPrefs.getString("ALLOWVENDOR", "false");
        return allowVendor;
    }

    public String getAllowDealer() {
        allowDealer = allowDealerPrefs.getString("ALLOWDEALER", "false");
        return allowDealer;
    }

    public String getAllowMDealer() {
        allowMDealer = allowMDealerPrefs.getString("ALLOWMDEALER", "false");
        return allowMDealer;
    }

    public String getAllowSDealer() {
        allowSDealer = allowSDealerPrefs.getString("ALLOWSDEALER", "false");
        return allowSDealer;
    }

    /**
     * Stores the three offer values as separate writes; getOffersEnable falls back to "false", the
     * title and content to "".
     */
    public void saveOffers(String enable, String title, String content) {
        offersEnable = enable;
        offerTitle = title;
        offerContent = content;

        editor = offerPrefs.edit();
        editor.putString("OFFERSENABLE", offersEnable);
        editor.apply();

        editor = offerPrefs.edit();
        editor.putString("TITLE", offerTitle);
        editor.apply();

        editor = offerPrefs.edit();
        editor.putString("CONTENT", offerContent);
        editor.apply();
    }

    public String getOffersEnable() {
        offersEnable = offerPrefs.getString("OFFERSENABLE", "false");
        return offersEnable;
    }

    public String getOfferTitle() {
        offerTitle = offerPrefs.getString("TITLE", "");
        return offerTitle;
    }

    public String getOfferContent() {
        offerContent = offerPrefs.getString("CONTENT", "");
        return offerContent;
    }

    /**
     * Stores under SELECTUSERNAME; getSelectUserName falls back to "0".
     */
    public void setSelectUserName(String name) {
        selectUserName = name;
        editor = selectUserPrefs.edit();
        editor.putString("SELECTUSERNAME", selectUserName);
        editor.apply();
    }

    public String getSelectUserName() {
        selectUserName = selectUserPrefs.getString("SELECTUSERNAME", "0");
        return selectUserName;
    }

    /**
     * Returns "false" when ENABLECREDIT was never stored.
     */
    public String getEnableCredit() {
        enableCredit = creditPrefs.getString("ENABLECREDIT", "false");
        return enableCredit;
    }

    /**
     * Stores under DOMAIN; getDomain falls back to "".
     */
    public void setDomain(String domain) {
        SessionPrefs.domain = domain;
        editor = defaultPrefs.edit();
        editor.putString("DOMAIN", SessionPrefs.domain);
        editor.apply();
    }

    public String getDomain() {
        domain = defaultPrefs.getString("DOMAIN", "");
        return domain;
    }

    /**
     * The key is the literal "V5", read back by getApiPath.
     */
    public void setApiPath(String value) {
        apiPathValue = value;
        editor = defaultPrefs.edit();
        editor.putString("V5", apiPathValue);
        editor.apply();
    }

    public String getApiPath() {
        apiPathValue = defaultPrefs.getString("V5", "");
        return apiPathValue;
    }

    /**
     * Stores under APPVERSION, separate from VER used by setVersion.
     */
    public void setAppVersion(String appVersion) {
        SessionPrefs.appVersion = appVersion;
        editor = defaultPrefs.edit();
        editor.putString("APPVERSION", SessionPrefs.appVersion);
        editor.apply();
    }

    /**
     * BILL and DTHCONN are read by getBill and getDthConn with "" as fallback.
     */
    public void setBill(String bill) {
        billValue = bill;
        editor = defaultPrefs.edit();
        editor.putString("BILL", billValue);
        editor.apply();
    }

    public String getBill() {
        billValue = defaultPrefs.getString("BILL", "");
        return billValue;
    }

    public void setDthConn(String dthConn) {
        dthConnValue = dthConn;
        editor = defaultPrefs.edit();
        editor.putString("DTHCONN", dthConnValue);
        editor.apply();
    }

    public String getDthConn() {
        dthConnValue = defaultPrefs.getString("DTHCONN", "");
        return dthConnValue;
    }

    /**
     * Copies the endpoint table from JSON into one preference per field, then stores the whole
     * JSON as DEVHIT. The inputs "null", "" and "{}" are ignored and nothing changes.
     */
    public void saveUserDataFromJson(String jsonDevHit) {
        try {
            if (!jsonDevHit.equals("null") && !jsonDevHit.equals("") && !jsonDevHit.equals("{}")) {
                // getString throws JSONException when a field is missing. The catch then stops the
                // copy, leaving the keys already applied in place and DEVHIT unwritten, so a
                // stored DEVHIT means every lookup above succeeded. A null argument throws
                // NullPointerException at the first equals, which the same catch handles.
                JSONObject jObj = new JSONObject(jsonDevHit);

                editor = defaultPrefs.edit();
                editor.putString("USER_LOGINS", jObj.getString("USER_LOGINS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OTP", jObj.getString("USER_OTP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_FORGOT_PASS", jObj.getString("USER_FORGOT_PASS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_REGISTER", jObj.getString("USER_REGISTER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OPERATORS", jObj.getString("USER_OPERATORS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_GET_OP", jObj.getString("USER_GET_OP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_RECHARGE_HISTORY", jObj.getString("USER_RECHARGE_HISTORY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_DMR_HISTORY", jObj.getString("USER_DMR_HISTORY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_CALL", jObj.getString("USER_CALL"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_TRAN_SEARCH", jObj.getString("USER_TRAN_SEARCH"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_COMPLAINTS", jObj.getString("USER_COMPLAINTS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_CHANGES", jObj.getString("USER_CHANGES"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_COMM", jObj.getString("USER_COMM"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_BANKSITES", jObj.getString("USER_BANKSITES"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_CHANGE_SETTING", jObj.getString("USER_CHANGE_SETTING"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_FEEDBACK", jObj.getString("USER_FEEDBACK"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_LASTTEN", jObj.getString("USER_LASTTEN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_CREATE", jObj.getString("USER_CREATE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_PACKAGE", jObj.getString("USER_PACKAGE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_PAYMODE", jObj.getString("USER_PAYMODE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_ADD", jObj.getString("USER_ADD"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_SUB", jObj.getString("USER_SUB"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_PERSON", jObj.getString("USER_PERSON"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_SEARCH", jObj.getString("USER_SEARCH"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_PAYREQ", jObj.getString("USER_PAYREQ"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_MYPAYREQ", jObj.getString("USER_MYPAYREQ"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_PAYREQDEL", jObj.getString("USER_PAYREQDEL"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_PAYREQS", jObj.getString("USER_PAYREQS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_UPDATEREQ_STATUS", jObj.getString("USER_UPDATEREQ_STATUS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_STATEMENT", jObj.getString("USER_STATEMENT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_STATEMENT_NEW", jObj.getString("USER_STATEMENT_NEW"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_UPDATE_PRO", jObj.getString("USER_UPDATE_PRO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_DOWNLINE", jObj.getString("USER_DOWNLINE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_DOWNLINE_TRAN", jObj.getString("USER_DOWNLINE_TRAN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_STATEMENT_NEW_DMR", jObj.getString("USER_STATEMENT_NEW_DMR"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_NOTI", jObj.getString("USER_NOTI"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_CLEAR_N", jObj.getString("USER_CLEAR_N"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_TODAY", jObj.getString("USER_TODAY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_TODAY_DMR", jObj.getString("USER_TODAY_DMR"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_CALLME", jObj.getString("USER_CALLME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OUTSTAND", jObj.getString("USER_OUTSTAND"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OUTSTAND_DETAILS", jObj.getString("USER_OUTSTAND_DETAILS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OFFERS", jObj.getString("USER_OFFERS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_WINNER", jObj.getString("USER_WINNER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_COLLECT", jObj.getString("USER_COLLECT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OUTSTAND_DOWN", jObj.getString("USER_OUTSTAND_DOWN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OUTSTAND_DETAILS_DOWN", jObj.getString("USER_OUTSTAND_DETAILS_DOWN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OUTSTAND_FOS", jObj.getString("USER_OUTSTAND_FOS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_OUTSTAND_FOS_DETAILS", jObj.getString("USER_OUTSTAND_FOS_DETAILS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_PLANS", jObj.getString("USER_PLANS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_SETTOPBOX", jObj.getString("USER_SETTOPBOX"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_DTH_PACKAGE", jObj.getString("USER_DTH_PACKAGE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_GETSLIDER", jObj.getString("USER_GETSLIDER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_UPDATEKYC", jObj.getString("USER_UPDATEKYC"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_JIOPHONE_REQ_OTP", jObj.getString("USER_JIOPHONE_REQ_OTP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("USER_JIOPHONEVALIDATE_OTP", jObj.getString("USER_JIOPHONEVALIDATE_OTP"));
                editor.apply();
                
                // Written last so that its presence marks a finished copy; isUserDataComplete
                // checks it.
                editor = defaultPrefs.edit();
                editor.putString("DEVHIT", jsonDevHit);
                editor.apply();
            }
        } catch (Exception e) {
            // Failures are reported through ErrorReporter with tag SETDEVHIT and not rethrown, so
            // a caller learns of an incomplete copy only through isUserDataComplete.
            e.printStackTrace();
            ErrorReporter.log("SETDEVHIT");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Each endpoint getter returns "" when its key was never stored; callers should test for an
     * empty string rather than null.
     */
    public String getUserLogins() {
        return defaultPrefs.getString("USER_LOGINS", "");
    }

    public String getUserOtp() {
        return defaultPrefs.getString("USER_OTP", "");
    }

    public String getUserForgotPass() {
        return defaultPrefs.getString("USER_FORGOT_PASS", "");
    }

    public String getUserRegisterValue() {
        return defaultPrefs.getString("USER_REGISTER", "");
    }

    public String getUserOperators() {
        return defaultPrefs.getString("USER_OPERATORS", "");
    }

    public String getUserRechargeHistory() {
        return defaultPrefs.getString("USER_RECHARGE_HISTORY", "");
    }

    public String getUserDmrHistory() {
        return defaultPrefs.getString("USER_DMR_HISTORY", "");
    }

    public String getUserTranSearch() {
        return defaultPrefs.getString("USER_TRAN_SEARCH", "");
    }

    public String getUserCall() {
        return defaultPrefs.getString("USER_CALL", "");
    }

    public String getUserComplaints() {
        return defaultPrefs.getString("USER_COMPLAINTS", "");
    }

    public String getUserChanges() {
        return defaultPrefs.getString("USER_CHANGES", "");
    }

    public String getUserComm() {
        return defaultPrefs.getString("USER_COMM", "");
    }

    public String getUserBankSites() {
        return defaultPrefs.getString("USER_BANKSITES", "");
    }

    public String getUserChangeSetting() {
        return defaultPrefs.getString("USER_CHANGE_SETTING", "");
    }

    public String getUserFeedback() {
        return defaultPrefs.getString("USER_FEEDBACK", "");
    }

    public String getUserLastTen() {
        return defaultPrefs.getString("USER_LASTTEN", "");
    }

    public String getUserCreate() {
        return defaultPrefs.getString("USER_CREATE", "");
    }

    public String getUserPackage() {
        return defaultPrefs.getString("USER_PACKAGE", "");
    }

    public String getUserPayMode() {
        return defaultPrefs.getString("USER_PAYMODE", "");
    }

    public String getUserAdd() {
        return defaultPrefs.getString("USER_ADD", "");
    }

    public String getUserSub() {
        return defaultPrefs.getString("USER_SUB", "");
    }

    public String getUserPerson() {
        return defaultPrefs.getString("USER_PERSON", "");
    }

    public String getUserSearch() {
        return defaultPrefs.getString("USER_SEARCH", "");
    }

    public String getUserPayReq() {
        return defaultPrefs.getString("USER_PAYREQ", "");
    }

    public String getUserMyPayReq() {
        return defaultPrefs.getString("USER_MYPAYREQ", "");
    }

    public String getUserPayReqDel() {
        return defaultPrefs.getString("USER_PAYREQDEL", "");
    }

    public String getUserPayReqs() {
        return defaultPrefs.getString("USER_PAYREQS", "");
    }

    public String getUserUpdateReqStatus() {
        return defaultPrefs.getString("USER_UPDATEREQ_STATUS", "");
    }

    public String getUserStatementNew() {
        return defaultPrefs.getString("USER_STATEMENT_NEW", "");
    }

    public String getUserUpdatePro() {
        return defaultPrefs.getString("USER_UPDATE_PRO", "");
    }

    public String getUserDownline() {
        return defaultPrefs.getString("USER_DOWNLINE", "");
    }

    public String getUserDownlineTran() {
        return defaultPrefs.getString("USER_DOWNLINE_TRAN", "");
    }

    public String getUserStatementNewDmr() {
        return defaultPrefs.getString("USER_STATEMENT_NEW_DMR", "");
    }

    public String getUserNoti() {
        return defaultPrefs.getString("USER_NOTI", "");
    }

    public String getUserClearN() {
        return defaultPrefs.getString("USER_CLEAR_N", "");
    }

    public String getUserToday() {
        return defaultPrefs.getString("USER_TODAY", "");
    }

    public String getUserTodayDmr() {
        return defaultPrefs.getString("USER_TODAY_DMR", "");
    }

    public String getUserCallMe() {
        return defaultPrefs.getString("USER_CALLME", "");
    }

    public String getUserOutstand() {
        return defaultPrefs.getString("USER_OUTSTAND", "");
    }

    public String getUserOutstandDetails() {
        return defaultPrefs.getString("USER_OUTSTAND_DETAILS", "");
    }

    public String getUserOffers() {
        return defaultPrefs.getString("USER_OFFERS", "");
    }

    public String getUserWinner() {
        return defaultPrefs.getString("USER_WINNER", "");
    }

    public String getUserCollect() {
        return defaultPrefs.getString("USER_COLLECT", "");
    }

    public String getUserOutstandDown() {
        return defaultPrefs.getString("USER_OUTSTAND_DOWN", "");
    }

    public String getUserOutstandDetailsDown() {
        return defaultPrefs.getString("USER_OUTSTAND_DETAILS_DOWN", "");
    }

    public String getUserOutstandFos() {
        return defaultPrefs.getString("USER_OUTSTAND_FOS", "");
    }

    public String getUserOutstandFosDetails() {
        return defaultPrefs.getString("USER_OUTSTAND_FOS_DETAILS", "");
    }

    public String getUserPlans() {
        return defaultPrefs.getString("USER_PLANS", "");
    }

    /**
     * Reads the USER_SETTOPBOX key.
     */
    public String getPlanEndpoint() {
        return defaultPrefs.getString("USER_SETTOPBOX", "");
    }

    public String getUserGetSlider() {
        return defaultPrefs.getString("USER_GETSLIDER", "");
    }

    public String getUserUpdateKyc() {
        return defaultPrefs.getString("USER_UPDATEKYC", "");
    }
    
    public String getUserJioPhoneReqOtp() {
        return defaultPrefs.getString("USER_JIOPHONE_REQ_OTP", "");
    }

    public String getUserJioPhoneValidateOtp() {
        return defaultPrefs.getString("USER_JIOPHONEVALIDATE_OTP", "");
    }

    /**
     * Returns false at the first listed key that is missing or empty, and true only when each
     * listed key, ending with DEVHIT, holds a non-empty string. Example: if saveUserDataFromJson
     * stopped at a missing USER_PLANS field, USER_PLANS is unset and this returns false there. A
     * server value of "" also counts as missing.
     */
    public boolean isUserDataComplete() {
        if (defaultPrefs.getString("USER_LOGINS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OTP", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_FORGOT_PASS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_REGISTER", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OPERATORS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_GET_OP", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_RECHARGE_HISTORY", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_DMR_HISTORY", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_CALL", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_TRAN_SEARCH", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_COMPLAINTS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_CHANGES", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_COMM", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_BANKSITES", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_CHANGE_SETTING", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_FEEDBACK", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_LASTTEN", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_CREATE", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_PACKAGE", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_PAYMODE", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_ADD", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_SUB", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_PERSON", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_SEARCH", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_PAYREQ", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_MYPAYREQ", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_PAYREQDEL", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_PAYREQS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_UPDATEREQ_STATUS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_STATEMENT", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_STATEMENT_NEW", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_UPDATE_PRO", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_DOWNLINE", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_DOWNLINE_TRAN", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_STATEMENT_NEW_DMR", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_NOTI", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_CLEAR_N", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_TODAY", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_TODAY_DMR", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_CALLME", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OUTSTAND", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OUTSTAND_DETAILS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OFFERS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_WINNER", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_COLLECT", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OUTSTAND_DOWN", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OUTSTAND_DETAILS_DOWN", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OUTSTAND_FOS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_OUTSTAND_FOS_DETAILS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_PLANS", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_SETTOPBOX", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_DTH_PACKAGE", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_DTH_PACKAGE", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_GETSLIDER", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_UPDATEKYC", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_JIOPHONE_REQ_OTP", "").equals(""))
            return false;
        if (defaultPrefs.getString("USER_JIOPHONEVALIDATE_OTP", "").equals(""))
            return false;
        if (defaultPrefs.getString("DEVHIT", "").equals(""))
            return false;


        return true;
    }

    /**
     * Same pattern as saveUserDataFromJson for the request parameter names: inputs "null", "" and
     * "{}" are skipped, a missing field stops the copy through the catch, and DEVPARAM is written
     * only after every lookup succeeded.
     */
    public void savePaymentParamsFromJson(String jsonDevParam) {
        try {
            if (!jsonDevParam.equals("null") && !jsonDevParam.equals("") && !jsonDevParam.equals("{}")) {
                // A failing getString leaves the PARAM_ keys already applied and DEVPARAM
                // unwritten.
                JSONObject jObj = new JSONObject(jsonDevParam);

                editor = defaultPrefs.edit();
                editor.putString("PARAM_API", jObj.getString("PARAM_API"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_USERID", jObj.getString("PARAM_USERID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PASSWORD", jObj.getString("PARAM_PASSWORD"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_IP_ADDRESS", jObj.getString("PARAM_IP_ADDRESS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_LOCATION", jObj.getString("PARAM_LOCATION"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_REG", jObj.getString("PARAM_REG"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_OTP", jObj.getString("PARAM_OTP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_MOBILE", jObj.getString("PARAM_MOBILE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_EMAILID", jObj.getString("PARAM_EMAILID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_NAME", jObj.getString("PARAM_NAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_FNAME", jObj.getString("PARAM_FNAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_LNAME", jObj.getString("PARAM_LNAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_DOB", jObj.getString("PARAM_DOB"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AADHAAR_NUMBER", jObj.getString("PARAM_AADHAAR_NUMBER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AADHAAR_FRONT", jObj.getString("PARAM_AADHAAR_FRONT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AADHAAR_BACK", jObj.getString("PARAM_AADHAAR_BACK"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PROFILE", jObj.getString("PARAM_PROFILE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_SHOP", jObj.getString("PARAM_SHOP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PANCARD_NO", jObj.getString("PARAM_PANCARD_NO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PANCOPY", jObj.getString("PARAM_PANCOPY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_GSTIN", jObj.getString("PARAM_GSTIN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AADHAARCOPY", jObj.getString("PARAM_AADHAARCOPY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_TITLE", jObj.getString("PARAM_TITLE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_MESSAGE", jObj.getString("PARAM_MESSAGE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_OLDPASSWORD", jObj.getString("PARAM_OLDPASSWORD"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_NEWPASSWORD", jObj.getString("PARAM_NEWPASSWORD"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_OFFSET", jObj.getString("PARAM_OFFSET"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_ROW", jObj.getString("PARAM_ROW"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_DATE_ONE", jObj.getString("PARAM_DATE_ONE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_DATE_TWO", jObj.getString("PARAM_DATE_TWO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_MOBILE_NUMBER", jObj.getString("PARAM_MOBILE_NUMBER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_CODE", jObj.getString("PARAM_CODE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AMOUNT", jObj.getString("PARAM_AMOUNT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_FIELD1", jObj.getString("PARAM_FIELD1"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_FIELD2", jObj.getString("PARAM_FIELD2"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_REQID", jObj.getString("PARAM_REQID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PAYMENTMODEID", jObj.getString("PARAM_PAYMENTMODEID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PAYMENTINFO", jObj.getString("PARAM_PAYMENTINFO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BANKID", jObj.getString("PARAM_BANKID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_INPUT", jObj.getString("PARAM_INPUT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_TYPE", jObj.getString("PARAM_TYPE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AMTRCVD", jObj.getString("PARAM_AMTRCVD"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_DENOM", jObj.getString("PARAM_DENOM"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PRID", jObj.getString("PARAM_PRID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_STATUS", jObj.getString("PARAM_STATUS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_ID", jObj.getString("PARAM_ID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_USER_ID", jObj.getString("PARAM_USER_ID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_TRANID", jObj.getString("PARAM_TRANID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_ROLE", jObj.getString("PARAM_ROLE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PACKAGEID", jObj.getString("PARAM_PACKAGEID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_USERNAME", jObj.getString("PARAM_USERNAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_ADDRESSADD", jObj.getString("PARAM_ADDRESSADD"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_FORMAT", jObj.getString("PARAM_FORMAT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_JSONFILE", jObj.getString("PARAM_JSONFILE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_REASON", jObj.getString("PARAM_REASON"));
                editor.apply();

                // Written last, so its presence means every field lookup above succeeded.
                editor = defaultPrefs.edit();
                editor.putString("DEVPARAM", jsonDevParam);
                editor.apply();
            }
        } catch (Exception e) {
            // Errors are logged with tag SETDEVPARAM and swallowed.
            e.printStackTrace();
            ErrorReporter.log("SETDEVPARAM");
            ErrorReporter.logException(e);
        }
    }

    /**
     * Parameter-name getters return "" when their key is absent.
     */
    public String getParamApi() {
        return defaultPrefs.getString("PARAM_API", "");
    }

    public String getParamUserId() {
        return defaultPrefs.getString("PARAM_USERID", "");
    }

    public String getParamPassword() {
        return defaultPrefs.getString("PARAM_PASSWORD", "");
    }

    public String getParamIpAddress() {
        return defaultPrefs.getString("PARAM_IP_ADDRESS", "");
    }

    public String getParamLocation() {
        return defaultPrefs.getString("PARAM_LOCATION", "");
    }

    public String getParamReg() {
        return defaultPrefs.getString("PARAM_REG", "");
    }

    public String getParamOtp() {
        return defaultPrefs.getString("PARAM_OTP", "");
    }

    public String getParamMobile() {
        return defaultPrefs.getString("PARAM_MOBILE", "");
    }

    public String getParamEmailId() {
        return defaultPrefs.getString("PARAM_EMAILID", "");
    }

    public String getParamName() {
        return defaultPrefs.getString("PARAM_NAME", "");
    }

    public String getParamFname() {
        return defaultPrefs.getString("PARAM_FNAME", "");
    }

    public String getParamLname() {
        return defaultPrefs.getString("PARAM_LNAME", "");
    }

    public String getParamDob() {
        return defaultPrefs.getString("PARAM_DOB", "");
    }

    public String getParamAadhaarNumber() {
        return defaultPrefs.getString("PARAM_AADHAAR_NUMBER", "");
    }

    public String getParamAadhaarFront() {
        return defaultPrefs.getString("PARAM_AADHAAR_FRONT", "");
    }

    public String getParamAadhaarBack() {
        return defaultPrefs.getString("PARAM_AADHAAR_BACK", "");
    }

    public String getParamProfile() {
        return defaultPrefs.getString("PARAM_PROFILE", "");
    }

    public String getParamShop() {
        return defaultPrefs.getString("PARAM_SHOP", "");
    }

    public String getParamPancardNo() {
        return defaultPrefs.getString("PARAM_PANCARD_NO", "");
    }

    public String getParamPancopy() {
        return defaultPrefs.getString("PARAM_PANCOPY", "");
    }

    public String getParamGstin() {
        return defaultPrefs.getString("PARAM_GSTIN", "");
    }

    public String getParamAadhaarCopy() {
        return defaultPrefs.getString("PARAM_AADHAARCOPY", "");
    }

    public String getParamTitle() {
        return defaultPrefs.getString("PARAM_TITLE", "");
    }

    public String getParamMessage() {
        return defaultPrefs.getString("PARAM_MESSAGE", "");
    }

    public String getParamOldPassword() {
        return defaultPrefs.getString("PARAM_OLDPASSWORD", "");
    }

    public String getParamNewPassword() {
        return defaultPrefs.getString("PARAM_NEWPASSWORD", "");
    }

    public String getParamOffset() {
        return defaultPrefs.getString("PARAM_OFFSET", "");
    }

    public String getParamRow() {
        return defaultPrefs.getString("PARAM_ROW", "");
    }

    public String getParamDateOne() {
        return defaultPrefs.getString("PARAM_DATE_ONE", "");
    }

    public String getParamDateTwo() {
        return defaultPrefs.getString("PARAM_DATE_TWO", "");
    }

    public String getParamMobileNumber() {
        return defaultPrefs.getString("PARAM_MOBILE_NUMBER", "");
    }

    public String getParamCode() {
        return defaultPrefs.getString("PARAM_CODE", "");
    }

    public String getParamAmount() {
        return defaultPrefs.getString("PARAM_AMOUNT", "");
    }

    public String getParamField1() {
        return defaultPrefs.getString("PARAM_FIELD1", "");
    }

    public String getParamField2() {
        return defaultPrefs.getString("PARAM_FIELD2", "");
    }

    public String getParamReqId() {
        return defaultPrefs.getString("PARAM_REQID", "");
    }

    public String getParamPaymentModeId() {
        return defaultPrefs.getString("PARAM_PAYMENTMODEID", "");
    }

    public String getParamPaymentInfo() {
        return defaultPrefs.getString("PARAM_PAYMENTINFO", "");
    }

    public String getParamBankId() {
        return defaultPrefs.getString("PARAM_BANKID", "");
    }

    public String getParamInput() {
        return defaultPrefs.getString("PARAM_INPUT", "");
    }

    public String getParamType() {
        return defaultPrefs.getString("PARAM_TYPE", "");
    }

    public String getParamAmtRcvd() {
        return defaultPrefs.getString("PARAM_AMTRCVD", "");
    }

    public String getParamDenom() {
        return defaultPrefs.getString("PARAM_DENOM", "");
    }

    public String getParamPrid() {
        return defaultPrefs.getString("PARAM_PRID", "");
    }

    public String getParamStatus() {
        return defaultPrefs.getString("PARAM_STATUS", "");
    }

    public String getParamId() {
        return defaultPrefs.getString("PARAM_ID", "");
    }

    /**
     * PARAM_USER_ID is a different key from PARAM_USERID, read by getParamUserId.
     */
    public String getParamUserIdAlt() {
        return defaultPrefs.getString("PARAM_USER_ID", "");
    }

    public String getParamTranId() {
        return defaultPrefs.getString("PARAM_TRANID", "");
    }

    public String getParamRole() {
        return defaultPrefs.getString("PARAM_ROLE", "");
    }

    public String getParamPackageId() {
        return defaultPrefs.getString("PARAM_PACKAGEID", "");
    }

    public String getParamUserName() {
        return defaultPrefs.getString("PARAM_USERNAME", "");
    }

    public String getParamAddressAdd() {
        return defaultPrefs.getString("PARAM_ADDRESSADD", "");
    }

    public String getParamJsonFile() {
        return defaultPrefs.getString("PARAM_JSONFILE", "");
    }

    public String getParamFormat() {
        return defaultPrefs.getString("PARAM_FORMAT", "");
    }

    public String getParamReason() {
        return defaultPrefs.getString("PARAM_REASON", "");
    }

    /**
     * Returns false at the first listed key that is missing or empty. Only the keys listed here
     * decide the result; example: a server value of "" for PARAM_TITLE makes it return false even
     * though savePaymentParamsFromJson stored that empty string.
     */
    public boolean isPaymentDataComplete() {
        if (defaultPrefs.getString("PARAM_API", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_USERID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PASSWORD", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_IP_ADDRESS", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_LOCATION", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_REG", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_OTP", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_MOBILE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_EMAILID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_NAME", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_LNAME", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_DOB", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_AADHAAR_BACK", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PROFILE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_SHOP", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PANCARD_NO", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PANCOPY", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_GSTIN", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_AADHAARCOPY", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_TITLE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_MESSAGE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_OLDPASSWORD", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_NEWPASSWORD", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_OFFSET", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_ROW", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_DATE_ONE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_DATE_TWO", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_MOBILE_NUMBER", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_CODE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_AMOUNT", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_FIELD1", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_FIELD2", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_REQID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PAYMENTMODEID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PAYMENTINFO", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_BANKID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_INPUT", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_TYPE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_AMTRCVD", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_DENOM", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PRID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_STATUS", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_ID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_USER_ID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_TRANID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_ROLE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_PACKAGEID", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_USERNAME", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_ADDRESSADD", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_JSONFILE", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_FORMAT", "").equals(""))
            return false;
        if (defaultPrefs.getString("PARAM_REASON", "").equals(""))
            return false;
        if (defaultPrefs.getString("DEVPARAM", "").equals(""))
            return false;

        return true;
    }

    /**
     * Copies the SPAISA endpoint and parameter names from JSON, one preference per field, then
     * stores the whole JSON under SPAISA. The inputs "null", "" and "{}" change nothing; a missing
     * field stops the copy and leaves SPAISA unwritten.
     */
    public void saveSpaisaFromJson(String jsonSpaisa) {
        try {
            if (!jsonSpaisa.equals("null") && !jsonSpaisa.equals("") && !jsonSpaisa.equals("{}")) {
                JSONObject jObj = new JSONObject(jsonSpaisa);

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_WS", jObj.getString("SPAISA_WS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_GETBALANCE", jObj.getString("SPAISA_GETBALANCE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_VALIDATE", jObj.getString("SPAISA_VALIDATE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_REGISTER", jObj.getString("SPAISA_REGISTER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_ADDBENEFICIARY", jObj.getString("SPAISA_ADDBENEFICIARY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_ADDBENEFICIARYOTC", jObj.getString("SPAISA_ADDBENEFICIARYOTC"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_ADDBENEFICIARYOTCRESEND", jObj.getString("SPAISA_ADDBENEFICIARYOTCRESEND"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_GETBENEFICIARIES", jObj.getString("SPAISA_GETBENEFICIARIES"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_REMIT", jObj.getString("SPAISA_REMIT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_DELETEBENEFICIARY", jObj.getString("SPAISA_DELETEBENEFICIARY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_REINITIALIZE", jObj.getString("SPAISA_REINITIALIZE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_GETBANK_IFSC", jObj.getString("SPAISA_GETBANK_IFSC"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_GET_TRANS", jObj.getString("SPAISA_GET_TRANS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("SPAISA_VALIDATE_BENE", jObj.getString("SPAISA_VALIDATE_BENE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_SESSION", jObj.getString("PARAM_SESSION"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_NUMBER", jObj.getString("PARAM_NUMBER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_PIN", jObj.getString("PARAM_PIN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_FIRSTNAME", jObj.getString("PARAM_FIRSTNAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_LASTNAME", jObj.getString("PARAM_LASTNAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_MOTHERSMAIDENNAME", jObj.getString("PARAM_MOTHERSMAIDENNAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_STATECODE", jObj.getString("PARAM_STATECODE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BIRTHDAY", jObj.getString("PARAM_BIRTHDAY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_GENDER", jObj.getString("PARAM_GENDER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_ADDRESS", jObj.getString("PARAM_ADDRESS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BENACCOUNTNUMBER", jObj.getString("PARAM_BENACCOUNTNUMBER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BENNICK", jObj.getString("PARAM_BENNICK"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BENIFSC", jObj.getString("PARAM_BENIFSC"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BENNAME", jObj.getString("PARAM_BENNAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BENMOBILE", jObj.getString("PARAM_BENMOBILE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_OTC", jObj.getString("PARAM_OTC"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_OTCREFCODE", jObj.getString("PARAM_OTCREFCODE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BENECODE", jObj.getString("PARAM_BENECODE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BENEIFSC", jObj.getString("PARAM_BENEIFSC"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AMOUNTS", jObj.getString("PARAM_AMOUNTS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_TRANSREFID", jObj.getString("PARAM_TRANSREFID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_IMPSTYPE", jObj.getString("PARAM_IMPSTYPE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_CUST_ID", jObj.getString("PARAM_CUST_ID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RECIPIENT_ID", jObj.getString("PARAM_RECIPIENT_ID"));
                editor.apply();

                // Written last, so its presence means every field lookup above succeeded.
                editor = defaultPrefs.edit();
                editor.putString("SPAISA", jsonSpaisa);
                editor.apply();
            }
        } catch (Exception e) {
            // Errors are logged through ErrorReporter and swallowed, so the caller sees no
            // exception.
            e.printStackTrace();
            ErrorReporter.log("SETDEVPARAM");
            ErrorReporter.logException(e);
        }
    }

    /**
     * SPAISA getters return "" when their key is absent.
     */
    public String getSpaisaWs() {
        return defaultPrefs.getString("SPAISA_WS", "");
    }

    public String getSpaisaValidate() {
        return defaultPrefs.getString("SPAISA_VALIDATE", "");
    }

    public String getSpaisaRegister() {
        return defaultPrefs.getString("SPAISA_REGISTER", "");
    }

    public String getSpaisaAddBeneficiary() {
        return defaultPrefs.getString("SPAISA_ADDBENEFICIARY", "");
    }

    public String getSpaisaAddBeneficiaryOtc() {
        return defaultPrefs.getString("SPAISA_ADDBENEFICIARYOTC", "");
    }

    public String getSpaisaAddBeneficiaryOtcResend() {
        return defaultPrefs.getString("SPAISA_ADDBENEFICIARYOTCRESEND", "");
    }

    public String getSpaisaGetBeneficiaries() {
        return defaultPrefs.getString("SPAISA_GETBENEFICIARIES", "");
    }

    public String getSpaisaRemit() {
        return defaultPrefs.getString("SPAISA_REMIT", "");
    }

    public String getSpaisaDeleteBeneficiary() {
        return defaultPrefs.getString("SPAISA_DELETEBENEFICIARY", "");
    }

    public String getSpaisaReinitialize() {
        return defaultPrefs.getString("SPAISA_REINITIALIZE", "");
    }

    public String getSpaisaGetBankIfsc() {
        return defaultPrefs.getString("SPAISA_GETBANK_IFSC", "");
    }

    public String getSpaisaGetTrans() {
        return defaultPrefs.getString("SPAISA_GET_TRANS", "");
    }

    public String getSpaisaValidateBene() {
        return defaultPrefs.getString("SPAISA_VALIDATE_BENE", "");
    }

    public String getParamSession() {
        return defaultPrefs.getString("PARAM_SESSION", "");
    }

    public String getParamNumber() {
        return defaultPrefs.getString("PARAM_NUMBER", "");
    }

    public String getParamFirstName() {
        return defaultPrefs.getString("PARAM_FIRSTNAME", "");
    }

    public String getParamLastName() {
        return defaultPrefs.getString("PARAM_LASTNAME", "");
    }

    public String getParamBenAccountNumber() {
        return defaultPrefs.getString("PARAM_BENACCOUNTNUMBER", "");
    }

    public String getParamBenNick() {
        return defaultPrefs.getString("PARAM_BENNICK", "");
    }

    public String getParamBenIfsc() {
        return defaultPrefs.getString("PARAM_BENIFSC", "");
    }

    public String getParamBenName() {
        return defaultPrefs.getString("PARAM_BENNAME", "");
    }

    public String getParamBenMobile() {
        return defaultPrefs.getString("PARAM_BENMOBILE", "");
    }

    public String getParamOtc() {
        return defaultPrefs.getString("PARAM_OTC", "");
    }

    public String getParamOtcRefCode() {
        return defaultPrefs.getString("PARAM_OTCREFCODE", "");
    }

    public String getParamBeneCode() {
        return defaultPrefs.getString("PARAM_BENECODE", "");
    }

    public String getParamBeneIfscAlt() {
        return defaultPrefs.getString("PARAM_BENEIFSC", "");
    }

    public String getParamAmounts() {
        return defaultPrefs.getString("PARAM_AMOUNTS", "");
    }

    public String getParamTransRefId() {
        return defaultPrefs.getString("PARAM_TRANSREFID", "");
    }

    public String getParamImpsType() {
        return defaultPrefs.getString("PARAM_IMPSTYPE", "");
    }

    public String getParamCustId() {
        return defaultPrefs.getString("PARAM_CUST_ID", "");
    }

    public String getParamRecipientId() {
        return defaultPrefs.getString("PARAM_RECIPIENT_ID", "");
    }

    /**
     * Returns false at the first listed key that is missing or empty. The try block turns an
     * exception from getString, such as the ClassCastException SharedPreferences throws when a key
     * holds a non-string value, into false after logging it.
     */
    public boolean isSpaisaDataComplete() {
        try {
            if (defaultPrefs.getString("SPAISA_WS", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_GETBALANCE", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_VALIDATE", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_REGISTER", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_ADDBENEFICIARY", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_ADDBENEFICIARYOTC", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_ADDBENEFICIARYOTCRESEND", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_GETBENEFICIARIES", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_REMIT", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_DELETEBENEFICIARY", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_REINITIALIZE", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_GETBANK_IFSC", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_GET_TRANS", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA_VALIDATE_BENE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_SESSION", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_NUMBER", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_PIN", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_FIRSTNAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_LASTNAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_MOTHERSMAIDENNAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_STATECODE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BIRTHDAY", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_GENDER", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_ADDRESS", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BENACCOUNTNUMBER", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BENNICK", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BENIFSC", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BENNAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BENMOBILE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_OTC", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_OTCREFCODE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BENECODE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BENEIFSC", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_AMOUNTS", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_TRANSREFID", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_IMPSTYPE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_CUST_ID", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RECIPIENT_ID", "").equals(""))
                return false;
            if (defaultPrefs.getString("SPAISA", "").equals(""))
                return false;
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Copies the EKO endpoint and parameter names from JSON, one preference per field, then stores
     * the whole JSON under EKO. The inputs "null", "" and "{}" change nothing; a missing field
     * stops the copy and leaves EKO unwritten.
     */
    public void saveEkoFromJson(String jsonEko) {
        try {
            if (!jsonEko.equals("null") && !jsonEko.equals("") && !jsonEko.equals("{}")) {
                JSONObject jObj = new JSONObject(jsonEko);

                editor = defaultPrefs.edit();
                editor.putString("EKO_WS", jObj.getString("EKO_WS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_GET_CUSTOMER", jObj.getString("EKO_GET_CUSTOMER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_CREATE_CUSTOMER", jObj.getString("EKO_CREATE_CUSTOMER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_VERIFICATION", jObj.getString("EKO_VERIFICATION"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_ADDRECEIPENT", jObj.getString("EKO_ADDRECEIPENT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_GETRECEIPENT", jObj.getString("EKO_GETRECEIPENT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_GETALLRECEIPENTS", jObj.getString("EKO_GETALLRECEIPENTS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_DELETERECEIPENT", jObj.getString("EKO_DELETERECEIPENT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_GETHISTORY", jObj.getString("EKO_GETHISTORY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_SENDMONEY", jObj.getString("EKO_SENDMONEY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_RESEND_REFUND_OTP", jObj.getString("EKO_RESEND_REFUND_OTP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_REFUND", jObj.getString("EKO_REFUND"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("EKO_RECHARGE", jObj.getString("EKO_RECHARGE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_T_ID", jObj.getString("PARAM_T_ID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_AMT", jObj.getString("PARAM_AMT"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_STATE", jObj.getString("PARAM_STATE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RECIPIENT_NAME", jObj.getString("PARAM_RECIPIENT_NAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RECIPIENT_MOBILE", jObj.getString("PARAM_RECIPIENT_MOBILE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_BANK_ID", jObj.getString("PARAM_BANK_ID"));
                editor.apply();

                // Written last, so its presence means every field lookup above succeeded.
                editor = defaultPrefs.edit();
                editor.putString("EKO", jsonEko);
                editor.apply();
            }
        } catch (Exception e) {
            // Errors are logged with tag SETEKO and swallowed.
            e.printStackTrace();
            ErrorReporter.log("SETEKO");
            ErrorReporter.logException(e);
        }
    }

    /**
     * EKO getters return "" when their key is absent.
     */
    public String getEkoWs() {
        return defaultPrefs.getString("EKO_WS", "");
    }

    public String getEkoGetCustomer() {
        return defaultPrefs.getString("EKO_GET_CUSTOMER", "");
    }

    public String getEkoCreateCustomer() {
        return defaultPrefs.getString("EKO_CREATE_CUSTOMER", "");
    }

    public String getEkoVerification() {
        return defaultPrefs.getString("EKO_VERIFICATION", "");
    }

    public String getEkoAddReceipent() {
        return defaultPrefs.getString("EKO_ADDRECEIPENT", "");
    }

    public String getEkoGetAllReceipents() {
        return defaultPrefs.getString("EKO_GETALLRECEIPENTS", "");
    }

    public String getEkoDeleteReceipent() {
        return defaultPrefs.getString("EKO_DELETERECEIPENT", "");
    }

    public String getEkoGetHistory() {
        return defaultPrefs.getString("EKO_GETHISTORY", "");
    }

    public String getEkoResendRefundOtp() {
        return defaultPrefs.getString("EKO_RESEND_REFUND_OTP", "");
    }

    public String getEkoRefund() {
        return defaultPrefs.getString("EKO_REFUND", "");
    }

    public String getEkoRecharge() {
        return defaultPrefs.getString("EKO_RECHARGE", "");
    }

    public String getParamTId() {
        return defaultPrefs.getString("PARAM_T_ID", "");
    }

    public String getParamAmt() {
        return defaultPrefs.getString("PARAM_AMT", "");
    }

    public String getParamState() {
        return defaultPrefs.getString("PARAM_STATE", "");
    }

    public String getParamRecipientName() {
        return defaultPrefs.getString("PARAM_RECIPIENT_NAME", "");
    }

    public String getParamRecipientMobile() {
        return defaultPrefs.getString("PARAM_RECIPIENT_MOBILE", "");
    }

    public String getParamBankIdEko() {
        return defaultPrefs.getString("PARAM_BANK_ID", "");
    }

    /**
     * Returns false at the first listed key that is missing or empty, ending with the EKO blob
     * that saveEkoFromJson writes last; exceptions from getString are logged and also give false.
     */
    public boolean isEkoDataComplete() {
        try {
            if (defaultPrefs.getString("EKO_WS", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_GET_CUSTOMER", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_CREATE_CUSTOMER", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_VERIFICATION", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_ADDRECEIPENT", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_GETRECEIPENT", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_GETALLRECEIPENTS", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_DELETERECEIPENT", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_GETHISTORY", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_SENDMONEY", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_RESEND_REFUND_OTP", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_REFUND", "").equals(""))
                return false;
            if (defaultPrefs.getString("EKO_RECHARGE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_T_ID", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_AMT", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_STATE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RECIPIENT_NAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RECIPIENT_MOBILE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_BANK_ID", "").equals(""))
                return false;

            if (defaultPrefs.getString("EKO", "").equals(""))
                return false;
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Copies the RBL endpoint and parameter names from JSON, one preference per field, then stores
     * the whole JSON under RBL. The inputs "null", "" and "{}" change nothing; a missing field
     * stops the copy and leaves RBL unwritten.
     */
    public void saveRblFromJson(String jsonRbl) {
        try {
            if (!jsonRbl.equals("null") && !jsonRbl.equals("") && !jsonRbl.equals("{}")) {
                JSONObject jObj = new JSONObject(jsonRbl);

                editor = defaultPrefs.edit();
                editor.putString("RBL_WS", jObj.getString("RBL_WS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_LOGIN", jObj.getString("RBL_LOGIN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_KEEP", jObj.getString("RBL_KEEP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_QUERY_REG", jObj.getString("RBL_QUERY_REG"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_SENDER_REG_URL", jObj.getString("RBL_SENDER_REG_URL"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_QUERY_BEN_LIST", jObj.getString("RBL_QUERY_BEN_LIST"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_BEN_REG", jObj.getString("RBL_BEN_REG"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_RESEND_BEN_REG_OTP", jObj.getString("RBL_RESEND_BEN_REG_OTP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_VALIDATE_BEN_REG", jObj.getString("RBL_VALIDATE_BEN_REG"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_DEACTIVATE_BEN", jObj.getString("RBL_DEACTIVATE_BEN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_VALIDATE_DEACTIVATE_BEN", jObj.getString("RBL_VALIDATE_DEACTIVATE_BEN"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_GETHISTORY", jObj.getString("RBL_GETHISTORY"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_VALIDATE_REFUND_TRANS", jObj.getString("RBL_VALIDATE_REFUND_TRANS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_REFUND_TRANS", jObj.getString("RBL_REFUND_TRANS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_VALIDATEREFUND_TRANS", jObj.getString("RBL_VALIDATEREFUND_TRANS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_VALIDATE", jObj.getString("RBL_VALIDATE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("RBL_TRANSFER", jObj.getString("RBL_TRANSFER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_SESSION_ID", jObj.getString("PARAM_RBL_SESSION_ID"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_REMIT_CODE", jObj.getString("PARAM_RBL_REMIT_CODE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_TRANS_REFNO", jObj.getString("PARAM_RBL_TRANS_REFNO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_BENE_CODE", jObj.getString("PARAM_RBL_BENE_CODE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_OTP", jObj.getString("PARAM_RBL_OTP"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_ORIGINAL_TRANS_REFNO", jObj.getString("PARAM_RBL_ORIGINAL_TRANS_REFNO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_ORIGINALACKNO", jObj.getString("PARAM_RBL_ORIGINALACKNO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_REMITTERFLAG", jObj.getString("PARAM_RBL_REMITTERFLAG"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_AMOUNTS", jObj.getString("PARAM_RBL_AMOUNTS"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_REMITTANCETYPE", jObj.getString("PARAM_RBL_REMITTANCETYPE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_NAME", jObj.getString("PARAM_RBL_NAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_MOBILE", jObj.getString("PARAM_RBL_MOBILE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_BANK_IFSC", jObj.getString("PARAM_RBL_BANK_IFSC"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_BANK_ACCOUNT_NO", jObj.getString("PARAM_RBL_BANK_ACCOUNT_NO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_FIRST_NAME", jObj.getString("PARAM_RBL_FIRST_NAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_LAST_NAME", jObj.getString("PARAM_RBL_LAST_NAME"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_GENDER", jObj.getString("PARAM_RBL_GENDER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_DATE_OF_BIRTH", jObj.getString("PARAM_RBL_DATE_OF_BIRTH"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("PARAM_RBL_PIN_CODE", jObj.getString("PARAM_RBL_PIN_CODE"));
                editor.apply();

                // Written last, so its presence means every field lookup above succeeded.
                editor = defaultPrefs.edit();
                editor.putString("RBL", jsonRbl);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.log("SETEKO");
            ErrorReporter.logException(e);
        }
    }

    /**
     * RBL getters return "" when their key is absent.
     */
    public String getRblWs() {
        return defaultPrefs.getString("RBL_WS", "");
    }

    public String getRblLogin() {
        return defaultPrefs.getString("RBL_LOGIN", "");
    }

    public String getRblKeep() {
        return defaultPrefs.getString("RBL_KEEP", "");
    }

    public String getRblQueryReg() {
        return defaultPrefs.getString("RBL_QUERY_REG", "");
    }

    public String getRblSenderRegUrl() {
        return defaultPrefs.getString("RBL_SENDER_REG_URL", "");
    }

    public String getRblQueryBenList() {
        return defaultPrefs.getString("RBL_QUERY_BEN_LIST", "");
    }

    public String getRblBenReg() {
        return defaultPrefs.getString("RBL_BEN_REG", "");
    }

    public String getRblResendBenRegOtp() {
        return defaultPrefs.getString("RBL_RESEND_BEN_REG_OTP", "");
    }

    public String getRblValidateBenReg() {
        return defaultPrefs.getString("RBL_VALIDATE_BEN_REG", "");
    }

    public String getRblDeactivateBen() {
        return defaultPrefs.getString("RBL_DEACTIVATE_BEN", "");
    }

    public String getRblValidateDeactivateBen() {
        return defaultPrefs.getString("RBL_VALIDATE_DEACTIVATE_BEN", "");
    }

    public String getRblGetHistory() {
        return defaultPrefs.getString("RBL_GETHISTORY", "");
    }

    public String getRblValidateRefundTrans() {
        return defaultPrefs.getString("RBL_VALIDATE_REFUND_TRANS", "");
    }

    public String getRblRefundTrans() {
        return defaultPrefs.getString("RBL_REFUND_TRANS", "");
    }

    /**
     * Reads RBL_VALIDATEREFUND_TRANS, a key distinct from RBL_VALIDATE_REFUND_TRANS read by
     * getRblValidateRefundTrans.
     */
    public String getRblValidateRefund() {
        return defaultPrefs.getString("RBL_VALIDATEREFUND_TRANS", "");
    }

    public String getRblValidate() {
        return defaultPrefs.getString("RBL_VALIDATE", "");
    }

    public String getRblTransfer() {
        return defaultPrefs.getString("RBL_TRANSFER", "");
    }

    public String getParamRblSessionId() {
        return defaultPrefs.getString("PARAM_RBL_SESSION_ID", "");
    }

    public String getParamRblRemitCode() {
        return defaultPrefs.getString("PARAM_RBL_REMIT_CODE", "");
    }

    public String getParamRblTransRefNo() {
        return defaultPrefs.getString("PARAM_RBL_TRANS_REFNO", "");
    }

    public String getParamRblBeneCode() {
        return defaultPrefs.getString("PARAM_RBL_BENE_CODE", "");
    }

    public String getParamRblOtp() {
        return defaultPrefs.getString("PARAM_RBL_OTP", "");
    }

    public String getParamRblOriginalTransRefNo() {
        return defaultPrefs.getString("PARAM_RBL_ORIGINAL_TRANS_REFNO", "");
    }

    public String getParamRblOriginalAckNo() {
        return defaultPrefs.getString("PARAM_RBL_ORIGINALACKNO", "");
    }

    public String getParamRblAmounts() {
        return defaultPrefs.getString("PARAM_RBL_AMOUNTS", "");
    }

    public String getParamRblRemittanceType() {
        return defaultPrefs.getString("PARAM_RBL_REMITTANCETYPE", "");
    }

    public String getParamRblName() {
        return defaultPrefs.getString("PARAM_RBL_NAME", "");
    }

    public String getParamRblMobile() {
        return defaultPrefs.getString("PARAM_RBL_MOBILE", "");
    }

    public String getParamRblBankIfsc() {
        return defaultPrefs.getString("PARAM_RBL_BANK_IFSC", "");
    }

    public String getParamRblBankAccountNo() {
        return defaultPrefs.getString("PARAM_RBL_BANK_ACCOUNT_NO", "");
    }

    public String getParamRblFirstName() {
        return defaultPrefs.getString("PARAM_RBL_FIRST_NAME", "");
    }

    public String getParamRblLastName() {
        return defaultPrefs.getString("PARAM_RBL_LAST_NAME", "");
    }

    public String getParamRblGender() {
        return defaultPrefs.getString("PARAM_RBL_GENDER", "");
    }

    public String getParamRblDateOfBirth() {
        return defaultPrefs.getString("PARAM_RBL_DATE_OF_BIRTH", "");
    }

    public String getParamRblPinCode() {
        return defaultPrefs.getString("PARAM_RBL_PIN_CODE", "");
    }

    /**
     * Returns false at the first listed key that is missing or empty, and false after logging any
     * exception thrown by getString.
     */
    public boolean isRblDataComplete() {
        try {
            if (defaultPrefs.getString("RBL_WS", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_LOGIN", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_KEEP", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_QUERY_REG", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_SENDER_REG_URL", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_QUERY_BEN_LIST", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_BEN_REG", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_RESEND_BEN_REG_OTP", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_VALIDATE_BEN_REG", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_DEACTIVATE_BEN", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_VALIDATE_DEACTIVATE_BEN", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_GETHISTORY", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_VALIDATE_REFUND_TRANS", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_REFUND_TRANS", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_VALIDATEREFUND_TRANS", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_VALIDATE", "").equals(""))
                return false;
            if (defaultPrefs.getString("RBL_TRANSFER", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_SESSION_ID", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_REMIT_CODE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_TRANS_REFNO", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_BENE_CODE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_OTP", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_ORIGINAL_TRANS_REFNO", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_ORIGINALACKNO", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_REMITTERFLAG", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_AMOUNTS", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_REMITTANCETYPE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_NAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_MOBILE", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_BANK_IFSC", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_BANK_ACCOUNT_NO", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_FIRST_NAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_LAST_NAME", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_GENDER", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_DATE_OF_BIRTH", "").equals(""))
                return false;
            if (defaultPrefs.getString("PARAM_RBL_PIN_CODE", "").equals(""))
                return false;

            if (defaultPrefs.getString("EKO", "").equals(""))
                return false;
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Copies the iPay endpoints and parameter names using the key constants, so each JSON field
     * name equals the preference key it lands in. The inputs "null", "" and "{}" change nothing; a
     * missing field stops the copy and leaves the IPAY blob unwritten.
     */
    public void saveIpayFromJson(String jsonIpay) {
        try {
            if (!jsonIpay.equals("null") && !jsonIpay.equals("") && !jsonIpay.equals("{}")) {
                JSONObject jObj = new JSONObject(jsonIpay);

                editor = defaultPrefs.edit();
                editor.putString(IPAY_WS, jObj.getString(IPAY_WS));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(IPAY_REMITTER_DETAILS, jObj.getString(IPAY_REMITTER_DETAILS));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayRemitter, jObj.getString(ipayRemitter));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayRemitterResendOtp, jObj.getString(ipayRemitterResendOtp));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayRemitterValidate, jObj.getString(ipayRemitterValidate));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayGetBank, jObj.getString(ipayGetBank));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayBeneficiaryRegister, jObj.getString(ipayBeneficiaryRegister));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayBeneficiaryResendOtp, jObj.getString(ipayBeneficiaryResendOtp));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayBeneficiaryRegisterValidate, jObj.getString(ipayBeneficiaryRegisterValidate));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayRecharge, jObj.getString(ipayRecharge));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayRechargeIpay, jObj.getString(ipayRechargeIpay));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayBeneficiaryRemove, jObj.getString(ipayBeneficiaryRemove));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayBeneficiaryRemoveValidate, jObj.getString(ipayBeneficiaryRemoveValidate));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayGetHistory, jObj.getString(ipayGetHistory));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayBankDetails, jObj.getString(ipayBankDetails));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayKycRemitter, jObj.getString(ipayKycRemitter));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(ipayKycRemitterValidate, jObj.getString(ipayKycRemitterValidate));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayMobile, jObj.getString(paramIpayMobile));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayName, jObj.getString(paramIpayName));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpaySurname, jObj.getString(paramIpaySurname));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayPincode, jObj.getString(paramIpayPincode));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayBeneficiaryId, jObj.getString(paramIpayBeneficiaryId));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayRemitterId, jObj.getString(paramIpayRemitterId));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayBeneficiaryName, jObj.getString(paramIpayBeneficiaryName));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayBeneficiaryMobile, jObj.getString(paramIpayBeneficiaryMobile));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayBeneficiaryIfsc, jObj.getString(paramIpayBeneficiaryIfsc));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayBeneficiaryAccountNo, jObj.getString(paramIpayBeneficiaryAccountNo));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayOtp, jObj.getString(paramIpayOtp));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayMobileNumber, jObj.getString(paramIpayMobileNumber));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayAadhaarNumber, jObj.getString(paramIpayAadhaarNumber));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayAadhaarCard, jObj.getString(paramIpayAadhaarCard));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayAccount, jObj.getString(paramIpayAccount));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString(paramIpayFileName, jObj.getString(paramIpayFileName));
                editor.apply();

                // Written last, so its presence means every field lookup above succeeded.
                editor = defaultPrefs.edit();
                editor.putString(IPAY, jsonIpay);
                editor.apply();
            }
        } catch (Exception e) {
            // Errors are logged with tag SETIPAY and swallowed.
            e.printStackTrace();
            ErrorReporter.log("SETIPAY");
            ErrorReporter.logException(e);
        }
    }

    /**
     * iPay getters read through the same constants as saveIpayFromJson and return "" when the key
     * is absent.
     */
    public String getIpayWs() {
        return defaultPrefs.getString(IPAY_WS, "");
    }

    public String getIpayRemitterDetails() {
        return defaultPrefs.getString(IPAY_REMITTER_DETAILS, "");
    }

    public String getIpayRemitter() {
        return defaultPrefs.getString(ipayRemitter, "");
    }

    public String getIpayGetBank() {
        return defaultPrefs.getString(ipayGetBank, "");
    }

    public String getIpayRemitterResendOtp() {
        return defaultPrefs.getString(ipayRemitterResendOtp, "");
    }

    public String getIpayRemitterValidate() {
        return defaultPrefs.getString(ipayRemitterValidate, "");
    }

    public String getIpayBeneficiaryRegister() {
        return defaultPrefs.getString(ipayBeneficiaryRegister, "");
    }

    public String getIpayBeneficiaryResendOtp() {
        return defaultPrefs.getString(ipayBeneficiaryResendOtp, "");
    }

    public String getIpayBeneficiaryRegisterValidate() {
        return defaultPrefs.getString(ipayBeneficiaryRegisterValidate, "");
    }

    public String getIpayRecharge() {
        return defaultPrefs.getString(ipayRecharge, "");
    }

    public String getIpayRechargeIpay() {
        return defaultPrefs.getString(ipayRechargeIpay, "");
    }

    public String getIpayBeneficiaryRemove() {
        return defaultPrefs.getString(ipayBeneficiaryRemove, "");
    }

    public String getIpayBeneficiaryRemoveValidate() {
        return defaultPrefs.getString(ipayBeneficiaryRemoveValidate, "");
    }

    public String getIpayGetHistory() {
        return defaultPrefs.getString(ipayGetHistory, "");
    }

    public String getIpayBankDetails() {
        return defaultPrefs.getString(ipayBankDetails, "");
    }

    public String getIpayKycRemitter() {
        return defaultPrefs.getString(ipayKycRemitter, "");
    }

    public String getIpayKycRemitterValidate() {
        return defaultPrefs.getString(ipayKycRemitterValidate, "");
    }

    public String getParamIpayMobile() {
        return defaultPrefs.getString(paramIpayMobile, "");
    }

    public String getParamIpayName() {
        return defaultPrefs.getString(paramIpayName, "");
    }

    public String getParamIpaySurname() {
        return defaultPrefs.getString(paramIpaySurname, "");
    }

    public String getParamIpayPincode() {
        return defaultPrefs.getString(paramIpayPincode, "");
    }

    public String getParamIpayBeneficiaryId() {
        return defaultPrefs.getString(paramIpayBeneficiaryId, "");
    }

    public String getParamIpayRemitterId() {
        return defaultPrefs.getString(paramIpayRemitterId, "");
    }

    public String getParamIpayBeneficiaryName() {
        return defaultPrefs.getString(paramIpayBeneficiaryName, "");
    }

    public String getParamIpayBeneficiaryMobile() {
        return defaultPrefs.getString(paramIpayBeneficiaryMobile, "");
    }

    public String getParamIpayBeneficiaryIfsc() {
        return defaultPrefs.getString(paramIpayBeneficiaryIfsc, "");
    }

    public String getParamIpayBeneficiaryAccountNo() {
        return defaultPrefs.getString(paramIpayBeneficiaryAccountNo, "");
    }

    public String getParamIpayOtp() {
        return defaultPrefs.getString(paramIpayOtp, "");
    }

    public String getParamIpayMobileNumber() {
        return defaultPrefs.getString(paramIpayMobileNumber, "");
    }

    public String getParamIpayAadhaarNumber() {
        return defaultPrefs.getString(paramIpayAadhaarNumber, "");
    }

    public String getParamIpayAadhaarCard() {
        return defaultPrefs.getString(paramIpayAadhaarCard, "");
    }

    public String getParamIpayAccount() {
        return defaultPrefs.getString(paramIpayAccount, "");
    }

    public String getParamIpayFileName() {
        return defaultPrefs.getString(paramIpayFileName, "");
    }

    /**
     * Returns false at the first listed constant whose key is missing or empty, ending with the
     * IPAY blob; exceptions from getString are logged and also give false.
     */
    public boolean isIpayDataComplete() {
        try {
            if (defaultPrefs.getString(IPAY_WS, "").equals(""))
                return false;
            if (defaultPrefs.getString(IPAY_REMITTER_DETAILS, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayRemitter, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayRemitterResendOtp, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayRemitterValidate, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayGetBank, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayBeneficiaryRegister, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayBeneficiaryResendOtp, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayBeneficiaryRegisterValidate, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayRecharge, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayRechargeIpay, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayBeneficiaryRemove, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayBeneficiaryRemoveValidate, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayGetHistory, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayBankDetails, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayKycRemitter, "").equals(""))
                return false;
            if (defaultPrefs.getString(ipayKycRemitterValidate, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayMobile, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayName, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpaySurname, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayPincode, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayBeneficiaryId, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayRemitterId, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayBeneficiaryName, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayBeneficiaryMobile, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayBeneficiaryIfsc, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayBeneficiaryAccountNo, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayOtp, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayMobileNumber, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayAadhaarNumber, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayAadhaarCard, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayAccount, "").equals(""))
                return false;
            if (defaultPrefs.getString(paramIpayFileName, "").equals(""))
                return false;
            if (defaultPrefs.getString(IPAY, "").equals(""))
                return false;
        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Declared here but assigned in the constructor; it holds ENABLEIPAY, which getIpay reads
     * through defaultPrefs.
     */
    SharedPreferences ipayPrefs;

    /**
     * Returns "false" when ENABLEIPAY is absent, so iPay starts disabled on a fresh install.
     */
    public String getIpay() {
        ipayFlag = defaultPrefs.getString("ENABLEIPAY", "false");
        return ipayFlag;
    }

    /**
     * Returns "0" when no iPay customer was stored.
     */
    public String getIpayCustomer() {
        ipayCustomer = defaultPrefs.getString("IPAYCUSTOMER", "0");
        return ipayCustomer;
    }

    public void setIpayCustomer(String ipayCustomer) {
        this.ipayCustomer = ipayCustomer;
        editor = defaultPrefs.edit();
        editor.putString("IPAYCUSTOMER", this.ipayCustomer);
        editor.apply();
    }

    /**
     * Caches the remitter details in statics and writes each under its own IPAY_ key, one edit and
     * apply per key; the getters below read storage, not the statics.
     */
    public void saveIpayDetails(String ipayId, String ipayName, String ipayMobile, String ipayAddress,
                                String ipayPincode, String ipayCity, String ipayState, String ipayKycStatus,
                                String ipayKycDocs, String ipayConsumedLimit, String ipayRemainingLimit,
                                String ipayIsVerified) {

        this.ipayId = ipayId;
        this.ipayName = ipayName;
        this.ipayMobile = ipayMobile;
        this.ipayAddress = ipayAddress;
        this.ipayPincode = ipayPincode;
        this.ipayCity = ipayCity;
        this.ipayState = ipayState;
        this.ipayKycStatus = ipayKycStatus;
        this.ipayKycDocs = ipayKycDocs;
        this.ipayConsumedLimit = ipayConsumedLimit;
        this.ipayRemainingLimit = ipayRemainingLimit;
        this.ipayIsVerified = ipayIsVerified;

        editor = defaultPrefs.edit();
        editor.putString("IPAY_ID", this.ipayId);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_NAME", this.ipayName);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_MOBILE", this.ipayMobile);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_ADDRESS", this.ipayAddress);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_PINCODE", this.ipayPincode);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_CITY", this.ipayCity);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_STATE", this.ipayState);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_KYCSTATUS", this.ipayKycStatus);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_KYCDOCS", this.ipayKycDocs);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_CONSUMEDLIMIT", this.ipayConsumedLimit);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_REMAININGLIMIT", this.ipayRemainingLimit);
        editor.apply();
        editor = defaultPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", this.ipayIsVerified);
        editor.apply();
    }

    /**
     * Updates only the stored IPAY_ID and leaves the static ipayId unchanged; getIpayId reads
     * storage, so it returns the new value.
     */
    public void setIpayId(String ipayId) {
        editor = defaultPrefs.edit();
        editor.putString("IPAY_ID", ipayId);
        editor.apply();
    }

    /**
     * Updates only IPAY_IS_VERIFIED in storage, as setIpayId does for the id.
     */
    public void setIpayIsVerified(String ipayIsVerified) {
        editor = defaultPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", ipayIsVerified);
        editor.apply();
    }

    /**
     * iPay detail getters fall back to "0" rather than "".
     */
    public String getIpayId() {
        return defaultPrefs.getString("IPAY_ID", "0");
    }

    public String getIpayName() {
        return defaultPrefs.getString("IPAY_NAME", "0");
    }

    public String getIpayPincode() {
        return defaultPrefs.getString("IPAY_PINCODE", "0");
    }

    public String getIpayKycStatus() {
        return defaultPrefs.getString("IPAY_KYCSTATUS", "0");
    }

    public String getIpayKycDocs() {
        return defaultPrefs.getString("IPAY_KYCDOCS", "0");
    }

    public String getIpayConsumedLimit() {
        return defaultPrefs.getString("IPAY_CONSUMEDLIMIT", "0");
    }

    public String getIpayRemainingLimit() {
        return defaultPrefs.getString("IPAY_REMAININGLIMIT", "0");
    }

    public String getIpayIsVerified() {
        return defaultPrefs.getString("IPAY_IS_VERIFIED", "0");
    }

    /**
     * Copies the plan-lookup URLs from JSON, then stores the whole JSON under MPLAN_URL. The
     * inputs "null", "" and "{}" change nothing; a missing field stops the copy and leaves
     * MPLAN_URL unwritten. Unlike the other JSON savers, errors are only printed, not sent to
     * ErrorReporter.
     */
    public void saveMplanFromJson(String jsonMplan) {
        try {
            if (!jsonMplan.equals("null") && !jsonMplan.equals("") && !jsonMplan.equals("{}")) {
                JSONObject jObj = new JSONObject(jsonMplan);

                editor = defaultPrefs.edit();
                editor.putString("URL_ROFFER", jObj.getString("URL_ROFFER"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("URL_SIMPLE", jObj.getString("URL_SIMPLE"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("URL_DTHINFO", jObj.getString("URL_DTHINFO"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("URL_DTH", jObj.getString("URL_DTH"));
                editor.apply();

                editor = defaultPrefs.edit();
                editor.putString("URL_DTHCHANNEL", jObj.getString("URL_DTHCHANNEL"));
                editor.apply();

                // Written last, so its presence means every field lookup above succeeded.
                editor = defaultPrefs.edit();
                editor.putString("MPLAN_URL", jsonMplan);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUrlRoffer() {
        return defaultPrefs.getString("URL_ROFFER", "");
    }

    public String getUrlSimple() {
        return defaultPrefs.getString("URL_SIMPLE", "");
    }

    public String getUrlDthInfo() {
        return defaultPrefs.getString("URL_DTHINFO", "");
    }

    public String getUrlDth() {
        return defaultPrefs.getString("URL_DTH", "");
    }

    public String getMplanUrl() {
        return defaultPrefs.getString("MPLAN_URL", "");
    }

    /**
     * MPLAN_CIRCLE, MPLAN_OP and MPLAN_DTH_OP come from these setters, not from saveMplanFromJson.
     */
    public void setMplanCircle(String mplanCircle) {
        editor = defaultPrefs.edit();
        editor.putString("MPLAN_CIRCLE", mplanCircle);
        editor.apply();
    }

    public String getMplanCircle() {
        return defaultPrefs.getString("MPLAN_CIRCLE", "");
    }

    public void setMplanOp(String mplanOp) {
        editor = defaultPrefs.edit();
        editor.putString("MPLAN_OP", mplanOp);
        editor.apply();
    }

    public String getMplanOp() {
        return defaultPrefs.getString("MPLAN_OP", "");
    }

    public void setMplanDthOp(String mplanDthOp) {
        editor = defaultPrefs.edit();
        editor.putString("MPLAN_DTH_OP", mplanDthOp);
        editor.apply();
    }

    public String getMplanDthOp() {
        return defaultPrefs.getString("MPLAN_DTH_OP", "");
    }

    /**
     * Needs both saveMplanFromJson and the three setters: after the JSON copy alone it returns
     * false at MPLAN_CIRCLE until setMplanCircle, setMplanOp and setMplanDthOp have each stored a
     * non-empty value. Exceptions from getString are logged and give false.
     */
    public boolean isMplanDataComplete() {
        try {
            if (defaultPrefs.getString("URL_ROFFER", "").equals(""))
                return false;
            if (defaultPrefs.getString("URL_SIMPLE", "").equals(""))
                return false;
            if (defaultPrefs.getString("URL_DTHINFO", "").equals(""))
                return false;
            if (defaultPrefs.getString("URL_DTH", "").equals(""))
                return false;
            if (defaultPrefs.getString("URL_DTHCHANNEL", "").equals(""))
                return false;
            if (defaultPrefs.getString("MPLAN_URL", "").equals(""))
                return false;
            if (defaultPrefs.getString("MPLAN_CIRCLE", "").equals(""))
                return false;
            if (defaultPrefs.getString("MPLAN_OP", "").equals(""))
                return false;
            if (defaultPrefs.getString("MPLAN_DTH_OP", "").equals(""))
                return false;

        } catch (Exception e) {
            ErrorReporter.log(TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
