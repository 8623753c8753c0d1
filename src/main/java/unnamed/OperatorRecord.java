/*
 * Holds one operator's display and input-field settings as plain strings. They are filled through
 * setters, and the first seven can be read back through getters. Every field starts null and stays
 * null until its setter runs. No value is checked, trimmed or parsed, so flags such as required
 * and readonly stay as whatever text was stored.
 */
package unnamed;

/**
 * One operator with its provider code, name, icon URL and input field settings.
 */
public class OperatorRecord {

    private String name;

    private String id;

    private String placeholder;

    private String options;

    private String validation;

    private String hint;

    private String format;

    /**
     * Kept as text, not a boolean; what its value means is decided by the code that sets and reads
     * it.
     */
    private String required;

    private String defaultValue;

    private String controlType;

    private String readonly;

    /**
     * The secondary pair sits beside defaultValue and controlType but is stored separately, so
     * setting one pair never changes the other.
     */
    private String secondaryDefaultValue;

    private String secondaryControlType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public void setReadonly(String readonly) {
        this.readonly = readonly;
    }

    public void setSecondaryDefaultValue(String secondaryDefaultValue) {
        this.secondaryDefaultValue = secondaryDefaultValue;
    }

    public void setSecondaryControlType(String secondaryControlType) {
        this.secondaryControlType = secondaryControlType;
    }
}
