package unnamed;

/**
 * An id and its name, such as a payment mode or a bank.
 */
public class KeyValueRecord {

    private String key;

    private String value;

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
