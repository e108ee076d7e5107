/*
 * Click handler shared by two lists. In mode 0 the position indexes
 * activity.brushStore.brushOrder, giving a brush id that is looked up in activity.brushes for its
 * preview stroke; in any other mode it indexes activity.patternSet.patterns directly. Either way
 * the current brush's settings are saved first, then the new id is selected, the seek bars are
 * refreshed and the preview is redrawn.
 */
package app.melberix;

import android.view.View;
import android.widget.AdapterView;

import com.daltalor.studio.melberix.MelbeRixActivity;
import app.brushes.BrushInfo;


public final class BrushItemClickListener implements AdapterView.OnItemClickListener {

	public BrushItemClickListener(MelbeRixActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BrushInfo info;
		switch (mode) {
			case 0:
				// Runs before selectBrush, so it is given the type of the brush being left, not
				// the one being picked.
				activity.saveBrushSettings(activity.currentBrush.brushType);
				// Every id in brushOrder needs a matching entry in brushes, since info is
				// dereferenced below.
				int brushNum = activity.brushStore.brushOrder.get(position);
				int i = 0;
				do {
					if (i >= activity.brushes.length) {
						info = null;
						break;
					}
					if (activity.brushes[i].id == brushNum) {
						info = activity.brushes[i];
						break;
					}
					i++;
				} while (true);
				activity.selectBrush(brushNum);
				activity.updateSeekBars();
				activity.brushPreview.setBrush(activity.currentBrush);
				activity.brushPreview.setStrokePoints(info.strokePoints);
				activity.brushPreview.invalidate();
				return;

			default:
				activity.saveBrushSettings(activity.currentBrush.brushType);
				activity.selectBrush(activity.patternSet.patterns[position].id);
				activity.updateSeekBars();
				activity.brushPreview.invalidate();
				return;
		}
	}

	public final MelbeRixActivity activity;
	public final int mode;
}
