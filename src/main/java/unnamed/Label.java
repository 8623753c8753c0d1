package unnamed;

/**
 * One banner: its position and its full image URL.
 */
public class Label {

    private String identifier;

    private String displayName;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
