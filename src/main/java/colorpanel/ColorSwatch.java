/*
 * Pairs a swatch colour with a bounds rectangle that is final, so layout code updates it in place
 * instead of replacing it.
 */
package colorpanel;

import android.graphics.RectF;

/** One colour of the picker's swatch grid, with the bounds it was last laid out at. */
public class ColorSwatch {
    public int color;
    public final RectF bounds = new RectF();

    public ColorSwatch(int color) {
        this.color = color;
    }
}
