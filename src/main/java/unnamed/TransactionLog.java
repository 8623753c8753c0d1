/*
 * Holds one transaction row's fields as text: provider, number, amount, deduction, balance,
 * operator id, status, timestamp, refund values, and request and transaction ids. Setters store
 * values unchanged. Provider, number, amount, status and timestamp can be read back.
 */
package unnamed;

/**
 * One recent transaction as shown on the home screen.
 */
public class TransactionLog {

    private String providerName;

    private String mobileNumber;

    /**
     * Amount, deduction and balance are separate text fields. Nothing here checks that they agree,
     * for example that balance equals an earlier balance minus deduction.
     */
    private String amount;

    private String deduction;

    private String balance;

    private String operatorTransactionId;

    private String status;

    /**
     * The timestamp is plain text, so sorting or comparing by it depends on its format, not on a
     * date type.
     */
    private String timestamp;

    /**
     * The two refund fields are independent strings. No rule here ties a processed refund to a
     * requested one.
     */
    private String refundRequested;

    private String refundProcessed;

    private String requestId;

    private String transactionId;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setOperatorTransactionId(String operatorTransactionId) {
        this.operatorTransactionId = operatorTransactionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRefundRequested(String refundRequested) {
        this.refundRequested = refundRequested;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
