/*
 * Turns CIE XYZ into packed opaque sRGB: a linear matrix gives linear RGB, then each channel goes
 * through the sRGB transfer curve and is clamped.
 */
package colorutil;

import android.graphics.Color;

/**
 * Colour space conversions into packed sRGB colours.
 */
public final class ColorConversions {

    /**
     * Converts CIE XYZ (D65, Y on 0..100) to an opaque sRGB colour; channels out of gamut are
     * clamped.
     */
    public static int xyzToColor(double x, double y, double z) {
        // Dividing by 100 brings Y on 0..100 down to linear channels on 0..1 before encoding.
        double r = (x * 3.2406 + y * -1.5372 + z * -0.4986) / 100;
        double g = (x * -0.9689 + y * 1.8758 + z * 0.0415) / 100;
        double b = (x * 0.0557 + y * -0.2040 + z * 1.0570) / 100;
        return Color.rgb(channel(r), channel(g), channel(b));
    }

    private static int channel(double linear) {
        // Below 0.0031308 the curve is linear, and above it a 1/2.4 power applies; linear 1.0
        // gives 1.055 - 0.055 = 1 and so 255.
        final double v = linear > 0.0031308 ? 1.055 * Math.pow(linear, 1 / 2.4) - 0.055 : 12.92 * linear;
        // Values outside the range are clamped, so linear -0.1 gives 0 and 1.2 gives 255.
        return (int) Math.max(0, Math.min(255, Math.round(v * 255)));
    }
}
