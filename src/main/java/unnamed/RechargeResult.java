/*
 * Holds one recharge or status reply as strings set one field at a time; status, remark and
 * balance are the only fields that can be read back.
 */
package unnamed;

/**
 * The result of a recharge or status request.
 */
public class RechargeResult {

    private String requestId;

    private String status;

    private String remark;

    /**
     * The balance is text as received, so any arithmetic needs the caller to parse it first.
     */
    private String balance;

    private String mobileNumber;

    private String field1;

    /**
     * Stored separately from status, so one reply can carry both; each stays null unless set.
     */
    private String errorCode;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
