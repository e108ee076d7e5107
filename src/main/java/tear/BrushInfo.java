/*
 * Holds which fill region of a contour page is selected and the box that region covers. selectAt
 * takes the row of runs from the Painter in segmentation, finds the run under the point, and then
 * unions the rows of every run of that block into bounds. clearRegion clears a rectangle of a
 * bitmap.
 */
package tear;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The region mask of a contour page: the selected fill region (blockIndex, -1 for none) and its
 * bounds. Not the brush catalogue's BrushInfo.
 */
public final class BrushInfo {
    public int width;
    public int height;
    public Bitmap bitmap;
    public Object segmentation = new Painter();
    public int blockIndex = -1;
    public Object bounds = new Rect();

    /** Selects the region under (x, y); a contour pixel or a point off the page selects none. */
    public void selectAt(int x, int y) {
        Painter painter = (Painter) segmentation;
        Rect rect = (Rect) bounds;
        // The selection is reset before any early return, so a miss always leaves no block and an
        // empty rect.
        blockIndex = -1;
        rect.setEmpty();
        if (painter.rows == null || y < 0 || y >= painter.rows.length) {
            return;
        }
        // An x that falls between runs, or beyond the row, matches no run and leaves blockIndex at
        // -1.
        for (Object o : painter.rows[y]) {
            TearBlock run = (TearBlock) o;
            if (x >= run.start && x < run.end) {
                blockIndex = run.blockId;
                break;
            }
        }
        if (blockIndex < 0) {
            return;
        }
        for (Object o : painter.blocks[blockIndex]) {
            TearBlock run = (TearBlock) o;
            // Each run covers [start, end) on one row, so it adds the box start..end by
            // row..row+1.
            rect.union(run.start, run.row, run.end, run.row + 1);
        }
    }

    /** Makes the pixels of rect, clamped to the bitmap, transparent. */
    public static void clearRegion(Bitmap bitmap, Rect rect) {
        // The copy is needed because intersect clamps r in place, and the caller's rect must stay
        // as it was.
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        // A new int array is all zeros, and colour 0 has zero alpha, so the clamped area becomes
        // transparent.
        bitmap.setPixels(new int[r.width() * r.height()], 0, r.width(), r.left, r.top, r.width(), r.height());
    }
}
