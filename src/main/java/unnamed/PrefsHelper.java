package unnamed;

/** Type of Constants.prefsHelper. */
public interface PrefsHelper {
}
