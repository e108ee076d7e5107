package app.util;

/** The geometry of the thumbnail grids (saved paintings, contour pages). */
public final class ThumbnailGrid {
    /** Thumbnail width in px. */
    public static int itemWidth;
    /** Grid column count. */
    public static int columns = 3;
    /** Square thumbnails (height = width). */
    public static boolean square;
    /** Thumbnail height / width when not square. */
    public static float heightRatio = 4f / 3;
}
