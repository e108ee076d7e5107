package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import app.banner.AdListenerWrapper;
import app.banner.AdViewWrapper;

/**
 * Stand-in for the ad SDK's banner view: an empty FrameLayout that layouts can inflate. Loading
 * and destroying do nothing, the listener is never called and no ad is shown.
 */
public class AdView extends AdViewWrapper {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    /** Load; the same call as attach. */
    public void b(AdListenerWrapper request) {
        attach(request);
    }

    /** Destroy. */
    public void a() {
    }
}
