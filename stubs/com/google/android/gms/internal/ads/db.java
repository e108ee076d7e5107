package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An exception type. */
public class db extends Exception {
}
