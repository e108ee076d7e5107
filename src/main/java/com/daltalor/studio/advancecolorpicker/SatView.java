/*
 * Acts as a saturation slider. It selects hsv index 1 as its channel, and each setColor builds a
 * gradient from saturation 0 to 1 at the given hue, with value held at 1, then redraws.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import colorpanel.ColorPanelView;

public class SatView extends ColorPanelView{

    public SatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 of the HSV triple is saturation, the channel that setColor sweeps from 0 to 1.
        channel = 1;
    }

    @Override
    public void setColor(float[] hsv){
        this.hsv[0] = hsv[0];
        this.hsv[1] = hsv[1];
        // Forcing the value to 1 keeps the bar at full brightness: an input of (120, 0.5, 0.3) is
        // stored as (120, 0.5, 1).
        this.hsv[2] = 1;
        this.color = Color.HSVToColor(this.hsv);
        updateThumbPosition();

        float oldChannel = this.hsv[channel];
        this.hsv[channel] = 0;
        startColor = Color.HSVToColor(this.hsv);
        this.hsv[channel] = 1f;
        endColor = Color.HSVToColor(this.hsv);
        // Restoring the channel leaves hsv holding the chosen saturation after the gradient
        // ends are built.
        this.hsv[channel] = oldChannel;

        // The shader is skipped until a size change has set viewWidth.
        if(viewWidth != 0)
            shader = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);

        invalidate();
    }
}
