/*
 * sampleCurve fills QuadTool's static points and count for the curve p1–p2–p3, and keeps copies of
 * the three points in first, control and last for subclasses to read afterwards. getPoints returns
 * null and setPoints does nothing unless a subclass overrides them.
 */
package app.brush;

import android.graphics.Paint;
import android.graphics.PointF;

import app.curve.QuadTool;
import app.stroke.Point;

/**
 * Base of the brushes that save no parameters and refresh the plain way: jitter, a picked colour
 * when smooth, then prepare. By default the paint is a round stroke in the brush's colour.
 */
abstract class PlainBrush extends Brush {
    public final PointF first = new PointF();
    public final PointF control = new PointF();
    public final PointF last = new PointF();

    @Override
    public void refresh() {
        jitter();
        // smooth brushes take a new colour on each refresh, before prepare puts it into the paint.
        if (smooth)
            color = pickColor();
        prepare();
    }

    @Override
    public void prepare() {
        roundStroke();
        paint.setColor(color);
        // setColor also sets the alpha from the colour, so alpha is applied after it.
        paint.setAlpha(alpha);
    }

    /** An anti-aliased stroke, size wide, with round caps and joins. */
    void roundStroke() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
    }

    /** Samples the curve from p1 over p2 to p3 into QuadTool.points, samples points. */
    void sampleCurve(Point p1, Point p2, Point p3, int samples) {
        // Made on first use and kept for later curves.
        if (quadTool == null)
            quadTool = new QuadTool();
        first.set(p1.x, p1.y);
        control.set(p2.x, p2.y);
        last.set(p3.x, p3.y);
        quadTool.sampleCount = samples;
        quadTool.interpolate(first, control, last);
    }

    @Override
    public float[] getPoints() {
        return null;
    }

    @Override
    public void setPoints(float[] p) {
    }
}
