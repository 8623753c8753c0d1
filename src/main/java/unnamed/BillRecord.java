package unnamed;

/**
 * One fetched bill as loaded by BillListHandler.
 */
public class BillRecord {

    private String dueDate;

    private String billAmount;

    private String statusMessage;

    private String acceptPayment;

    private String acceptPartPay;

    private String maxBillAmount;

    private String customerName;

    private String billNumber;

    private String billDate;

    private String billPeriod;

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }
}
