/*
 * Holds one money transfer's fields as text: three transaction ids, date-time, amount, status,
 * reinitiate value, beneficiary account, original transaction id and remark. Each setter stores
 * its argument unchanged, with no parsing or check.
 */
package unnamed;

/**
 * One money transfer as loaded by TransactionHistoryClient.
 */
public class TransactionDetail {

    private String agentTransId;

    private String mrTransId;

    private String topupTransId;

    private String transDateTime;

    private String amount;

    private String status;

    private String reinitiate;

    private String benefAccNo;

    /**
     * Stored beside the three ids, with no link between them checked here. Amount and status are
     * likewise unchecked text.
     */
    private String originalTransId;

    private String remark;

    public void setAgentTransId(String agentTransId) {
        this.agentTransId = agentTransId;
    }

    public void setMrTransId(String mrTransId) {
        this.mrTransId = mrTransId;
    }

    public void setTopupTransId(String topupTransId) {
        this.topupTransId = topupTransId;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReinitiate(String reinitiate) {
        this.reinitiate = reinitiate;
    }

    public void setBenefAccNo(String benefAccNo) {
        this.benefAccNo = benefAccNo;
    }

    public void setOriginalTransId(String originalTransId) {
        this.originalTransId = originalTransId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
