/*
 * Central store of shared app-wide values: user-facing messages and titles, request parameter
 * keys, service type and status codes, format patterns, colors, and a set of mutable runtime
 * flags, counters and listener references. Every field is public static and none is final, so any
 * class can read or overwrite them at runtime; the values written here are only the starting
 * state. Several keys and messages hold the same text under different names, so changing one does
 * not change the others.
 */
package unnamed;

import android.content.Context;

public class Constants {

	public static String genericErrorMessage = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";

	/**
	 * Line breaks here are <br/> tags, so it displays as intended only when rendered as HTML;
	 * plain text shows the tags literally.
	 */
	public static String maintenanceMessage = "We’ll be back soon!<br/>" +
			"Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>" +
			"— Dev Team<br/>";
	public static String gatewayTimeoutMessage = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
	public static String internalServerErrorMessage = "Internal Server Error";
	public static String internetConnectionMessage = "Please Check The Internet Connection.. Internet Connection is slow.";

	public static String uploadDirErrorMessage = "Oops! Failed create  Android File Upload directory";
	public static String logoutAction = "logout";
	public static String defaultCode = "00";
	public static String pleaseWaitMessage = "please wait...";
	/**
	 * Callback file names and a relative path with no host, so callers must join them to a base
	 * address.
	 */
	public static String payuSuccessCallback = "callbackPayUSuccess.ashx";
	public static String payuFailCallback = "callbackPayUFail.ashx";
	public static String payuDataPath = "ws/getPayUData";

	/**
	 * Runtime counter starting at 0; like every field here it is a mutable static shared across
	 * the process.
	 */
	public static int unreadCount = 0;
	public static String versionPrefix = "Version ";
	public static String versionTag = "v";

	/**
	 * Both prefixes end just before the package id, which the caller appends to build a store
	 * link.
	 */
	public static String playStoreUrl = "http://play.google.com/store/apps/details?id=";
	public static String marketUrl = "market://details?id=";

	/**
	 * Extensions include the leading dot, so append them directly to a base name.
	 */
	public static String pngExtension = ".png";
	public static String jpgExtension = ".jpg";

	/**
	 * Page size and limit are strings, ready to put into request parameters, unlike the int
	 * listPageSize.
	 */
	public static String defaultPageSize = "50";
	public static String zeroValue = "0";
	/**
	 * Starts at 0 and changes only when code assigns it, as does lastErrorCode.
	 */
	public static int retryCount = 0;
	public static String defaultLimit = "10";
	/**
	 * Runtime flags with their start values; code reads and assigns them directly.
	 */
	public static boolean showIntro = true;
	public static boolean isLoggedIn = false;
	public static int listPageSize = 20;
	public static int lastErrorCode = 0;
	public static boolean isOnline = false;
	public static String outstandingAmountLabel = "Outstanding Amount";
	public static String outstandingDetailsLabel = "Outstanding Details";
	public static String winnerLabel = "Winner";
	public static String accountBalanceText = "Account Balance is \n \u20B9 ";
	public static String balanceLabel = "Balance : \u20B9 ";
	public static String rupeePrefix = "\u20B9 ";
	/**
	 * Prefixes and suffixes carry their own spaces, so a value such as 100 plus creditSuffix reads
	 * "100 CR" with no extra spacing added.
	 */
	public static String mainWalletLabel = "Main ";
	public static String dmrWalletLabel = "DMR ";
	public static String creditSuffix = " CR";
	public static String debitSuffix = " DR";
	/**
	 * Begins with a Unicode private-use code point, which renders only in a font that defines it.
	 */
	public static String cardBalanceLabel = "\uF0D6 Card Balance \u20B9 ";
	public static String transferLimitLabel = "\uF283 Transfer Limit Available \u20B9 ";
	/**
	 * Same wording as validateMessage5Rupees and validateBeneficiaryWarning;
	 * validateMessage3Rupees differs only in the deducted amount, and editing one leaves the
	 * others unchanged.
	 */
	public static String validateBeneficiaryMessage = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
	public static String accountBalanceMessage = "Your Account Balance is \n \u20B9 ";
	/**
	 * Role names differ in case ("user" is lowercase), so equals comparisons against them must
	 * match the exact casing.
	 */
	public static String roleUser = "user";
	public static String roleVendor = "Vendor";
	public static String roleMember = "Member";
	public static String roleDealer = "Dealer";
	public static String roleMDealer = "MDealer";
	public static String roleSDealer = "SDealer";

