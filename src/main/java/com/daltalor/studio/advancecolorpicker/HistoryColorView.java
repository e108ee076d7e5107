/*
 * Draws preset and history swatches as a grid of rounded squares and hit-tests touches against
 * them. onDraw computes each swatch's bounds on the first draw, while viewWidth is still 0,
 * placing presets before history, and colorAt reads those same bounds. ColorPickerActivity assigns
 * both lists and the density before the view is shown.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import colorpanel.ColorSwatch;

public class HistoryColorView extends View {
	public ArrayList presetColors;
	public ArrayList historyColors;
	public Paint swatchPaint = new Paint();
	public final Path swatchPath = new Path();
	public int viewWidth;
	public int rows;
	public int columns;	
	/**
	 * Fixed at 2 pixels in the constructor and not scaled by density.
	 */
	public final float padding;	
	/**
	 * Presets are checked first, then history; 1 is returned when no bounds contain the point, and
	 * the caller treats that as a miss.
	 */
	public final int colorAt(float x, float y){
		if(presetColors!=null) {
			for (Object presetColor : presetColors) {
				ColorSwatch sw = (ColorSwatch) presetColor;
				if (sw.bounds.contains((int) x, (int) y)) {
					return sw.color;
				}
			}
		}
		if(historyColors!=null) {
			for (Object historyColor : historyColors) {
				ColorSwatch sw = (ColorSwatch) historyColor;
				if (sw.bounds.contains((int) x, (int) y)) {
					return sw.color;
				}
			}
		}
		return 1;
	}

	public float scaledDensity;
	
	public void setScaleDensity(float scaleDensity) {
		this.scaledDensity = scaleDensity;
	}

	/**
	 * Draws nothing for a null list. It stops at the first swatch with empty bounds, and later
	 * ones are skipped too.
	 */
	public final void drawSwatches(ArrayList<ColorSwatch> swatches, Canvas canvas) {
		swatchPaint.reset();
		swatchPaint.setAntiAlias(true);
		
		if(swatches != null ) {
			for (ColorSwatch sw : swatches) {
				if (sw.bounds.isEmpty()) {
					return;
				}
				canvas.save();
				final Path p = swatchPath;
				p.reset();
				// Corners use a radius of 4 * density, for example 8 pixels at density 2.
				p.addRoundRect(sw.bounds, 4 * scaledDensity, 4 * scaledDensity, Path.Direction.CW);
				// The clip, undone by restore, keeps the fill and the inner half of the border
				// inside this swatch's rounded shape.
				canvas.clipPath(p);
				swatchPaint.setStyle(Paint.Style.FILL);
				swatchPaint.setColor(sw.color);
				canvas.drawPath(p, swatchPaint);
				swatchPaint.setStyle(Paint.Style.STROKE);
				swatchPaint.setColor(Color.DKGRAY);
				swatchPaint.setStrokeWidth(1 * scaledDensity);
				canvas.drawPath(p, swatchPaint);
				canvas.restore();
			}
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Layout runs only while viewWidth is 0, so a later resize or list change keeps the first
		// bounds.
		if (viewWidth == 0) {
			//if it's first time to draw this view
			viewWidth = this.getWidth();
			int height = this.getHeight();
			
			int swatchGap = (int) (scaledDensity * 5);
			columns = 8;
			rows = 2;
					
			// Example: width 400 and density 2 give a gap of 10 and swatchSize (400 - 4 - 70) / 8
			// = 40.75, so blocks are 40 pixels.
			float swatchSize = (viewWidth - padding - padding -  (columns - 1) * swatchGap) / columns;
			int xOff = (int) padding;
			int yOff = (int) padding;

			int x = xOff;
			int y = yOff;
			int col = 0;
			// In that example two rows need 2 * 40.75 + 10 + 2 = 93.5 pixels; a shorter view gets
			// one row.
			if(2 * swatchSize + swatchGap + padding > height) {
				rows = 1;
			} else {
				rows = 2;
			}		
			
			int blockSize = (int) swatchSize;
			
			if (presetColors != null) {
				for (Object presetColor : presetColors) {
					final ColorSwatch swatch = (ColorSwatch) presetColor;
					// A swatch that would pass the right edge wraps to the start of the next line.
					if (x + blockSize > viewWidth) {
						x = xOff;
						y += blockSize + swatchGap;
					}
					swatch.bounds.set(x, y, x + blockSize, y + blockSize);
					x += blockSize + swatchGap;
					col++;
				}
			}
			// col keeps counting from the presets, so with 2 presets and 2 rows only 14 history
			// swatches are placed and the rest get no bounds here.
			if (historyColors != null) {
				for (Object historyColor : historyColors) {
					final ColorSwatch swatch = (ColorSwatch) historyColor;
					if (x + blockSize > viewWidth) {
						x = xOff;
						y += blockSize + swatchGap;
					}
					swatch.bounds.set(x, y, x + blockSize, y + blockSize);
					x += blockSize + swatchGap;
					col++;
					// preset and history swatches together fill at most columns * rows cells
					if (col >= columns * rows)
						break;
				}
			}

		}
		// Presets draw before history, matching their layout order.
		drawSwatches(presetColors, canvas);
		drawSwatches(historyColors, canvas);
	}
	
	public HistoryColorView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		padding = 2;
	}

}
