/*
 * Draws each touch point as a filled triangle whose tip is at the anchor and whose base crosses
 * the point at right angles to the anchor-to-point line. The base width is random on every call,
 * and prepare switches the paint to fill so the triangle is solid.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shimmer (270): a filled sliver from the anchor that fans out to a random width at the point.
 */
public final class ShimmerBrush extends PathBrush {
    public ShimmerBrush() {
        brushType = 270;
    }

    @Override
    public void drawShape(Canvas canvas, float x, float y) {
        // The half-width runs from 2 × size up to 4 × size. With size 5 it lands between 10 and
        // 20.
        float w = (1.0F + random.nextFloat()) * size * 2;
        // The length is clamped to at least 1 so that a point sitting on the anchor never divides
        // by zero.
        float len = Math.max(1.0F, (float) Math.hypot(x - anchor.x, y - anchor.y));
        // (nx, ny) is the unit normal scaled by w. With the anchor at (0,0) and the point at
        // (10,0), len is 10, nx is 0 and ny is w, so the base runs vertically through the point.
        float nx = -(y - anchor.y) / len * w;
        float ny = (x - anchor.x) / len * w;
        shapePath.reset();
        shapePath.moveTo(anchor.x, anchor.y);
        shapePath.lineTo(x + nx, y + ny);
        shapePath.lineTo(x - nx, y - ny);
        shapePath.close();
        canvas.drawPath(shapePath, paint);
        setBoundsFromPath(shapePath);
    }

    @Override
    public void prepare() {
        super.prepare();
        paint.setStyle(Paint.Style.FILL);
    }
}
