/*
 * Records each draw as a device-space rectangle instead of painting it. save, restore and concat
 * keep their own matrix stack, drawPath and drawBitmap map their bounds through it, and drawColor
 * wipes the records. draws feeds the containment checks and log feeds replay comparison, and each
 * entry adds the paint colour.
 */
package app.brush;

import android.graphics.BlendMode;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Legacy graphics paints no pixels, so this canvas records where each draw lands instead: the
 * bounds of the path (widened by half the stroke) or bitmap, through the matrix that the
 * brushes' save, concat and restore build, with the paint's colour for comparing replays. A
 * CLEAR path (the painting wiping its stroke layer) paints nothing and is not recorded.
 */
public final class RecordingCanvas extends Canvas {
    public final ArrayList<RectF> draws = new ArrayList<>();
    public final ArrayList<String> log = new ArrayList<>();
    /**
     * Holds copies of the matrix, so a concat after save never changes a saved entry.
     */
    final ArrayDeque<Matrix> saved = new ArrayDeque<>();
    Matrix matrix = new Matrix();

    public RecordingCanvas(Bitmap target) {
        super(target);
    }

    @Override public int save() {
        saved.push(new Matrix(matrix));
        return saved.size();
    }

    @Override public void restore() {
        // pop throws NoSuchElementException if restore is called more often than save.
        matrix = saved.pop();
    }

    @Override public void concat(Matrix m) {
        // preConcat applies m before the transforms already in place, as Canvas.concat does.
        matrix.preConcat(m);
    }

    /** The wipe before a continuing brush redraws its whole path. */
    @Override public void drawColor(int color, PorterDuff.Mode mode) {
        draws.clear();
        log.clear();
    }

    @Override public void drawPath(Path path, Paint paint) {
        RectF r = new RectF();
        // Passing false gives bounds that include control points, which can be larger than the
        // curve itself.
        path.computeBounds(r, false);
        if (paint.getBlendMode() != BlendMode.CLEAR)
            add(r, paint);
    }

    @Override public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
        add(new RectF(left, top, left + b.getWidth(), top + b.getHeight()), paint);
    }

    void add(RectF r, Paint p) {
        // Any style other than FILL is widened by half the stroke width on each side; for example,
        // width 10 turns (20,20,40,40) into (15,15,45,45).
        if (p != null && p.getStyle() != Paint.Style.FILL)
            r.inset(-p.getStrokeWidth() / 2, -p.getStrokeWidth() / 2);
        // The rect is mapped in place, so draws and log hold device coordinates.
        matrix.mapRect(r);
        draws.add(r);
        // A null paint, as from drawBitmap without a paint, logs the rectangle with no colour.
        log.add(r.toShortString() + (p == null ? "" : " " + Integer.toHexString(p.getColor())));
    }

    /** Some draw lands in r. */
    public boolean drawsIn(Rect r) {
        // RectF.intersects needs a real overlap, so a draw that only touches an edge of r does not
        // count.
        for (RectF d : draws)
            if (RectF.intersects(d, new RectF(r)))
                return true;
        return false;
    }
}
