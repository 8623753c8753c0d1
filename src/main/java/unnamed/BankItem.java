/*
 * Holds one bank of the list as nine string fields; only the bank name and branch IFSC have
 * getters, and BeneficiaryAddFragment reads those two to fill its bank spinner and to prefill the
 * IFSC of the chosen bank.
 */
package unnamed;

/**
 * One bank of the IPay bank list.
 */
public class BankItem {

    private String id;

    private String bankName;

    /**
     * The enabled flags stay as the raw strings received; nothing here turns them into booleans.
     */
    private String impsEnabled;

    private String aepsEnabled;

    private String bankSortName;

    /**
     * Copied into the add form when this bank is picked; the user may still edit it there.
     */
    private String branchIfsc;

    private String ifscAlias;

    private String bankIin;

    private String down;

    public void setId(String id) {
        this.id = id;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setImpsEnabled(String impsEnabled) {
        this.impsEnabled = impsEnabled;
    }

    public void setAepsEnabled(String aepsEnabled) {
        this.aepsEnabled = aepsEnabled;
    }

    public void setBankSortName(String bankSortName) {
        this.bankSortName = bankSortName;
    }

    public void setBranchIfsc(String branchIfsc) {
        this.branchIfsc = branchIfsc;
    }

    public void setIfscAlias(String ifscAlias) {
        this.ifscAlias = ifscAlias;
    }

    public void setBankIin(String bankIin) {
        this.bankIin = bankIin;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchIfsc() {
        return branchIfsc;
    }
}
