package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. A ping reporter. */
public class zc0 extends ad0 {
}
