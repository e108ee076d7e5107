package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. It keeps the flag it is given and returns it. */
public class xs0 {
    public boolean success;

    public void f(boolean success) {
        this.success = success;
    }

    public boolean m() {
        return success;
    }
}
