/*
 * Holds one bank entry built by BankListFetcher from a JSON array element. Every field starts as
 * an empty string, so an unset value reads as "" rather than null.
 */
package unnamed;

public class BankDetails extends BaseRecord {

    private String id="";

    private String bankName="";

    private String ifsc="";

    private String bankCode="";

    private String bankId="";


    public void setId(String id) {
        this.id = id;
    }


    public String getBankName() {
        return bankName;
    }


    public void setBankName(String bankName) {
        this.bankName = bankName;
    }


    public String getIfsc() {
        return ifsc;
    }


    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }


    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }


    public String getBankId() {
        return bankId;
    }


    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
