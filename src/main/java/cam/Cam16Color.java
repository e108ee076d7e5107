/*
 * Converts between packed sRGB and CAM16 appearance values. fromColor sends a colour forward
 * through linearisation, the XYZ matrix, CAT16 adaptation and compression to get hue, lightness
 * and chroma; fromJch builds a colour straight from J, C and h; toColor runs the chain backwards
 * to a clamped sRGB int. All directions read their constants from ColorViewingConditions:
 * fromColor and fromJch always use the default conditions, while toColor takes the conditions as
 * an argument. The constructor derives J*, a* and b* from the same values, so every instance
 * carries them.
 */
package cam;

import android.graphics.Color;

import colorutil.ColorConversions;

import content.colors.ColorViewingConditions;

import support.ColorMath;

/**
 * A colour in the CAM16 appearance model and its CAM16-UCS coordinates (Li et al., "Comprehensive
 * colour solutions: CAM16, CAT16, and CAM16-UCS", 2017).
 */
public final class Cam16Color {

    /** Hue angle in degrees, 0..360. */
    public final float hue;
    /**
     * Chroma C, which is 0 for a grey.
     */
    public final float chroma;
    /** Lightness J. */
    public final float lightness;
    /** CAM16-UCS J*, a* and b*. */
    public final float jstar;
    public final float astar;
    public final float bstar;

