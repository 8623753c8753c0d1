/*
 * Plain holder for one bill: every field is text, stored by its setter exactly as given and
 * returned unchanged by its getter, with no parsing, trimming or checks, so null and empty values
 * pass through and fields never set read as null.
 */
package unnamed;

/**
 * One fetched bill as loaded by BillListHandler.
 */
public class BillRecord {

    private String dueDate;

    /**
     * Amounts stay text here, so a caller that compares or adds them has to parse them first and
     * handle text that is not a number.
     */
    private String billAmount;

    private String statusMessage;

    private String acceptPayment;

    private String acceptPartPay;

    private String maxBillAmount;

    private String customerName;

    private String billNumber;

    /**
     * Dates are kept in whatever text form the setter received; nothing here converts or orders
     * them.
     */
    private String billDate;

    private String billPeriod;

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }
}
