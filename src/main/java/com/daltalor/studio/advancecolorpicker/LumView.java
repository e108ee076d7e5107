/*
 * Luminance strip where channel 2 is the value entry. setColor keeps hue and value but forces
 * saturation to 0, so the color is grey and the gradient runs from black at value 0 to white at
 * value 1.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import colorpanel.ColorPanelView;

public class LumView extends ColorPanelView {
    public LumView(Context context, AttributeSet attrs ) {

        super(context, attrs );

        channel = 2;
    }

    @Override
    public void setColor(float[] hsv) {
        this.hsv[0] = hsv[0];
        this.hsv[1] = 0;
        this.hsv[2] = hsv[2];
        color = Color.HSVToColor(this.hsv);

        updateThumbPosition();

        final float tmp = this.hsv[channel];
        this.hsv[channel] = 0f;
        startColor = Color.HSVToColor(this.hsv);
        this.hsv[channel] = 1f;
        endColor = Color.HSVToColor(this.hsv);
        this.hsv[channel] = tmp;

        // The shader is rebuilt only once viewWidth is known; before that the earlier shader
        // stays.
        if (viewWidth != 0)
            shader = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor,
                    Shader.TileMode.CLAMP);
        invalidate();
    }
}
