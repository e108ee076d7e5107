/*
 * Stroke flow: startStroke stores the start point as position. drawSpecial samples the quadratic
 * from p1 through p2 to p3 into QuadTool's static buffer and hands each sample to drawAndMove.
 * drawAndMove stamps only when the sample is at least one spacing from position, then moves
 * position there. Every stamp is drawn through the shared transform matrix, and drawSpecial
 * replays that same matrix under each mirror right after the stamp. prepare has to run before
 * drawing so that the host holds the stamp for this brush type and colour.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import app.curve.QuadTool;
import app.drawer.BrushDrawer;
import app.drawer.BrushMetrics;
import app.stroke.Point;

/**
 * Lays the host's stamp shape along the curve, one stamp each time the stroke has moved the
 * spacing (bitmap width times metrics.widthScale) from the last one, turned by up to the
 * metrics' rotation range. The host is the painting's texture engine.
 */
public class BaseStampBrush extends PlainBrush {
    /**
     * Provides sourceBitmap for the spacing and the mirror offsets, stampBitmap for what is drawn,
     * and metrics. It stays null until setHost or setTexture, and every drawing method reads it.
     */
    public BrushDrawer host;
    /**
     * Centre of the last stamp drawn; isNear measures from here.
     */
    public final Point position = new Point();
    /**
     * The stamp's untransformed bounds, centred on the origin and reused for every stamp.
     */
    public final Rect stampRect = new Rect();

    public BaseStampBrush() {
    }

    public BaseStampBrush(int brushType) {
        this.brushType = brushType;
        size = 40;
        // prepare later seeds the generator with startTime, so the same start time repeats the
        // same rotations.
        startTime = System.currentTimeMillis();
    }

    public void setHost(BrushDrawer brushDrawer) {
        host = brushDrawer;
    }

    /** The texture engine is the host that hands out the stamps. */
    @Override
    public void setTexture(BrushDrawer texture) {
        super.setTexture(texture);
        setHost(texture);
    }

    @Override
    public void startStroke(float x, float y) {
        super.startStroke(x, y);
        // With position at the start, the first stamp comes only once a sample lies a full spacing
        // away; a spacing of 0 stamps every sample.
        resetOffset(x, y);
    }

    public void resetOffset(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public boolean isNear(float x, float y) {
        float spacing = host.sourceBitmap.getWidth() * host.metrics.widthScale;
        float dx = x - position.x;
        float dy = y - position.y;
        return dx * dx + dy * dy < spacing * spacing;
    }

    public Rect drawAndMove(Canvas canvas, float x, float y) {
        // Cleared first so that a skipped sample returns empty, which drawSpecial uses to leave it
        // out of the union and the mirrors.
        dirtyRect.setEmpty();
        if (!isNear(x, y)) {
            stampAt(canvas, x, y);
            // Only a drawn stamp moves position, so spacing is measured from the last stamp, not
            // from the last sample.
            position.x = x;
            position.y = y;
        }
        return dirtyRect;
    }

    /** One stamp centred on (x, y), size pixels wide; transform keeps its placement. */
    public Rect stampAt(Canvas canvas, float x, float y) {
        Bitmap b = host.stampBitmap;
        int w = b.getWidth();
        int h = b.getHeight();
        // rotationRange 90 gives randomRange(-45, 45), so -45..44 degrees; a range below 2 gives
        // no turn.
        int turn = host.metrics.rotationRange / 2;
        // The pre-calls act on the bitmap first: it is scaled, then turned about the origin, then
        // moved to (x, y).
        transform.setTranslate(x, y);
        transform.preRotate(randomRange(-turn, turn));
        // Scaling is uniform and based on width only: size 40 on an 80 px stamp halves both sides.
        transform.preScale(size / w, size / w);
        canvas.save();
        canvas.concat(transform);
        drawBitmap(canvas, -w / 2, -h / 2);
        canvas.restore();
        // Right and bottom use w - w / 2 so that odd sizes keep their full extent: w 5 gives
        // -2..3.
        stampRect.set(-w / 2, -h / 2, w - w / 2, h - h / 2);
        dirtyRect.set(transformRect(stampRect));
        return dirtyRect;
    }

    public void drawBitmap(Canvas canvas, float left, float top) {
        canvas.drawBitmap(host.stampBitmap, left, top, paint);
    }

    public int randomOffset(int size, float scale) {
        // Example: size 50 and scale 0.3 truncate to 15, half of which is 7, so the result is
        // -7..6.
        int range = (int) (size * scale);
        return randomRange(-(range / 2), range / 2);
    }

    /** From startVal up to endVal, exclusive; equal bounds give that value. */
    public int randomRange(int startVal, int endVal) {
        // Example: (-3, 3) computes nextInt(6) - 3, giving -3..2.
        return endVal == startVal ? endVal : random.nextInt(endVal - startVal) + startVal;
    }

    /**
     * Samples the curve about every 2 px and stamps wherever the spacing allows, with each stamp
     * repeated under the mirrors.
     */
    @Override
    public Rect drawSpecial(Canvas canvas, Point p1, Point p2, Point p3) {
        // The count is half the control polygon's length plus one, and that polygon is never
        // shorter than the curve: a 100 px polygon gives 51 samples.
        sampleCurve(p1, p2, p3, 1 + (int) (Math.hypot(p2.x - p1.x, p2.y - p1.y)
                + Math.hypot(p3.x - p2.x, p3.y - p2.y)) / 2);
        // The samples are read from QuadTool's static fields.
        int count = QuadTool.pointCount;
        PointF[] points = QuadTool.points;
        // A union with an empty Rect adopts the other rect, so all ends as the bounds of the
        // stamps actually drawn.
        Rect all = new Rect();
        for (int i = 0; i < count; i++) {
            Rect r = drawAndMove(canvas, points[i].x, points[i].y);
            if (r.isEmpty())
                continue;
            all.union(r);
            // Mirrors are drawn per stamp because transform holds only the latest stamp's matrix.
            if (symmetry != 1) {
                int w = host.sourceBitmap.getWidth();
                int h = host.sourceBitmap.getHeight();
                for (int m = 0; m < mirrors.length; m++) {
                    canvas.save();
                    canvas.concat(mirrors[m]);
                    // The mirror goes on before transform, so it reflects the already placed stamp
                    // in canvas space.
                    canvas.concat(transform);
                    drawBitmap(canvas, -w / 2, -h / 2);
                    canvas.restore();
                }
            }
        }
        // Every drawAndMove overwrote dirtyRect, so the union is copied back before applyMirrors.
        dirtyRect.set(all);
        if (symmetry != 1)
            applyMirrors();
        return dirtyRect;
    }

    @Override
    public void refresh() {
        // super.refresh runs jitter, the optional colour pick and this class's prepare, so the
        // host is configured before its metrics are read below.
        super.refresh();
        if (host != null) {
            BrushMetrics m = host.metrics;
            maxSize = m.maxSize;
            minSize = m.minSize;
            // The size is brought into the host's limits, which only exist once a host is set.
            size = clampSize(size);
        }
    }

    /** Reseeds the placement and loads the stamp of this brush's code in its colour. */
    @Override
    public void prepare() {
        random.setSeed(startTime);
        if (host != null)
            host.configure(brushType, color, true);
    }
}
