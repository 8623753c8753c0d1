/*
 * Holds one DMR service's settings: name, minimum and maximum amounts, and two messages. The
 * limits are kept as text, so nothing here parses them or checks that the minimum is below the
 * maximum.
 */
package unnamed;

/**
 * The settings of one DMR service: name, amount limits and messages.
 */
public class SpaSettings {

    private String name;

    private String minAmount;

    private String maxAmount;

    private String displayMessage;

    private String validationMessage;

    public void setName(String name) {
        this.name = name;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }
}
