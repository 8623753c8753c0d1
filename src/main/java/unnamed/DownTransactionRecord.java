/*
 * A plain holder filled through its setters and read back through its getters, with no parsing or
 * checks. Every value, amounts and timestamp included, is kept as the String it was set with, and
 * each field stays null until its setter runs. The user name, name and request id can be set but
 * have no getter, so only the other nine values can be read back.
 */
package unnamed;

/**
 * One downline transaction row as loaded by DownTransactionRequest.
 */
public class DownTransactionRecord {

    private String userName;

    private String name;

    /**
     * Kept separately from amount, and like every field it is text, so any sum or comparison of
     * the two needs parsing by the reader.
     */
    private String amountCharged;

    private String mobileNumber;

    private String amount;

    private String status;

    private String providerName;

    private String providerType;

    private String transactionId;

    private String requestId;

    private String operatorTransactionId;

    /**
     * Stored exactly as set; nothing here parses it as a date, so ordering rows by it is string
     * ordering unless the caller parses it.
     */
    private String timestamp;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmountCharged(String amountCharged) {
        this.amountCharged = amountCharged;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    /**
     * Set separately from operatorTransactionId and requestId; this class never links or checks
     * the three ids against each other.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setOperatorTransactionId(String operatorTransactionId) {
        this.operatorTransactionId = operatorTransactionId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAmountCharged() {
        return amountCharged;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getOperatorTransactionId() {
        return operatorTransactionId;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
