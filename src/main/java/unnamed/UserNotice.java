package unnamed;

/**
 * One admin notice: its text and its colour type "0" to "3".
 */
public class UserNotice {

    private String text;

    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
