/*
 * Holds app-wide static settings: the build's market and the ad session times. Its queries derive
 * the store type, status-bar behaviour and ad availability from those values.
 */
package app.settings;

import android.content.Context;

/**
 * The app's own settings: the market the build is for and the ad-session times that the start
 * screen sets and the paint screen reads. The names settings.AppSettings and u3.AppSettings point
 * here.
 */
public final class AppSettings {
    public static final String MARKET = "GOOGLE_MARKET";
    /** The market this build is for: MARKET, or "AMAZON_MARKET" for the Amazon store. */
    public static String market = MARKET;

    /** First launch, in ms; set once by the start screen. */
    public static long firstLaunchTime;
    /** Start of the ad session and its length, in ms; the paint screen times message 194 on them. */
    public static long sessionStartTime;
    public static long sessionWindowMillis;

    /**
     * The context is not used, and the result is always the static field.
     */
    public static String getMarket(Context context) {
        return market;
    }

    public static boolean isAmazonStore(Context context) {
        // Calling equals on the literal means a null market gives false.
        return "AMAZON_MARKET".equals(getMarket(context));
    }

    /** The Google market build runs full screen; any other keeps the status bar. */
    public static boolean keepsStatusBar(Context context) {
        // Every market other than the Google one keeps the status bar, Amazon included, and so
        // does a null market.
        return !MARKET.equals(getMarket(context));
    }

    /** No ad service is built in, so ads are off. */
    public static boolean isAdEnabled() {
        // This always returns false, regardless of market or session times.
        return false;
    }
}
