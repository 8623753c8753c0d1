/*
 * Keeps only a developer-mode flag, set through the nested builder.
 */
package unnamed;

/** Stand-in for Firebase Remote Config's settings (see RemoteConfig). */
public class RemoteConfigSettings {
    private final boolean developerModeEnabled;

    private RemoteConfigSettings(boolean developerModeEnabled) { this.developerModeEnabled = developerModeEnabled; }

    public boolean isDeveloperModeEnabled() { return developerModeEnabled; }

    public static class RemoteConfigSettingsBuilder {
        private boolean developerModeEnabled;

        public RemoteConfigSettingsBuilder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() { return new RemoteConfigSettings(developerModeEnabled); }
    }
}
