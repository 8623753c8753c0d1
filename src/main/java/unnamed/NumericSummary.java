package unnamed;

/**
 * Balance report totals as loaded by BalanceReportRequest and MonthlyReportRequest.
 */
public class NumericSummary {

    private String name;

    private String code;

    private String openingBalance;

    private String closingBalance;

    private String totalCredit;

    private String totalDebit;

    private String netAmount;

    private String taxAmount;

    private String discountAmount;

    private String finalAmount;

    private String roundOff;

    private String balance;

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setTotalCredit(String totalCredit) {
        this.totalCredit = totalCredit;
    }

    public void setTotalDebit(String totalDebit) {
        this.totalDebit = totalDebit;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setRoundOff(String roundOff) {
        this.roundOff = roundOff;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public String getTotalCredit() {
        return totalCredit;
    }

    public String getTotalDebit() {
        return totalDebit;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public String getRoundOff() {
        return roundOff;
    }

    public String getBalance() {
        return balance;
    }
}
