/*
 * Each draw lays down repeat passes of a wide blurred glow in the brush colour. It then draws a
 * thin near-white highlight over the trail of earlier stored paths and over the current path.
 * Afterwards a copy of the current path goes into a three-slot ring buffer, so later strokes show
 * the last few behind them. onStart jitters the size and calls prepare, which rebuilds both paints
 * from size and colour; setPoints restores the size and does the same. release empties the buffer
 * and drops both path fields.
 */
package app.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Draws a glow stroke and a highlight line over the last three stored strokes.
 */
public final class GlowTrailBrush extends GlowBrush {
    
    public int highlightColor;
    /**
     * Ring buffer of the last three drawn paths. historyIndex is the next slot to overwrite, which
     * is also the oldest once the buffer is full.
     */
    public Path[] pathHistory=new Path[3];
    public int historyIndex=0;
    /**
     * Scratch path, rebuilt from the history on every draw.
     */
    public Path currentPath=new Path();
    public final float maxWidth = 10.0f;
    
     @Override
    public final void onStart() {
        // nextInt(10) - 5 gives -5..4, so the step is -2.0..1.6. An overshoot is reflected back:
        // with maxSize 6, a size of 7 becomes 5.
        float currentStep = (float) (this.random.nextInt(10) - 5) * 0.4f;
        this.size += currentStep;
        if (this.size > this.maxSize) {
            // One reflection is enough for a size within the constructor's limits of 1 and 6,
            // because a step of at most 2 lands back inside.
            this.size = (this.maxSize * 2.0f) - this.size;
        }
        if (this.size < this.minSize) {
            this.size = (this.minSize * 2.0f) - this.size;
        }
        // prepare recomputes the glow width, the blur and the highlight width from the new size.
        prepare();
    }
  /**
   * Slots stay null until three strokes have been stored. Null slots are skipped.
   */
  public final void rebuildTrail() {
		currentPath.reset();
    
    // oldest stroke first, starting at the slot that will be overwritten next
    for(int i=historyIndex;i<historyIndex+pathHistory.length;i++) {
      int index=i%pathHistory.length;
      Path p=pathHistory[index];
      if (!(p==null)) {
        currentPath.addPath(p);
      }
      
    }
    
  }
    @Override
    public final float[] getPoints() {
		// Only size is saved; setPoints reads it back.
		return new float[] { this.size };
	}
	
	@Override
	public final float clampSize(float size) {
		
		// The size is capped at maxWidth (10), not at maxSize, so the cap differs from the
		// reflection in onStart().
		float max = Math.min(this.maxWidth, size);
		// A request of 12 gives 10, and a request of 0.5 gives minSize, 1.
		return Math.max(this.minSize, max);
	}
	
  
       
  
  
	@Override
    public final Rect drawStroke(Canvas canvas, Path path) {
		
		try {
			int i;
            // Each pass redraws the same blurred path, so the passes stack into a stronger glow.
            for (i = 0; i < this.repeat; i++) {
                canvas.drawPath(path, glowPaint);
            }
			
						// The trail is rebuilt before the current path is stored, so it holds only
						// the previous strokes. The current path is drawn separately below.
						this.rebuildTrail();
			
			// The trail and then the current path are both drawn in the highlight paint, so both
			// sit over the glow.
			canvas.drawPath(currentPath, paint);
			canvas.drawPath(path, paint);
			// The padding passed is size plus glowRadius plus 10: size 5 gives 5 + 15 + 10 = 30.
			setBoundsWithPadding(path, this.size + this.glowRadius + 10.0f);
            // Mirror passes draw only the current path, not the trail.
            if (this.symmetry != 1) {
                int m = 0;
                while (m < this.mirrors.length) {
                    canvas.save();
                    canvas.concat(this.mirrors[m]);
                    for (i = 0; i < this.repeat; i++) {
                        canvas.drawPath(path, glowPaint);
                    }
                    canvas.drawPath(path, paint);
                    canvas.restore();
                    m++;
                }
                applyMirrors();
            }
			
			
			
			try {
				
				
				// A copy is stored so later changes to the caller's path leave the history as it
				// is. The index wraps 0, 1, 2, 0.
				this.pathHistory[this.historyIndex]=new Path(path);
				historyIndex++;
				this.historyIndex=this.historyIndex%this.pathHistory.length;
				
			}
			catch (NullPointerException ne) {
				return null;
				
			}
			catch (Throwable ex) {
				// Any other failure while storing still returns the area that was drawn.
				return this.dirtyRect;
			}
			
			
		} catch (Throwable ex) {
			// After release(), currentPath is null, so drawing fails here and returns null.
			return null;
		}
		
		
        return this.dirtyRect;
		
		
	}
	
	@Override
	public final void prepare() {
		float[] hsv = new float[3];
		Color.colorToHSV(this.color, hsv);
		// Keeps the hue and pushes the saturation to 0.05 and the value to 1, which gives a
		// near-white tint of the colour.
		hsv[1] = 0.05f;
		hsv[2] = 1.0f;
		this.highlightColor = Color.HSVToColor(hsv);
		
		// The glow paint is wider than the highlight and blurred, so it shows as a halo on both
		// sides.
		this.glowPaint.setAntiAlias(true);
		this.glowPaint.setStyle(Style.STROKE);
		this.glowPaint.setStrokeCap(Cap.BUTT);
		this.glowPaint.setStrokeJoin(Join.ROUND);
		this.glowPaint.setColor(this.color);
		// Recomputed on every prepare(), for example size 5 gives 19. This replaces the width
		// GlowBrush.refresh() derives from the effect mode.
		this.strokeWidth = (this.size * 1.8f) + 10.0f;
		this.glowPaint.setStrokeWidth(this.strokeWidth);
		// glowRadius is size + 10, so size 5 blurs by 15; a new BlurMaskFilter follows each size
		// change.
		this.glowRadius = this.size + 10.0f;
		BlurMaskFilter filter=new BlurMaskFilter(this.glowRadius, Blur.NORMAL);
		this.glowPaint.setMaskFilter(filter);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Style.STROKE);
		this.paint.setStrokeCap(Cap.ROUND);
		this.paint.setStrokeJoin(Join.ROUND);
		this.paint.setColor(this.highlightColor);
		// The highlight is size wide with round ends, well inside the glow's width.
		this.paint.setStrokeWidth(this.size);
	}
	
	@Override
	public final void release() {
		super.release();
		for(int i=0;i<pathHistory.length;i++) {
			pathHistory[i]=null;
			
		}
		currentPath=null;
		pathHistory=null;
				}
			
			
			@Override
			public final void setPoints(float[] points) {
				// The points carry only the size. The glow width is derived again in prepare().
				this.size = points[0];
				prepare();
			}
	
			
			
		public GlowTrailBrush() {
			super(0);
			
			brushType = 130;
			setStyle(6);
			maxSize = 6.0f;
			minSize = 1.0f;
			size = 5.0f;
			// Two glow passes per draw.
			repeat = 2;
			// A fresh Paint; prepare gives it every setting it draws with.
			glowPaint = new Paint();
			continuing = false;
			hasAlpha=false;
			drawCount = 1;
		}
	}
