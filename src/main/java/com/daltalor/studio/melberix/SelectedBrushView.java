/*
 * A view that redraws a brush sample on every onDraw. It sizes and clears an offscreen bitmap,
 * then drawStroke fits the x,y pairs of strokeSource, or DEFAULT_STROKE, into the view with a
 * margin for the brush width and feeds them through a fresh Stroke: start, then the middle points,
 * then the last point. setBrush and setStrokePoints only store their value and invalidate. The
 * brush is borrowed: drawStroke fills its quadTool and strokes only where they are null, and sets
 * its mirror mode to the view size.
 */
package com.daltalor.studio.melberix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.brush.Brush;
import app.painting.Painting;
import app.stroke.Point;
import app.stroke.Stroke;

import java.util.ArrayList;

/**
 * The picker's live preview: draws the current brush along the sample stroke (x,y pairs), or along
 * a plain wave when there is none, fitted into the view. scale is the paint screen's zoom, so the
 * stroke looks as wide as it will on the page. A tap on it means OK.
 */
public class SelectedBrushView extends View {
    /**
     * Seven x,y pairs spanning x 20..480 and y 20..100, a box of 460 by 80.
     */
    public static final float[] DEFAULT_STROKE = { 20, 60, 100, 25, 180, 20, 260, 60, 340, 100, 420, 95, 480, 60 };

    /**
     * The zoom factor; 1 draws the points and the width unscaled.
     */
    public float scale = 1.0F;
    /** Supplies what the painting hands its brushes: the curve sampler and the stroke list. */
    public Painting renderer;
    public float[] strokeSource;
    public Bitmap previewBitmap;
    public Brush brush;
    /** The stroke drawn last. */
    public Stroke stroke;

    public SelectedBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new Painting(null);
        setClickable(true);
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
        invalidate();
    }

    public void setStrokePoints(float[] points) {
        strokeSource = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Nothing is drawn without a brush or before the view has a size.
        if (brush == null || w <= 0 || h <= 0)
            return;
        // The bitmap is kept while the view size stays the same and is reallocated when it
        // changes.
        if (previewBitmap == null || previewBitmap.getWidth() != w || previewBitmap.getHeight() != h)
            previewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Cleared to transparent so the previous sample does not show through.
        previewBitmap.eraseColor(0);
        drawStroke(new Canvas(previewBitmap), w, h);
        canvas.drawBitmap(previewBitmap, 0, 0, null);
    }

    /** Draws the brush along the fitted sample stroke, the way the painting draws a stroke. */
    public void drawStroke(Canvas canvas, int w, int h) {
        // The chosen array must hold at least one x,y pair, since p[0] and p[1] are read first; a
        // trailing odd value is ignored.
        float[] p = strokeSource != null ? strokeSource : DEFAULT_STROKE;
        float minX = p[0], maxX = p[0], minY = p[1], maxY = p[1];
        for (int i = 0; i + 1 < p.length; i += 2) {
            minX = Math.min(minX, p[i]);
            maxX = Math.max(maxX, p[i]);
            minY = Math.min(minY, p[i + 1]);
            maxY = Math.max(maxY, p[i + 1]);
        }
        // Keeps the brush's on-screen width plus 4 px clear of each edge.
        float margin = brush.size * scale + 4;
        // The tighter axis wins, and a zero span counts as 1, so a flat stroke does not divide by
        // zero; the default stroke in a 600 by 200 view with margin 12 gives min(576/460, 176/80)
        // = min(1.252, 2.2) = 1.252.
        float fit = Math.min((w - 2 * margin) / Math.max(1, maxX - minX), (h - 2 * margin) / Math.max(1, maxY - minY));
        // Centres the fitted box; in that example dx = (600 - 576) / 2 = 12 and dy = (200 - 100.2)
        // / 2 ≈ 50.
        float dx = (w - (maxX - minX) * fit) / 2, dy = (h - (maxY - minY) * fit) / 2;
        // Points go in at 1/scale and the canvas is scaled back up, so only the width grows.
        canvas.save();
        canvas.scale(scale, scale);
        if (brush.quadTool == null)
            brush.quadTool = renderer.quadTool;
        if (brush.strokes == null)
            brush.strokes = new ArrayList();
        // The view size is given in the unscaled coordinates the points use.
        brush.setMirrorMode(1, (int) (w / scale), (int) (h / scale));
        // A new Stroke each time, so no earlier sample's points or bounds carry over.
        stroke = new Stroke();
        stroke.brush = brush;
        int n = p.length / 2;
        for (int i = 0; i < n; i++) {
            Point pt = new Point(((p[2 * i] - minX) * fit + dx) / scale, ((p[2 * i + 1] - minY) * fit + dy) / scale);
            // replaying is false, so start refreshes the brush on every redraw and a random colour
            // or size jitter can differ between draws. A continuing brush only grows its path on
            // middle points, and the last point always goes to drawLastSegment, which draws it;
            // with a single pair only start runs.
            if (i == 0)
                stroke.start(pt, false);
            else if (brush.continuing && i < n - 1)
                stroke.addPoint(pt);
            else if (i < n - 1)
                stroke.drawSegment(canvas, pt, false);
            else
                stroke.drawLastSegment(canvas, pt, false);
        }
        canvas.restore();
    }
}
