package app.banner;

/** Stand-in for the ad SDK's ad request, built from an AdEventSource. */
public class AdListenerWrapper {
    public final AdEventSource source;

    public AdListenerWrapper(AdEventSource source) {
        this.source = source;
    }
}
