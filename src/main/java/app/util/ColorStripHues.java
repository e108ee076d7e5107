/*
 * Computes the colour strip's hue angles once, when the class loads.
 */
package app.util;

/** The hues of the colour strip. */
public final class ColorStripHues {
    /** Number of hues the colour strip uses. */
    public static int count = 7;
    /** count hues in degrees, evenly spread round the colour wheel. */
    public static float[] degrees = new float[count];

    static {
        for (int i = 0; i < degrees.length; i++) {
            // The hues come in steps of 360/count, so 7 hues fall at 0, about 51.4, 102.9 and so
            // on up to 308.6, and 360 itself never appears; degrees keeps its class-load length
            // even if count changes later.
            degrees[i] = i * 360f / degrees.length;
        }
    }
}
