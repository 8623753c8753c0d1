/*
 * Holds one beneficiary's six text fields with no checks; BeneficiaryAdapter displays the
 * nickname, account number, bank and IFSC and searches across them.
 */
package unnamed;

/**
 * One beneficiary account.
 */
public class Beneficiary {

    private String nickname;

    /**
     * Sent by BeneficiaryAdapter as the beneficiary id of every send and remove request, so it
     * must carry the server's identifier for this beneficiary.
     */
    private String beneficiaryCode;

    private String accountNumber;

    private String accountType;

    private String ifsc;

    private String bankName;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBankName() {
        return bankName;
    }
}
