/*
 * Keeps the runs of the contour's fill regions, indexed twice: rows[y] lists the runs on row y,
 * and blocks[id] lists the runs of a region. neighbours[id] records which regions touch. The
 * arrays and the list in each slot must exist before addSegment, mergeBlocks or addNeighbour index
 * them. drawTear reads blocks and blockCount to fill one region.
 */
package tear;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

/**
 * The contour's fill regions: the runs of each row, the runs of each block, and which blocks touch.
 * painting.Painting.setOverlayBitmap builds it; drawTear paints one block.
 */
public final class Painter {
    public ArrayList[] rows;
    public ArrayList[] blocks;
    public ArrayList[] neighbours;
    public int blockCount;
    public int nextBlockId;
    public int width;
    public int height;
    public Random random;

    /** Adds the run [start, end) to its row; an empty run (two dark pixels side by side) is skipped. */
    public void addSegment(int row, int start, int end) {
        if (start < end) {
            // A run is only ever added to the list of its own row, so rows[row] must already hold
            // a list.
            rows[row].add(new TearBlock(row, start, end));
        }
    }

    /** Moves every run of block source into block target. */
    public void mergeBlocks(int target, int source) {
        // Without this guard, addAll would append the block to itself and clear would then empty
        // it.
        if (target == source) {
            return;
        }
        // Each run is relabelled to target, so any list that holds the same run objects now sees
        // target as their block.
        for (Object o : blocks[source]) {
            ((TearBlock) o).blockId = target;
        }
        blocks[target].addAll(blocks[source]);
        blocks[source].clear();
    }

    public void addNeighbour(int a, int b) {
        // The contains check boxes b and compares by value, so a pair is stored once. The link is
        // added in one direction only.
        if (!neighbours[a].contains(b)) {
            neighbours[a].add(b);
        }
    }

    /** Fills every run of the block with the colour; a block index below 0 fills nothing. */
    public void drawTear(Canvas canvas, int blockIndex, int color) {
        // Indexes at or above blockCount are ignored, as well as negative ones.
        if (blockIndex < 0 || blockIndex >= blockCount) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(color);
        for (Object o : blocks[blockIndex]) {
            TearBlock run = (TearBlock) o;
            // Each run is painted as a one-pixel-high rectangle; for example, start 3, end 7 on
            // row 5 fills (3,5)-(7,6).
            canvas.drawRect(run.start, run.row, run.end, run.row + 1, paint);
        }
    }
}