	/**
	 * Set to false by CommonUtils.findPaymentModeId when it reloads payment modes from
	 * SessionPrefs.
	 */
	public static boolean isFirstLaunch = true;
	public static boolean isNetworkEnabled = true;

	public static boolean isRefreshing = false;
	public static String fromKey = "from";
	public static String toKey = "to";
	public static String typeKey = "type";

	/**
	 * 60 * 60 = 3600 seconds, one hour.
	 */
	public static long cacheDurationSeconds = 60 * 60;
	/**
	 * 3000 milliseconds, three seconds.
	 */
	public static int splashDelayMillis = 3000;
	public static String defaultAmount = "0";
	public static boolean isTestMode = true;
	public static String oneValue = "ONE";
	public static String colonSeparator = ":";

	/**
	 * Screen and menu titles shown as plain text.
	 */
	public static String reportsTitle = "Reports";
	public static String dashboardTitle = "DashBoard";

	public static String rechargeTransactionsTitle = "Recharge Transactions";
	public static String dmrTransactionsTitle = "DMR Transactions";
	public static String downlineTransactionsTitle = "DownLine Transactions History";
	public static String rechargeCommissionTitle = "Recharge Commission ";
	public static String bankDetailsTitle = "Bank Details";
	public static String paymentRequestTitle = "Payment Request";
	public static String accountFillsTitle = "Account Fills";
	public static String dmrAccountFillsTitle = "DMR Account Fills";
	public static String userPaymentRequestTitle = "User Payment Request";
	public static String viewBillTitle = "View Bill";
	public static String profileTitle = "Profile";
	public static String changePasswordTitle = "Change Password";
	public static String notificationsTitle = "Notifications";
	public static String contactUsTitle = "Contact Us";
	public static String aboutUsTitle = "About Us";
	public static String shareFeedbackTitle = "Share Your Feedback";
	public static String logoutTitle = "Logout";

	public static String spaceText = " ";
	public static String versionName = "1.1";

	/**
	 * The \n splits each label so it renders on two lines in a multi-line text view.
	 */
	public static String shoppingMallLabel = "Shopping\nMall";
	public static String newDthConnectionLabel = "New DTH\nConnection";
	public static String jioPhoneLabel = "JioPhone";
	public static String mobileRechargeLabel = "Mobile\nRecharge";
	public static String dthRechargeLabel = "DTH\nRecharge";
	public static String dataCardRechargeLabel = "Data Card\nRecharge";
	public static String postpaidBillPayLabel = "Postpaid\nBill Pay";
	public static String landlineBillPayLabel = "Landline\nBill Pay";
	public static String broadbandBillPayLabel = "Broadband\nBill Pay";
	public static String electricityBillPayLabel = "Electricity\nBill Pay";
	public static String gasBillPayLabel = "Gas\nBill Pay";
	public static String waterBillPayLabel = "Water\nBill Pay";
	public static String rOfferRechargeLabel = "R-Offer\nRecharge";

	public static String retailerPanelTitle = "Retailer Panel";
	public static String distributorPanelTitle = "Distributor Panel";
	public static String masterDistributorPanelTitle = "Master Distributor Panel";
	public static String superDistributorPanelTitle = "Super Distributor Panel";

	public static String addUsersTitle = "Add Users";
	public static String creditDebitTitle = "Credit & Debit";
	public static String creditTitle = "Credit";
	/**
	 * Only this list title contains \n, so it alone wraps to two lines.
	 */
	public static String masterDistributorListTitle = "Master\nDistributor list";
	public static String distributorListTitle = "Distributor list";
	public static String retailerListTitle = "Retailer list";

	public static String rechargeTransactionsLabel = "Recharge\nTransactions";
	public static String dmrTransactionsLabel = "DMR\nTransactions";
	public static String downlineTransactionsLabel = "DownLine\nTransactions";

