/*
 * A PaintView that hands touch handling to the base unchanged, ignores touch updates, and adds
 * clampZoom to bound and apply pinch zoom.
 */
package com.daltalor.colorbook.paintor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daltalor.studio.paintorcore.paintor.PaintView;

public class ColorBookPaintView extends PaintView {

    @Override
    public final void handleTouch(MotionEvent e) {
        super.handleTouch(e);
    }

    @Override
    public final void onTouchUpdate() {
    }

    /**
     * Clamps scale into [minScale, maxScale]. It then applies only the change since the last call,
     * scale / lastScale, about the pivot point. For example, lastScale 2 and scale 3 give a factor
     * of 1.5. Finally it refreshes the inverse matrix, redraws, and stores lastScale for the next
     * call.
     */
    public final void clampZoom() {

        if (scale > maxScale) {
            scale = maxScale;
        }

        if (scale < minScale) {
            scale = minScale;
        }

        // 首先根据 scaleDelta, 进行矩阵的缩放，缩放的中心点为 pivotX,pivotY
        viewMatrix.postScale(scale * 1f / lastScale, scale * 1f / lastScale, pivotX, pivotY);
        // The inverse maps screen points back into image coordinates, so it must follow every
        // change to viewMatrix.
        viewMatrix.invert(inverseMatrix); //正向变换，那么就有对应的反向变换的矩阵

        // 恢复成初始值
        if (scale < minScale) {
            viewMatrix.set(baseMatrix);
            viewMatrix.invert(inverseMatrix);
            scale = fallbackScale;
        }

        redraw(null);
        lastScale = scale;
    }

    public ColorBookPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas c) {
        isInEditMode();
        super.onDraw(c);
    }
}
