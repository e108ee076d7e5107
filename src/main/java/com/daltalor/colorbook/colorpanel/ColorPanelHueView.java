/*
 * A horizontal hue slider. setSize renders a hue ramp at full saturation and value into a bitmap.
 * drawBar paints that bitmap clipped to the rounded rectangle that onSizeChanged builds. The thumb
 * sits at an x proportional to hue, centred vertically. drawBar paints nothing until setSize has
 * produced a bitmap.
 */
package com.daltalor.colorbook.colorpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;

import colorpicker.slider.BaseColorSlider;

public class ColorPanelHueView extends BaseColorSlider {

    public Bitmap bitmap;

    public ColorPanelHueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at full saturation and value; setColor later overwrites all three components.
        hsv[1] = hsv[2] = 1;

    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The 8-unit padding is scaled by density, so a scaleDensity of 2 gives a 16 px corner
        // radius.
        float padding = 8 * scaleDensity;
        cornerRadius = padding;

        clipPath = new Path();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    @Override
    public final void drawBar(Canvas c) {
        // paint background bitmap clipped to the rounded path
        c.save();
        c.clipPath(clipPath);
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
        c.restore();
    }

    @Override
    public final void updateThumbPosition() {
        // Maps hue 0 to 360 across the width; hue 180 on a 400 px bar puts the thumb at x = 200.
        thumbX = width * hsv[0] / 360.f;
        thumbY = height * 0.5f;
    }

    @Override
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        // One ARGB value per pixel, row-major, so pixel (x, y) lives at y * width + x.
        int[] bitmapColors = new int[width * height];
        float[] hsvBuffer = new float[3];
        hsvBuffer[2] = 1.0f; // value always 1

        for (int y = 0; y < height; y++) {
            // 垂直方向没有变化,和上面一样的颜色
            hsvBuffer[1] = 1.0f;
            for (int x = 0; x < width; x++) {
                // 随着x的变化, hue变化
                hsvBuffer[0] = x * 360.f / width;
                bitmapColors[y * width + x] = Color.HSVToColor(hsvBuffer);
            }
        }
        // A zero width or height makes createBitmap throw IllegalArgumentException.
        bitmap = Bitmap.createBitmap(bitmapColors, this.width, this.height, Bitmap.Config.ARGB_8888);
    }


    @Override
    public void setColor(float[] hsvColor) {
        hsv[0] = hsvColor[0];
        hsv[1] = hsvColor[1];
        hsv[2] = hsvColor[2];
        color = Color.HSVToColor(hsv);
        hsv[0] = hsvColor[0];
        hsv[1] = hsvColor[1];
        hsv[2] = hsvColor[2];
        updateThumbPosition();
        invalidate();
    }
}
