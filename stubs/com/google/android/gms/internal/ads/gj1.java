package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An audio controller: a skip-silence flag and its listener set. */
public class gj1 {
    public boolean L;
    public qf0 k = new qf0();
}
