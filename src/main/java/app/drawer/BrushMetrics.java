/*
 * Groups the numbers that control how a stamp shape is spaced, jittered, rotated and sized along a
 * stroke.
 */
package app.drawer;

/**
 * How a stamp shape is laid down: spacing as a share of the bitmap width, random offset as a share
 * of it, rotation range in degrees, and the stamp size range in pixels.
 */
public final class BrushMetrics {
    public float widthScale;
    public float offsetRange;
    public int rotationRange;
    public float minSize;
    public float maxSize;
}
