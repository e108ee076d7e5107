/*
 * A gallery whose fling steps one item by sending a D-pad key press in the swipe direction, then
 * asks the listener activity to hide its bars; listener must be set before any fling.
 */
package com.daltalor.studio.paintorcore.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import app.gallery.GalleryActivity;

public class DrawingGallery extends Gallery {
	
	public GalleryActivity listener;

	public DrawingGallery(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        // A swipe to the right (end x past start x) moves to the previous item.
        if (e2.getX() > e1.getX()) {
          keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
          keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        
        this.onKeyDown(keyCode, null);
        listener.setBarsVisible(false);
        return true;
    }
}
