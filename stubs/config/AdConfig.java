package config;

/** Stand-in for the ad SDK's flag set; clearAppSettings is off. */
public class AdConfig {
    public static final AdConfig instance = new AdConfig();

    public final Flags flags = new Flags();

    public static class Flags {
        public boolean clearAppSettings;
    }
}
