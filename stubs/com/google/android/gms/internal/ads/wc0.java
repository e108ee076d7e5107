package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. Type only (a logger). */
public class wc0 {
}
