/*
 * Draws a saturation/value square for one hue, turns touch points into saturation and value, and
 * places a ring-shaped thumb on the current colour. setColor copies the HSV triple and moves the
 * thumb. drawFill paints the square from the stored hue, and getColorAt and updateThumbPosition
 * map between pixels and saturation/value in opposite directions. onMeasure picks a fixed pixel
 * height from screenWidth, so screenWidth has to be set before layout.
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
import android.view.View;

import colorpanel.ColorPanelView;

/**
 * Saturation and value square for the hue held in hsv[0]: saturation grows to the right and
 * value falls downward.
 */
public class SatLumView extends ColorPanelView{

    public int screenWidth;

    public SatLumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawFill(Canvas canvas){
        canvas.save();
        // Clipping to the rounded path trims the square's corners to match the border shape.
        canvas.clipPath(path);
        // Each row runs from grey at saturation 0 to full saturation at that row's value. Row 0
        // has value 1, and the last row has 1/viewHeight. The rows use a copy, so this.hsv keeps
        // the selected colour.
        final float[] hsv = this.hsv.clone();
        // One gradient object is built for every pixel row, so each draw of a 180 px tall view
        // creates 180 shaders.
        for(int h=0; h<viewHeight; h++){
            hsv[2] = 1f - 1f*h/viewHeight;
            hsv[1] = 0f;
            startColor = Color.HSVToColor(hsv);
            hsv[1] = 1;
            endColor = Color.HSVToColor(hsv);
            shader = null;
            shader = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, h, viewWidth, h+1, paint);
        }
        canvas.restore();
    }

    @Override
    public final void drawThumb(Canvas canvas){
        thumbPaint.reset();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.STROKE);
        // The white ring is 2.5 density units thick. The two grey circles sit 2.5 units outside
        // and inside its radius and outline it.
        thumbPaint.setStrokeWidth(density*2.5f);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAlpha(200);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);

        thumbPaint.setStrokeWidth(density*0.5f);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(thumbX, thumbY, density*2.5f+thumbRadius, thumbPaint);

        thumbPaint.setStrokeWidth(density*0.5f);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(thumbX, thumbY, thumbRadius-density*2.5f, thumbPaint);
    }

    @Override
    public final void getColorAt(float x, float y, float[] hsv){
        // Saturation follows x and value falls with y, both clamped to 0..1. With width 300, x=75
        // gives s=0.25, and y=-10 clamps v to 1. The hue is left as it was, and the result goes
        // into both this.hsv and the caller's array.
        this.hsv[1] = x/viewWidth;
        this.hsv[2] = 1f-y/viewHeight;
        this.hsv[1] = Math.max(this.hsv[1], 0);
        this.hsv[1] = Math.min(this.hsv[1], 1);
        this.hsv[2] = Math.max(this.hsv[2], 0);
        this.hsv[2] = Math.min(this.hsv[2], 1);
        hsv[0] = this.hsv[0];
        hsv[1] = this.hsv[1];
        hsv[2] = this.hsv[2];
    }

    @Override
    public final void updateThumbPosition(){
        // This inverts getColorAt: s=0.25 on a 300 px width puts the thumb at x=75, and v=1 puts
        // it at y=0.
        thumbX = viewWidth*this.hsv[1];
        thumbY = viewHeight-viewHeight*this.hsv[2];
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int finalHeight;

        // Height steps with the screen width
        if(screenWidth<=320)
            finalHeight = 50;
        else if(screenWidth<= 480)
            finalHeight = 100;
        else if(screenWidth<=854)
            finalHeight = 180;
        else
            finalHeight = 280;

        // The width is taken from the spec size whatever its mode.
        setMeasuredDimension(widthSize, finalHeight);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh){
        if(w>0 && h>0){
            viewWidth = w;
            viewHeight = h;
            rect = new RectF(0, 0, w, h);

            cornerRadius = density*5;
            path = new Path();
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);

            // The thumb radius is 10 density units, so the inner grey circle stays at a positive
            // radius.
            thumbRadius = density*10;

            // A setColor call made before layout placed the thumb using viewWidth 0, so the
            // position is recomputed once the real size is known.
            updateThumbPosition();
        }
    }

    @Override
    public void setColor(float[] hsv){
        this.color = Color.HSVToColor(hsv);
        this.hsv[0] = hsv[0];
        this.hsv[1] = hsv[1];
        this.hsv[2] = hsv[2];
        updateThumbPosition();

        // Before the first size change viewWidth is 0, so no shader is built yet.
        if(viewWidth != 0)
            shader = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);

        invalidate();
    }
}
