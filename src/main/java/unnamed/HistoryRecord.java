/*
 * Each of the eight fields has a setter and a matching getter, and each holds a String exactly as
 * set, with no parsing or checks. A field that was never set reads back as null.
 */
package unnamed;

/**
 * One history row as loaded by HistoryRequest and DmrHistoryRequest.
 */
public class HistoryRecord {

    private String summary;

    /**
     * Deduction and balance are separate strings, and nothing here derives one from the other.
     */
    private String deduction;

    private String balance;

    private String status;

    private String timestamp;

    /**
     * The refund fields are text like every other field, not booleans, so a reader must compare
     * the stored text itself.
     */
    private String refundRequested;

    private String refundProcessed;

    private String transactionId;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getSummary() {
        return summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRefundRequested() {
        return refundRequested;
    }

    public String getRefundProcessed() {
        return refundProcessed;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
