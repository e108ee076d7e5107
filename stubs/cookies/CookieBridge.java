package cookies;

import android.util.Pair;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's cookie bridge (also named app.bridge.CookieBridge): cached entries and
 * waiting requests by third-party-cookie flag. Delivering and state changes do nothing, as no ad
 * service is built in.
 */
public class CookieBridge {
    public final HashMap cachedEntries = new HashMap();
    public final HashMap pendingRequests = new HashMap();

    public void deliver(CookieEntry entry, Pair request, boolean cached) {
    }

    public void onStateChanged(boolean enabled, boolean fromCache) {
    }
}
