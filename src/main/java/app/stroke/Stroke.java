/*
 * A Stroke is started once and then fed points one by one. start configures the brush and takes a
 * snapshot of its settings, drawSegment or addPoint handle the middle points and drawLastSegment
 * the last, and each of them records the point with the brush parameters then in force. bounds
 * collects every rectangle the brush reports, so after the last point it covers the whole stroke.
 * drawWith later replays the stored points through another brush as one path, using the same
 * midpoint curve that extend builds.
 */
package app.stroke;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.brush.Brush;
import app.brush.BrushState;

import java.util.ArrayList;

/**
 * One stroke: its brush, the brush settings taken when it started, its points and the union of
 * the areas it has drawn.
 */
public final class Stroke {
    public final Rect bounds = new Rect();
    public Brush brush;
    /**
     * The snapshot is taken in start after the brush is configured and is null until then, so
     * getBrushType needs start to have run.
     */
    public BrushState settings;
    public ArrayList<Point> points = new ArrayList<Point>();

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    public int getBrushType() {
        return settings.brushType;
    }

    /**
     * A live stroke refreshes the brush (size jitter, random colour); a replay keeps the settings
     * applied from the stored stroke.
     */
    public void start(Point p, boolean replaying) {
        // The start position is set before refresh or prepare, and the snapshot is taken only
        // after onStart, so it reflects the brush as configured for this stroke.
        brush.startStroke(p.x, p.y);
        if (!replaying)
            brush.refresh();
        else
            brush.prepare();
        brush.onStart();
        settings = new BrushState(brush);
        // The first point records the parameters of the freshly prepared brush.
        add(p, brush.getPoints());
    }

    /** A mid-stroke point: the brush draws up to the midpoint towards it. */
    public Rect drawSegment(Canvas canvas, Point p, boolean replaying) {
        // The parameters are read before drawing, so the point stores the ones in force for this
        // segment.
        float[] params = brush.getPoints();
        Rect r = brush.drawSegment(canvas, p.x, p.y);
        add(p, params);
        // Returns only this segment's area, or null if the brush reports none, while bounds keeps
        // the running total.
        return union(r);
    }

    /** The closing point: the brush draws exactly to it and finishes the stroke. */
    public Rect drawLastSegment(Canvas canvas, Point p, boolean replaying) {
        float[] params = brush.getPoints();
        Rect r = brush.drawToPoint(canvas, p.x, p.y);
        add(p, params);
        union(r);
        // The area that finishStroke reports goes into bounds but not into the returned rect, so
        // callers that need the full dirty area read bounds.
        union(brush.finishStroke(canvas));
        return r;
    }

    /**
     * For a continuing brush, which draws its whole path at once: the point only extends the
     * brush's path, the same midpoint curve drawSegment gives, and nothing is drawn.
     */
    public Rect addPoint(Point p) {
        // Nothing is drawn here, so the whole stroke's bounds is returned instead of a segment
        // area.
        add(p, brush.getPoints());
        extend(brush, p);
        return bounds;
    }

    /** Draws the whole stored stroke with the given brush in one pass. */
    public Rect drawWith(Canvas canvas, Brush b) {
        // Needs at least one stored point, because an empty list throws here.
        Point first = points.get(0);
        // Only the first point's stored parameters are applied, so the whole replay uses one
        // parameter set.
        if (first.pressure != null)
            b.setPoints(first.pressure);
        b.prepare();
        b.startStroke(first.x, first.y);
        // Middle points only extend b's path, and the last one draws the full path to its exact
        // position; a stroke of one point draws nothing and returns bounds unchanged.
        for (int i = 1; i < points.size(); i++) {
            Point p = points.get(i);
            if (i < points.size() - 1)
                extend(b, p);
            else
                return union(b.drawToPoint(canvas, p.x, p.y));
        }
        return bounds;
    }

    public void complete() {
        // Drops the spare list capacity once no more points will be added.
        points.trimToSize();
    }

    /**
     * Appends a quadratic curve that uses the previous raw point as its control and ends at the
     * midpoint towards p, then makes p the control. For example, control (0,0) and p (10,20) give
     * startPoint (5,10) and a curve to it, and the control moves to (10,20).
     */
    private static void extend(Brush b, Point p) {
        Point c = b.controlPoint;
        b.startPoint.x = (c.x + p.x) / 2;
        b.startPoint.y = (c.y + p.y) / 2;
        b.path.quadTo(c.x, c.y, b.startPoint.x, b.startPoint.y);
        c.x = p.x;
        c.y = p.y;
    }

    /**
     * Records the point with the brush parameters it is drawn with. A stored point being replayed
     * keeps its own.
     */
    private void add(Point p, float[] params) {
        if (p.pressure == null)
            p.pressure = params;
        points.add(p);
    }

    private Rect union(Rect r) {
        // A null area from the brush leaves bounds unchanged and is passed back as null.
        if (r != null)
            bounds.union(r);
        return r;
    }
}
