package unnamed;

/**
 * An id and its name, such as a package or a user role.
 */
public class TextPair {

    private String label;

    private String value;

    public TextPair() {
    }

    public TextPair(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
