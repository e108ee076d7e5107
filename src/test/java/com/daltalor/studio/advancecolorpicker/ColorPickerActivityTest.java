/*
 * Drives the colour picker the way the paint screen opens it. A helper seeds the history file and
 * launches the activity with brush-mode extras; the tests then touch its hue strip,
 * saturation/value square, single-channel strips and swatches, and read the activity's fields, its
 * result intent and the history file that OK writes. The last test runs the whole round trip from
 * the paint screen and back.
 */
package com.daltalor.studio.advancecolorpicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import colorpanel.ColorSwatch;
import com.daltalor.colorbook.paintor.ColorBookPaintor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The picker as the paint screen opens it (request 200, brush mode). */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {
    /**
     * The application Robolectric builds for each test, so a history file written in one test is
     * gone in the next.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    ColorPickerActivity open() {
        // Brush mode with a blue current colour at full alpha; when the history file is seeded,
        // its first entry decides the colour the picker opens on.
        Intent i = new Intent(ctx, ColorPickerActivity.class).putExtra("for_brush", true)
                .putExtra("current_color", Color.BLUE).putExtra("current-alpha", 255);
        // setup() takes the activity to resumed and visible, so its views have real sizes before a
        // test touches them.
        return Robolectric.buildActivity(ColorPickerActivity.class, i).setup().get();
    }

    ColorPickerActivity openWithHistory(int... colors) throws Exception {
        // The layout the picker reads and writes: an int count, then each colour as a 4-byte
        // big-endian int; mode 0 replaces any earlier file. Written before open() so onCreate sees
        // it.
        try (DataOutputStream out = new DataOutputStream(ctx.openFileOutput("brushcolor.txt", 0))) {
            out.writeInt(colors.length);
            for (int c : colors) out.writeInt(c);
        }
        return open();
    }

    static void touch(View v, float x, float y) {
        // Only ACTION_DOWN is sent, with no UP; the picker's views take their value from the down
        // event alone, as these tests show.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    byte[] historyFile() throws Exception {
        // Raw bytes, so a test can prove the file was not rewritten at all.
        return Files.readAllBytes(ctx.getFileStreamPath("brushcolor.txt").toPath());
    }

    @Test
    public void opensOnTheFirstHistoryColour() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED, Color.GREEN);
        assertTrue(a.hueView.getWidth() > 0 && a.satLumView.getHeight() > 0 && a.historyView.getHeight() > 0);
        assertEquals("Brush colour", ((TextView) a.findViewById(com.daltalor.colorbook.zoo.R.id.color_pick_title)).getText());
        // The history's first entry wins over the blue passed in the intent.
        assertEquals(Color.RED, a.currentColor);
        assertEquals(Color.RED, a.oldNewView.color);
        assertEquals(Color.GREEN, ((ColorSwatch) a.historyView.historyColors.get(1)).color);
        // Sized after onCreate's first setColor: the strips' bitmap and gradients come with the size.
        assertNotNull(a.hueView.hueBitmap);
        assertNotNull(a.satView.shader);
        assertNotNull(a.lumView.shader);
        // Red has saturation 1, so the saturation strip's thumb sits at its full width.
        assertEquals(a.satView.getWidth(), a.satView.thumbX, 0.01f);
    }

    @Test
    public void hueStripThenSquareSetTheNewColour() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED);
        touch(a.hueView, a.hueView.getWidth() / 2f, 5);
        touch(a.satLumView, a.satLumView.getWidth() / 4f, a.satLumView.getHeight() / 4f);
        // Traces both touches: half the hue strip's width gives 179.5 (0.5 × 359), and a quarter
        // of the square's width and height gives saturation 0.25 and value 1 − 0.25 = 0.75.
        int expected = Color.HSVToColor(new float[] {179.5f, 0.25f, 0.75f});
        assertEquals(expected, a.oldNewView.color);
        assertEquals(expected, a.currentColor);
        // A draw, then a resize (as on rotation), keeps the square's thumb on the chosen colour.
        int w = a.satLumView.getWidth(), h = a.satLumView.getHeight();
        a.satLumView.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        a.satLumView.onSizeChanged(2 * w, 2 * h, w, h);
        // After doubling, the thumb lands at 0.25 × 2w = w/2 and (1 − 0.75) × 2h = h/2, so it is
        // placed from the chosen colour, not kept in pixels.
        assertEquals(w / 2f, a.satLumView.thumbX, 0.01f);
        assertEquals(h / 2f, a.satLumView.thumbY, 0.01f);
    }

    @Test
    public void stripsSetOnlyTheirChannelClamped() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED);
        // −10 clamps saturation to 0 and twice the width clamps value to 1; red's hue stays 0,
        // giving {0, 0, 1}.
        touch(a.satView, -10, 5);
        touch(a.lumView, a.lumView.getWidth() * 2f, 5);
        assertArrayEquals(new float[] {0, 0, 1}, a.hsv, 0);
        touch(a.lumView, a.lumView.getWidth() / 2f, 5);
        assertArrayEquals(new float[] {0, 0, 0.5f}, a.hsv, 0);
    }

    @Test
    public void tappingASwatchSelectsIt() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED, Color.GREEN);
        // Drawn first so the swatches have the bounds whose centres the touch aims at.
        a.historyView.draw(new Canvas(Bitmap.createBitmap(a.historyView.getWidth(), a.historyView.getHeight(), Bitmap.Config.ARGB_8888)));
        ColorSwatch green = (ColorSwatch) a.historyView.historyColors.get(1);
        touch(a.historyView, green.bounds.centerX(), green.bounds.centerY());
        assertEquals(Color.GREEN, a.currentColor);
        assertEquals(Color.GREEN, a.oldNewView.color);
    }

    @Test
    public void historySwatchesShowWithoutPresets() {
        // Built alone with no attribute set and a single red history swatch; no preset list is
        // given.
        HistoryColorView v = new HistoryColorView(ctx, null);
        v.setScaleDensity(1);
        v.historyColors = new ArrayList<>(List.of(new ColorSwatch(Color.RED)));
        v.layout(0, 0, 400, 100);
        List<Integer> fills = new ArrayList<>();
        // The canvas records the colour of every filled path and draws nothing, so a list holding
        // only red proves no other swatch was filled.
        v.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint p) {
                if (p.getStyle() == Paint.Style.FILL) fills.add(p.getColor());
            }
        });
        assertEquals(List.of(Color.RED), fills);
    }

    @Test
    public void okReturnsTheColourAndPutsItFirstInHistory() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED, Color.GREEN);
        touch(a.hueView, a.hueView.getWidth() / 2f, 5);
        int chosen = a.currentColor;
        a.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen colour comes back under "color-selected"; 0 shows only if the extra is
        // missing.
        assertEquals(chosen, shadowOf(a).getResultIntent().getIntExtra("color-selected", 0));
        try (DataInputStream in = new DataInputStream(ctx.openFileInput("brushcolor.txt"))) {
            // From [RED, GREEN] the file becomes count 2 with the chosen colour first and RED
            // after it; GREEN is no longer stored.
            assertEquals(2, in.readInt());
            assertEquals(chosen, in.readInt());
            assertEquals(Color.RED, in.readInt());
        }
        // A fresh open() reads that file back, so the new colour heads the history it shows.
        assertEquals(chosen, ((ColorSwatch) open().historyView.historyColors.get(0)).color);
    }

    @Test
    public void aColourAlreadyKnownLeavesTheHistoryAlone() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED, Color.GREEN);
        byte[] before = historyFile();
        a.historyView.draw(new Canvas(Bitmap.createBitmap(a.historyView.getWidth(), a.historyView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Preset 0 is black; picking it still returns black on OK but leaves the file
        // byte-for-byte as it was.
        ColorSwatch black = (ColorSwatch) a.historyView.presetColors.get(0);
        touch(a.historyView, black.bounds.centerX(), black.bounds.centerY());
        a.okButton.performClick();
        assertEquals(Color.BLACK, shadowOf(a).getResultIntent().getIntExtra("color-selected", 0));
        assertArrayEquals(before, historyFile());
    }

    @Test
    public void cancelAndBackReturnCanceledAndKeepTheHistory() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED, Color.GREEN);
        byte[] before = historyFile();
        // The hue touch is a real change, so an unchanged file proves that cancel and back both
        // discard it.
        touch(a.hueView, a.hueView.getWidth() / 2f, 5);
        a.cancelButton.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        ColorPickerActivity b = open();
        touch(b.hueView, b.hueView.getWidth() / 2f, 5);
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        assertArrayEquals(before, historyFile());
    }

    @Test
    public void randomToggleReturnsKidMode() throws Exception {
        ColorPickerActivity a = openWithHistory(Color.RED);
        // With random on, OK adds "Brush Kid Mode" true to the result.
        a.randomToggle.performClick();
        a.okButton.performClick();
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("Brush Kid Mode", false));
    }

    @Test
    public void thePaintScreenTakesTheColourAndMode() throws Exception {
        // The paint screen opens on a page from its "New Paint" intent; its toolbar colour command
        // must send request 200 for the picker.
        Intent page = new Intent("New Paint").putExtra("canvas_name", "canvas/set_1/lion.png");
        ActivityController<ColorBookPaintor> paint = Robolectric.buildActivity(ColorBookPaintor.class, page).setup();
        ColorBookPaintor screen = paint.get();
        screen.onToolbarPopupColorPicker(null);
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, sent.requestCode);
        ColorPickerActivity a = Robolectric.buildActivity(ColorPickerActivity.class, sent.intent).setup().get();
        touch(a.hueView, a.hueView.getWidth() / 2f, 5);
        a.randomToggle.performClick();
        a.okButton.performClick();
        int chosen = shadowOf(a).getResultIntent().getIntExtra("color-selected", 0);
        // The result is handed over between pause and resume, as the platform delivers it to an
        // activity coming back to the front.
        paint.pause();
        shadowOf(screen).receiveResult(sent.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        paint.resume();
        assertEquals(chosen, screen.brushColor);
        assertEquals(chosen, screen.paintController.brushColor);
        // With kid mode on, the paint screen switches to brush mode 6 and its controller takes the
        // colour.
        assertEquals(6, screen.brushMode);
    }
}
