/*
 * Draws a random opaque colour on each call from the HSV model, with the brightness fixed by the
 * background mode given at construction.
 */
package app.settings;

import android.graphics.Color;

import java.util.Random;

/**
 * The random colour source of brushes with the smooth style. Mode 1 (dark background) picks
 * bright colours, mode 2 (white background) deeper ones, so they show on the page.
 */
public final class BrushSettings {
    public final int mode;
    public final Random random = new Random();

    public BrushSettings(int mode) {
        this.mode = mode;
    }

    public int pickColor() {
        // Hue is a whole degree in 0..359 and saturation lies in 0.6..1.0; value is 1.0 only for
        // mode 1, and any other mode gets 0.75, so mode 2 always yields {h, s, 0.75}.
        float[] hsv = {random.nextInt(360), 0.6F + random.nextFloat() * 0.4F, mode == 1 ? 1.0F : 0.75F};
        return Color.HSVToColor(hsv);
    }
}
