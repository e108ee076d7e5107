package app.support;

import android.util.Log;

import com.google.android.gms.internal.ads.wc0;

/** Stand-in for the ad SDK's timing logger: it writes the duration to the log. */
public final class TimingLogger {
    public static void log(wc0 logger, String name, long elapsedMs) {
        Log.d("Ads", name + " " + elapsedMs + " ms");
    }
}
