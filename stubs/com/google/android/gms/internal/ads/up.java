package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. It keeps the flag it is given. */
public class up {
    public boolean flag;

    public void p(boolean flag) {
        this.flag = flag;
    }
}
