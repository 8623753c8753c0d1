/*
 * Process-wide static storage that request classes fill and screens read. Lists start empty, and
 * single-object fields stay null until some code assigns them, so readers must allow for null.
 * Access to these public static fields is not synchronized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data that the request classes load, for the screens that show it.
 */
public class AppState {

    public static List<UserNotice> notices = new ArrayList<>();

    /**
     * Starts null, like every non-list field here.
     */
    public static VersionInfo versionInfo;

    public static List<TextPair> userTypeOptions = new ArrayList<>();

    public static List<TextPair> userPackages = new ArrayList<>();

    public static List<BannerRecord> banners = new ArrayList<>();

    public static List<TransactionLog> lastTransactions = new ArrayList<>();

    public static List<MessageItem> notifications = new ArrayList<>();

    public static List<OperatorRecord> providers = new ArrayList<>();

    public static List<TripleValue> firstFieldOptions = new ArrayList<>();

    public static List<TripleValue> commissions = new ArrayList<>();

    public static List<TripleNote> secondFieldOptions = new ArrayList<>();

    /**
     * ApiRequest assigns a new list here on each parsed reply, including an empty one when there
     * are no plans, rather than clearing the old one. So a reference kept from before still holds
     * the previous plans.
     */
    public static List<SetTopBox> boxes = new ArrayList<>();

    public static List<KeyValueRecord> rOffers = new ArrayList<>();

    public static List<AwardRecord> awards = new ArrayList<>();

    public static List<BillRecord> bills = new ArrayList<>();

    public static List<KeyValueRecord> paymentModes = new ArrayList<>();

    public static List<KeyValueRecord> savedPaymentModes = new ArrayList<>();

    public static List<KeyValueRecord> companyBanks = new ArrayList<>();

    public static List<BankAccount> bankAccounts = new ArrayList<>();

    public static List<TextPair> fieldList = new ArrayList<>();

    public static List<UserRecord> contacts = new ArrayList<>();

    public static List<OptionPair> downlineUsers = new ArrayList<>();

    public static List<DownTransactionRecord> downlineTransactions = new ArrayList<>();

    public static List<HistoryRecord> rechargeHistory = new ArrayList<>();

    /**
     * Recharge and DMR history share the HistoryRecord type but are kept in separate lists.
     */
    public static List<HistoryRecord> dmrHistory = new ArrayList<>();

    public static List<TransactionRecord> transactions = new ArrayList<>();

    /**
     * AllPaymentRequestFragment's adapter reads this list on every count and item call, so
     * replacing it changes what the next redraw shows.
     */
    public static List<PaymentRequestRecord> paymentRequests = new ArrayList<>();

    public static List<UserPaymentRequestRecord> userPaymentRequests = new ArrayList<>();

    public static NumericSummary numericSummary;

    public static NumericSummary dmrNumericSummary;

    /**
     * teamSummary and collectionSummary share the TotalsSummary type but are separate fields;
     * setting one leaves the other as it was.
     */
    public static TotalsSummary teamSummary;

    public static List<UserSummary> teamEntries = new ArrayList<>();

    public static TotalsSummary collectionSummary;

    public static List<DataDetails> collectionEntries = new ArrayList<>();

    public static List<LimitInfo> limitList = new ArrayList<>();

    public static List<BankDetails> bankList = new ArrayList<>();

    public static List<RecipientInfo> recipientList = new ArrayList<>();

    public static EkoSettings ekoSettings;

    public static SpaSettings spaSettings;

    public static IPaySettings ipaySettings;

    public static List<BankItem> ipayBanks = new ArrayList<>();

    public static List<Beneficiary> beneficiaries = new ArrayList<>();

    public static List<Beneficiary> remitterBeneficiaries = new ArrayList<>();

    public static RemittanceDetail remittanceDetail;

    public static List<TransactionDetail> transactionDetails = new ArrayList<>();
}
