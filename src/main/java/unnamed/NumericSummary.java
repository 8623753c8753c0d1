/*
 * All twelve totals are held as Strings, each with a setter and a matching getter, and a field
 * reads back as null until it is set. Nothing is parsed, checked or computed here, so any
 * arithmetic on the figures needs the reader to parse them first.
 */
package unnamed;

/**
 * Balance report totals as loaded by BalanceReportRequest and MonthlyReportRequest.
 */
public class NumericSummary {

    private String userName;

    private String roleName;

    private String openingBalance;

    private String balanceAdded;

    private String balanceTransferred;

    private String oldRefundsAdded;

    /**
     * Commission and surcharge are kept as separate values, and neither is netted against the
     * other here.
     */
    private String commission;

    private String surcharge;

    private String totalRecharge;

    private String closingBalance;

    /**
     * Stored as given; nothing in this class works it out from the opening balance and the other
     * movements.
     */
    private String expectedClosing;

    /**
     * Also stored as given, not computed here from expectedClosing and closingBalance, so a wrong
     * value is only visible by comparing them outside this class.
     */
    private String difference;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public void setBalanceAdded(String balanceAdded) {
        this.balanceAdded = balanceAdded;
    }

    public void setBalanceTransferred(String balanceTransferred) {
        this.balanceTransferred = balanceTransferred;
    }

    public void setOldRefundsAdded(String oldRefundsAdded) {
        this.oldRefundsAdded = oldRefundsAdded;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setExpectedClosing(String expectedClosing) {
        this.expectedClosing = expectedClosing;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public String getBalanceAdded() {
        return balanceAdded;
    }

    public String getBalanceTransferred() {
        return balanceTransferred;
    }

    public String getOldRefundsAdded() {
        return oldRefundsAdded;
    }

    public String getCommission() {
        return commission;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public String getExpectedClosing() {
        return expectedClosing;
    }

    public String getDifference() {
        return difference;
    }
}
