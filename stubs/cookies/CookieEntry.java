package cookies;

/** Stand-in for the ad SDK's cached cookie entry. */
public class CookieEntry {
    public long expiryTimeMs;
}
