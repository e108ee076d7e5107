package app.ads2;

import app.services.UrlOpener;

import settings.SettingsStore;

/** Stand-in for the ad SDK's internal globals: one settings store, a clock and a URL opener. */
public class AdsApp {
    public static AdsApp instance = new AdsApp();

    public final ExceptionReporter exceptionReporter = new ExceptionReporter();
    public final SettingsManager settingsManager = new SettingsManager();
    public final Object clock = new Object();
    public final UrlOpener urlOpener = new UrlOpener();

    /** Reports nothing: no ad service is built in. */
    public static class ExceptionReporter {
        public void reportException(String where, Throwable e) {
        }
    }

    public static class SettingsManager {
        private final SettingsStore store = new SettingsStore();

        public SettingsStore getStore() {
            return store;
        }
    }
}
