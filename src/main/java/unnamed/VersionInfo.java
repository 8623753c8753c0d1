package unnamed;

/**
 * Marks the app version that LoginActivity keeps in AppState.
 */
public class VersionInfo {
}
