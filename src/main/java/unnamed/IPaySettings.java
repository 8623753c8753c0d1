/*
 * Unlike EkoSettings, this class has no defaults and no base class, so every field is null until
 * its setter runs. Only the name and display message can be read back; the amount limits and
 * validation message can be set but have no getter.
 */
package unnamed;

/**
 * The IPay DMR settings: name, amount limits and messages.
 */
public class IPaySettings {

    private String name;

    private String minAmount;

    private String maxAmount;

    private String displayMessage;

    private String validationMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }
}
