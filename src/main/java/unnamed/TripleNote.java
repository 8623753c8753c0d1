package unnamed;

/**
 * One option of an operator's second extra field: provider code, name and value.
 */
public class TripleNote {

    private String providerCode;

    private String name;

    private String value;

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
