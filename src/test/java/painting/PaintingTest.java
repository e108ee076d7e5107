package painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import app.brush.RecordingCanvas;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent;

/** The region engine: a page split by a black line (x 48 to 51) into two regions. */
@RunWith(RobolectricTestRunner.class)
public class PaintingTest {
    private Painting painting;
    private RecordingCanvas layer;

    @Before
    public void setUp() {
        int[] px = new int[100 * 100];
        for (int i = 0; i < px.length; i++) {
            px[i] = i % 100 >= 48 && i % 100 < 52 ? Color.BLACK : Color.WHITE;
        }
        painting = new Painting(RuntimeEnvironment.getApplication());
        painting.setOverlayBitmap(Bitmap.createBitmap(px, 100, 100, Bitmap.Config.ARGB_8888));
        painting.resize(100, 100);
        painting.clear();
        painting.strokeCanvas = layer = new RecordingCanvas(painting.strokeBitmap);
        painting.brushColor = Color.BLUE;
        painting.brushWidth = 8;
        painting.brushSize = 4;
    }

    /** Brush 81 across the line at y; returns its draws. */
    private ArrayList<String> stroke(int y) {
        layer.log.clear();
        painting.brushType = 81;
        painting.beginStroke(20, y);
        for (int x = 25; x < 90; x += 5) {
            painting.addPreviewPoint(x, y + x % 10);
        }
        painting.endStroke(90, y);
        return new ArrayList<>(layer.log);
    }

    @Test
    public void fillBrushColoursOnlyTheRegionUnderTheFinger() {
        painting.brushType = 144;
        painting.beginStroke(20, 50);
        painting.endStroke(20, 50);
        int area = 0;
        for (int i = 0; i < shadowOf(painting.mainCanvas).getRectPaintHistoryCount(); i++) {
            RectPaintHistoryEvent r = shadowOf(painting.mainCanvas).getDrawnRect(i);
            assertEquals(Color.BLUE, r.paint.getColor());
            assertTrue(r.right <= 48);
            area += (int) (r.rect.width() * r.rect.height());
        }
        assertEquals(48 * 100, area);
    }

    /** Legacy drawBitmap copies whole; the page gets the start region's mask, kept bare. */
    @Test
    public void strokeStaysInsideTheRegionItStartsIn() {
        painting.tearCanvas = new RecordingCanvas(painting.tearBitmap);
        stroke(50);
        assertTrue(layer.drawsIn(new Rect(60, 40, 90, 60)));
        assertEquals(255, Color.alpha(painting.mainBitmap.getPixel(30, 50)));
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                assertEquals(0, Color.alpha(painting.mainBitmap.getPixel(x, y)));
            }
        }
    }

    /** Undo replays the earlier stroke only; redo both. */
    @Test
    public void undoThenRedo() {
        ArrayList<String> first = stroke(30);
        ArrayList<String> both = new ArrayList<>(first);
        both.addAll(stroke(70));
        layer.log.clear();
        assertNotNull(painting.undo());
        assertEquals(first, layer.log);
        assertEquals(1, painting.strokes.size());
        layer.log.clear();
        assertNotNull(painting.redo());
        assertEquals(both, layer.log);
        assertEquals(2, painting.strokes.size());
        assertNull(painting.redo());
    }
}
