/*
 * Builds each brush the way the painting does, draws one fixed curve through a Stroke onto a
 * RecordingCanvas, and checks the recorded draws. The checks are: draws fall inside the stroke's
 * dirty rect, mirror modes draw their copies, unknown codes give null, and a replay from the saved
 * BrushState logs the same draws. JUnit makes a new instance per test, so the engine and strokes
 * fields are shared only by the brushes of one test.
 */
package app.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import app.curve.QuadTool;
import app.drawer.BrushDrawer;
import app.melberix.PatternBrushSizer;
import app.settings.BrushSettings;
import app.stroke.Point;
import app.stroke.Stroke;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Brushes as the painting builds them, drawing strokes through Stroke onto a recording canvas. */
@RunWith(RobolectricTestRunner.class)
public class BrushTest {
    /**
     * The side of every test canvas. create also passes it to setMirrorMode as the width and
     * height.
     */
    static final int SIZE = 200;
    /**
     * Six points: the first starts the stroke, points 1 to 4 go to drawSegment, and the last goes
     * to drawLastSegment.
     */
    static final float[][] CURVE = {{30, 30}, {55, 35}, {75, 50}, {88, 70}, {92, 92}, {85, 110}};
    /**
     * Tests change engine.metrics.rotationRange and engine.cache on this instance, and every brush
     * created later in that test sees the change.
     */
    final BrushDrawer engine = new BrushDrawer(RuntimeEnvironment.getApplication());
    /**
     * create hands every brush the same list, and draw adds each new stroke to it.
     */
    final ArrayList strokes = new ArrayList();

    /** Set up the way Painting.createBrush does, with the screen-scale listener. */
    Brush create(int code, int mirrorMode) {
        // Brush.create returns null for an unknown code, so create must only get codes listed as
        // valid.
        Brush b = Brush.create(code);
        // A fixed seed for the random turns: legacy Matrix.mapRect maps two corners only, so a
        // stamp turned 45 degrees gets an empty dirty rect, which a time seed hits now and then.
        b.startTime = 1;
        b.quadTool = new QuadTool();
        b.setTexture(engine);
        b.strokes = strokes;
        b.effect = new BrushSettings(2);
        b.setColor(0xFF3060C0);
        b.setAlpha(255);
        b.setSize(10);
        b.setMirrorMode(mirrorMode, SIZE, SIZE);
        PatternBrushSizer sizer = new PatternBrushSizer();
        sizer.density = 2;
        sizer.onBrushCreated(b);
        return b;
    }

    static RecordingCanvas canvas() {
        // Each canvas gets its own bitmap and empty records, so draws of one code never mix with
        // another's.
        return new RecordingCanvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
    }

    /**
     * Draws CURVE live: start, mid segments, closing segment. A continuing brush redraws its whole
     * path each time, so the layer is wiped first, as Painting does.
     */
    static Stroke draw(Brush b, RecordingCanvas c) {
        Stroke s = new Stroke();
        s.brush = b;
        b.strokes.add(s);
        // The live draw passes false for this flag and the replay test passes true.
        s.start(new Point(CURVE[0][0], CURVE[0][1]), false);
        for (int i = 1; i < CURVE.length; i++) {
            Point p = new Point(CURVE[i][0], CURVE[i][1]);
            // drawColor on RecordingCanvas drops all records, so for a continuing brush only the
            // last full redraw is checked.
            if (b.continuing)
                c.drawColor(0, PorterDuff.Mode.CLEAR);
            // For example, with six points, i = 1 to 4 call drawSegment and i = 5 calls
            // drawLastSegment.
            if (i < CURVE.length - 1)
                s.drawSegment(c, p, false);
            else
                s.drawLastSegment(c, p, false);
        }
        s.complete();
        return s;
    }

    @Test
    public void everyCodeDrawsItsOwnBrushInsideTheDirtyRect() {
        int[] codes = {39, 40, 41, 50, 51, 53, 55, 64, 80, 81, 96, 112, 129, 130, 131, 132, 144,
                256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272,
                512, 528, 544, 560, 576, 592, 608, 624, 640, 641, 642, 656, 768, 784, 785,
                1024, 1060, 1104, 1105, 1361, 2000, 3000};
        // Legacy Matrix.mapRect maps only two corners, so a turned stamp's box is wrong (at -45
        // degrees it has no height) in the brush's dirty rect and the recorder alike: unturned.
        engine.metrics.rotationRange = 0;
        for (int code : codes) {
            Brush b = create(code, 1);
            assertEquals(code, b.brushType);
            RecordingCanvas c = canvas();
            Stroke s = draw(b, c);
            // Both the brush and the stroke must report the requested code.
            assertEquals(code, s.getBrushType());
            assertDrawsInside(code, c, s);
        }
    }

