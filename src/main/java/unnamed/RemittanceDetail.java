/*
 * Holds the beneficiary and bank details of one transfer as strings written only through setters.
 * Every field starts null and keeps whatever text is set, without checks.
 */
package unnamed;

/**
 * The remittance details of one money transfer.
 */
public class RemittanceDetail {

    /**
     * The message is stored beside the bank details and does not depend on them.
     */
    private String message;

    private String beneficiaryName;

    private String accountNo;

    /**
     * The bank code is kept as given, with no format or length check.
     */
    private String ifsc;

    private String bankName;

    private String branchName;

    private String address;

    private String state;

    private String city;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
