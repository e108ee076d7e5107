package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An ad view whose navigation does nothing. */
public class dt implements ft {
    public Settings g = new Settings();

    public static class Settings {
        public boolean o;
    }

    /** Navigates nowhere: no ad service is built in. */
    public void a(String url, Object extras, int source) {
    }
}
