/*
 * Resizes a bitmap with filtering on into a bitmap of the given size, and leaves the source for
 * the caller to recycle.
 */
package imaging;

import android.graphics.Bitmap;

public final class BitmapUtils {
    /** A new bitmap of the given size; the caller recycles the source. */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
