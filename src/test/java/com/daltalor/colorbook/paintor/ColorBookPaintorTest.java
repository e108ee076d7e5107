package com.daltalor.colorbook.paintor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.daltalor.colorbook.zoo.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import ui.HsvColor;

/** The paint screen's jobs, with the screen opened as the contour picker opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorBookPaintorTest {
    private ActivityController<ColorBookPaintor> controller;
    private ColorBookPaintor screen;
    private int cx;
    private int cy;

    @Before
    public void open() {
        Intent intent = new Intent("New Paint").putExtra("canvas_name", "canvas/set_1/lion.png");
        controller = Robolectric.buildActivity(ColorBookPaintor.class, intent).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        cx = screen.paintController.width / 2;
        cy = screen.paintController.height / 2;
    }

    private int at(int x, int y) {
        return screen.paintController.mainBitmap.getPixel(x, y);
    }

    /** A finger drawn across the page, in page coordinates. */
    private void draw(float... xy) {
        float[] pts = xy.clone();
        screen.paintView.viewMatrix.mapPoints(pts);
        for (int i = 0; i < pts.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == pts.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.paintView.onTouchEvent(MotionEvent.obtain(0, 0, action, pts[i], pts[i + 1], 0));
        }
    }

    private void line() {
        draw(cx - 30, cy, cx - 20, cy + 4, cx - 10, cy, cx, cy + 4, cx + 10, cy, cx + 20, cy + 4, cx + 30, cy);
    }

    private View item(int rowId, int tag) {
        ViewGroup row = screen.findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((Integer) row.getChildAt(i).getTag()) == tag) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + tag);
    }

    private void pickColour(int position) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.colorlist_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 60);
        list.getChildAt(position).performClick();
    }

    /** Equal up to the main bitmap's 565 rounding. */
    private static void assertNear(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 9
                && Math.abs(Color.green(expected) - Color.green(actual)) < 5
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
    }

    private void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPaintShowsTheContourOnWhiteSizedToTheView() {
        int w = screen.paintController.width;
        int h = screen.paintController.height;
        assertEquals(480f / 640, w / (float) h, 0.01f);
        android.graphics.RectF shown = new android.graphics.RectF(0, 0, w, h);
        screen.paintView.viewMatrix.mapRect(shown);
        assertTrue(shown.left >= 0 && shown.top >= 0 && shown.right <= screen.paintView.getWidth()
                && shown.bottom <= screen.paintView.getHeight());
        assertTrue(shown.width() > screen.paintView.getWidth() * 0.9f);
        Bitmap page = screen.paintController.render();
        assertEquals(Color.WHITE, page.getPixel(cx, cy));
        int dark = 0;
        for (int x = 0; x < w; x++) {
            dark += Color.red(page.getPixel(x, cy)) < 100 ? 1 : 0;
        }
        assertTrue(dark > 0);
    }

    @Test
    public void strokesOfFourBrushesChangePixelsInsideTheRegion() {
        for (int style : new int[] {642, 81, 80, 53}) {
            if (style != 642) {
                item(R.id.brush_grid, style).performClick();
            }
            assertEquals(style, screen.paintController.brushType);
            Bitmap before = screen.paintController.mainBitmap.copy(Bitmap.Config.RGB_565, false);
            line();
            int changed = 0;
            for (int x = cx - 30; x <= cx + 30; x++) {
                for (int y = cy - 10; y <= cy + 14; y++) {
                    changed += before.getPixel(x, y) != at(x, y) ? 1 : 0;
                }
            }
            assertTrue("brush " + style, changed > 0);
            assertEquals(Color.WHITE, at(2, 2));
        }
    }

    @Test
    public void fillBrushColoursTheRegionUnderTheFinger() {
        pickColour(1);
        item(R.id.brush_grid, 144).performClick();
        draw(cx, cy, cx, cy);
        assertNear(screen.brushColor, at(cx, cy));
        assertNotEquals(Color.WHITE, at(cx + 20, cy - 20));
        assertEquals(Color.WHITE, at(2, 2));
    }

    @Test
    public void colourStripSetsTheBrushColourAndKidMode() {
        pickColour(5);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.colorlist_recycler_view);
        int colour = ((ColorRoundIconImageView) list.getChildAt(5)).iconColor.color;
        assertEquals(colour, screen.paintController.brushColor);
        assertEquals(4, screen.paintController.brushSize);
        pickColour(0);
        assertEquals(6, screen.paintController.brushSize);
        assertEquals(colour, screen.paintController.brushColor);
    }

    @Test
    public void textureStripSetsATileBrushThatDraws() {
        screen.onToolbarPopupTileTexturePanel(null);
        assertEquals(View.VISIBLE, screen.tileTexturePanel.getVisibility());
        item(R.id.tile_row_1, 2001).performClick();
        assertEquals(2001, screen.paintController.brushType);
        line();
        assertNotEquals(Color.WHITE, at(cx, cy + 2));
    }

    @Test
    public void undoThenRedoAndNothingToUndo() {
        screen.onToolbarUndo(null);
        assertEquals(screen.getString(R.string.no_undo), ShadowToast.getTextOfLatestToast());
        pickColour(1);
        line();
        Bitmap painted = screen.paintController.mainBitmap.copy(Bitmap.Config.RGB_565, false);
        screen.onToolbarUndo(null);
        assertEquals(Color.WHITE, at(cx, cy + 2));
        screen.onToolbarRedo(null);
        assertTrue(painted.sameAs(screen.paintController.mainBitmap));
    }

    @Test
    public void zoomInOutResetAndThumbtack() {
        screen.onToolbarZoom(null);
        assertEquals(3, screen.state);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.action_zoom_100).getVisibility());
        float fit = screen.paintView.scale;
        screen.findViewById(R.id.icon_zoom_in).performClick();
        assertEquals(fit * 1.3f, screen.paintView.scale, 0.001f);
        screen.findViewById(R.id.icon_zoom_out).performClick();
        assertTrue(screen.paintView.scale < fit * 1.3f);
        screen.onToolbarZoomToDefaultState(null);
        assertTrue(screen.paintView.viewMatrix.equals(screen.paintView.baseMatrix));
        screen.findViewById(R.id.icon_thumbtack).performClick();
        assertEquals(1, screen.state);
        assertEquals(101, screen.paintView.interactionState);
    }

    @Test
    public void eyedropperTakesTheColourUnderTheCursor() {
        pickColour(1);
        item(R.id.brush_grid, 144).performClick();
        draw(cx, cy, cx, cy);
        int filled = at(cx, cy);
        pickColour(9);
        screen.onToolbarPopupEyeDropper(null);
        assertEquals(6, screen.state);
        float[] p = {cx, cy};
        screen.paintView.viewMatrix.mapPoints(p);
        float below = p[1] + screen.paintView.cursorOffsetY * screen.paintView.pixelScale;
        screen.paintView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[0], below, 0));
        screen.paintView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], below, 0));
        assertEquals(1, screen.state);
        assertNear(filled, screen.paintController.brushColor);
        pickColour(9);
        draw(cx, cy, cx, cy);
        assertNear(screen.brushColor, at(cx + 20, cy - 20));
    }

    @Test
    public void clearAfterConfirmingBlanksThePage() {
        pickColour(1);
        line();
        screen.onToolbarClearPaint(null);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, at(cx, cy + 2));
        assertTrue(screen.paintController.hasNoStrokes());
    }

    @Test
    public void backAsksToExitWarningWhenUnsavedAndExitCloses() {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.exit_paint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        line();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.exit_check_save),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newButtonMenuOpensAndItsItemsAct() {
        ((ViewGroup) item(R.id.menu_icon_grid, R.drawable.btn_new)).getChildAt(0).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, menu.getItems().length);
        menu.clickOnItem(0);
        assertEquals(screen.getString(R.string.clear_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void brushSettingsOutliveAPause() {
        item(R.id.brush_grid, 81).performClick();
        controller.pause().stop();
        screen.paintController.brushType = 16;
        controller.restart().resume();
        assertEquals(81, screen.paintController.brushType);
        assertEquals(81, screen.getPreferences(Context.MODE_PRIVATE).getInt("brush-style", 0));
    }
}
