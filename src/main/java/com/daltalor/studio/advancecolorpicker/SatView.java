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
        // Index 1 of an HSV array is saturation, the channel this bar varies.
        channel = 1;
    }

    @Override
    public void setColor(float[] hsv){
        hsvBuffer[0] = hsv[0];
        hsvBuffer[1] = hsv[1];
        // Value is forced to 1 so the bar shows the hue at full brightness.
        hsvBuffer[2] = 1;
        this.color = Color.HSVToColor(hsvBuffer);
        updateThumbPosition();

        float oldChannel = hsvBuffer[channel];
        hsvBuffer[channel] = 0;
        startColor = Color.HSVToColor(hsvBuffer);
        hsvBuffer[channel] = 1f;
        endColor = Color.HSVToColor(hsvBuffer);
        // Restoring the channel leaves hsvBuffer holding the chosen saturation after the gradient
        // ends are built.
        hsvBuffer[channel] = oldChannel;

        if(viewWidth != 0)
            shader = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);

        invalidate();
    }
}
