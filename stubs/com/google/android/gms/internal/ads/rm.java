package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class: j0 makes the immediate future of the ad code. */
public final class rm {
    public static h4.a j0(Object value) {
        return new h4.a(value);
    }
}
