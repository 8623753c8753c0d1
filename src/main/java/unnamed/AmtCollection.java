/*
 * A plain data holder for a received amount and its timestamp, both kept as strings exactly as
 * set, with no parsing or checks.
 */
package unnamed;

/**
 * One amount collected against a collection report row.
 */
public class AmtCollection {

    private String amtReceived;

    private String timestamp;

    public String getAmtReceived() {
        return amtReceived;
    }

    public void setAmtReceived(String amtReceived) {
        this.amtReceived = amtReceived;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
