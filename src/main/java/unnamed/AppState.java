package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data that the request classes load, for the screens that show it.
 */
public class AppState {

    public static List<PaymentInfo> notices = new ArrayList<>();

    public static VersionInfo versionInfo;

    public static List<TextPair> userTypeOptions = new ArrayList<>();

    public static List<TextPair> userPackages = new ArrayList<>();

    public static List<Label> banners = new ArrayList<>();

    public static List<TransactionLog> lastTransactions = new ArrayList<>();

    public static List<MessageItem> notifications = new ArrayList<>();

    public static List<FormField> providers = new ArrayList<>();

    public static List<TripleValue> firstFieldOptions = new ArrayList<>();

    public static List<TripleValue> commissions = new ArrayList<>();

    public static List<TripleNote> secondFieldOptions = new ArrayList<>();

    public static List<SetTopBox> boxes = new ArrayList<>();

    public static List<KeyValueRecord2> rOffers = new ArrayList<>();

    public static List<ProfileRecord> awards = new ArrayList<>();

    public static List<BillRecord> bills = new ArrayList<>();

    public static List<KeyValueRecord2> paymentModes = new ArrayList<>();

    public static List<KeyValueRecord2> savedPaymentModes = new ArrayList<>();

    public static List<KeyValueRecord2> companyBanks = new ArrayList<>();

    public static List<BankAccount> bankAccounts = new ArrayList<>();

    public static List<TextPair> fieldList = new ArrayList<>();

    public static List<ContactRecord> contacts = new ArrayList<>();

    public static List<OptionPair> downlineUsers = new ArrayList<>();

    public static List<LabelSet> downlineTransactions = new ArrayList<>();

    public static List<ComplaintRecord> rechargeHistory = new ArrayList<>();

    public static List<ComplaintRecord> dmrHistory = new ArrayList<>();

    public static List<TransactionRecord> transactions = new ArrayList<>();

    public static List<ReceiptDetails> paymentRequests = new ArrayList<>();

    public static List<ReportRecord> userPaymentRequests = new ArrayList<>();

    public static NumericSummary numericSummary;

    public static NumericSummary dmrNumericSummary;

    public static TotalsSummary teamSummary;

    public static List<UserSummary> teamEntries = new ArrayList<>();

    public static TotalsSummary collectionSummary;

    public static List<DataDetails> collectionEntries = new ArrayList<>();

    public static List<LimitInfo> limitList = new ArrayList<>();

    public static List<BankDetails> bankList = new ArrayList<>();

    public static List<RecipientInfo> recipientList = new ArrayList<>();

    public static TransferParams ekoSettings;

    public static SpaSettings spaSettings;

    public static PaymentRequest ipaySettings;

    public static List<BankItem> ipayBanks = new ArrayList<>();

    public static List<Beneficiary2> beneficiaries = new ArrayList<>();

    public static List<Beneficiary2> remitterBeneficiaries = new ArrayList<>();

    public static RemittanceDetail remittanceDetail;

    public static List<TransactionDetail> transactionDetails = new ArrayList<>();
}
