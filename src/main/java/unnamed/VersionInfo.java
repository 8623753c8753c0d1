package unnamed;

/**
 * Marks the app version that LoginActivity keeps in AppState2.
 */
public class VersionInfo {
}
