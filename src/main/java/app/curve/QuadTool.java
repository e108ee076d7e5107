/*
 * Samples a quadratic Bezier curve into a static array shared by every instance. The array is
 * grown when needed and its PointF objects are reused on each call, so the next interpolate call
 * overwrites the samples in place.
 */
package app.curve;

import android.graphics.PointF;

/**
 * Samples a quadratic Bezier curve. The samples are static and shared: read points and
 * pointCount right after interpolate, before any other call.
 */
public final class QuadTool {
    public static PointF[] points = new PointF[0];
    public static int pointCount;
    /** Samples per curve; below 1 gives one, the curve's end, so a small stamp still lands. */
    public int sampleCount;
    public Object source;

    /** Fills points with sampleCount points at t = 1/n .. 1, so joined curves share no sample. */
    public void interpolate(PointF start, PointF control, PointF end) {
        // n is at least 1, even when sampleCount is zero or negative.
        int n = Math.max(sampleCount, 1);
        // The array only ever grows. Existing PointF objects are kept, so earlier references see
        // the new values.
        if (points.length < n) {
            PointF[] grown = new PointF[n];
            for (int i = 0; i < n; i++)
                grown[i] = i < points.length ? points[i] : new PointF();
            points = grown;
        }
        for (int i = 0; i < n; i++) {
            // With n = 4, t takes the values 0.25, 0.5, 0.75 and 1. t never reaches 0, and at t =
            // 1 the sample equals end.
            float t = (i + 1) / (float) n;
            float u = 1 - t;
            // This is the quadratic Bezier formula (1−t)²·start + 2(1−t)t·control + t²·end,
            // applied on each axis.
            points[i].set(u * u * start.x + 2 * u * t * control.x + t * t * end.x,
                    u * u * start.y + 2 * u * t * control.y + t * t * end.y);
        }
        pointCount = n;
    }
}
