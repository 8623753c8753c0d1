package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data that the request classes load, for the screens that show it.
 */
public class AppState {

    public static List<UserNotice> notices = new ArrayList<>();

    public static VersionInfo versionInfo;

    public static List<TextPair> userTypeOptions = new ArrayList<>();

    public static List<TextPair> nameList = new ArrayList<>();

    public static List<BannerRecord> banners = new ArrayList<>();

    public static List<TransactionLog> lastTransactions = new ArrayList<>();

    public static List<MessageItem> notifications = new ArrayList<>();

    public static List<OperatorRecord> providers = new ArrayList<>();

    public static List<TripleValue> providerFields1 = new ArrayList<>();

    public static List<TripleValue> commissions = new ArrayList<>();

    public static List<TripleNote> providerFields2 = new ArrayList<>();

    public static List<SetTopBox> boxes = new ArrayList<>();

    public static List<KeyValueRecord> rOffers = new ArrayList<>();

    public static List<AwardRecord> awards = new ArrayList<>();

    public static List<BillRecord> bills = new ArrayList<>();

    public static List<KeyValueRecord> paymentModes = new ArrayList<>();

    public static List<KeyValueRecord> keyValueList = new ArrayList<>();

    public static List<KeyValueRecord> valueList = new ArrayList<>();

    public static List<BankAccount> bankAccounts = new ArrayList<>();

    public static List<TextPair> fieldList = new ArrayList<>();

    public static List<UserRecord> contacts = new ArrayList<>();

    public static List<OptionPair> optionPairs = new ArrayList<>();

    public static List<DownTransactionRecord> labelSets = new ArrayList<>();

    public static List<HistoryRecord> complaintHistory = new ArrayList<>();

    public static List<HistoryRecord> history = new ArrayList<>();

    public static List<TransactionRecord> transactions = new ArrayList<>();

    public static List<PaymentRequestRecord> paymentRequests = new ArrayList<>();

    public static List<UserPaymentRequestRecord> userPaymentRequests = new ArrayList<>();

    public static NumericSummary numericSummary;

    public static NumericSummary numericSummaryV2;

    public static TotalsSummary teamSummary;

    public static List<UserSummary> teamEntries = new ArrayList<>();

    public static TotalsSummary collectionSummary;

    public static List<DataDetails> collectionEntries = new ArrayList<>();

    public static List<LimitInfo> limitList = new ArrayList<>();

    public static List<BankDetails> bankList = new ArrayList<>();

    public static List<RecipientInfo> recipientList = new ArrayList<>();

    public static EkoSettings ekoSettings;

    public static SpaSettings spaSettings;

    public static IPaySettings paymentRequest;

    public static List<BankItem> entries = new ArrayList<>();

    public static List<Beneficiary> beneficiaries = new ArrayList<>();

    public static List<Beneficiary> reportRows = new ArrayList<>();

    public static RemittanceDetail remittanceDetail;

    public static List<TransactionDetail> transactionDetails = new ArrayList<>();
}
