/*
 * Holds one entry of the limit array with each value stored as the server's text, so remaining and
 * used need converting before any arithmetic. Unset fields are null.
 */
package unnamed;

public class LimitInfo extends BaseRecord {

    private String remaining;

    private String status;

    private String priority;

    private String name;

    private String used;

    private String pipe;

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setPipe(String pipe) {
        this.pipe = pipe;
    }
}
