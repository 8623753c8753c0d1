/*
 * Holds one payment request from a downline user as text: ids, user, name, payment mode, time,
 * type, amount, bank and account number. Setters store values unchanged and nothing is parsed, so
 * an amount like "500.00" stays a String.
 */
package unnamed;

/**
 * One downline payment request as loaded by PaymentRequestListRequest.
 */
public class UserPaymentRequestRecord {

    private String requestId;

    private String userName;

    private String name;

    /**
     * The mode is kept both as a display name and as an id in paymentModeId, and nothing keeps the
     * two in agreement.
     */
    private String paymentMode;

    private String paymentModeId;

    private String timestamp;

    private String type;

    /**
     * The amount is not validated here: empty or negative text is stored as given.
     */
    private String amount;

    /**
     * Bank name and bank id are likewise stored side by side, unchecked against each other.
     */
    private String bankId;

    private String bank;

    private String accountNumber;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentModeId(String paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
