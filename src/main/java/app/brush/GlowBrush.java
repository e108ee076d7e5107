/*
 * Draws a glowing stroke as a blurred colored outline under a narrower white core. refresh derives
 * the glow width from size and the effect settings, prepare turns those numbers into the two
 * paints, and drawStroke paints the path with both, then repeats that for each mirror. getPoints
 * and setPoints save and restore the glow width and pass count as a two-float array, and setPoints
 * re-runs prepare so the paints follow.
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

import app.settings.BrushSettings;

public class GlowBrush extends Brush {
  public Paint glowPaint;
  public float glowRadius;
  public float strokeWidth;
  
  
  public GlowBrush (int brush) {
    brushType = 53;
    setStyle(6);
    maxSize = 14.0f;
    minSize = 1.0f;
    size = 5.0f;
    // Number of blurred glow passes per path; each extra pass stacks another blurred layer, and
    // refresh drops it to 1 once an effect is set.
    repeat = 2;
    glowPaint = new Paint();
    continuing = true;
    hasAlpha = false;
    
  }
  @Override
  public float[] getPoints() {
    return new float[] { strokeWidth, (float) repeat };
  }
  
  @Override
  public Rect drawStroke(Canvas canvas, Path path) {
    try {
      int i;
      for (i = 0; i < repeat; i++) {
         canvas.drawPath(path, glowPaint); 
        
      }
       canvas.drawPath(path, paint); 
      // Padding is size + glowRadius + 10; with the default size 5 that is 5 + 15 + 10 = 30 pixels
      // around the path.
      setBoundsWithPadding(path, this.size + this.glowRadius + 10.0f);
      
      if(this.symmetry!=1) {
        
        int m=0;
        while (m<mirrors.length) {
          
          // save and restore keep each mirror matrix from leaking into the next mirror or into
          // later draws.
          canvas.save();
          canvas.concat(mirrors[m]);
          for (i = 0; i < repeat; i++) {
            canvas.drawPath(path, glowPaint);
            
          }
          canvas.drawPath(path, paint);
          canvas.restore();
          
          
          m++;
        }
        
        applyMirrors();
        
        
        
        
      }
      
      
    } catch (Throwable ex) {
      return null;
      
    }
    return this.dirtyRect;
  }
  
  @Override
  public void refresh() {
    this.jitter();
    if (smooth) {
      BrushSettings settings=this.effect;
      if (settings !=null) {
        this.color = this.effect.pickColor();
      }
      
    }
    float strokeMultiplier;
    BrushSettings b=this.effect;
    
    if (!(b==null)&&effect.mode==1) {
      strokeMultiplier = 15.0f;
      
    } else {
      strokeMultiplier = 6.0f;
      
    }
    // Example with size 5: 5 × 1.8 + 6 = 15, or 5 × 1.8 + 15 = 24 when the effect's mode is 1; it
    // must be set before prepare reads it.
    this.strokeWidth =  this.size * 1.8f + strokeMultiplier;
    if (!(b==null)) {
    
    
      this.repeat = 1;
    }
    prepare();
  }
  
  @Override
  public void prepare() {
    this.glowPaint.setAntiAlias(true);
    this.glowPaint.setStyle(Style.STROKE);
    this.glowPaint.setStrokeCap(Cap.ROUND);
    this.glowPaint.setStrokeJoin(Join.ROUND);
    this.glowPaint.setColor(this.color);
    this.glowPaint.setStrokeWidth(this.strokeWidth);
    this.glowRadius = this.size + 10.0f;
    BlurMaskFilter mask=new BlurMaskFilter(this.glowRadius, Blur.NORMAL);
    
    this.glowPaint.setMaskFilter(mask);
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Style.STROKE);
    this.paint.setStrokeCap(Cap.ROUND);
    this.paint.setStrokeJoin(Join.ROUND);
    this.paint.setColor(Color.WHITE);
    this.paint.setStrokeWidth(this.size);
  }
  
  @Override
  public void setPoints(float[] points) {
    this.strokeWidth = points[0];
    this.repeat = (int) points[1];
    prepare();
  }
}
