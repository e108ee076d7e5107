/*
 * Draws one filled four-point dart per point, with its tip ahead along the step from the anchor;
 * prepare switches the paint to fill after the base setup.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Flock (272): a filled bird, an arrowhead pointing the way the stroke moves, at each point.
 */
public final class FlockBrush extends PathBrush {
    public FlockBrush() {
        brushType = 272;
    }

    @Override
    public void drawShape(Canvas canvas, float x, float y) {
        // The length is at least 1 to avoid dividing by zero; a repeated point gives a zero step,
        // and the dart collapses onto the point.
        float len = Math.max(1.0F, (float) Math.hypot(x - anchor.x, y - anchor.y));
        float r = size * 3;
        // The unit step times 3 × size: size 2 puts the tip 6 px ahead.
        float dx = (x - anchor.x) / len * r;
        float dy = (y - anchor.y) / len * r;
        shapePath.reset();
        shapePath.moveTo(x + dx, y + dy);
        // (-dy, dx) is the step turned a quarter. Half of it either way spreads the wings behind
        // the point, and the vertex at half length forms the notch.
        shapePath.lineTo(x - dx - dy / 2, y - dy + dx / 2);
        shapePath.lineTo(x - dx / 2, y - dy / 2);
        shapePath.lineTo(x - dx + dy / 2, y - dy - dx / 2);
        shapePath.close();
        canvas.drawPath(shapePath, paint);
        setBoundsFromPath(shapePath);
    }

    @Override
    public void drawTrail(Canvas canvas, float x, float y) {
    }

    @Override
    public void prepare() {
        super.prepare();
        paint.setStyle(Paint.Style.FILL);
    }
}
