/*
 * The constructor sets all four fields and no setters exist. Only code, icon resource and title
 * have getters, so the id is stored but cannot be read back.
 */
package unnamed;

/**
 * One menu tile: id, icon resource, title and menu code.
 */
public class MenuTile {

    private long id;

    private int iconRes;

    private String title;

    private String code;

    public MenuTile(long id, int iconRes, String title, String code) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
