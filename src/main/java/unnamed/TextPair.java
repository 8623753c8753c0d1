package unnamed;

/**
 * An id and its name, such as a package or a user role.
 */
public class TextPair {

    private String key;

    private String value;

    public TextPair() {
    }

    public TextPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
