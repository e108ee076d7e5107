/*
 * Computes once the factors that Cam16Color needs in both directions: the per-channel adaptation
 * rgbD, the luminance adaptation fl and its fourth root, the background factors n, z, nbb and ncb,
 * and the white's achromatic response aw. The constructor is private, and defaultConditions, built
 * at class load, is the only instance. compress is the shared non-linear step that Cam16Color
 * inverts.
 */
package content.colors;

import support.ColorMath;

/**
 * CAM16 viewing conditions (Li et al., 2017): the values that depend only on the surround, the
 * white point and the adapting field, computed once.
 */
public final class ColorViewingConditions {

    /**
     * sRGB viewing: D65 white, adapting luminance 200/pi cd/m2 times the Y of L* 50, a mid-grey
     * (L* 50) background, average surround, no discounting of the illuminant.
     */
    public static final ColorViewingConditions defaultConditions = new ColorViewingConditions(
            ColorMath.whitePointD65, (float) (200.0 / Math.PI * yFromLstar(50.0f) / 100.0), 50.0f);

    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    /** Average surround: F = 1.0, c = 0.69, Nc = 1.0. */
    private ColorViewingConditions(float[] whitePoint, float adaptingLuminance, float backgroundLstar) {
        // The white point goes into cone space first, because rgbD and aw are both defined
        // relative to it.
        final float[] rgbW = toCam16Rgb(whitePoint[0], whitePoint[1], whitePoint[2]);
        final float f = 1.0f;
        c = 0.69f;
        nc = f;
        // The degree of adaptation, clamped to 0..1; with the default adapting luminance of 200/π
        // × 18.42 / 100 ≈ 11.73, exp(-53.73/92) ≈ 0.558, so d ≈ 1 - 0.558/3.6 ≈ 0.845.
        float d = f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        d = Math.max(0.0f, Math.min(1.0f, d));
        // With d = 1 each factor is 100 / rgbW[i], which brings all the white's channels to 100;
        // with d = 0 every factor is 1.
        rgbD = new float[] {
                d * (100.0f / rgbW[0]) + 1.0f - d,
                d * (100.0f / rgbW[1]) + 1.0f - d,
                d * (100.0f / rgbW[2]) + 1.0f - d,
        };
        final float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        final float k4 = k * k * k * k;
        final float k4F = 1.0f - k4;
        // fl has to be set here, before aw, because compress reads it.
        fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        flRoot = (float) Math.pow(fl, 0.25);
        // n is the background's luminance relative to the white; L* 50 gives yFromLstar(50) ≈
        // 18.42.
        n = yFromLstar(backgroundLstar) / whitePoint[1];
        z = 1.48f + (float) Math.sqrt(n);
        nbb = 0.725f / (float) Math.pow(n, 0.2);
        ncb = nbb;
        // Achromatic response of the white; the +0.1 of each channel and the -0.305 cancel.
        aw = (2.0f * compress(rgbD[0] * rgbW[0]) + compress(rgbD[1] * rgbW[1])
                + 0.05f * compress(rgbD[2] * rgbW[2])) * nbb;
    }

    /** The CAT16 matrix: XYZ to the sharpened cone space of CAM16. */
    public static float[] toCam16Rgb(float x, float y, float z) {
        return new float[] {
                0.401288f * x + 0.650173f * y - 0.051461f * z,
                -0.250268f * x + 1.204414f * y + 0.045854f * z,
                -0.002079f * x + 0.048952f * y + 0.953127f * z,
        };
    }

    /** The post-adaptation non-linear compression of one adapted channel, signed. */
    public float compress(float adapted) {
        // compress(0) is 0, and since p/(p+27.13) stays below 1, the output stays strictly within
        // -400..400.
        final float p = (float) Math.pow(fl * Math.abs(adapted) / 100.0, 0.42);
        return Math.signum(adapted) * 400.0f * p / (p + 27.13f);
    }

    private static float yFromLstar(float lstar) {
        final float fy = (lstar + 16.0f) / 116.0f;
        // L* above 8 uses the cube of fy and lower values a linear form; L* 50 gives fy = 66/116 ≈
        // 0.569, which cubed is ≈ 0.1842, so Y ≈ 18.42.
        return (lstar > 8.0f ? fy * fy * fy : lstar / 903.2963f) * 100.0f;
    }
}
