package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. App settings JSON and its update time. */
public class du {
    public final String e;
    public long f;

    public du(String json, long lastUpdateMs) {
        this.e = json;
        this.f = lastUpdateMs;
    }
}
