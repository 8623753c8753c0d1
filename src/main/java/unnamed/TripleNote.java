package unnamed;

/**
 * One option of an operator's second extra field: provider code, name and value.
 */
public class TripleNote {

    private String primaryText;

    private String secondaryText;

    private String tertiaryText;

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setTertiaryText(String tertiaryText) {
        this.tertiaryText = tertiaryText;
    }
}
