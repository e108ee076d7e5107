/*
 * Opens a content Uri and decodes it, shrinking any image larger than the given box while keeping
 * its aspect ratio.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/** Opens and decodes a picked photo. */
public final class BitmapLoader {
    public static ParcelFileDescriptor openDescriptor(Context context, Uri uri) {
        try {
            return context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the photo, scaled down to fit maxWidth x maxHeight. */
    public static Bitmap decodeBitmap(ParcelFileDescriptor descriptor, int maxWidth, int maxHeight) {
        // The image is decoded at full size before any scaling.
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
        // A null decode, or an image already inside the box, is returned as is. Smaller images are
        // never enlarged.
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // The tighter axis sets the scale. A 4000×3000 image in a 1000×1000 box gives 0.25, which
        // yields 1000×750.
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        // The clamp keeps each side at least 1 px, even for a very thin image.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }
}
