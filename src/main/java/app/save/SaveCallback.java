/*
 * Keeps a reference to the paint screen that started a save so the finished save can be handed
 * back to it.
 */
package app.save;

import app.paint.PaintBaseActivity;

/** Hands a finished save back to the paint screen that started it. */
public final class SaveCallback {
    public final PaintBaseActivity activity;

    public SaveCallback(PaintBaseActivity activity) {
        this.activity = activity;
    }
}
