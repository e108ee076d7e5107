package colorpicker.slider;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/*
 * Abstract superclass for the slider views.
 */
public abstract class BaseColorSlider extends View{

    /**
     * The view height; setSize stores it here and the gradient bar draws one 1-px row per unit.
     */
    public int height;
    public int  	width = 0;
    public int  	startColor, endColor;
    public LinearGradient gradient;
    public final float[]	hsv = new float[3];
    public RectF bounds;
    public Path clipPath;
    public float cornerRadius;
    public final Paint  	fillPaint   = new Paint();
    public final Paint 	strokePaint = new Paint();
    public final Paint 	circlePaint = new Paint();
    public float thumbX, thumbY, thumbRadius;
    public int	padding;
    public RectF thumbRect = new RectF();
    public int color;
    public float scaleDensity;

    /* Blur used for the thumb outline shadow */
    public final BlurMaskFilter blurFilter = new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL );

	public BaseColorSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void drawBar(Canvas c);

	/**
	 * Subclasses can replace this; the gradient slider draws circles instead.
	 */
	public void drawThumb(Canvas c) {
		/* Update the thumb rect */
		final RectF rect = this.thumbRect;
		// Centres the thumb on thumbX with a half-height offset; the top stays at 2 px, matching
		// the 2 px pad used when thumbRect is sized.
		rect.offsetTo(thumbX - height/2, 2);

		/* Thumb fill */
		final Paint p = this.circlePaint;
		// Reset clears the mask filter left by the previous draw, since the shadow pass sets it
		// and the final pass clears it.
		p.reset();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(this.color);
		c.drawRoundRect(rect, 2, 2, p);

		/* Thumb outline shadow */
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1.5f*scaleDensity);
		p.setColor(Color.DKGRAY);
		p.setMaskFilter(this.blurFilter);
		c.drawRoundRect(rect, 2, 2, p);

		/* Thumb outline */
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1.5f*scaleDensity);
		p.setColor(Color.GRAY);
		p.setMaskFilter(null);
		c.drawRoundRect(rect, 2, 2, p);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
    
	/**
	 * Draws the bar, then the outline, then the thumb, so the thumb is on top. Nothing is drawn
	 * until setSize has stored a nonzero width and height.
	 */
	@Override
    public final void onDraw(Canvas canvas) {

    	/* Don't do anything if we don't know our dimensions yet */
    	if ( this.width == 0 || this.height == 0 ) return;

    	/* Draw the regular slider */
    	this.drawBar(canvas);

    	/* Draw the rounded slider */
		final Paint p = this.strokePaint;
		p.reset();
    	p.setAntiAlias(true);
    	p.setStyle(Paint.Style.STROKE);
    	p.setStrokeWidth(1.5f*scaleDensity);
    	p.setColor(Color.DKGRAY);
       	canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, p);

        /* Draw the thumb */
       	this.drawThumb(canvas);
	}
	
	/**
	 * Updates the thumb position. Should be called upon setting, or changing the color.
	 */
	public abstract void updateThumbPosition();

	/**
	 * Converts into the shared hsv field and passes that same array on, so overrides receive
	 * this.hsv itself.
	 */
	public void setColor(int mColor) {
		Color.colorToHSV(mColor, hsv);
		setColor(hsv);
	}

	/**
	 * This base version only logs; subclasses override it to apply the colour.
	 */
	public void setColor(float[] hsv){
		Log.e("color picker", "no set color");
	}

	/**
	 * Set scale density of the screen; needed for super drawing operations.
	 * @param scaleDensity
	 */
	public void setScaleDensity(float scaleDensity) {
	    this.scaleDensity = scaleDensity;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Zero or negative sizes are ignored, which leaves width and height at zero so onDraw
		// stays blank.
		if ( w <= 0 || h <= 0 ) return;
		this.setSize(w, h);

		/* Recalculate the regular values  */
		padding = 10;
		this.bounds = new RectF(2f, padding, w-2f, h-padding);
		// Integer division; for example, h = 40 gives a radius of 17.
		this.cornerRadius = h/2-3;
		this.clipPath = new Path();
		this.clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);

		/* Update the thumb */
		final int r = h/2;
		final int pad = 2;
		this.thumbRadius = r;
		// A square of h - 4 on each side. For example, h = 40 spans y 2 to 38.
		this.thumbRect = new RectF(0, pad, h-2*pad, h-pad);
		this.updateThumbPosition();

		this.invalidate();
	}
}