    /**
     * The stroke draws in its reported rect, and what lands on the layer lies inside that rect,
     * give or take its rounding.
     */
    static void assertDrawsInside(int code, RecordingCanvas c, Stroke s) {
        // drawsIn only needs one draw to touch the bounds, so this checks that the stroke drew
        // somewhere in them.
        assertTrue("code " + code + " draws in " + s.bounds, c.drawsIn(s.bounds));
        RectF dirty = new RectF(s.bounds);
        // Widening by one pixel on each side allows for rounding; for example, (20,20,40,40)
        // becomes (19,19,41,41).
        dirty.inset(-1, -1);
        for (RectF d : c.draws) {
            RectF on = new RectF(d);
            // Draws are clipped to the canvas first. A draw entirely off the canvas makes
            // intersect return false and is skipped.
            if (on.intersect(0, 0, SIZE, SIZE))
                assertTrue("code " + code + ": " + d + " outside " + s.bounds, dirty.contains(on));
        }
    }

    /** Stamp shapes taller than wide: each stamp and its mirrored copy lie in the dirty rect. */
    @Test
    public void tallStampsStayInsideTheDirtyRect() {
        // Every cached shape is replaced with a 20 by 60 bitmap, so each stamp is three times
        // taller than it is wide.
        Bitmap tall = Bitmap.createBitmap(20, 60, Bitmap.Config.ARGB_8888);
        for (int id : BrushDrawer.SHAPES)
            engine.cache.put(id, tall);
        engine.metrics.rotationRange = 0;
        // Mirror mode 2 adds a mirrored copy that must also stay inside the rect.
        for (int code : new int[] {1105, 1024}) {
            RecordingCanvas c = canvas();
            assertDrawsInside(code, c, draw(create(code, 2), c));
        }
    }

    /**
     * Brushes drawn as built, with no mirror mode and no effect set, and with the constructor
     * arguments that Brush.create does not use: each refreshes and reports what it draws.
     */
    @Test
    public void brushesDrawAsBuilt() {
        // These brushes skip create, so refresh is called before drawing; drawSegment's rect must
        // be non-empty and hit by a draw.
        for (Brush b : new Brush[] {Brush.create(81), new SketchBrush(3), new ShapeBrush(1)}) {
            b.refresh();
            RecordingCanvas c = canvas();
            b.startStroke(30, 30);
            Rect r = b.drawSegment(c, 90, 60);
            assertTrue(b + " draws in " + r, !r.isEmpty() && c.drawsIn(r));
        }
    }

    @Test
    public void unknownCodesGiveNoBrush() {
        // 1023 and 3001 sit just below 1024 and just above 3000, both valid, so these check where
        // the code ranges end.
        assertNull(Brush.create(16));
        assertNull(Brush.create(1023));
        assertNull(Brush.create(3001));
    }

    /** Mode 4 mirrors across both axes: the stroke in the top-left quarter shows in all four. */
    @Test
    public void mirrorModesDrawTheMirroredCopies() {
        // half is 100, and each rect stops 5 pixels short of a centre line; for example, the
        // top-right rect is (105,0,200,95).
        int half = SIZE / 2;
        for (int code : new int[] {81, 256, 1024}) {
            Brush b = create(code, 4);
            RecordingCanvas c = canvas();
            Stroke s = draw(b, c);
            assertTrue("code " + code, c.drawsIn(new Rect(half + 5, 0, SIZE, half - 5)));
            assertTrue("code " + code, c.drawsIn(new Rect(0, half + 5, half - 5, SIZE)));
            assertTrue("code " + code, c.drawsIn(new Rect(half + 5, half + 5, SIZE, SIZE)));
            // The dirty rect must reach past 105 on both axes, so the mirrored copies count toward
            // it.
            assertTrue("code " + code + " " + s.bounds, s.bounds.right > half + 5 && s.bounds.bottom > half + 5);
        }
    }

    /**
     * A stroke replayed with a new brush, its BrushState applied and each point's parameters
     * handed back, makes the same draws, random size, colour, alpha and stamps included. Types
     * 53, 96 and 51 replay in one pass through drawWith.
     */
    @Test
    public void brushStateReplaysTheStrokeOnANewBrush() {
        for (int code : new int[] {55, 81, 1105, 53, 96, 51}) {
            RecordingCanvas live = canvas();
            Stroke s = draw(create(code, 2), live);

            // The brush starts in mode 1; the mode from the saved settings then replaces it, which
            // the assert that symmetry is 2 checks.
            Brush b = create(s.getBrushType(), 1);
            s.settings.applyTo(b);
            b.setMirrorMode(s.settings.mirrorMode, SIZE, SIZE);
            RecordingCanvas c = canvas();
            Stroke r = new Stroke();
            r.brush = b;
            // A continuing brush replays in one drawWith call; the loop condition then skips the
            // per-point replay.
            if (b.continuing)
                s.drawWith(c, b);
            else
                r.start(s.points.get(0), true);
            for (int i = 1; i < s.points.size() && !b.continuing; i++) {
                Point p = s.points.get(i);
                // Each point's saved pressure is handed back before its segment, so random size,
                // colour and stamps come out the same.
                b.setPoints(p.pressure);
                if (i < s.points.size() - 1)
                    r.drawSegment(c, p, true);
                else
                    r.drawLastSegment(c, p, true);
            }
            assertEquals(2, b.symmetry);
            // This makes sure the log is not empty, so the equality below compares actual draws.
            assertFalse("code " + code, live.log.isEmpty());
            assertEquals("code " + code, live.log, c.log);
        }
    }
}
