/*
 * Plain holder of one company account's five text fields, filled by BankRequestApi from the
 * matching JSON keys; no field is checked or reformatted.
 */
package unnamed;

/**
 * One of the company's bank accounts, as loaded by BankRequestApi.
 */
public class BankAccount {

    private String bankName;

    private String accountName;

    /**
     * A string rather than a number, so leading zeros and long account numbers survive intact.
     */
    private String accountNumber;

    private String ifsc;

    private String branch;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
