package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An ad response; it adds no signals. */
import android.net.Uri;

public class cb {
    public Signals b = new Signals();

    public static class Signals {
        public String h(Object context) {
            return "";
        }
    }

    /** Returns the URI unchanged: there are no ad signals to add. */
    public static Uri d(Uri uri, String signals) throws db {
        return uri;
    }
}
