/*
 * Button handler for the activity: modes 0 and 1 both save and close through
 * MelbeRixActivity.saveAndClose, and any other mode closes with RESULT_CANCELED and an empty
 * result Intent.
 */
package app.melberix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltalor.studio.melberix.MelbeRixActivity;

public final class MelbeRixClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
				MelbeRixActivity.saveAndClose(activity);
				return;
			case 1:
				MelbeRixActivity.saveAndClose(activity);
				return;
			default:
				activity.setResult(Activity.RESULT_CANCELED, new Intent());
				activity.finish();
		}
	}

	public MelbeRixClickListener(MelbeRixActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	public final MelbeRixActivity activity;
	public final int mode;
}
