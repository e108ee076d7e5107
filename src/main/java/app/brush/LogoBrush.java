/*
 * Each raw point draws one closed four-point path around itself, and the stroke's bounds are taken
 * from that path.
 */
package app.brush;

import android.graphics.Canvas;

/**
 * Logo (266): a diamond outline at each point, as wide as the step from the anchor.
 */
public final class LogoBrush extends PathBrush {
    public LogoBrush() {
        brushType = 266;
    }

    @Override
    public void drawShape(Canvas canvas, float x, float y) {
        // Half the step length, at least 2: a 20 px step puts the corners 10 px out, and a still
        // point still gets a small diamond.
        float r = Math.max(2.0F, (float) Math.hypot(x - anchor.x, y - anchor.y) / 2);
        shapePath.reset();
        shapePath.moveTo(x, y - r);
        shapePath.lineTo(x + r, y);
        shapePath.lineTo(x, y + r);
        shapePath.lineTo(x - r, y);
        shapePath.close();
        canvas.drawPath(shapePath, paint);
        setBoundsFromPath(shapePath);
    }
}
