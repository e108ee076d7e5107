package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A flag holding the ad preview path. */
public class zh {
    public static final ei d = new ei("");
}
