/*
 * Checks the project's colour-state-list inflater against Android's own parsing of framework
 * colour resources, state by state and by tone, and checks Cam16Color against fixed values and an
 * sRGB round trip.
 */
package content.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.R.attr;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import cam.Cam16Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * CIE L* of an sRGB colour: each channel is linearised, the luminance row of the sRGB-to-XYZ
     * matrix weights them into Y, Y is divided by 100, and the CIE curve applies, linear at or
     * below its small threshold and cube root above it.
     */
    private static double lstar(int color) {
        double y = 0;
        float[] row = support.ColorMath.srgbToXyz[1];
        y += support.ColorMath.linearized(Color.red(color)) * row[0];
        y += support.ColorMath.linearized(Color.green(color)) * row[1];
        y += support.ColorMath.linearized(Color.blue(color)) * row[2];
        y /= 100;
        return y <= 0.008856452 ? y * 903.2963 : Math.cbrt(y) * 116 - 16;
    }

    @Test
    public void inflatesAlphaAndColourPerStateAsThePlatformDoes() throws Exception {
        for (String name : new String[] {"primary_text_dark", "system_bar_background_semi_transparent"}) {
            int id = res.getIdentifier(name, "color", "android");
            ColorStateList ours = ColorStateListInflater.createFromXml(res, res.getXml(id), null);
            ColorStateList platform = res.getColorStateList(id, null);
            // No state, window focused, and enabled plus focused: each inflated list must give the
            // platform's colour for all three, with 0 only as the fallback.
            for (int[] state : new int[][] {{}, {attr.state_window_focused}, {attr.state_enabled, attr.state_window_focused}}) {
                assertEquals(name, platform.getColorForState(state, 0), ours.getColorForState(state, 0));
            }
        }
    }

    @Test
    public void toneMatchesThePlatformsOwnInflation() throws Exception {
        for (String name : new String[] {"surface_light", "overview_background"}) {
            int id = res.getIdentifier(name, "color", "android");
            int ours = ColorStateListInflater.createFromXml(res, res.getXml(id), null).getDefaultColor();
            int platform = res.getColor(id, null);
            // Tone is compared as L* within 0.5, and red and blue within 3 per channel.
            assertEquals(lstar(platform), lstar(ours), 0.5);
            assertEquals(Color.red(platform), Color.red(ours), 3);
            assertEquals(Color.blue(platform), Color.blue(ours), 3);
        }
    }

    @Test
    public void cam16MatchesPublishedValuesAndRoundTrips() {
        Cam16Color red = Cam16Color.fromColor(0xFFFF0000);
        // Pure red and white are checked against fixed CAM16 hue, chroma and lightness within
        // small tolerances.
        assertEquals(27.41, red.hue, 0.05);
        assertEquals(113.36, red.chroma, 0.05);
        assertEquals(46.45, red.lightness, 0.05);
        Cam16Color white = Cam16Color.fromColor(Color.WHITE);
        assertEquals(100, white.lightness, 0.01);
        assertEquals(2.87, white.chroma, 0.05);
        for (int c : new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF336699, 0xFFFFCC00, Color.WHITE, Color.BLACK}) {
            // Each colour goes to CAM16 and back under the default viewing conditions and must
            // land within 1 per channel; a failure reports the result in hex.
            int back = Cam16Color.fromColor(c).toColor(ColorViewingConditions.defaultConditions);
            assertTrue(Integer.toHexString(back), Math.abs(Color.red(c) - Color.red(back)) <= 1
                    && Math.abs(Color.green(c) - Color.green(back)) <= 1 && Math.abs(Color.blue(c) - Color.blue(back)) <= 1);
        }
    }
}
