package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's full-screen (interstitial) ad, the start screen's interstitialAd.
 * Nothing creates one, and showing it does nothing.
 */
public class InterstitialAd {
    /** Show the ad over the activity. */
    public void rateApp(Activity activity) {
    }
}
