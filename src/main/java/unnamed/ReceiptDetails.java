package unnamed;

/**
 * One of the user's own payment requests as loaded by PaymentRequestFetcher.
 */
public class ReceiptDetails {

    private String receiptNumber;

    private String receiptDate;

    private String customerName;

    private String remarks;

    private String notes;

    private String address;

    private String phone;

    private String email;

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getNotes() {
        return notes;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
