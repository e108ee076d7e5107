/*
 * Pairs a fixed name with a bitmap that starts null and can be replaced later.
 */
package app.painting;

import android.graphics.Bitmap;

public final class NamedBitmap
{
    public final String name;
    public Bitmap bitmap;

    public NamedBitmap(String name)
    {
        bitmap = null;
        this.name = name;
    }
}
