/*
 * Routes a confirmation button to saving or sharing, depending on the kind the listener was built
 * with.
 */
package app.paint;

import android.content.DialogInterface;

/** Save (3) and share (4) confirmations of the paint screen; 0 cancels. */
public final class DialogListener implements DialogInterface.OnClickListener {
    public final PaintBaseActivity activity;
    public final int kind;

    public DialogListener(PaintBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so only kind decides the action.
        if (kind == 3) {
            activity.savePainting();
        } else if (kind == 4) {
            activity.sharePainting();
        } else {
            // Every kind other than 3 and 4 cancels the dialog.
            dialog.cancel();
        }
    }
}
