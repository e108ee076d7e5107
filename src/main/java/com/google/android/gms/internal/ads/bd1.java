package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * The app's thumbnail-grid geometry, kept under this ad-SDK name, and two log calls of the ad
 * code.
 */
public final class bd1 {
    /** Thumbnail width in px. */
    public static int k;
    /** Grid column count. */
    public static int l = 3;
    /** Square thumbnails (height = width). */
    public static boolean m;
    /** Thumbnail height / width when not square. */
    public static float n = 4f / 3;

    public static void d0(String message, Throwable e) {
        Log.w("Ads", message, e);
    }

    public static void y(String message, Throwable e) {
        Log.e("Ads", message, e);
    }
}