	/**
	 * Upper-case keys; lookups with them are case-sensitive.
	 */
	public static String opCodeKey = "OPCODE";
	public static String opIconKey = "OPICON";
	public static String opNameKey = "OPNAME";
	/**
	 * Service type names compared as text; dataCardCode and dataCardType differ by a space, and
	 * dthConnectionUpper and dthConnectionType differ in case, so use the one the other side
	 * expects.
	 */
	public static String prepaidType = "Prepaid";
	public static String postpaidType = "Postpaid";
	public static String dataCardCode = "DataCard";
	public static String dataCardType = "Data Card";
	public static String dthType = "DTH";
	public static String electricityType = "Electricity";
	public static String gasType = "Gas";
	public static String dthConnectionUpper = "DTH CONNECTION";
	public static String dthConnectionType = "DTH Connection";

	public static String insurancePaymentsTitle = "Insurance Payments";
	public static String insurancePaymentApiTitle = "Insurance Payment API";
	public static String utilitiesTitle = "Utilities";

	public static String landlineType = "Landline";
	public static String waterBillType = "Water Bill";
	public static String broadbandType = "Broadband";
	public static String rOfferType = "R-Offer";
	public static String panApplicationLabel = "PAN\nApplication";
	public static String panAgentLabel = "PAN Service Agent (PSA)";
	public static String premiumPaymentsLabel = "Premium\nPayments";
	public static String busTicketLabel = "Bus\nTicket";
	public static String railwayTicketLabel = "Railway\nTicket";
	public static String jioPhoneBookingLabel = "Jio Phone\nBooking";
	public static String cashWithdrawalLabel = "Cash\nWithdrawal";
	/**
	 * Lower-case field keys for version, amount and transaction id.
	 */
	public static String versionKey = "version";
	public static String amountKey = "amount";
	public static String tranIdKey = "tranid";
	/**
	 * Runtime counter starting at 0, like unreadCount.
	 */
	public static int pendingCount = 0;

	/**
	 * Each label ends with ": " so a value can be concatenated straight after; amountLabel plus
	 * "500" reads "Amount : 500".
	 */
	public static String bankNameLabel = "Bank Name : ";
	public static String bankAccountLabel = "Bank Account Number : ";
	public static String bankIfscLabel = "Bank IFSC Code : ";
	public static String transferTypeLabel = "Transfer Type : ";
	public static String statusLabel = "Status : ";
	public static String amountLabel = "Amount : ";
	public static String transIdLabel = "Trans ID : ";
	public static String timestampLabel = "Timestamp : ";

	/**
	 * These listener and helper references stay null until other code assigns them. Check for null
	 * before use.
	 */
	public static PaymentActionListener primaryPaymentListener = null;
	public static PaymentActionListener limitListener = null;
	public static PrefsHelper prefsHelper = null;
	/**
	 * Same text as transferLimitLabel without the trailing rupee sign and space, for use where no
	 * amount follows.
	 */
	public static String transferLimitTitle = "\uF283 Transfer Limit Available";
	public static String validateMessage3Rupees = "This will deduct \u20B9 3 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
	/**
	 * Request parameter keys; several share values with later fields, for example bankKey and
	 * bankNameKey are both "bank", and accountNameKey and acNameKey are both "acname".
	 */
	public static String clientRefIdKey = "client_ref_id";
	public static String holdTimeoutKey = "hold_timeout";
	public static String authTypeKey = "auth_type";
	public static String authKey = "auth";
	public static String channelKey = "channel";
	public static String beneficiaryCodeKey = "bencode";
	public static String beneficiaryIdKey = "bid";
	public static String idKey = "id";
	public static String bankKey = "bank";
	public static String accountNameKey = "acname";

	public static String commissionTitle = "Commission";
	public static String myOutstandingsTitle = "My\nOutstandings";
	public static String downlineOutstandingsTitle = "Downline\nOutstandings";
	public static String bankDetailsMenu = "Bank Details";
	public static String paymentRequestMenu = "Payment Request";
	public static String accountFillsMenu = "Account\nfills";
	public static String dmrAccountFillsMenu = "DMR Account\nfills";
	public static String userPaymentRequestMenu = "User Payment\nRequest";
	public static String logoutMenu = "Logout";
	public static String outstandingAmountMenu = "Outstanding Amount";

