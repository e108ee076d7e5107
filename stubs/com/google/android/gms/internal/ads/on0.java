package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A static int its callers read. */
public class on0 {
    public static int a;
}
