/*
 * Opens ColorBookPaintor with a New Paint intent naming a canvas, then drives its paint view,
 * toolbar, strips, dialogs and lifecycle, asserting on the Painting model behind it. open swaps
 * the page's stroke canvas for a RecordingCanvas so brush output is logged, while fills and clears
 * are read back from the shadow of the page's main canvas. The touch helpers map page coordinates
 * through the view matrix before dispatching, so they stay correct under any zoom. Every test
 * starts from open on the lion canvas; atBothSizes reopens the screen under larger qualifiers, and
 * the fields then point at the new screen.
 */
package com.daltalor.colorbook.paintor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.brush.Brush;
import app.brush.RecordingCanvas;
import app.stroke.Stroke;
import com.daltalor.colorbook.zoo.R;
import com.daltalor.studio.advancecolorpicker.ColorPickerActivity;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The paint screen's jobs, opened as the contour picker opens it. Legacy graphics paints no
 * pixels: brushes draw onto a recording layer; fills and white are read from the page's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorBookPaintorTest {
    /**
     * Kept so tests can pause, stop, restart and resume the same activity instance.
     */
    private ActivityController<ColorBookPaintor> controller;
    private ColorBookPaintor screen;
    private ColorBookPaintView view;
    private painting.Painting page;
    private RecordingCanvas layer;
    private int cx;
    private int cy;

    @Before
    public void open() {
        open("canvas/set_1/lion.png");
    }

    private void open(String canvas) {
        controller = Robolectric.buildActivity(ColorBookPaintor.class,
                new Intent("New Paint").putExtra("canvas_name", canvas)).setup();
        screen = controller.get();
        // 600 ms of idle lets posted setup work run before paintView and paintController are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view = screen.paintView;
        page = screen.paintController;
        // Replacing strokeCanvas after setup sends every later brush stamp to the recording layer,
        // which wraps strokeBitmap so its size matches the page.
        page.strokeCanvas = layer = new RecordingCanvas(page.strokeBitmap);
        // The page centre in page coordinates, inside the contour region as the brush test checks;
        // twoOfThreeStrokes moves cy down.
        cx = page.width / 2;
        cy = page.height / 2;
    }

    /** A finger at page coordinates. */
    private void touch(int action, float x, float y) {
        // viewMatrix maps page coordinates to view coordinates; mapPoints rewrites p in place.
        float[] p = {x, y};
        view.viewMatrix.mapPoints(p);
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
    }

    /** True if the brush drew along the line. */
    private boolean line() {
        touch(MotionEvent.ACTION_DOWN, cx - 30, cy);
        // Moves at x = -20, -10, 0, 10 and 20 from the centre; those with x % 20 == 0 (-20, 0 and
        // 20) drop 4 px, so the line zigzags inside the 60 by 4 box that drawsIn checks.
        for (int x = -20; x < 30; x += 10) {
            touch(MotionEvent.ACTION_MOVE, cx + x, cy + (x % 20 == 0 ? 4 : 0));
        }
        touch(MotionEvent.ACTION_UP, cx + 30, cy);
        return layer.drawsIn(new Rect(cx - 30, cy, cx + 30, cy + 4));
    }

    /** The colour the fill gave (x, y), 0 if none. */
    private int filled(int x, int y) {
        // Later rects overwrite earlier ones, so the last rect covering the pixel centre decides
        // the colour; 0 when none covers it.
        int colour = 0;
        for (int i = 0; i < shadowOf(page.mainCanvas).getRectPaintHistoryCount(); i++) {
            RectPaintHistoryEvent r = shadowOf(page.mainCanvas).getDrawnRect(i);
            colour = r.rect.contains(x + 0.5f, y + 0.5f) ? r.paint.getColor() : colour;
        }
        return colour;
    }

    /** The page was last painted white. */
    private boolean blank() {
        // -1 is Color.WHITE as an int, so this holds only when the canvas's last recorded call
        // drew white.
        return shadowOf(page.mainCanvas).getDescription().endsWith("draw color -1");
    }

    private Brush lastBrush() {
        // Strokes are appended in order, so the last entry is the stroke just drawn or redone.
        return ((Stroke) page.strokes.get(page.strokes.size() - 1)).brush;
    }

    private int[] pixels() {
        int[] p = new int[page.width * page.height];
        // Reads the whole page with stride width into a flat array, row by row.
        page.mainBitmap.getPixels(p, 0, page.width, 0, 0, page.width, page.height);
        return p;
    }

    /** Three strokes, the last undone, and stale frames (green) left in the scratch layer. */
    private int[] twoOfThreeStrokes() {
        // cy moves down 30 px after each line so the strokes don't overlap, and it stays moved for
        // the rest of the test.
        for (int i = 0; i < 3; i++, cy += 30) {
            line();
        }
        screen.onToolbarUndo(null);
        // The snapshot is taken after the green fill, so later comparisons against it include
        // whatever the scratch layer contributes.
        page.layerBitmap.eraseColor(Color.GREEN);
        return pixels();
    }

    private View item(int rowId, int tag) {
        // Looks the view up by tag inside the given row; brush styles, texture ids and a drawable
        // id serve as tags.
        return screen.findViewById(rowId).findViewWithTag(tag);
    }

    private RecyclerView pickColour(int position) {
        RecyclerView list = screen.findViewById(R.id.colorlist_recycler_view);
        // Laying the strip out 2000 wide gives it children up to the picked position before the
        // click.
        list.layout(0, 0, 2000, 60);
        list.getChildAt(position).performClick();
        return list;
    }

    private String back() {
        // Back is fed straight to onKeyDown; the result is the message of the dialog it raises.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return message();
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The top toolbar's row of buttons. */
    private ViewGroup toolbar() {
        // Depends on the button row being the first child of toolbarLayout's first child; a change
        // in that nesting breaks every toolbar test.
        return (ViewGroup) ((ViewGroup) screen.toolbarLayout.getChildAt(0)).getChildAt(0);
    }

    /**
     * Scrolls v into view, touches the window at its centre (down and up unless other actions are
     * given), lets a frame pass; true if v showed whole and took the touch.
     */
    private boolean tap(View v, int... actions) {
        long t = SystemClock.uptimeMillis();
        // With immediate set to true, asking for the whole rectangle scrolls enclosing views at
        // once, so v's location is read after it is in view.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect seen = new Rect();
        // whole holds only when some part is visible and the visible width equals the full width,
        // so a button clipped on either side fails.
        boolean whole = v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth();
        // Dispatching through the decor view uses real hit testing, so a view covered by another
        // would not receive the touch.
        for (int action : actions.length > 0 ? actions : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MotionEvent took = shadowOf(v).getLastTouchEvent();
        // Matching the down time against t rejects a touch left over from an earlier tap, since
        // each tap stamps its own uptime.
        return whole && took != null && took.getDownTime() == t;
    }

    /** The check on the default 320x470 dp screen, then on a paint screen opened at 360x640 dp. */
    private void atBothSizes(Runnable check) {
        check.run();
        // New qualifiers apply only to activities created afterwards, so open rebuilds the screen
        // before the second run.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        open();
        check.run();
    }

    private void confirm() {
        // Clicks OK on the newest dialog, then idles so its posted action finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPaintShowsTheContourOnWhiteSizedToTheView() {
        // The lion page keeps a 480:640 ratio and is fitted so the mapped page sits inside the
        // view and covers more than 90% of its width.
        assertEquals(480f / 640, page.width / (float) page.height, 0.01f);
        RectF shown = new RectF(0, 0, page.width, page.height);
        view.viewMatrix.mapRect(shown);
        assertTrue(new RectF(0, 0, view.getWidth(), view.getHeight()).contains(shown));
        assertTrue(shown.width() > view.getWidth() * 0.9f);
        assertTrue(blank());
        int dark = 0;
        for (int x = 0; x < page.width; x++) {
            // Counts black pixels along the middle row of the rendered page; any at all show the
            // contour was drawn.
            dark += page.render().getPixel(x, cy) == Color.BLACK ? 1 : 0;
        }
        assertTrue(dark > 0);
        // A landscape page keeps the portrait view's width and gets a shorter height.
        open("canvas/set_1/pond.png");
        assertEquals(view.getWidth(), page.width);
        assertEquals(640f / 480, page.width / (float) page.height, 0.01f);
    }

    @Test
    public void strokesOfFourBrushesDrawInsideTheRegion() {
        // 642 is the starting brush type, so it is used without a click; the others are chosen by
        // tag in the brush grid.
        for (int style : new int[] {642, 81, 80, 53}) {
            if (style != 642) {
                item(R.id.brush_grid, style).performClick();
            }
            assertEquals(style, page.brushType);
            layer.draws.clear();
            assertTrue("" + style, line());
            // The tearMask bounds are the region around the centre and exclude the corner (2, 2);
            // every recorded draw must stay inside them.
            RectF region = new RectF((Rect) page.tearMask.bounds);
            assertTrue(region.contains(cx, cy) && !region.contains(2, 2));
            for (RectF d : layer.draws) {
                assertTrue(style + " " + d, region.contains(d));
            }
        }
    }

    @Test
    public void fillBrushColoursTheRegionUnderTheFinger() {
        // Strip position 1 picks a colour, and brush 144 then colours the region, which shows up
        // as rects that filled reads.
        pickColour(1);
        item(R.id.brush_grid, 144).performClick();
        line();
        // The centre and a point 20 px up and right share the region and get the brush colour,
        // while (2, 2) stays unfilled.
        assertEquals(screen.brushColor, filled(cx, cy));
        assertEquals(screen.brushColor, filled(cx + 20, cy - 20));
        assertEquals(0, filled(2, 2));
    }

    /**
     * At the default 320x470 dp mdpi screen the default brush jitters to 3 to 8 px; every stroke,
     * the smallest too, stamps along the line with the picked colour.
     */
    @Test
    public void colourStripSetsTheBrushColourAndKidMode() {
        // Ten strokes per colour cover the random size range the comment above names; each must
        // stamp along the line in the picked colour.
        for (int position : new int[] {2, 5}) {
            int colour = ((ColorRoundIconImageView) pickColour(position).getChildAt(position)).iconColor.color;
            for (int stroke = 0; stroke < 10; stroke++) {
                layer.draws.clear();
                assertTrue(line());
                assertEquals(colour, lastBrush().color);
            }
        }
        int colour = ((ColorRoundIconImageView) pickColour(5).getChildAt(5)).iconColor.color;
        assertEquals(colour, page.brushColor);
        // Position 5 leaves brushMode at 4; position 0 switches it to 6 and keeps the colour, so
        // that entry changes the mode only.
        assertEquals(4, page.brushMode);
        pickColour(0);
        assertEquals(6, page.brushMode);
        assertEquals(colour, page.brushColor);
    }

    /**
     * Legacy graphics paints no shader fill, so each stroke's texture is read as the bitmap of its
     * brush paint's shader and compared with the icon its strip entry shows.
     */
    @Test
    public void textureStripTilesEachPickWithItsOwnTexture() {
        // Opening the panel makes its entries, tagged 2001 and 2002, clickable; each click sets
        // brushType to its tag.
        screen.onToolbarPopupTileTexturePanel(null);
        assertEquals(View.VISIBLE, screen.tileTexturePanel.getVisibility());
        Bitmap[] tiled = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            ImageView entry = (ImageView) item(R.id.tile_texture_panel, 2001 + i);
            entry.performClick();
            assertEquals(2001 + i, page.brushType);
            assertTrue(line());
            // The tiled bitmap is read from the shader's mBitmap field by reflection.
            tiled[i] = ReflectionHelpers.getField(lastBrush().paint.getShader(), "mBitmap");
            assertTrue(tiled[i].sameAs(((BitmapDrawable) entry.getDrawable()).getBitmap()));
        }
        // The two textures differ, so each pick tiles its own bitmap rather than a shared one.
        assertFalse(tiled[0].sameAs(tiled[1]));
    }

    /** Undo draws nothing back; redo draws the stroke again as the finger did. */
    @Test
    public void undoThenRedoAndNothingToUndo() {
        // With no strokes, undo only shows the no_undo toast.
        screen.onToolbarUndo(null);
        assertEquals(screen.getString(R.string.no_undo), ShadowToast.getTextOfLatestToast());
        line();
        // Copies the log of the stroke as drawn; undo must log nothing, and redo must log exactly
        // the same calls again.
        ArrayList<String> drawn = new ArrayList<>(layer.log);
        layer.log.clear();
        screen.onToolbarUndo(null);
        assertTrue(page.hasNoStrokes() && layer.log.isEmpty());
        screen.onToolbarRedo(null);
        assertEquals(1, page.strokes.size());
        assertEquals(drawn, layer.log);
    }

    @Test
    public void everyToolbarButtonScrollsIntoReachAndTakesATapAtBothSizes() {
        // A down then a cancel checks that each button can be reached without setting it off; full
        // taps on buttons 10 and 12 must then raise the save and exit dialogs.
        atBothSizes(() -> {
            ViewGroup row = toolbar();
            for (int i = 0; i < row.getChildCount(); i++) {
                assertTrue("" + i, tap(row.getChildAt(i), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL));
            }
            tap(row.getChildAt(10));
            assertEquals(screen.getString(R.string.save_painting), message());
            tap(row.getChildAt(12));
            assertEquals(screen.getString(R.string.exit_paint), message());
        });
    }

    @Test
    public void toolbarArtIsDrawnInsideEachButtonAtBothSizes() {
        atBothSizes(() -> {
            for (int i = 0; i < toolbar().getChildCount(); i++) {
                ImageView b = (ImageView) toolbar().getChildAt(i);
                // The drawable bounds go through the image matrix and the padding into button
                // coordinates, and must then fit inside the button.
                RectF art = new RectF(b.getDrawable().getBounds());
                b.getImageMatrix().mapRect(art);
                art.offset(b.getPaddingLeft(), b.getPaddingTop());
                assertTrue(i + " " + art, new RectF(0, 0, b.getWidth(), b.getHeight()).contains(art));
            }
        });
    }

    /** Each strip opens just above the menu bar and leaves the toolbar to take the next tap. */
    @Test
    public void brushAndTextureStripsSitAboveTheMenuBarClearOfTheToolbar() {
        int style = page.brushType;
        // Button 1 opens the brush strip so that its bottom meets the top of the menu bar; button
        // 4 then swaps in the texture strip without changing brushType, and button 1 swaps back.
        assertTrue(tap(toolbar().getChildAt(1)));
        assertEquals(screen.menuBarContainer.getTop(), screen.brushPanel.getBottom());
        assertTrue(tap(toolbar().getChildAt(4)));
        assertEquals(style, page.brushType);
        assertEquals(View.GONE, screen.brushPanel.getVisibility());
        assertEquals(screen.menuBarContainer.getTop(), screen.tileTexturePanel.getBottom());
        assertTrue(tap(toolbar().getChildAt(1)));
        assertEquals(View.VISIBLE, screen.brushPanel.getVisibility());
        assertEquals(View.GONE, screen.tileTexturePanel.getVisibility());
    }

    /** Zoom from the toolbar and from a pinch shows the zoom-mode bar, whose buttons take taps. */
    @Test
    public void zoomInOutResetAndThumbtack() {
        View bar = screen.thumbtackBar;
        // Button 8 enters zoom mode, state 3, which shows the zoom bar and hides the menu bar.
        assertTrue(tap(toolbar().getChildAt(8)));
        assertEquals(3, screen.state);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.action_zoom_100).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, screen.menuBarContainer.getVisibility());
        float fit = view.scale;
        assertTrue(tap(bar.findViewById(R.id.icon_zoom_in)));
        // Zoom in multiplies the scale by 1.3, zoom out brings it back below that, and original
        // restores viewMatrix to baseMatrix.
        assertEquals(fit * 1.3f, view.scale, 0.001f);
        assertTrue(tap(bar.findViewById(R.id.icon_zoom_out)));
        assertTrue(view.scale < fit * 1.3f);
        assertTrue(tap(bar.findViewById(R.id.icon_zoom_original)));
        assertEquals(view.baseMatrix, view.viewMatrix);
        assertTrue(tap(toolbar().getChildAt(8)));
        // Two zoom-outs from the fitted scale cannot take it lower, so mapRadius(1) stays at fit.
        assertTrue(tap(bar.findViewById(R.id.icon_zoom_out)));
        assertTrue(tap(bar.findViewById(R.id.icon_zoom_out)));
        assertEquals(fit, view.viewMatrix.mapRadius(1f), 0.001f); // a reset keeps the fitted floor
        assertTrue(tap(bar.findViewById(R.id.icon_zoom_in)));
        assertTrue(view.viewMatrix.mapRadius(1f) > fit);
        assertTrue(tap(bar.findViewById(R.id.icon_zoom_original)));
        // A second pointer goes down while the first is held: two pointers with ids 0 and 1, both
        // at the origin.
        MotionEvent pinch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_2_DOWN, 2, new int[] {0, 1},
                new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()},
                0, 1, 1, 0, 0, 0, 0);
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        view.onTouchEvent(pinch); // a second finger within the view's 40 ms (wall clock) pinches
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(3, screen.state);
        // The thumbtack returns to state 1 with interactionState 101, hides the zoom bar and shows
        // the menu bar again.
        assertTrue(tap(bar.findViewById(R.id.icon_thumbtack)));
        assertEquals(1, screen.state);
        assertEquals(101, view.interactionState);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, screen.menuBarContainer.getVisibility());
    }

    /** The cursor, above the finger, on the top of the contour, which shows black. */
    @Test
    public void eyedropperTakesTheColourUnderTheCursor() {
        item(R.id.brush_grid, 144).performClick();
        pickColour(9);
        int y = 0;
        // Walks down column cx from the top until the mask shows black, the first contour pixel.
        while (page.maskBitmap.getPixel(cx, y) != Color.BLACK) {
            y++;
        }
        screen.onToolbarPopupEyeDropper(null);
        assertEquals(6, screen.state);
        // The touch is moved down by cursorOffsetY times pixelScale, so the cursor drawn above the
        // finger lands 3 page pixels below the first black pixel.
        float[] p = {cx, y + 3};
        view.viewMatrix.mapPoints(p);
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1] + view.cursorOffsetY * view.pixelScale, 0));
        }
        // The up ends eyedropping in state 1 with black taken; picking colour 5 and filling
        // afterwards shows the fill brush still works.
        assertEquals(1, screen.state);
        assertEquals(Color.BLACK, page.brushColor);
        pickColour(5);
        line();
        assertEquals(screen.brushColor, filled(cx + 20, cy - 20));
    }

    @Test
    public void clearAfterConfirmingBlanksThePage() {
        // A stroke first gives the clear something to remove; confirm runs the dialog's OK.
        line();
        screen.onToolbarClearPaint(null);
        confirm();
        assertTrue(blank());
        assertTrue(page.hasNoStrokes());
    }

    @Test
    public void backAsksToExitWarningWhenUnsavedAndExitCloses() {
        // With nothing drawn, back only asks to exit; after a stroke it warns about saving, and OK
        // finishes the screen.
        assertEquals(screen.getString(R.string.exit_paint), back());
        line();
        assertEquals(screen.getString(R.string.exit_check_save), back());
        confirm();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newButtonMenuOpensAndItsItemsAct() {
        ((ViewGroup) item(R.id.menu_icon_grid, R.drawable.btn_new)).getChildAt(0).performClick();
        // The new button's menu lists 4 items, and item 0 leads to the clear confirmation.
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, menu.getItems().length);
        menu.clickOnItem(0);
        assertEquals(screen.getString(R.string.clear_confirm), message());
    }

    @Test
    public void brushSettingsAndThePageOutliveAPause() {
        item(R.id.brush_grid, 81).performClick();
        int[] before = twoOfThreeStrokes();
        // brushType is overwritten while the screen is stopped; after the restart it must be 81
        // again, as stored under brush-style, and the pixels must match the snapshot.
        controller.pause().stop();
        page.brushType = 16;
        controller.restart().resume();
        assertEquals(81, page.brushType);
        assertEquals(81, screen.getPreferences(Context.MODE_PRIVATE).getInt("brush-style", 0));
        assertArrayEquals(before, pixels());
    }

    /** Back, then OK with a colour: the page is as it was, and undo and redo go on from there. */
    @Test
    public void aTripToTheColourPickerLeavesThePage() {
        int[] before = twoOfThreeStrokes();
        layer.log.clear();
        screen.onToolbarRedo(null);
        int[] three = pixels();
        ArrayList<String> redone = new ArrayList<>(layer.log);
        screen.onToolbarUndo(null);
        page.layerBitmap.eraseColor(Color.GREEN);
        // Back first, then OK with a colour: both round trips must leave the page pixels as they
        // were.
        for (boolean ok : new boolean[] {false, true}) {
            screen.onToolbarPopupColorPicker(null);
            IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
            // 200 is the request code the screen sends, and the result is fed back against this
            // same intent.
            assertEquals(200, sent.requestCode);
            ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, sent.intent).setup().get();
            // The paint screen stops while the picker is shown and gets the result between restart
            // and resume, as when another activity covers it.
            controller.pause().stop();
            if (ok) {
                picker.okButton.performClick();
            } else {
                picker.onBackPressed();
            }
            controller.restart();
            shadowOf(screen).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            controller.resume();
            assertArrayEquals(before, pixels());
        }
        // After the trips, redo must log the same calls and give the same pixels as before; undo
        // then returns to two strokes and the earlier snapshot.
        layer.log.clear();
        screen.onToolbarRedo(null);
        assertEquals(redone, layer.log);
        assertArrayEquals(three, pixels());
        screen.onToolbarUndo(null);
        assertEquals(2, page.strokes.size());
        assertArrayEquals(before, pixels());
    }
}
