/*
 * A single horizontal run of pixels; end is exclusive, so start 3 and end 7 cover four pixels.
 */
package tear;

/**
 * One run of light pixels on a row of the contour, [start, end) half-open, and the fill region
 * (block) it belongs to; -1 until the segmentation gives it one.
 */
public final class TearBlock {
    public final int row;
    public final int start;
    public final int end;
    public int blockId = -1;

    public TearBlock(int row, int start, int end) {
        this.row = row;
        this.start = start;
        this.end = end;
    }
}
