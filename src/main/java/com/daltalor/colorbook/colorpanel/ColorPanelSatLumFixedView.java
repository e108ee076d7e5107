/*
 * A GradientColorSlider subclass that adds no behaviour; its constructor only forwards the context
 * and attributes to the base.
 */
package com.daltalor.colorbook.colorpanel;

import android.content.Context;
import android.util.AttributeSet;

import colorpicker.slider.GradientColorSlider;

public class ColorPanelSatLumFixedView extends GradientColorSlider {


    public ColorPanelSatLumFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
