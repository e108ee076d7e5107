package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An event value. */
public class f1_2 {
    public final int type;
    public final boolean value;

    public f1_2(int type, boolean value) {
        this.type = type;
        this.value = value;
    }
}