    private Cam16Color(float hue, float chroma, float lightness, float colorfulness) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        // J* = 1.7J / (1 + 0.007J) keeps both ends in place: J 0 gives 0, and J 100 gives 170/1.7
        // = 100.
        this.jstar = (1.0f + 100.0f * 0.007f) * lightness / (1.0f + 0.007f * lightness);
        // Colourfulness M is compressed logarithmically into M*, then split by the hue angle into
        // a* (cosine) and b* (sine), so M 0 gives a* = b* = 0.
        final float mstar = (float) (Math.log1p(0.0228 * colorfulness) / 0.0228);
        final double hueRadians = Math.toRadians(hue);
        this.astar = (float) (mstar * Math.cos(hueRadians));
        this.bstar = (float) (mstar * Math.sin(hueRadians));
    }

    /** The appearance of an sRGB colour under the default viewing conditions. */
    public static Cam16Color fromColor(int argb) {
        final ColorViewingConditions vc = ColorViewingConditions.defaultConditions;
        final float r = ColorMath.linearized(Color.red(argb));
        final float g = ColorMath.linearized(Color.green(argb));
        final float b = ColorMath.linearized(Color.blue(argb));
        final float[][] m = ColorMath.srgbToXyz;
        // The three sums multiply linearised sRGB by srgbToXyz row by row, giving XYZ for the
        // CAT16 matrix.
        final float[] rgb = ColorViewingConditions.toCam16Rgb(
                r * m[0][0] + g * m[0][1] + b * m[0][2],
                r * m[1][0] + g * m[1][1] + b * m[1][2],
                r * m[2][0] + g * m[2][1] + b * m[2][2]);
        // Each cone channel is scaled by its adaptation factor and then compressed; compress keeps
        // the sign, so negative channels stay negative.
        final float rA = vc.compress(rgb[0] * vc.rgbD[0]);
        final float gA = vc.compress(rgb[1] * vc.rgbD[1]);
        final float bA = vc.compress(rgb[2] * vc.rgbD[2]);

        // Opponent dimensions, hue and the achromatic response.
        final float a = (11.0f * rA - 12.0f * gA + bA) / 11.0f;
        final float bb = (rA + gA - 2.0f * bA) / 9.0f;
        // u is rA + gA + 1.05bA, and the +0.305 in t adds back the 0.1 per channel, weighted 1, 1
        // and 1.05, that compress leaves out.
        final float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        // p2 is 2rA + gA + 0.05bA, the same weighting aw uses for the white, so a colour whose
        // responses match the white's gets ac = aw and J = 100.
        final float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
        float hue = (float) Math.toDegrees(Math.atan2(bb, a));
        // atan2 gives -180..180 degrees, so a negative angle is moved up; for example, -90 becomes
        // 270.
        if (hue < 0.0f) {
            hue += 360.0f;
        } else if (hue >= 360.0f) {
            hue -= 360.0f;
        }
        final float ac = p2 * vc.nbb;
        final float j = 100.0f * (float) Math.pow(ac / vc.aw, vc.c * vc.z);

        // Eccentricity, then chroma and colourfulness.
        final float huePrime = hue < 20.14f ? hue + 360.0f : hue;
        final float eHue = 0.25f * (float) (Math.cos(Math.toRadians(huePrime) + 2.0) + 3.8);
        final float p1 = 50000.0f / 13.0f * eHue * vc.nc * vc.ncb;
        final float t = p1 * (float) Math.hypot(a, bb) / (u + 0.305f);
        final float alpha = (float) (Math.pow(t, 0.9) * Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73));
        // A grey has hypot(a, bb) = 0, which makes t and alpha 0 and so chroma 0.
        final float chroma = alpha * (float) Math.sqrt(j / 100.0);
        // The colourfulness passed on is C times flRoot, the fourth root of FL.
        return new Cam16Color(hue, chroma, j, chroma * vc.flRoot);
    }

    /** The colour of lightness J, chroma C and hue h (degrees) under the default viewing conditions. */
    public static Cam16Color fromJch(float j, float c, float h) {
        // No colour conversion runs here; the constructor only derives J*, a* and b* from the
        // given values.
        return new Cam16Color(h, c, j, c * ColorViewingConditions.defaultConditions.flRoot);
    }

    /** The sRGB colour that gives this appearance under the given conditions, clamped to gamut. */
    public int toColor(ColorViewingConditions vc) {
        // The check avoids dividing by sqrt(0) for black; with alpha 0, the values t, gamma, a and
        // b are all 0, so the result is achromatic.
        final float alpha = chroma == 0.0f || lightness == 0.0f
                ? 0.0f : chroma / (float) Math.sqrt(lightness / 100.0);
        final float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.0 / 0.9);
        final double hueRadians = Math.toRadians(hue);
        // The hue is used unshifted here, because cosine repeats every 360 degrees and the shift
        // fromColor applies below 20.14 would not change eHue.
        final float eHue = 0.25f * (float) (Math.cos(hueRadians + 2.0) + 3.8);
        // Inverts fromColor's J formula: J 100 gives ac = aw, and J 0 gives ac = 0, hence p2 = 0
        // and black.
        final float ac = vc.aw * (float) Math.pow(lightness / 100.0, 1.0 / vc.c / vc.z);
        final float p1 = eHue * (50000.0f / 13.0f) * vc.nc * vc.ncb;
        final float p2 = ac / vc.nbb;
        final float hSin = (float) Math.sin(hueRadians);
        final float hCos = (float) Math.cos(hueRadians);
        final float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        final float a = gamma * hCos;
        final float b = gamma * hSin;
        final float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        final float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        final float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;
        // Undoes the compression first and then the per-channel adaptation factor, the reverse of
        // fromColor's order.
        final float rF = decompress(rA, vc) / vc.rgbD[0];
        final float gF = decompress(gA, vc) / vc.rgbD[1];
        final float bF = decompress(bA, vc) / vc.rgbD[2];
        // The inverse of the CAT16 matrix.
        return ColorConversions.xyzToColor(
                1.8620678f * rF - 1.0112547f * gF + 0.14918678f * bF,
                0.38752654f * rF + 0.62144744f * gF - 0.00897398f * bF,
                -0.0158415f * rF - 0.03412294f * gF + 1.0499644f * bF);
    }

    /** Inverts the non-linear compression of one channel. */
    private static float decompress(float response, ColorViewingConditions vc) {
        // When |response| exceeds 400 the fraction turns negative, and max holds the base at 0, so
        // that channel decompresses to 0.
        final float base = Math.max(0.0f, 27.13f * Math.abs(response) / (400.0f - Math.abs(response)));
        // The sign is put back after the power, so negative responses give negative channel
        // values, mirroring compress.
        return Math.signum(response) * (100.0f / vc.fl) * (float) Math.pow(base, 1.0 / 0.42);
    }
}
