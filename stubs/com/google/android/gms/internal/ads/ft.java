package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. Type only (an ad view). */
public interface ft {
}
