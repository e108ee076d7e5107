/*
 * Serves every button of the paint screen's dialogs from one class. The kind fixed at construction
 * picks the action in onClick; for kind 2, which is the index of the tapped item.
 */
package ui;

import android.content.DialogInterface;

import com.daltalor.colorbook.paintor.ColorBookPaintor;

/**
 * The paint screen's dialog buttons: 0 out of memory, 3 load failed and 5 exit close the screen;
 * 1 clears the page; 4 cancels; 2 is an item of the popup menu (clear, save, share, exit).
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final ColorBookPaintor activity;
    public final int kind;

    public DialogButtonListener(ColorBookPaintor activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
                ColorBookPaintor.resetPaintMode(activity);
                break;
            case 2:
                // Items 0, 1 and 2 are clear, save and share; any other index, for example 3, asks
                // to exit.
                if (which == 0) {
                    activity.showClearConfirmDialog();
                } else if (which == 1) {
                    activity.showSaveDialog();
                } else if (which == 2) {
                    activity.onToolbarShare(null);
                } else {
                    activity.confirmExit();
                }
                break;
            case 4:
                dialog.cancel();
                break;
            // Kinds 0, 3 and 5, and any kind without a case, close the screen.
            default:
                activity.finish();
                break;
        }
    }
}
