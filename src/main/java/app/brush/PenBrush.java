/*
 * Both variants use the plain round stroke. Variant 1 narrows the width per segment, from the
 * distance between startPoint and endPoint, right before drawing. Variant 0 adds an emboss filter
 * in prepare. Size is the one saved parameter, and restoring it re-runs prepare so the filter's
 * blur follows it.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Variant 1 is pen ink (41): a round ink line that thins as the pen moves faster. Variant 0 is
 * emboss (96): the whole stroke drawn at once with a raised, lit edge.
 */
public final class PenBrush extends PlainBrush {
    public final int variant;
    public float width;

    public PenBrush(int variant) {
        this.variant = variant;
        brushType = variant == 1 ? 41 : 96;
        minSize = variant == 1 ? 5.0F : 8.0F;
        maxSize = variant == 1 ? 12.0F : 14.0F;
        size = 8.0F;
        continuing = variant != 1;
        color = 0xFF000000;
        setStyle(Brush.STYLE_NORMAL);
    }

    @Override
    public Rect drawStroke(Canvas canvas, Path p) {
        if (variant == 1) {
            // A segment of 60 px or more draws at half the size.
            float move = (float) Math.hypot(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
            // The width runs from full size down to half: a 30 px move at size 8 gives 8 × 0.75 =
            // 6.
            paint.setStrokeWidth(size * (1.0F - Math.min(move, 60.0F) / 120.0F));
        }
        return super.drawStroke(canvas, p);
    }

    @Override
    public void prepare() {
        super.prepare();
        if (variant != 1)
            paint.setMaskFilter(new EmbossMaskFilter(new float[] {1, 1, 1}, 0.4F, 6.0F, size / 2));
    }

    @Override
    public float[] getPoints() {
        return new float[] {size};
    }

    @Override
    public void setPoints(float[] p) {
        size = p[0];
        prepare();
    }
}
