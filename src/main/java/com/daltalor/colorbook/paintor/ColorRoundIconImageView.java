/*
 * Draws a round icon. With no drawable it fills a disk in iconColor; with a BitmapDrawable it
 * crops the image to a disk using SRC_IN. Both paths render into an offscreen bitmap and then copy
 * it onto the view canvas. When iconSelected is set, a faint ring is drawn just outside the disk.
 * The setters only store values, so changes appear at the next redraw.
 */
package com.daltalor.colorbook.paintor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import widget.BaseImageView;

import ui.HsvColor;

public class ColorRoundIconImageView extends BaseImageView {

    public HsvColor iconColor;

    public boolean iconSelected = false;
    public int margin = 4;
    public int strokeWidth = 2;
    public final Paint paint;
    public int ringOffset = 3;

    public ColorRoundIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();

        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        // scale dimensions by display density
        margin = (int) (margin * metrics.scaledDensity);
        strokeWidth = (int) (2 * metrics.scaledDensity);
        ringOffset = (int) (3 * metrics.scaledDensity);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        final Drawable src = getDrawable();

        int headCircleLeft = 0;
        int headCircleTop = 0;

        // With no drawable, iconColor must be set, or reading its color throws
        // NullPointerException.
        if (src == null) {
            int brightness = 255;
            // Radius comes from the width alone, so a view taller than it is wide leaves empty
            // space above and below.
            int r = width / 2;

            Bitmap output = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = new Canvas(output);
            final Rect localRect = new Rect(0, 0, width,
                    height);


            // draw transparent rectangle
            paint.reset();
            paint.setAntiAlias(true); // 让canvas的path不出现锯齿
            // Clears the offscreen bitmap to fully transparent, so everything outside the disk
            // stays see-through.
            localCanvas.drawARGB(0, 0, 0, 0);

            paint.setColor(this.iconColor.color);
            paint.setAlpha(brightness);
            paint.setStyle(Paint.Style.FILL);
            // Disk radius is r - margin; a 96 px view with margin 12 gives radius 36.
            localCanvas.drawCircle(width / 2, height / 2, r - margin, paint);

            if (iconSelected) {
                // draw frame
                paint.setStyle(Paint.Style.STROKE);
                // Very translucent black. The ring radius r - margin + ringOffset is 36 + 9 = 45
                // in the same example.
                paint.setColor(0x10000000);
                paint.setStrokeWidth(strokeWidth);
                localCanvas.drawCircle(width / 2, height / 2, r - margin
                        + ringOffset, paint);
            }


            {
                Rect dst_bounds = new Rect(0, 0, getWidth(), getHeight());
                Rect src_bounds = new Rect(0, 0, width, height);
                paint.reset();
                canvas.drawBitmap(output, src_bounds, dst_bounds, paint);
            }

        } else {
            // Any drawable other than a BitmapDrawable throws ClassCastException here.
            Bitmap source = ((BitmapDrawable) src).getBitmap();
            int r = width / 2;

            boolean currentlySelected = iconSelected;


            Bitmap output = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = new Canvas(output);
            final Rect localRect = new Rect(0, 0, source.getWidth(),
                    source.getHeight());

            // A square of side 2 * (r - margin) centred in the view, the same box as the disk; the
            // image is scaled to fill it.
            final Rect mDstRect = new Rect(headCircleLeft + (width / 2 - r
                    + margin), headCircleTop + (height / 2 - r + margin),
                    headCircleLeft + (width / 2 + r - margin), headCircleTop
                    + (height / 2 + r - margin));

            // draw transparent rectangle
            paint.reset();
            paint.setAntiAlias(true); // 让canvas的path不出现锯齿
            localCanvas.drawARGB(0, 0, 0, 0);

            // Only this disk's alpha matters. Under SRC_IN the image's own colours are kept where
            // the disk is opaque and dropped elsewhere.
            paint.setColor(0xff424242);
            localCanvas.drawCircle(width / 2, height / 2, r - margin, paint);

            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            localCanvas.drawBitmap(source, localRect, mDstRect, paint);

            if (currentlySelected) {
                // draw frame; without SRC_IN, which would keep it only inside the disk
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0x10000000);
                paint.setStrokeWidth(strokeWidth);
                localCanvas.drawCircle(width / 2, height / 2, r - margin
                        + ringOffset, paint);
            }


            {
                Rect dst_bounds = new Rect(0, 0, getWidth(), getHeight());
                Rect src_bounds = new Rect(0, 0, output.getWidth(), output.getHeight());
                // reset clears the transfer mode and other settings left from the offscreen pass,
                // so the copy is drawn plainly.
                paint.reset();
                canvas.drawBitmap(output, src_bounds, dst_bounds, paint);
            }
        }
    }

    public void setIconColor(HsvColor color) {
        this.iconColor = color;
    }

    public void setIconSelected(boolean selected) {
        this.iconSelected = selected;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
