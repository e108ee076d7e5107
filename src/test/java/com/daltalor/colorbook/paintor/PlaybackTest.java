/*
 * Drives the paint screen's replay under Robolectric, with a recording SurfaceHolder swapped into
 * the paint view so that every area the replay worker locks lands in `locked`. Tests draw strokes
 * as synthetic touch events, start the movie, then wait on the controller's worker thread with
 * awaitEnd. They then check the recorded areas, the progress bar and the screen's state fields.
 * quarters() reduces the locked areas to the order of page quarters touched, which checks stroke
 * order. flushes() counts the locks, which checks batch size against replay rate. The worker
 * writes `locked` while the test thread reads it, so both sides synchronize on the list.
 */
package com.daltalor.colorbook.paintor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.daltalor.colorbook.zoo.R;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import painting.Painting;

/** The movie: the paint screen replays its strokes on the surface through the worker thread. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private ColorBookPaintor screen;
    /**
     * Reassigned on each open; lockCanvas and getSurfaceFrame size themselves from its width and
     * height, so it must be set before the worker locks anything.
     */
    private Painting painting;
    /** The page areas the worker locked on the surface, in order (null: the whole surface). */
    private final List<Rect> locked = new ArrayList<>();

    /** The device's surface: records each locked area and hands out a canvas to draw on. */
    private final SurfaceHolder surface = new SurfaceHolder() {
        // Runs on the worker thread; the rect is copied so later changes to the caller's rect
        // cannot alter the record.
        public Canvas lockCanvas(Rect dirty) {
            synchronized (locked) {
                locked.add(dirty == null ? null : new Rect(dirty));
            }
            // Each lock gets a fresh page-sized bitmap, so nothing drawn carries over; the tests
            // look only at the locked areas, never at pixels.
            return new Canvas(Bitmap.createBitmap(painting.width, painting.height, Bitmap.Config.ARGB_8888));
        }
        public Canvas lockCanvas() { return lockCanvas(null); }
        // Posting does nothing, so the drawn canvas is simply dropped.
        public void unlockCanvasAndPost(Canvas canvas) {}
        public void addCallback(Callback callback) {}
        public void removeCallback(Callback callback) {}
        public boolean isCreating() { return false; }
        public void setType(int type) {}
        public void setFixedSize(int width, int height) {}
        public void setSizeFromLayout() {}
        public void setFormat(int format) {}
        public void setKeepScreenOn(boolean screenOn) {}
        // Reports a surface exactly the page's size.
        public Rect getSurfaceFrame() { return new Rect(0, 0, painting.width, painting.height); }
        public Surface getSurface() { return null; }
    };

    @Before
    public void open() {
        // The default fixture opens a new page on the lion contour from the assets.
        open(new Intent("New Paint").putExtra("canvas_name", "canvas/set_1/lion.png"));
    }

    /** Opens the screen on the recording surface, then lets its layout step (500 ms) run. */
    private void open(Intent intent) {
        screen = Robolectric.buildActivity(ColorBookPaintor.class, intent).setup().get();
        painting = screen.paintController;
        // Swapped in after setup, so the worker started later locks this recording holder.
        screen.paintView.surfaceHolder = surface;
        // Clears locks left by an earlier open in the same test, as in the saved-movie test.
        locked.clear();
        // Advances the paused main looper past the 500 ms layout step with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A finger stroke of n points from page x across to x + n / 2, at page y. */
    private void stroke(float x, float y, int n) {
        for (int i = 0; i < n; i++) {
            // x advances half a pixel per point and y zigzags 3 pixels on odd points; n = 8 at
            // (100, 50) gives (100,50), (100.5,53), (101,50) … (103.5,53).
            float[] p = {x + i / 2f, y + (i % 2) * 3};
            // Page coordinates become view coordinates, as a real finger would give them.
            screen.paintView.viewMatrix.mapPoints(p);
            // The first point presses, the last lifts and the rest move; n must be at least 2, or
            // the stroke is never lifted.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.paintView.onTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
        }
    }

    /** Three strokes of the default (stamp) brush, left to right across the page. */
    private void threeStrokes(int n) {
        for (int i = 0; i < 3; i++) {
            // Starts at 1/8, 3/8 and 5/8 of the width, and each stroke spans only n/2 pixels, so
            // the strokes fall in quarters 0, 1 and 2 as quarters() expects.
            stroke(painting.width * (1 + 2 * i) / 8f, painting.height / 2f, n);
        }
        // Each touch sequence must have added exactly one stroke.
        assertEquals(3, painting.strokes.size());
    }

    private void movie() {
        // Forgets the locks made while drawing, so only the replay's own are counted.
        locked.clear();
        // Null stands where the toolbar would pass its clicked view.
        screen.onToolbarStartPlayback(null);
    }

    /** Waits for the worker to end; true if the end message 255 was then waiting on the main looper. */
    private boolean awaitEnd() throws InterruptedException {
        // A bounded wait, so a hung replay fails the test instead of blocking it.
        painting.worker.join(20000);
        assertFalse(painting.worker.isAlive());
        // Checked before idling, because idling the looper would handle and remove the message.
        boolean ended = screen.uiHandler.hasMessages(255);
        // Handles the end message and any queued updates, so UI state reflects the finished
        // replay.
        shadowOf(Looper.getMainLooper()).idle();
        return ended;
    }

    private int progress() {
        return ((ProgressBar) screen.findViewById(R.id.playback_progressbar)).getProgress();
    }

    /** Which quarter of the page the flushed stroke areas lie in, in turn (whole-page redraws left out). */
    private List<Integer> quarters() {
        List<Integer> out = new ArrayList<>();
        synchronized (locked) {
            for (Rect r : locked) {
                // Null areas are whole-surface locks, and areas half the page wide or more are
                // page redraws; both would hide which stroke was flushed.
                if (r == null || r.isEmpty() || r.width() >= painting.width / 2) {
                    continue;
                }
                // Integer division: width 800 and centre x 350 give 350 * 4 / 800 = 1.
                int quarter = r.centerX() * 4 / painting.width;
                // Runs within one quarter collapse, so many flushes of one stroke count once:
                // [0,0,1,1,2] becomes [0,1,2].
                if (out.isEmpty() || out.get(out.size() - 1) != quarter) {
                    out.add(quarter);
                }
            }
        }
        return out;
    }

    @Test
    public void movieReplaysTheStrokesInOrderToTheEnd() throws Exception {
        threeStrokes(8);
        movie();
        // The state must be 2 right after start, and it is checked again after the end to show
        // that finishing does not leave playback on its own.
        assertEquals(2, screen.state);
        assertEquals(View.VISIBLE, screen.playbackBar.getVisibility());
        assertTrue(awaitEnd());
        // The flushes must walk the quarters left to right, the order in which the strokes were
        // drawn.
        assertEquals(List.of(0, 1, 2), quarters());
        assertEquals(100, progress());
        assertEquals(4, painting.playbackState);
        assertEquals(2, screen.state);
    }

    @Test
    public void aFillStrokeReplaysByFillingItsRegion() throws Exception {
        ViewGroup brushes = screen.findViewById(R.id.brush_grid);
        for (int i = 0; i < brushes.getChildCount(); i++) {
            // Clicks every brush cell tagged 144; the stroke drawn next is replayed as a fill.
            if ((Integer) brushes.getChildAt(i).getTag() == 144) {
                brushes.getChildAt(i).performClick();
            }
        }
        // Two points are enough here: a press and a lift at the page centre.
        stroke(painting.width / 2f, painting.height / 2f, 2);
        movie();
        assertTrue(awaitEnd());
        Rect region = new Rect();
        // The fill region's bounds, mapped through transformRect, must be among the replay's
        // locked areas exactly.
        painting.transformRect((Rect) painting.tearMask.bounds, region);
        assertFalse(region.isEmpty());
        assertTrue(locked.contains(region));
        assertEquals(100, progress());
    }

    @Test
    public void pauseThenPlayResumesWhereItPaused() throws Exception {
        threeStrokes(8);
        movie();
        Thread worker = painting.worker;
        // Pausing must keep the worker alive but stop both its flushes and its progress.
        screen.findViewById(R.id.playback_pause).performClick();
        // Gives the worker time to see the pause before the counts are taken.
        Thread.sleep(100);
        int flushes = flushes();
        int progress = progress();
        // Another 500 ms with no change shows the worker is held, not merely slow.
        Thread.sleep(500);
        assertTrue(worker.isAlive());
        assertEquals(flushes, flushes());
        assertEquals(progress, progress());
        // Confirms the pause landed before the end, so the checks above are not passed by an
        // already finished replay.
        assertTrue(progress < 100);
        screen.findViewById(R.id.playback_play).performClick();
        // Play must resume the same thread rather than start a new replay.
        assertSame(worker, painting.worker);
        assertTrue(awaitEnd());
        assertEquals(List.of(0, 1, 2), quarters());
        assertEquals(100, progress());
    }

    /** The surface flushes of the replays so far (whole-page redraws left out). */
    private int flushes() {
        // Counts every non-null lock, wide and empty areas included; only whole-surface locks are
        // excluded.
        synchronized (locked) {
            return (int) locked.stream().filter(r -> r != null).count();
        }
    }

    private void press(int id, int times) {
        for (int i = 0; i < times; i++) {
            screen.findViewById(id).performClick();
        }
    }

    @Test
    public void fasterAndSlowerSetTheReplayRateWithinOneToTwelve() throws Exception {
        // 40 points per stroke, 120 in all, give enough flushes to tell the two rates apart.
        threeStrokes(40);
        TextView label = screen.findViewById(R.id.movie_speed);
        // 15 presses go past the slowest rate, so the label must clamp at x1; the 15 forward
        // presses later must clamp at x12.
        press(R.id.playback_fastbackward, 15);
        movie();
        assertEquals("x1", label.getText().toString());
        assertTrue(awaitEnd());
        int slow = flushes();
        assertEquals(List.of(0, 1, 2), quarters());
        // Stops the finished movie before the faster one is started.
        screen.findViewById(R.id.playback_stop).performClick();
        press(R.id.playback_fastforward, 15);
        movie();
        assertEquals("x12", label.getText().toString());
        assertTrue(awaitEnd());
        assertEquals(List.of(0, 1, 2), quarters());
        assertEquals(100, progress());
        // At x12 the replay must flush less than a third as often as at x1.
        assertTrue(flushes() * 3 < slow);
    }

    @Test
    public void fasterDuringAReplayTakesTheRestInLargerBatches() throws Exception {
        threeStrokes(40);
        // One press slower, which the comment below takes as rate x1.
        press(R.id.playback_fastbackward, 1);
        movie();
        // Waits until at least five flushes have landed, so the pause falls mid-replay.
        while (flushes() < 5) {
            Thread.sleep(5);
        }
        screen.findViewById(R.id.playback_pause).performClick();
        Thread.sleep(100);
        int before = flushes();
        // Turns the progress percent back into points played out of 120; 25 % gives 30.
        int pointsBefore = progress() * 120 / 100;
        press(R.id.playback_fastforward, 11);
        screen.findViewById(R.id.playback_play).performClick();
        assertTrue(awaitEnd());
        // x1 flushes every 2 points, x12 every 13 (120 points in all).
        assertTrue(pointsBefore < 3 * before);
        // At one flush per 13 points, the points left over the new flushes must exceed 6; 90
        // points with 7 flushes gives 90 > 42.
        assertTrue(120 - pointsBefore > 6 * (flushes() - before));
    }

    @Test
    public void stopAfterTheEndRestoresThePictureAndDrawingWorksAgain() throws Exception {
        threeStrokes(8);
        movie();
        // The end message is handled here, so stop acts on a finished replay.
        awaitEnd();
        screen.findViewById(R.id.playback_stop).performClick();
        // Stop drops the replay bitmap and loads the kept-aside picture back.
        assertNull(painting.displayBitmap);
        // The shadow's description shows that the main bitmap came from the onscreen.png file.
        assertTrue(shadowOf(painting.mainBitmap).getDescription().contains("onscreen.png"));
        assertEquals(1, screen.state);
        // The paint view must be back in interaction state 101 for the stroke below to register.
        assertEquals(101, screen.paintView.interactionState);
        assertEquals(View.VISIBLE, screen.menuBarContainer.getVisibility());
        stroke(10, 10, 6);
        // The new stroke joins the three, so the replay left the stroke list intact.
        assertEquals(4, painting.strokes.size());
    }

    /** With the paintings folder gone the picture cannot be kept aside, so it stays and no replay runs. */
    @Test
    public void aMovieThatCannotSaveThePictureLeavesItAndStops() throws Exception {
        threeStrokes(8);
        // The files go first, because File.delete fails on a folder that is not empty.
        File folder = new File(painting.imageLoader.directory);
        for (File f : folder.listFiles()) {
            f.delete();
        }
        assertTrue(folder.delete());
        movie();
        // When the picture cannot be written, neither a replay bitmap nor a worker is set up.
        assertNull(painting.displayBitmap);
        assertNull(painting.worker);
        screen.findViewById(R.id.playback_stop).performClick();
        // Stop still returns the screen to state 1.
        assertEquals(1, screen.state);
    }

    @Test
    public void moviePaintPlaysASavedPaintingAndStopClosesTheScreen() throws Exception {
        // Runs the save task inline, so the files exist by the time the dialog click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        threeStrokes(8);
        screen.onMenuIconSelected(R.drawable.btn_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The painting's name is its file name without .png, the form the Movie Paint action
        // takes.
        String name = new File(screen.storage.filePath).getName().replace(".png", "");

        // No movie() call follows: the Movie Paint action itself must load the strokes and start
        // the replay.
        open(new Intent("Movie Paint").putExtra("paint_name", name));
        assertEquals(3, painting.strokes.size());
        assertEquals(2, screen.state);
        assertTrue(awaitEnd());
        assertEquals(List.of(0, 1, 2), quarters());
        assertEquals(100, progress());
        screen.findViewById(R.id.playback_stop).performClick();
        assertNull(painting.displayBitmap);
        // In this mode stop finishes the activity instead of going back to drawing.
        assertTrue(screen.isFinishing());
    }
}
