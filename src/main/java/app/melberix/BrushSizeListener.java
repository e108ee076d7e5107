/*
 * One listener class serves three seek bars chosen by mode: 0 sets pressure and the brush's alpha,
 * 1 sets flow and the brush's spacing, and any other value sets the size. Only changes made by the
 * user are applied, so progress set from code leaves the brush alone, and after each change the
 * preview is given the current brush and redrawn.
 */
package app.melberix;

import android.widget.SeekBar;

import com.daltalor.studio.melberix.MelbeRixActivity;

public final class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (mode) {
			case 0:
				if (fromUser) {
					// Brush type 112 ignores the pressure and flow bars, so its alpha and spacing
					// stay as they are.
					if (activity.currentBrush.brushType != 112) {
						activity.brushPressure = progress;
						activity.currentBrush.alpha = progress;
						activity.brushPreview.invalidate();
						activity.brushPreview.setBrush(activity.currentBrush);
					}
				}
				break;

			case 1:
				if (fromUser) {
					if (activity.currentBrush.brushType != 112) {
						activity.brushFlow = progress;
						activity.currentBrush.spacing = progress;
						activity.brushPreview.setBrush(activity.currentBrush);
						activity.brushPreview.invalidate();
					}
				}
				break;

			default:
				if (fromUser) {
					float size;
					if (activity.currentBrush.brushType != 51) {
						// Progress counts tenths above the brush minimum: progress 25 with minSize
						// 3 gives 5.5.
						size = progress / 10f + activity.currentBrush.minSize;
						activity.brushSize = size;
					} else {
						size = activity.brushSize;
					}
					activity.currentBrush.setSize(size);
					activity.brushPreview.setBrush(activity.currentBrush);
					activity.brushPreview.invalidate();
				}
				break;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	public BrushSizeListener(MelbeRixActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	public final MelbeRixActivity activity;
	public final int mode;
}
