/*
 * Gives each newly created brush a spacing of 255 and a size range picked by its type, scaled by
 * density.
 */
package app.melberix;

import app.brush.Brush;
import app.sizing.BrushListener;

public final class PatternBrushSizer extends BrushListener {

	@Override
	public final void onBrushCreated(Brush brush) {
		brush.spacing = 255;
		int type = brush.brushType;
		float minSize = 8f;
		float maxSize;
		if (type != 53) {
			maxSize = 14f;
			if (type == 39) {
				minSize = 6f;
			} else if (type != 129) {
				if (type != 40) {
					if (type == 81) {
						maxSize = 10f;
						minSize = 5f;
					} else if (type != 96) {
						maxSize = 12f;
						minSize = 5f;
					}
				} else {
					minSize = 20f;
					maxSize = minSize;
				}
			} else {
				maxSize = minSize;
			}
		} else {
			maxSize = minSize;
		}

		// Casting truncates: type 81 at density 2 gives (int)(5*2/1.33f) = 7 and (int)(10*2/1.33f)
		// = 15. Before scaling, types 53 and 129 get 8 for both ends, 40 gets 20, 39 gets 6 to 14,
		// 96 gets 8 to 14, and any other type 5 to 12.
		brush.setSizeRange((int) (minSize * density / 1.33f),
		                   (int) (maxSize * density / 1.33f));
	}

}
