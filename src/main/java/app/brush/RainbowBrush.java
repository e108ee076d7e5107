/*
 * Only the colour changes per point, while line and trail come from PathBrush. The trail takes the
 * same hue because drawTrail changes only alpha.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Rainbow path (267): the path brush with the hue moving on by 10 degrees at each point.
 */
public final class RainbowBrush extends PathBrush {
    public float hue;

    public RainbowBrush() {
        brushType = 267;
    }

    @Override
    public void drawShape(Canvas canvas, float x, float y) {
        // hue starts at 0, so the first shape is drawn at 10, and 36 points go once round the
        // wheel.
        hue = (hue + 10.0F) % 360.0F;
        paint.setColor(Color.HSVToColor(alpha, new float[] {hue, 1.0F, 1.0F}));
        super.drawShape(canvas, x, y);
    }
}