	/**
	 * More null-initialized references; each must be assigned before use.
	 */
	public static PaymentActionListener ledgerPaymentListener = null;
	public static boolean isCacheEnabled = true;

	/**
	 * Short upper-case codes used as identifiers and matched case-sensitively.
	 */
	public static String otcCode = "OTC";
	public static String custCode = "CUST";
	public static String ifscCode = "IFSC";
	public static PaymentActionListener balancePaymentListener = null;
	public static PaymentActionListener reportPaymentListener = null;
	/**
	 * remoteConfig and appConfig are separate fields, both null at start; setting one does not set
	 * the other.
	 */
	public static RemoteConfig remoteConfig = null;
	public static String validateMessage5Rupees = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
	/**
	 * Keys repeated under new names: bencodeKey, beneficiaryCodeKey and bencodeParam all hold
	 * "bencode".
	 */
	public static String bencodeKey = "bencode";
	public static String orgAckNoKey = "orgackno";
	public static String acNameKey = "acname";
	public static String bankNameKey = "bank";
	public static String ifscKey = "ifsc";
	public static String accountNumberKey = "acno";
	/**
	 * Holds "type", the same value as typeKey.
	 */
	public static String transferTypeKey = "type";
	/**
	 * Standard HTTP header name for credentials.
	 */
	public static String authorizationHeader = "Authorization";
	/**
	 * Vendor codes in upper case, compared as exact strings.
	 */
	public static String devHitVendor = "DEVHIT";
	public static String devParamVendor = "DEVPARAM";
	public static String spaisaVendor = "SPAISA";
	public static String ekoVendor = "EKO";
	public static String rblVendor = "RBL";
	public static String ipayVendor = "IPAY";
	public static String handle = "@examplepay";
	public static PaymentActionListener ipayMoneyListener = null;
	public static PaymentActionListener walletPaymentListener = null;
	public static RemoteConfig appConfig = null;
	public static String validateBeneficiaryWarning = "This will deduct \u20B9 5 from your wallet and \u20B9 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
	/**
	 * Status codes stored as strings, so compare them with equals against response text; "503"
	 * matches the HTTP Service Unavailable code.
	 */
	public static String otpSuccessCode = "166";
	public static String serviceUnavailableCode = "503";
	public static String beneficiaryIdParam = "beneficiary_id";
	/**
	 * falseString and nullString are literal text for matching fields that arrive as the words
	 * "false" or "null"; nullString is not a null reference.
	 */
	public static String falseString = "false";
	public static String bencodeParam = "bencode";
	public static String orgAckNoParam = "orgackno";
	public static String acnameParam = "acname";
	public static String bankParam = "bank";
	public static String ifscParam = "ifsc";
	public static String acnoParam = "acno";
	/**
	 * Progress and status messages shown to the user.
	 */
	public static String otpVerifyingMessage = "Otp verification...";
	public static String uploadKycMessage = "Upload KYC to increase limit";
	public static String kycPendingMessage = "Your KYC details Pending For Approval.....";
	/**
	 * The \n in each label puts the rupee amount on a second line.
	 */
	public static String totalLimitLabel = "Total Limit\n\u20B9 ";
	public static String consumedLabel = "Consumed\n\u20B9 ";

	/**
	 * Another set of keys matching earlier ones: acnoKey, acnoParam and accountNumberKey are all
	 * "acno"; ifscKeyLower, ifscKey and ifscParam are all "ifsc".
	 */
	public static String acnoKey = "acno";
	public static String ifscKeyLower = "ifsc";
	public static String isImpsScheduledKey = "is_imps_scheduled";
	public static String mobKey = "mob";
	public static String emptyString = "";
	public static String agentKey = "agent";
	public static String amtKey = "amt";
	public static String tidKey = "tid";
	public static String txnKey = "txn";
	/**
	 * Ends with a newline, so a link appended by the caller starts on its own line.
	 */
	public static String shareMessage = "I love using Acme Topup a mobile recharge b2b, it's simple and incredible. You should try it here:\n";
	public static String uuidKeyOne = "00000000-0000-0000-0000-000000000001";
	public static String uuidKeyTwo = "00000000-0000-0000-0000-000000000002";
	public static String uuidKeyThree = "00000000-0000-0000-0000-000000000003";
	public static String uuidKeyFour = "00000000-0000-0000-0000-000000000004";
	public static String uuidKeyFive = "00000000-0000-0000-0000-000000000005";
	public static String uuidKeySix = "00000000-0000-0000-0000-000000000006";
	public static String uuidKeySeven = "00000000-0000-0000-0000-000000000007";
	public static String uuidKeyEight = "00000000-0000-0000-0000-000000000008";
	public static String uuidKeyNine = "00000000-0000-0000-0000-000000000009";
	public static String denominationKey = "denomination";
	public static String notesKey = "notes";
	public static String domainNameKey = "DOMAIN_JUSTFUNNY";
	public static String apiVersionV5 = "V5";
	public static String appVersionKey = "APP_VERSION";
	public static String billType = "BILL";
	public static String dthConnType = "DTHCONN";

