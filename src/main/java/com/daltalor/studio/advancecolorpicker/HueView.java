/*
 * Hue strip of the color picker. buildBitmap fills a width by height bitmap with fully saturated
 * hues across x, drawFill paints it clipped to the panel path, and touches map x back to a hue.
 * setColor keeps a full copy of the caller's hsv, and setColorFromTouch writes that copy back, so
 * saturation and value survive a hue change.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import colorpanel.ColorPanelView;

public class HueView extends ColorPanelView {

    public HueView(Context context, AttributeSet attrs )
    {

        super(context, attrs );

        // channel 0 is the hue entry of hsv.
        channel = 0;
    }

    @Override
    public void setColor(float[] hsv) {
    	// color becomes the pure hue at full saturation and value, and then the caller's full hsv
    	// is kept for the thumb.
    	this.hsv[0] = hsv[0];
    	this.hsv[1] = 1;
    	this.hsv[2] = 1;
    	color = Color.HSVToColor(this.hsv);
        this.hsv[0] = hsv[0];
        this.hsv[1] = hsv[1];
        this.hsv[2] = hsv[2];
        updateThumbPosition();
        invalidate();		
	}

    @Override
    public final void drawFill(Canvas c) {
        c.save();
        c.clipPath(path);
        if ( this. hueBitmap != null ) {
            c.drawBitmap(this.hueBitmap, 0, 0, null);
        }
        c.restore();
    }

    @Override
    public final void setColorFromTouch(float x, float y, float[] hsv) {
        // x is clamped to 0..viewWidth. A width of 0 still yields a NaN hue.
        if (x > viewWidth)
        	x = viewWidth;

        if (x < 0)
        	x = 0F;
        // Example: viewWidth 360 and x 180 give 359 * 180 / 360 = 179.5; the right edge gives 359.
        this.hsv[channel] = 359.0F * x / viewWidth;
        // Saturation and value come from this view's copy, set by the last setColor.
        hsv[0] = this.hsv[0]; hsv[1] = this.hsv[1]; hsv[2] = this.hsv[2];
    }

	@Override
	public final void updateThumbPosition() {
		 // Divides by 360, so hue 179.5 at width 360 puts the thumb at x 179.5, at mid-height.
		 thumbX = (viewWidth * this.hsv[channel]) / 360.0F;
         thumbY = 0.5f * viewHeight;
	}

   public Bitmap hueBitmap;

    /** Generate the gradient bitmap.
     */
    @Override
    public final void buildBitmap(int width, int height) {

        this.viewWidth = width;
        this.viewHeight = height;

        int[] colors = new int[width * height];

        // Generate a hue gradient along the x axis
        float[] hsvBuffer = new float[3];
        for (int yi = 0; yi < height; ++yi) {
        	hsvBuffer[2] = 1f;
        	hsvBuffer[1] = 1f;
            int index = yi * width;
            for (int xi = 0; xi < width; ++xi) {
                // Every row is the same; the hue runs from 0 toward 360 but never reaches it.
                hsvBuffer[0] = 360.0F * xi / width;
                colors[index + xi] = Color.HSVToColor(hsvBuffer);
            }
        }

        hueBitmap = Bitmap.createBitmap( colors, this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
    }

    public final void release() {
    	this.paint = null;
    	this.thumbPaint = null;
    	this.borderPaint = null;
    	this.shader = null;
    	this.hsv = null;
    	// Recycling needs a bitmap, so buildBitmap must have run before release.
    	this.hueBitmap.recycle();
    	this.hueBitmap = null;
    }
}
