/*
 * Holds one key and one value as strings; each is null until its setter runs and is returned
 * unchanged by its getter.
 */
package unnamed;

/**
 * One downline user: username and name.
 */
public class OptionPair {

    private String optionKey;

    private String optionValue;

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public String getOptionValue() {
        return optionValue;
    }
}
