/*
 * Holds one payment request as strings exactly as stored through its setters. Amounts and
 * timestamps are not parsed, so formatting and comparison are left to the code that reads them.
 */
package unnamed;

/**
 * One of the user's own payment requests as loaded by PaymentRequestFetcher.
 */
public class PaymentRequestRecord {

    /**
     * The identifier is text, so leading zeros or letters are kept as given.
     */
    private String requestId;

    private String amount;

    private String paymentMode;

    private String paymentModeId;

    private String paymentInfo;

    private String timestamp;

    private String type;

    /**
     * Status and type are free text with no fixed set of values, and each field is null until set.
     */
    private String status;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentModeId(String paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
