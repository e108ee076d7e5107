/*
 * Reads the current display width in physical pixels from the context's resources.
 */
package app.util;

import android.content.Context;

/** The screen's size as the app's layouts read it. */
public final class ScreenSize {

    /** The screen's width in px. */
    public static int width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