	/**
	 * SimpleDateFormat-style patterns, day-month-year here and year-month-day in dateFormatYmd; MM
	 * is month and mm would be minutes, so keep the case.
	 */
	public static String dateFormatDmy = "dd-MM-yyyy";
	/**
	 * The \n puts the rupee amount on a second line, like totalLimitLabel.
	 */
	public static String remainingLabel = "Remaining\n\u20B9 ";
	/**
	 * Country code with a trailing space, placed before a number.
	 */
	public static String indiaDialCode = "+91 ";

	/**
	 * Upper-case keys; mplanCircleKey and mplanCircleParam hold the same value, as do mplanOpKey
	 * and mplanOpParam.
	 */
	public static String mplanUrlKey = "MPLAN_URL";
	public static String mplanCircleKey = "MPLAN_CIRCLE";
	public static String mplanDthOpKey = "MPLAN_DTH_OP";
	public static String mplanOpKey = "MPLAN_OP";
	/**
	 * Helper reference, null until assigned.
	 */
	public static RechargeHelper rechargeHelper = null;
	public static String typeParam = "TYPE";
	public static String inputNumberParam = "INPUTNUMBER";
	public static String mobileParam = "MOBILE";
	public static String dthParam = "DTH";
	public static String mplanTokenKey = "MPLAN_TOKEN";
	public static String mplanCircleParam = "MPLAN_CIRCLE";
	public static String mplanOpParam = "MPLAN_OP";
    public static String mplanNoKey = "MPLAN_NO";
	public static String simpleRofferKey = "SIMPLE_ROFFER";
	public static String simpleType = "SIMPLE";
	public static String rofferType = "ROFFER";
	public static String dateFormatYmd = "yyyy-MM-dd";
	/**
	 * The same <br/> tag used inside maintenanceMessage.
	 */
	public static String lineBreakHtml = "<br/>";
	/**
	 * Holds "amt", the same value as amtKey.
	 */
	public static String amountParam = "amt";
	public static String nameKey = "name";
	public static String mobileKey = "mobile";
	public static String emailKey = "email";
	public static String apiTokenKey = "apiToken";
	public static String nullString = "null";
	/**
	 * Process-wide Context, null until assigned; reading it earlier gives null.
	 */
	public static Context appContext = null;
    /**
     * Upper-case status names; equals comparisons need the exact case.
     */
    public static String successStatus = "SUCCESS";
    public static String pendingStatus = "PENDING";
    public static String refundStatus = "REFUND";
    public static String failedStatus = "FAILED";

    /**
     * Color strings in formats Color.parseColor accepts: #AARRGGBB with ff alpha for most, and
     * #RRGGBB for purpleColor, which parses as fully opaque.
     */
    public static String greenColor = "#ff43ba02";
    public static String blueColor = "#ff33b5e5";
    public static String purpleColor = "#9C27B0";
    public static String redColor = "#ffff4444";
	/**
	 * More null-initialized callbacks; allPaymentRequestListener is a ValueCallback, not a
	 * PaymentActionListener.
	 */
	public static PaymentActionListener mainScreenListener = null;
	public static ValueCallback allPaymentRequestListener = null;
	public static PaymentActionListener loadMoneyListener = null;
	public static String resourceNotFoundMessage = "The requested resource could not be found but may be available in the future.";

}
