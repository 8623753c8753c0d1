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
    public static SpaSettings primaryStore;

    /**
     * The Secondary store.
     */
    public static EkoSettings secondaryStore;

    /**
     * The First items.
     */
    public static List<Beneficiary> firstItems;

    /**
     * The Second items.
     */
    public static List<RecipientInfo> secondItems;

    /**
     * The RBL DMR settings, published by SettingsRequest.
     */
    public static SpaSettings rblSettings;

    static {

        // Runs once, when the class is first loaded. Every reader shares these instances until
        // code assigns a new one to a public field.
        primaryStore = new SpaSettings();

        secondaryStore = new EkoSettings();

        firstItems = new ArrayList<>();

        secondItems = new ArrayList<>();

        rblSettings = new SpaSettings();
    }
}
