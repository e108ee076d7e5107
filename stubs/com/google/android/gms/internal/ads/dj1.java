package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A player that holds its audio controller. */
public class dj1 extends em1 {
    public gj1 j = new gj1();
}
