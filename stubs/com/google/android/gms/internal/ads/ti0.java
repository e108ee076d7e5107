package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A slot holding its player. */
public class ti0 {
    public Object l;
}
