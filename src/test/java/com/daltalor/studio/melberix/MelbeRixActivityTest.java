/*
 * Tests the brush picker through its list, pattern gallery, preview and three sliders. open()
 * launches it with a full set of brush extras and idles the main looper; helpers move a slider as
 * a user would and tap list rows by brush code. The tests read the current brush, the store's
 * order and per-brush settings, the result intent, and the XML files that OK writes and the next
 * launch reads.
 */
package com.daltalor.studio.melberix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import app.stroke.Stroke;
import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** The brush picker as the paint screen opens it (menu item 60, request 100). */
@RunWith(RobolectricTestRunner.class)
public class MelbeRixActivityTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The controller of the latest open(), kept so a test can destroy that activity.
     */
    ActivityController<MelbeRixActivity> last;

    MelbeRixActivity open(int style, float size, int pressure, int flow) {
        Intent i = new Intent(ctx, MelbeRixActivity.class).putExtra("Brush Style", style)
                .putExtra("Brush Color", Color.BLUE).putExtra("Brush Size", size)
                .putExtra("Brush Kid Mode", false).putExtra("Brush Pressure", pressure)
                .putExtra("Brush Flow", flow).putExtra("Paint Scale", 1.5f);
        last = Robolectric.buildActivity(MelbeRixActivity.class, i).setup();
        // Runs work the activity posted during setup, so the list and gallery are filled before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return last.get();
    }

    static void slide(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress reports the change as not from the user, so the helper also calls the
        // registered listener with fromUser true, as a drag reports it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    static int row(MelbeRixActivity a, int code) {
        // A row is the code's position in the store's brush order, so taps follow the order even
        // after it was rearranged.
        return a.brushStore.brushOrder.indexOf(code);
    }

    static void tapRow(MelbeRixActivity a, int code) {
        // The row doubles as the item id; no child view is passed.
        a.brushList.performItemClick(null, row(a, code), row(a, code));
    }

    static void drawPreview(MelbeRixActivity a) {
        SelectedBrushView v = a.brushPreview;
        // Drawing builds the preview's stroke, which the tests check only after this call.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void opensOnThePassedBrushWithListGalleryPreviewAndSliders() {
        MelbeRixActivity a = open(81, 5.5f, 200, 180);
        assertEquals(81, a.currentBrush.brushType);
        // Twenty brushes in the list, six patterns in the gallery, and brush 81 sits at gallery
        // position 4.
        assertEquals(20, a.brushList.getAdapter().getCount());
        assertEquals("Eraser", ((TextView) a.brushList.getChildAt(0).findViewById(R.id.brush_name)).getText().toString());
        assertEquals(6, a.patternGallery.getAdapter().getCount());
        assertEquals(4, a.patternGallery.getSelectedItemPosition());
        assertSame(a.currentBrush, a.brushPreview.brush);
        assertEquals(1.5f, a.brushPreview.scale, 0f);
        assertEquals(200, a.pressureSeekBar.getProgress());
        assertEquals(180, a.flowSeekBar.getProgress());
        assertEquals(5.5f, a.currentBrush.size, 0f);
        // The size slider counts tenths above the brush's minimum, so progress 20 means minSize +
        // 2, as the slider test checks.
        assertEquals((int) ((5.5f - a.currentBrush.minSize) * 10), a.sizeSeekBar.getProgress());
        drawPreview(a);
        assertEquals(81, a.brushPreview.stroke.settings.brushType);
        // The preview stroke holds one point per x,y pair of its source array.
        assertEquals(SelectedBrushView.DEFAULT_STROKE.length / 2, a.brushPreview.stroke.points.size());
        assertFalse(a.brushPreview.stroke.bounds.isEmpty());
    }

    @Test
    public void listAndGalleryTapsSwitchPreviewAndSliders() {
        MelbeRixActivity a = open(81, 5.5f, 200, 180);
        slide(a.pressureSeekBar, 90);
        tapRow(a, 96);
        assertEquals(96, a.currentBrush.brushType);
        // Switching away from 81 stores the slid pressure as 81's opacity, so each brush keeps its
        // own settings.
        assertEquals(90, a.brushStore.settingsFor(81).opacity);
        assertSame(a.currentBrush, a.brushPreview.brush);
        assertEquals((int) ((a.currentBrush.size - a.currentBrush.minSize) * 10), a.sizeSeekBar.getProgress());
        // Position and range are rebuilt from the new brush's own size limits.
        assertEquals((int) ((a.currentBrush.maxSize - a.currentBrush.minSize) * 10), a.sizeSeekBar.getMax());
        // Gallery position 2 selects brush 258, whose preview uses the fur stroke points.
        a.patternGallery.performItemClick(null, 2, 2);
        assertEquals(258, a.currentBrush.brushType);
        assertSame(MelbeRixActivity.STROKE_POINTS_FUR, a.brushPreview.strokeSource);
        drawPreview(a);
        assertEquals(258, a.brushPreview.stroke.settings.brushType);
        assertEquals(MelbeRixActivity.STROKE_POINTS_FUR.length / 2, a.brushPreview.stroke.points.size());
    }

    @Test
    public void slidersChangeThePreviewBrushAndHideForBrushesWithout() {
        MelbeRixActivity a = open(785, 4f, 255, 255);
        assertEquals(View.VISIBLE, a.opacityLayout.getVisibility());
        assertEquals(View.VISIBLE, a.flowLayout.getVisibility());
        slide(a.sizeSeekBar, 20);
        // Twenty tenths above the minimum gives minSize + 2, which also becomes the activity's
        // brushSize.
        assertEquals(a.currentBrush.minSize + 2f, a.currentBrush.size, 0.001f);
        assertEquals(a.currentBrush.size, a.brushSize, 0f);
        slide(a.pressureSeekBar, 120);
        // Pressure feeds the brush's alpha and flow its spacing.
        assertEquals(120, a.currentBrush.alpha);
        slide(a.flowSeekBar, 40);
        assertEquals(40, a.currentBrush.spacing);
        assertSame(a.currentBrush, a.brushPreview.brush);
        tapRow(a, 55);
        // Brush 55 hides both rows as INVISIBLE, so they keep their space in the layout.
        assertEquals(View.INVISIBLE, a.opacityLayout.getVisibility());
        assertEquals(View.INVISIBLE, a.flowLayout.getVisibility());
    }

    @Test
    public void okReturnsTheBrushWritesBothFilesAndTheNextLaunchShowsThem() {
        MelbeRixActivity a = open(81, 5.5f, 200, 180);
        // After choosing 96, OK returns its style with the slid size and pressure, while colour
        // and flow come back as passed (blue, 180).
        tapRow(a, 96);
        slide(a.sizeSeekBar, 15);
        slide(a.pressureSeekBar, 77);
        float size = a.currentBrush.size;
        a.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(96, r.getIntExtra("Brush Style", 0));
        assertEquals(Color.BLUE, r.getIntExtra("Brush Color", 0));
        assertEquals(size, r.getFloatExtra("Brush Size", 0), 0f);
        assertEquals(77, r.getIntExtra("Brush Pressure", 0));
        assertEquals(180, r.getIntExtra("Brush Flow", 0));
        assertTrue(a.isFinishing());
        assertTrue(new File(ctx.getFilesDir(), "brushsetting.xml").exists());

        MelbeRixActivity b = open(96, 10f, 255, 255);
        // The first row stays 112 and the brush just chosen moves to the second.
        assertEquals(112, b.brushList.getAdapter().getItem(0));
        assertEquals(96, b.brushList.getAdapter().getItem(1));
        // Stored values beat the intent: the size passed as 10 and pressure 255 give way to the
        // saved size and 77.
        assertEquals(size, b.currentBrush.size, 0f);
        assertEquals(77, b.pressureSeekBar.getProgress());
        assertEquals(180, b.brushStore.settingsFor(81).flow);
        // Tapping the preview returns a result just as OK does.
        b.brushPreview.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void cancelReturnsCanceledAndWritesNothing() {
        MelbeRixActivity a = open(81, 5.5f, 200, 180);
        tapRow(a, 96);
        a.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Neither file exists, so the tap on 96 was not saved.
        assertFalse(new File(ctx.getFilesDir(), "brushsetting.xml").exists());
        assertFalse(new File(ctx.getFilesDir(), "brushorder.xml").exists());
        last.destroy();
        // Destroying the activity drops the store's order, and the next launch rebuilds the
        // default one with 53 in row 1.
        assertNull(a.brushStore.brushOrder);
        assertEquals(53, open(81, 5.5f, 200, 180).brushStore.brushOrder.get(1).intValue());
    }

    @Test
    public void aCodeWithoutABrushFallsBackToTheBrushAfterTheEraser() {
        // Code 16 names no brush, so the picker takes the brush in row 1 of its order, 53 by
        // default, and returns that code on OK.
        MelbeRixActivity a = open(16, 5.5f, 200, 180);
        assertEquals(53, a.currentBrush.brushType);
        assertEquals(53, a.brushStyle);
        a.okButton.performClick();
        assertEquals(53, shadowOf(a).getResultIntent().getIntExtra("Brush Style", 0));
    }

    @Test
    public void storedFilesKeepKnownBrushesInOrderAndApplyOverTheIntent() throws Exception {
        // 9999 matches no brush and is dropped; the known ids keep the file's order at the top and
        // the other brushes follow up to the full 20.
        write("brushorder.xml", "<BrushOrder><Brush Id=\"112\"/><Brush Id=\"785\"/><Brush Id=\"9999\"/><Brush Id=\"53\"/></BrushOrder>");
        write("brushsetting.xml", "<BrushSettings><Brush BrushType=\"785\" Size=\"5.5\" Opacity=\"60\" Flow=\"30\"/></BrushSettings>");
        MelbeRixActivity a = open(785, 8f, 255, 255);
        assertEquals(20, a.brushStore.brushOrder.size());
        assertEquals(785, a.brushStore.brushOrder.get(1).intValue());
        assertEquals(53, a.brushStore.brushOrder.get(2).intValue());
        // The stored settings for 785 override the intent's size 8, pressure 255 and flow 255.
        assertEquals(60, a.currentBrush.alpha);
        assertEquals(30, a.currentBrush.spacing);
        assertEquals(5.5f, a.currentBrush.size, 0f);
        MelbeRixActivity b = open(16, 8f, 255, 255);
        // With this order row 1 is 785, so the fallback for code 16 follows the stored order.
        assertEquals(785, b.currentBrush.brushType);
    }

    @Test
    public void thePaintScreenAppliesThePickedBrushToItsNextStroke() {
        Intent page = new Intent("New Paint").putExtra("canvas_name", "canvas/set_1/lion.png");
        ActivityController<ColorBookPaintor> paint = Robolectric.buildActivity(ColorBookPaintor.class, page).setup();
        ColorBookPaintor screen = paint.get();
        // Lets the paint screen's delayed startup work run before its menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Menu item 60 must start the brush picker with request 100.
        screen.onOptionsItemSelected(new RoboMenuItem(60));
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, sent.requestCode);
        MelbeRixActivity a = Robolectric.buildActivity(MelbeRixActivity.class, sent.intent).setup().get();
        tapRow(a, 96);
        slide(a.sizeSeekBar, 15);
        float size = a.currentBrush.size;
        a.okButton.performClick();
        paint.pause();
        shadowOf(screen).receiveResult(sent.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        paint.resume();
        assertEquals(96, screen.brushStyle);
        assertEquals(96, screen.paintController.brushType);
        assertEquals(size, screen.paintController.brushWidth, 0f);
        float[] pts = {100, 100, 120, 110, 140, 100};
        // Page coordinates are mapped through the view matrix into the touch coordinates the view
        // receives.
        screen.paintView.viewMatrix.mapPoints(pts);
        // Down, move, up: three events that make one finished stroke.
        for (int i = 0; i < pts.length; i += 2)
            screen.paintView.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, pts[i], pts[i + 1], 0));
        // The stroke just finished is the last in the controller and must carry brush 96.
        Stroke last = (Stroke) screen.paintController.strokes.get(screen.paintController.strokes.size() - 1);
        assertEquals(96, last.settings.brushType);
    }

    void write(String name, String xml) throws Exception {
        // Private app file, replacing any earlier content, in UTF-8.
        try (FileOutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(xml.getBytes("UTF-8"));
        }
    }
}
