package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A feature flag holding its value; g is off. */
public class ei {
    public static final ei g = new ei(Boolean.FALSE);

    public final Object value;

    public ei(Object value) {
        this.value = value;
    }

    public Object m() {
        return value;
    }
}
