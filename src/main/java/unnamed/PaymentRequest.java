package unnamed;

/**
 * The IPay DMR settings: name, amount limits and messages.
 */
public class PaymentRequest {

    private String mode;

    private String amount;

    private String fee;

    private String remarks;

    private String reference;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
