/*
 * Holds the sRGB-to-XYZ matrix, the D65 white point and the per-channel linearization, all on the
 * 0..100 scale so that linear values and XYZ share units.
 */
package support;

/**
 * sRGB constants and conversions for the colour maths (IEC 61966-2-1), on the 0..100 scale.
 */
public final class ColorMath {

    /** Linear sRGB (0..100) to CIE XYZ (0..100), D65. */
    public static final float[][] srgbToXyz = {
            {0.41233894f, 0.35762063f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.9503448f},
    };

    /** The D65 white point in XYZ, Y = 100. */
    public static final float[] whitePointD65 = {95.047f, 100.0f, 108.883f};

    /** Undoes the sRGB transfer curve of an 8-bit channel, giving linear light on 0..100. */
    public static float linearized(int component) {
        final float v = component / 255.0f;
        // At or below the 0.04045 threshold the curve is linear, so component 10 gives v ≈ 0.0392
        // and about 0.30; component 255 takes the power branch and gives 100.
        if (v <= 0.04045f) {
            return v / 12.92f * 100.0f;
        }
        return (float) Math.pow((v + 0.055f) / 1.055f, 2.4f) * 100.0f;
    }
}
