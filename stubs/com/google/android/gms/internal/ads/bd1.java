package com.google.android.gms.internal.ads;

import android.util.Log;

/** Stand-in for an ad-SDK internal class: two log calls of the ad code. */
public final class bd1 {
    public static void d0(String message, Throwable e) {
        Log.w("Ads", message, e);
    }

    public static void y(String message, Throwable e) {
        Log.e("Ads", message, e);
    }
}
