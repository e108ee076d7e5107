package app.services;

import android.content.Context;

/** Stand-in for the ad SDK's click-URL opener. No ad is served, so it opens nothing. */
public class UrlOpener {
    public static void open(Context context, String referrer, String url) {
    }
}
