/*
 * Wraps one packed ARGB colour, made directly or from hue, saturation and value.
 */
package ui;

import android.graphics.Color;

/** One entry of the paint screen's colour strip. */
public final class HsvColor {
    public int color;

    public HsvColor() {
    }

    public HsvColor(float h, float s, float v) {
        // HSVToColor gives an opaque colour; for example, hue 0 with saturation 1 and value 1
        // gives 0xFFFF0000.
        color = Color.HSVToColor(new float[] {h, s, v});
    }

    public HsvColor(int color) {
        this.color = color;
    }
}
