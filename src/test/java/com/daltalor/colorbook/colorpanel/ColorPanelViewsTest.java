/*
 * Lays out ColorPanelHueView, ColorPanelSatLumFixedView and GradientColorSlider at exact sizes and
 * checks where each places its thumb and what it draws. layOut puts a view in a LinearLayout,
 * measures and lays it out with exact specs, then draw renders it into a bitmap of the view's own
 * size. Each test sets scale density 1 before layout, and the expected thumb positions are
 * computed from the plain pixel sizes given.
 */
package com.daltalor.colorbook.colorpanel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import colorpicker.slider.GradientColorSlider;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colorpanel and colorpicker.slider views in a layout, sized and drawn. */
@RunWith(RobolectricTestRunner.class)
public class ColorPanelViewsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Exact measure specs force the view to w by h whatever it would prefer; layout must come
     * before draw, because draw sizes its bitmap from getWidth and getHeight.
     */
    static Bitmap layOut(View v, int w, int h) {
        LinearLayout parent = new LinearLayout(v.getContext());
        parent.addView(v, new LinearLayout.LayoutParams(w, h));
        parent.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, w, h);
        return draw(v);
    }

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void hueViewDrawsTheHuesAndPlacesItsThumb() {
        ColorPanelHueView hue = new ColorPanelHueView(ctx, null);
        hue.setScaleDensity(1);
        hue.setColor(Color.MAGENTA);
        Bitmap b = layOut(hue, 360, 40);
        // Magenta has hue 300, so on a 360-pixel strip the thumb sits at x 300, one pixel per
        // degree; pixel 90 likewise shows hue 90 at full saturation and value.
        assertEquals(300f, hue.thumbX, 0.01f);
        assertEquals(Color.HSVToColor(new float[] {90, 1, 1}), b.getPixel(90, 20));
    }

    @Test
    public void satLumViewPlacesItsThumbAndDrawsTheSquare() {
        ColorPanelSatLumFixedView sl = new ColorPanelSatLumFixedView(ctx, null);
        sl.setScaleDensity(1);
        layOut(sl, 200, 100);
        // Set after layout: saturation 0.25 of width 200 gives thumbX 50, and value 0.8 on height
        // 100 gives thumbY (1 - 0.8) * 100 = 20.
        sl.setColor(new float[] {0, 0.25f, 0.8f});
        assertEquals(Color.HSVToColor(new float[] {0, 0.25f, 0.8f}), sl.color);
        assertEquals(50f, sl.thumbX, 0.01f);
        assertEquals(20f, sl.thumbY, 0.01f);
        List<Float> rows = new ArrayList<>();
        // Records only shaded rects that reach the right edge, the square's full-width rows, so a
        // height of 100 yields 100 rows.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint p) {
                if (p.getShader() != null && r == 200) rows.add(t);
            }
        };
        sl.draw(canvas);
        assertEquals(100, rows.size());
        // The last row is the darkest: value 1/100 at full saturation.
        assertEquals(Color.HSVToColor(new float[] {0, 1, 0.01f}), sl.endColor);
        // Drawing keeps the colour, so a resize places the thumb at the same saturation and value.
        sl.onSizeChanged(400, 200, 200, 100);
        // Doubling the size to 400 by 200 doubles the thumb: 0.25 * 400 = 100 across and 0.2 * 200
        // = 40 down.
        assertEquals(100f, sl.thumbX, 0.01f);
        assertEquals(40f, sl.thumbY, 0.01f);
    }

    @Test
    public void aSliderBuiltFromAContextSizesAndPlacesItsThumb() {
        GradientColorSlider sl = new GradientColorSlider(ctx) {};
        sl.setScaleDensity(1);
        layOut(sl, 200, 100);
        // Saturation 0.5 and value 0.5 on 200 by 100 put the thumb at 0.5 * 200 = 100 across and
        // (1 - 0.5) * 100 = 50 down.
        sl.setColor(new float[] {0, 0.5f, 0.5f});
        assertEquals(100f, sl.thumbX, 0.01f);
        assertEquals(50f, sl.thumbY, 0.01f);
    }
}
