/*
 * Paints a round stroke whose colour steps around the hue wheel on each drawStroke call. The
 * current hue is the brush's only saved point data, so getPoints and setPoints carry the colour
 * sequence across a save or replay.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Rainbow (39): a round stroke whose hue moves on by 15 degrees with every segment.
 */
public final class SparkleBrush extends PlainBrush {
    public float hue;

    public SparkleBrush() {
        brushType = 39;
        minSize = 6.0F;
        maxSize = 14.0F;
        size = 8.0F;
        continuing = false;
        setStyle(Brush.STYLE_NORMAL);
    }

    @Override
    public Rect drawStroke(Canvas canvas, Path p) {
        // The hue wraps at 360. From 345, one step gives 0.
        hue = (hue + 15.0F) % 360.0F;
        // Saturation and value are both full, and the alpha comes from the brush.
        paint.setColor(Color.HSVToColor(alpha, new float[] {hue, 1.0F, 1.0F}));
        return super.drawStroke(canvas, p);
    }

    @Override
    public void refresh() {
        jitter();
        prepare();
    }

    @Override
    public void prepare() {
        roundStroke();
    }

    @Override
    public float[] getPoints() {
        // Only the hue is stored, so restoring resumes the colour sequence where it stopped.
        return new float[] {hue};
    }

    @Override
    public void setPoints(float[] p) {
        // p must hold at least one value.
        hue = p[0];
        prepare();
    }
}
