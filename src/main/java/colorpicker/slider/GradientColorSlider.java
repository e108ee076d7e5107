package colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

/*
 * Abstract slider drawing a saturation/value gradient with a circular thumb.
 */
public abstract class GradientColorSlider extends BaseColorSlider{

    /**
     * Hue comes from hsv[0]. Value falls from 1 at the top row, and saturation runs from 0 at the
     * left to 1 at the right.
     */
    public final void drawBar(Canvas c) {
	    
	    // save canvas 
	    c.save();
	    
	    // set clip path
    	c.clipPath(this.clipPath);
	    
	    // draw each bar on a copy, so the selected colour in this.hsv is kept
	    final float[] hsv = this.hsv.clone();
        for ( int i=0; i<this.height; i++ ) {
		    // For example, with 100 rows, row 0 has value 1.0 and row 50 has value 0.5.
		    hsv[2] = 1.0f - (i*1.0f/ this.height);
		    hsv[1] = 0.0f;
		    this.startColor = Color.HSVToColor(hsv);
		    hsv[1] = 1.0f;
		    this.endColor = Color.HSVToColor(hsv);
		    	
		    this.gradient = null;
		    this.gradient = new LinearGradient(0, 0,
    	    		this.width, 0,
    			    this.startColor, this.endColor, Shader.TileMode.CLAMP);
	
		    final Paint p = this.fillPaint;	
	    	p.reset();
	    	p.setAntiAlias(true);
	    	p.setShader(this.gradient);
	    	p.setStyle(Paint.Style.FILL);
	    	// Each row is 1 px tall, so the rows fill exactly height pixels.
	    	c.drawRect(0, i*1, this.width, (i+1)*1, p);	
	    }
	    
    	// restore canvas
    	c.restore();
	}

    /*
     * Draws the thumb.
     */
	public final void drawThumb(Canvas c){
		/* Variable used across all the drawing ops */
		final Paint p = this.circlePaint;
		p.reset();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2.5f * this.scaleDensity);
		p.setColor(Color.WHITE);
		p.setAlpha(200);
		c.drawCircle(thumbX, thumbY, thumbRadius, p);
		
		/* Outer circle gray */
		p.setStrokeWidth(0.5f * this.scaleDensity);
		p.setColor(Color.GRAY);
		c.drawCircle(thumbX, thumbY, thumbRadius + 2.5f*scaleDensity, p);

		/* Inner circle gray */
		p.setStrokeWidth(0.5f * this.scaleDensity);
		p.setColor(Color.GRAY);
		c.drawCircle(thumbX, thumbY, thumbRadius - 2.5f*scaleDensity, p);
	}

    /*
     * Method which updates thumb position.
     */
	public final void updateThumbPosition() {
		// Matches the bar layout: x = width * saturation, y = height * (1 - value). For example,
		// 200x100 with s = 0.25 and v = 0.8 gives (50, 20).
		thumbX = this.width * hsv[1];
		thumbY = this.height - this.height * hsv[2];
	}
    
	@Override
    public void setColor(float[] hsv) {
		
		// The colour is computed before copying, because hsv may be this.hsv itself when called
		// from setColor(int).
		this.color = Color.HSVToColor(hsv);
		this.hsv[0] = hsv[0];
		this.hsv[1] = hsv[1];
		this.hsv[2] = hsv[2];
		
        /* Update other things */
        this.updateThumbPosition();
        
        /* Redraw the view */
        if ( this.width != 0 ) {
    	    this.gradient = new LinearGradient(0, 0,
    		    		this.width, 0,
    			        this.startColor, this.endColor, Shader.TileMode.CLAMP);
        }
        this.invalidate();
		
		return;
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w;
		int h;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	    // The view takes whatever sizes the parent offers, regardless of measure mode.
	    w = widthSize;
	    h = heightSize;

		setMeasuredDimension(w,h);

		return;
	}

	/**
	 * Corner and thumb radii scale with density, so setScaleDensity must run before sizing or both
	 * radii are zero. For example, density 2 gives 16 and 20 px.
	 */
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		if ( w <= 0 || h <= 0 ) return;
		
		this.width = w;
		this.height = h;
		
		/* Resize bounds */
		this.bounds = new RectF(0, 0, w, h);
		this.cornerRadius = 8 * this.scaleDensity;
		this.clipPath = new Path();
		this.clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
		
		/* Resize thumb */
		this.thumbRadius = 10 * this.scaleDensity;
		
		/* Update other stuff */
		this.updateThumbPosition();
		
		return;
	}

	protected GradientColorSlider(Context context) {
		super(context, null);
	}

	public GradientColorSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
