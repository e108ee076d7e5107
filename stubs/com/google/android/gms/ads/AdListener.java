package com.google.android.gms.ads;

/** Stand-in for the ad SDK's banner listener base. No ad is served, so no method is ever called. */
public abstract class AdListener {
}
