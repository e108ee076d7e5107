/*
 * Exercises Painting's region handling on a small page: setUp builds the overlay, sizes and clears
 * the layers, swaps in a recording stroke canvas and sets a blue brush 8 wide in mode 4. The tests
 * then paint a stroke across the line, or load a page with far more regions.
 */
package painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import app.brush.RecordingCanvas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The region engine: a page split by a black line (x 48 to 51) into two regions. */
@RunWith(RobolectricTestRunner.class)
public class PaintingTest {
    private Painting painting;
    private RecordingCanvas layer;

    @Before
    public void setUp() {
        int[] px = new int[100 * 100];
        for (int i = 0; i < px.length; i++) {
            // i % 100 is the column, so columns 48 to 51 are black on every row.
            px[i] = i % 100 >= 48 && i % 100 < 52 ? Color.BLACK : Color.WHITE;
        }
        painting = new Painting(RuntimeEnvironment.getApplication());
        painting.setOverlayBitmap(Bitmap.createBitmap(px, 100, 100, Bitmap.Config.ARGB_8888));
        painting.resize(100, 100);
        painting.clear();
        // A recording canvas over the stroke bitmap, so a test can ask where drawing landed.
        painting.strokeCanvas = layer = new RecordingCanvas(painting.strokeBitmap);
        painting.brushColor = Color.BLUE;
        painting.brushWidth = 8;
        painting.brushMode = 4;
    }

    /** Brush 81 across the line at y. */
    private void stroke(int y) {
        painting.brushType = 81;
        painting.beginStroke(20, y);
        for (int x = 25; x < 90; x += 5) {
            // The x step of 5 makes x % 10 alternate between 5 and 0, so points zigzag: (25, y+5),
            // (30, y), (35, y+5) and so on.
            painting.addPreviewPoint(x, y + x % 10);
        }
        painting.endStroke(90, y);
    }

    /** Legacy drawBitmap copies whole; the page gets the start region's mask, kept bare. */
    @Test
    public void strokeStaysInsideTheRegionItStartsIn() {
        painting.tearCanvas = new RecordingCanvas(painting.tearBitmap);
        stroke(50);
        // The stroke layer itself is drawn on right of the line; the clipping shows only on the
        // page.
        assertTrue(layer.drawsIn(new Rect(60, 40, 90, 60)));
        // (30, 50) lies left of the line where the stroke started, so the page there is opaque,
        // while every pixel from x 50 rightwards stays at alpha 0.
        assertEquals(255, Color.alpha(painting.mainBitmap.getPixel(30, 50)));
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                assertEquals(0, Color.alpha(painting.mainBitmap.getPixel(x, y)));
            }
        }
    }

    /** A speckled picture: 61 rows of 100 one-pixel runs, 6100 blocks for 6000 slots. */
    @Test
    public void aPictureWithMoreBlocksThanSlotsStillSegments() {
        int[] px = new int[200 * 123];
        for (int i = 0; i < px.length; i++) {
            // i / 200 is the row and i % 2 the column's parity (200 is even): odd rows get white
            // on even columns, each pixel ringed by black.
            px[i] = i / 200 % 2 == 1 && i % 2 == 0 ? Color.WHITE : Color.BLACK;
        }
        painting.setOverlayBitmap(Bitmap.createBitmap(px, 200, 123, Bitmap.Config.ARGB_8888));
        // Passing means segmentation finished and built a mask instead of failing on the extra
        // blocks.
        assertTrue(painting.maskBitmap != null);
    }
}
