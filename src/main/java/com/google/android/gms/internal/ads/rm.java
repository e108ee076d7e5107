package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * The app's screen width and colour-strip hues, kept under this ad-SDK name, and the immediate
 * future of the ad code.
 */
public final class rm {
    /** Number of hues the colour strip uses. */
    public static int q = 7;
    /** q hues in degrees, evenly spread round the colour wheel. */
    public static float[] r = new float[q];

    static {
        for (int i = 0; i < r.length; i++) {
            r[i] = i * 360f / r.length;
        }
    }

    public static int n(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static h4.a j0(Object value) {
        return new h4.a(value);
    }
}
