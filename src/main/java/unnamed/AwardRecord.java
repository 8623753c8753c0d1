/*
 * Plain mutable holder for one award entry: setters fill each field and getters read it back, with
 * no parsing, checks or defaults, so an unset field stays null.
 */
package unnamed;

/**
 * One award winner entry as loaded by AwardListHandler.
 */
public class AwardRecord {

    private String userName;

    /**
     * Kept as the raw text, so sums or comparisons need it parsed first.
     */
    private String awardedAmount;

    private String description;

    private String schemeName;

    /**
     * Stored as received, not converted to a date or time type.
     */
    private String timestamp;

    private String parent;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAwardedAmount() {
        return awardedAmount;
    }

    public void setAwardedAmount(String awardedAmount) {
        this.awardedAmount = awardedAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
