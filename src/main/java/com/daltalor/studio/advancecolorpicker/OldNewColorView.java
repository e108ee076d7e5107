/*
 * Paints one rounded colour panel, filled either with a single colour or, in random mode, with a
 * left-to-right hue rainbow. onSizeChanged builds the rounded path that both drawBorder and
 * drawFill use. onDraw strokes the border before the fill, so the fill covers the inner half of
 * the stroke. scaleDensity must be set before the first size change, because the corner radius is
 * taken from it when the path is built.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import colorpanel.ColorPanelView;

public class OldNewColorView extends ColorPanelView{

    public int screenWidth;
    public float scaleDensity;
    public boolean randomColor = false;

    public OldNewColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawFill(Canvas canvas){
        canvas.save();
        // Single-colour mode fills with the colour last passed to either setColor overload.
        if(!randomColor){
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        } else{
            startColor = Color.RED;
            endColor = Color.MAGENTA;

            // Rainbow preview of the hue range for random color mode
            int[] colors = new int[6];
            float[] buffer = new float[3];
            buffer[2] = 1;
            buffer[1] = 1;
            for(int i=0; i<6; i++){
                // The six hues are 0, 60, 120, 180, 240 and 300 degrees, each at full saturation
                // and value.
                buffer[0] = i*360f/6;
                colors[i] = Color.HSVToColor(buffer);
            }

            // Passing null positions spaces the six stops evenly across viewWidth, and CLAMP stops
            // the gradient at the view's edges.
            LinearGradient shader = new LinearGradient(0, 0, viewWidth, 0, colors, null, Shader.TileMode.CLAMP);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shader);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public final void drawBorder(Canvas canvas){
        borderPaint.reset();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is two density units, so it is 2 px at density 1 and 6 px at density 3.
        borderPaint.setStrokeWidth(scaleDensity*2);
        borderPaint.setColor(Color.DKGRAY);
        canvas.drawPath(path, borderPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh){
        if(w>0 && h>0){
            viewWidth = w;
            viewHeight = h;
            // The 3 px margin is raw pixels and does not scale with density, unlike the corner
            // radius.
            margin = 3;

            rect = new RectF(2, margin, w-2, h-margin);
            RectF oldColorRect = new RectF(2, margin, w/2, h-margin);
            RectF newColorRect = new RectF(w/2, margin, w-2, h-margin);

            // With scaleDensity 2, the corners get a 16 px radius.
            cornerRadius = scaleDensity*8;
            path = new Path();
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        }
    }

    @Override
    public final void onDraw(Canvas canvas){
        drawBorder(canvas);
        drawFill(canvas);
    }

    @Override
    public void setColor(int color){
        this.color = color;
        invalidate();
    }

    @Override
    public void setColor(float[] hsv){
        this.color = Color.HSVToColor(hsv);
        invalidate();
    }

    @Override
    public void setScaleDensity(float density){
        this.scaleDensity = density;
    }

    /**
     * Nothing is redrawn here, so the mode change shows only at the next invalidate.
     */
    public void setRandomColor(boolean random){
        randomColor = random;
    }

    public void setAlpha(int alpha){
        invalidate();
    }

}
