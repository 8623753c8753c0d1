/*
 * Each field stays null until its setter runs. The message and time can be read back, while the id
 * can be set but has no getter.
 */
package unnamed;

/**
 * One notification as loaded by NotificationRequest.
 */
public class MessageItem {

    private String id;

    private String message;

    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
