/*
 * Each call samples the quadratic p1–p2–p3. For every step between consecutive samples it adds to
 * one path a quad spanned by the nib's diagonal at both ends. drawStroke then fills the whole
 * sweep at once. prepare switches the paint to a thin anti-aliased fill, so the quads alone give
 * the width.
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
 * Calligraphy (132): a flat nib held at 45 degrees, so the stroke is wide across the nib and thin
 * along it. The area the nib sweeps between curve samples is filled.
 */
public final class CalligraphyBrush extends PlainBrush {
    public final Path sweep = new Path();

    public CalligraphyBrush(int brushType) {
        this.brushType = brushType;
        minSize = 4.0F;
        maxSize = 30.0F;
        size = 12.0F;
        color = 0xFF000000;
        continuing = false;
        setStyle(Brush.STYLE_NORMAL);
    }

    @Override
    public Rect drawSpecial(Canvas canvas, Point p1, Point p2, Point p3) {
        // About one sample per 3 px of the straight line from p1 to p3, plus one: 30 px gives 11.
        sampleCurve(p1, p2, p3, 1 + (int) Math.hypot(p3.x - p1.x, p3.y - p1.y) / 3);
        // The nib's half-offset on each axis: size 12 gives 4.2, a diagonal of about 11.9 px.
        float nib = size * 0.35F;
        // sampleCurve left p1 in first, so the first quad starts at the curve's start.
        float ax = first.x;
        float ay = first.y;
        sweep.reset();
        for (int i = 0; i < QuadTool.pointCount; i++) {
            PointF b = QuadTool.points[i];
            // Every quad is wound the same way, so overlapping ones do not cancel out.
            float k = b.x - ax + b.y - ay < 0 ? -nib : nib;
            // The sign flips with the x + y of the step: (3, -5) sums to -2, so the nib is
            // mirrored and the winding stays the same.
            sweep.moveTo(ax - k, ay + k);
            sweep.lineTo(ax + k, ay - k);
            sweep.lineTo(b.x + k, b.y - k);
            sweep.lineTo(b.x - k, b.y + k);
            sweep.close();
            // Each sample starts the next quad, so neighbouring quads share an edge and the sweep
            // has no gaps.
            ax = b.x;
            ay = b.y;
        }
        return drawStroke(canvas, sweep);
    }

    @Override
    public void prepare() {
        paint.setAntiAlias(true);
        // The 1 px stroke reaches half a pixel past each quad's edge, so touching quads overlap
        // slightly.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0F);
        paint.setColor(color);
        paint.setAlpha(alpha);
    }
}
