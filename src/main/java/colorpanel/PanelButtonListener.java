/*
 * Handles clicks on the colour picker's two buttons, each listener bound to the activity and a
 * fixed mode.
 */
package colorpanel;

import android.app.Activity;
import android.view.View;

import com.daltalor.studio.advancecolorpicker.ColorPickerActivity;

/** The picker's buttons: mode 0 confirms the colour, mode 1 cancels. */
public class PanelButtonListener implements View.OnClickListener {
    public final ColorPickerActivity activity;
    public final int mode;

    public PanelButtonListener(ColorPickerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 0 counts as cancel.
        if (mode == 0) {
            activity.finishWithResult();
        } else {
            // The result is set before finish, so the calling screen receives RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
