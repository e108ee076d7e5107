/*
 * Opens the paint screen as the app does, with the save task's background work forced inline, and
 * checks a painting's round trip through its .png and .stk files. draw() turns page coordinates
 * into touch events. save() goes through the save button and its dialog, then reads the single
 * paint*.png in the storage folder back as the painting's name. Other tests reopen the screen with
 * Edit Paint or New Paint, share the picture, or make a background change. Every test runs under
 * the ProviderRoots rule.
 */
package com.daltalor.colorbook.paintor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import app.stroke.Point;
import app.stroke.Stroke;
import com.daltalor.colorbook.zoo.ProviderRoots;
import com.daltalor.colorbook.zoo.R;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Save, load, share and recovery on the paint screen, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
    /**
     * Replaced whenever a test reopens the screen, so the helpers always act on the latest one.
     */
    private ColorBookPaintor screen;

    @Before
    public void open() {
        // The save task's background work runs to completion on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = start(new Intent("New Paint").putExtra("canvas_name", "canvas/set_1/lion.png"));
    }

    @Rule
    public final ProviderRoots providerRoots = new ProviderRoots();

    private static ColorBookPaintor start(Intent intent) {
        ColorBookPaintor s = Robolectric.buildActivity(ColorBookPaintor.class, intent).setup().get();
        // Advances the main looper 600 ms, past the layout delay, before the screen is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return s;
    }

    /** A finger drawn across the page, in page coordinates. */
    private void draw(float... xy) {
        // Cloned because mapPoints writes in place and would otherwise alter the caller's array.
        float[] pts = xy.clone();
        screen.paintView.viewMatrix.mapPoints(pts);
        // Values come in x,y pairs; the first pair presses and the last lifts, so a full stroke
        // needs at least two pairs.
        for (int i = 0; i < pts.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == pts.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.paintView.onTouchEvent(MotionEvent.obtain(0, 0, action, pts[i], pts[i + 1], 0));
        }
    }

    private void twoStrokes() {
        // Four points and then three give two strokes of different lengths.
        draw(100, 200, 120, 210, 140, 200, 160, 210);
        draw(100, 300, 130, 320, 160, 300);
    }

    /** Saves through the save button and its dialog; returns the saved painting's name. */
    private String save() {
        screen.onMenuIconSelected(R.drawable.btn_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only paint*.png files count, and exactly one must exist, so saving again must replace
        // the picture rather than add one.
        String[] pictures = new File(screen.storage.directory).list((d, n) -> n.startsWith("paint") && n.endsWith(".png"));
        assertEquals(1, pictures.length);
        // Drops the four-character .png suffix.
        return pictures[0].substring(0, pictures[0].length() - 4);
    }

    @Test
    public void saveWritesPictureAndStrokeFileAndClosesTheProgress() {
        twoStrokes();
        // Drawing leaves the painting marked unsaved until a save completes.
        assertFalse(screen.paintController.saved);
        String name = save();
        assertTrue(new File(screen.storage.directory + name + ".png").length() > 0);
        assertTrue(new File(screen.storage.directory + name + ".stk").length() > 0);
        // With the executor inline, the progress dialog is already closed when save() returns.
        assertFalse(screen.storage.progressDialog.isShowing());
        assertTrue(screen.paintController.saved);
        assertFalse(screen.saving);
        assertEquals(screen.storage.directory + name + ".png", screen.storage.filePath);
    }

    @Test
    public void editPaintBringsBackSizeContourAndStrokesAndDrawingGoesOn() {
        twoStrokes();
        Stroke first = (Stroke) screen.paintController.strokes.get(0);
        int w = screen.paintController.width;
        int h = screen.paintController.height;
        // The block count of the contour's segmentation is compared after reloading, to show the
        // contour is rebuilt alike.
        int blocks = ((tear.Painter) screen.paintController.tearMask.segmentation).blockCount;
        String name = save();

        // Reopens the saved painting with the Edit Paint action, as the gallery path would.
        screen = start(new Intent("Edit Paint").putExtra("paint_name", name));
        painting.Painting p = screen.paintController;
        assertEquals(w, p.width);
        assertEquals(h, p.height);
        assertNotNull(p.maskBitmap);
        assertEquals(blocks, ((tear.Painter) p.tearMask.segmentation).blockCount);
        assertEquals(w, p.baseBitmap.getWidth());
        assertEquals(2, p.strokes.size());
        Stroke loaded = (Stroke) p.strokes.get(0);
        assertEquals(first.settings.brushType, loaded.settings.brushType);
        assertEquals(first.settings.color, loaded.settings.color);
        assertEquals(first.settings.size, loaded.settings.size, 0f);
        assertEquals(first.points.size(), loaded.points.size());
        Point a = first.points.get(1);
        Point b = loaded.points.get(1);
        // Point equality plus pressure arrays matched with zero tolerance show that the .stk round
        // trip keeps each point exactly.
        assertEquals(a, b);
        assertArrayEquals(a.pressure, b.pressure, 0f);

        draw(200, 400, 220, 410, 240, 400);
        assertEquals(3, p.strokes.size());
        // A stroke drawn after loading marks the painting unsaved again.
        assertFalse(p.saved);
        // Saving again keeps the painting's name: still one picture.
        assertEquals(name, save());
    }

    @Test
    public void editPaintOfAMissingNameShowsFailLoad() {
        // A name with no saved files must show the fail_load message and leave the screen open.
        screen = start(new Intent("Edit Paint").putExtra("paint_name", "nothing"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.fail_load),
                shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void shareSendsThePngThroughTheFileProviderOncePerTenSeconds() {
        twoStrokes();
        // Writes kids_doodle.png into the share folder and starts a chooser, which
        // ProviderRoots.sharedPng then checks.
        screen.onToolbarShare(null);
        assertTrue(new File(screen.storage.sharePath + "kids_doodle.png").length() > 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        ProviderRoots.sharedPng(chooser);

        // A second share right away is ignored, so no activity is started.
        screen.onToolbarShare(null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aBackgroundChangeLeavesARecoveryFile() {
        assertFalse(screen.hasRecoveryFile());
        twoStrokes();
        // A result for request 300 carrying a selected colour is the background change; it must
        // leave a recovery file.
        screen.onActivityResult(300, Activity.RESULT_OK, new Intent().putExtra("color-selected", Color.YELLOW));
        assertTrue(screen.hasRecoveryFile());
        // A new page opened while a recovery file exists keeps its contour.
        screen = start(new Intent("New Paint").putExtra("canvas_name", "canvas/set_1/lion.png"));
        // Opening a new page while the recovery file exists must still load the contour mask.
        assertNotNull(screen.paintController.maskBitmap);
    }
}
