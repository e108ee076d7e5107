package com.google.android.gms.internal.ads;

/** Stand-in for an ad-SDK internal class. An ad-loading task that loads nothing. */
import android.content.Context;

public class xa {
    public final Context context;
    public final String url;

    public xa(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static xa i(Context context, String url, boolean flag, Object callback) {
        return new xa(context, url);
    }

    /** Starts nothing: no ad service is built in. */
    public void m() {
    }
}
