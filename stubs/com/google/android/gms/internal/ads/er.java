package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An overlay holding its click URLs. */
import java.util.List;

public class er {
    public final List k;
    public final boolean j;

    public er(List clickUrls, boolean enabled) {
        this.k = clickUrls;
        this.j = enabled;
    }
}
