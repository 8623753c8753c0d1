package unnamed;

/**
 * A user role that can be created: its code and its label.
 */
public class UserTypeOption {

    private String id;

    private String name;

    public UserTypeOption(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
