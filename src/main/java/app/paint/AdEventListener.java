package app.paint;

import com.google.android.gms.ads.AdListener;

/** The listener the paint screen hands its banner; the banner has no events to report. */
public final class AdEventListener extends AdListener {
}
