/*
 * Applies the chosen background colour: it stores the colour, saves preferences, drops the
 * overlay, clears the page to the new colour and redraws.
 */
package app.paint;

import android.content.DialogInterface;
import android.graphics.Color;

/** The background colour choice: item 0 white, 1 black; the page is cleared to it. */
public final class BackgroundColorListener implements DialogInterface.OnClickListener {
    public final PaintBaseActivity activity;
    public final CharSequence[] items;

    public BackgroundColorListener(PaintBaseActivity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any item other than 0 is treated as black.
        activity.backgroundColor = which == 0 ? Color.WHITE : Color.BLACK;
        activity.savePreferences();
        // Removing the overlay means the cleared page has no contour left.
        activity.paintController.setOverlayBitmap(null);
        activity.paintController.backgroundColor = activity.backgroundColor;
        activity.paintController.clear();
        // The redraw runs last, after the controller already holds the new colour and a cleared
        // page.
        activity.paintView.redraw(null);
    }
}
