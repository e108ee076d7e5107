package config;

import android.webkit.CookieManager;

/** Stand-in for the ad SDK's cookie-manager lookup: the platform's, or null where it fails. */
public final class CookieHelper {
    public static CookieManager getCookieManager() {
        try {
            return CookieManager.getInstance();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
