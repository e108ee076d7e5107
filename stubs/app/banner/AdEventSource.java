package app.banner;

/** Stand-in for the ad SDK's ad-request builder. */
public class AdEventSource {
}
