/*
 * rebuildShader reapplies the round stroke style, the current size as width, and shader to the
 * paint, so it needs to run again after either the size or the shader changes. The random gradient
 * itself is left to subclasses.
 */
package app.brush;

import android.graphics.Paint;
import android.graphics.SweepGradient;

import java.util.Random;

/**
 * Base of the gradient brushes: a round stroke painted with a sweep gradient shader.
 */
public abstract class EraserBrush extends Brush {
    public SweepGradient shader;

    public EraserBrush() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void rebuildShader() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size);
        // A null shader clears the paint's shader.
        paint.setShader(shader);
    }

    public abstract void randomizeGradient(Paint paint, Random random);

    public int gradientColor() {
        return pickColor();
    }

    /** A size in [minSize, maxSize]. */
    public float randomSize(float size, Random r) {
        // The size argument is not read. nextFloat stays below 1, so the result reaches maxSize
        // only when both limits are equal.
        return minSize + r.nextFloat() * (maxSize - minSize);
    }
}
