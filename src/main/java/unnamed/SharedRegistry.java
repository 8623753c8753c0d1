package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that holds shared static data.
 */
public class SharedRegistry {

    /**
     * The Primary store.
     */
    public static PrimaryStore primaryStore;

    /**
     * The Secondary store.
     */
    public static SecondaryStore secondaryStore;

    /**
     * The First items.
     */
    public static List<FirstItem> firstItems;

    /**
     * The Second items.
     */
    public static List<SecondItem> secondItems;

    /**
     * The Tertiary store.
     */
    public static TertiaryStore tertiaryStore;

    static {

        // Runs once, when the class is first loaded. Every reader shares these instances until
        // code assigns a new one to a public field.
        primaryStore = new PrimaryStore();

        secondaryStore = new SecondaryStore();

        firstItems = new ArrayList<>();

        secondItems = new ArrayList<>();

        tertiaryStore = new TertiaryStore();
    }
}
