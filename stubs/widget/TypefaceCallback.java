package widget;

import android.graphics.Typeface;

/** Stand-in for a library font callback. */
public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);
}
