/*
 * Scatters filled circles of random size around a sampled quadratic curve and draws them all as
 * one path. The random generator is reseeded from the stroke's start time in prepare, so prepare
 * must run before drawing.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import app.curve.QuadTool;
import app.stroke.Point;

/**
 * Snow (131): round flakes of random size scattered about the curve, about one every 4 px.
 */
public final class SnowBrush extends PlainBrush {
    public final Path flakes = new Path();

    public SnowBrush(int brushType) {
        this.brushType = brushType;
        minSize = 4.0F;
        maxSize = 20.0F;
        size = 10.0F;
        color = 0xFFFFFFFF;
        continuing = false;
        setStyle(Brush.STYLE_NORMAL);
    }

    @Override
    public Rect drawSpecial(Canvas canvas, Point p1, Point p2, Point p3) {
        // The sample count is one plus the chord length divided by 4, using integer division. A 40
        // px chord gives 11 samples, and a zero-length chord still gives 1.
        sampleCurve(p1, p2, p3, 1 + (int) Math.hypot(p3.x - p1.x, p3.y - p1.y) / 4);
        flakes.reset();
        // The loop reads QuadTool's shared static samples. It relies on the sampling done just
        // before it and must not be separated from it by other curve work.
        for (int i = 0; i < QuadTool.pointCount; i++) {
            PointF p = QuadTool.points[i];
            // Each flake is offset by up to ±size on each axis. Its radius is 1 to 1 + size/4, so
            // size 10 gives radii between 1 and 3.5.
            flakes.addCircle(p.x + (random.nextFloat() - 0.5F) * size * 2, p.y + (random.nextFloat() - 0.5F) * size * 2,
                    1.0F + random.nextFloat() * size / 4, Path.Direction.CCW);
        }
        return drawStroke(canvas, flakes);
    }

    @Override
    public void prepare() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(alpha);
        // Reseeding with startTime makes the same stroke redraw the same flakes on every replay.
        random.setSeed(startTime);
    }
}
