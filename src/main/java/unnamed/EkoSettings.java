package unnamed;

/**
 * Defaults apply until a setter runs: the name starts as IMPS, the minimum and maximum amounts
 * as "0", and the messages as empty. The maximum amount has no getter.
 */
public class EkoSettings extends BaseRecord {

    private String name="IMPS";

    private String minAmount="0";

    private String maxAmount="0";

    private String displayMessage="";

    private String validationMessage="";


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getMinAmount() {
        return minAmount;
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


    public String getValidationMessage() {
        return validationMessage;
    }


    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }
}
