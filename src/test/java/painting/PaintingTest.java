package painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The region engine: a page split by a black line into a left and a right region. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingTest {
    private Painting painting;

    @Before
    public void setUp() {
        Bitmap contour = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        contour.eraseColor(Color.WHITE);
        Paint line = new Paint();
        line.setColor(Color.BLACK);
        new Canvas(contour).drawRect(48, 0, 52, 100, line);
        painting = new Painting(RuntimeEnvironment.getApplication());
        painting.setOverlayBitmap(contour);
        painting.resize(100, 100);
        painting.clear();
        painting.brushColor = Color.BLUE;
        painting.opacity = 255;
        painting.brushWidth = 8;
        painting.brushSize = 4;
    }

    private void stroke(int type) {
        painting.brushType = type;
        painting.beginStroke(20, 50);
        for (int x = 25; x < 90; x += 5) {
            painting.addPreviewPoint(x, 50 + (x % 10));
        }
        painting.endStroke(90, 50);
    }

    private int at(int x, int y) {
        return painting.mainBitmap.getPixel(x, y);
    }

    @Test
    public void fillBrushColoursOnlyTheRegionUnderTheFinger() {
        painting.brushType = 144;
        painting.beginStroke(20, 50);
        painting.endStroke(20, 50);
        assertEquals(Color.BLUE, at(5, 5));
        assertEquals(Color.BLUE, at(45, 95));
        assertEquals(Color.WHITE, at(60, 50));
    }

    @Test
    public void strokeStaysInsideTheRegionItStartsIn() {
        stroke(81);
        assertNotEquals(Color.WHITE, at(30, 50));
        for (int x = 53; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                assertEquals(Color.WHITE, at(x, y));
            }
        }
    }

    @Test
    public void undoThenRedo() {
        stroke(81);
        int painted = at(30, 50);
        assertNotNull(painting.undo());
        assertEquals(Color.WHITE, at(30, 50));
        assertNotNull(painting.redo());
        assertEquals(painted, at(30, 50));
        assertNull(painting.redo());
    }
}
