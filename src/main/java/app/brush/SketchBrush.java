/*
 * Implements three pencil-like brushes selected by the final variant field. Variant 0 is a line
 * brush whose width may drift on each onStart when jittered, 1 is a translucent black sketch line
 * whose width drifts on every onStart, and 2 draws with an SRC transfer mode. Every overridden
 * method switches on variant. refresh ends in prepare, which rebuilds the paint from size and
 * color, and getPoints and setPoints round-trip the per-variant values. The fields tag and state
 * change type with the variant.
 */
package app.brush;

import android.graphics.Color;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.settings.BrushSettings;

import java.util.Random;

public final class SketchBrush extends Brush {
   
  public final Object tag;
  
  /**
   * A Random for variants 0 and 1, which onStart casts and draws from; a PorterDuffXfermode for
   * variant 2, which has no onStart case and so never casts it.
   */
  public final Object state;
  
  public final int variant;
  
  /**
   * The no-argument form builds variant 1 with its own defaults: size 1.5 within 0.5 to 7, black,
   * and a draw count of 2.
   */
  public SketchBrush() {
 
  
    this.variant=1;
    
    tag = "SketchBrush";
    state = new Random();
    brushType = 64;
    setStyle(6);
    maxSize = 7.0f;
    minSize = 0.5f;
    size = 1.5f;
    color = Color.BLACK;
    continuing = false;
    alpha = 255;
    drawCount = 2;
    hasAlpha=false;
    
  }
  
  @Override
  public final void onStart() {
    
    switch (variant) {
      case 0:
        Random random=(Random)state;
        if (jittered) {
          // nextInt(5) - 2 lies in -2..2, so size moves by up to ±1.2; from size 5 a draw of 4
          // gives 5 + 2 × 0.6 = 6.2 before clamping. The step adds to the current size, so changes
          // build up over strokes.
          int currentStep = random.nextInt(5)-2;
          size+=(float)currentStep*0.6f;
          size = this.clampSize(size);
          //Add a random change to the size of the paint!
          prepare();
        }
      break;
      
      
      case 1:
        paint.setAlpha(alpha);
        Random r=(Random)state;
        // Here the step is at most ±0.8, and the width goes straight onto the paint without a full
        // prepare.
        size += (float) (r.nextInt(5) - 2) * 0.4f;
        size = this.clampSize(size);
        paint.setStrokeWidth(this.size);
      break;
      
      
    }
  }
  
  @Override
  public final float[] getPoints() {
    switch (variant) {
      case 0:
        float[] points = new float[1];
        points[0] = this.size;
        return points;
      case 1:
        float[] p = new float[2];
        p[0] = size;
        // The color int is carried as a float in the array; setPoints casts it back.
        p[1] = color;
        return p;
      
    }
    // Variant 2 saves nothing and returns null.
    return null;
  }
  
  @Override
  public final void refresh() {
    switch (variant) {
      case 0:
        this.jitter();
        if (smooth) {
          BrushSettings b=this.effect;
          if (b!=null) {
            this.color = this.effect.pickColor();
          }
        }
        prepare();
        break;
      
      case 1:
        
        
        this.jitter();
        if (smooth) {
          BrushSettings b=this.effect;
          if (b!=null) {
            this.color = this.effect.pickColor();
          }
        }
        prepare();
        
      break;
      
      default:
        prepare();
        break;
      
    }
  }
  
  @Override
  public final void prepare() {
    switch (variant) {
      case 0:
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Cap.ROUND);
        this.paint.setStrokeJoin(Join.ROUND);
        this.paint.setStyle(Style.STROKE);
        this.paint.setStrokeWidth(this.size);
        this.paint.setColor(this.color);
        break;
      
      case 1:
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeCap(Cap.ROUND);
       paint.setStrokeJoin(Join.ROUND);
       // Variant 1 fixes its paint to black at alpha 160 on every prepare.
       color = Color.BLACK;
       alpha = 160;
       paint.setColor(color);
       paint.setAlpha(alpha);
       paint.setStrokeWidth(this.size);
       
       break;
       
      default:
        // eraser: the stroke is drawn with the variant's transfer mode
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Cap.ROUND);
        this.paint.setStrokeJoin(Join.ROUND);
        this.paint.setStyle(Style.STROKE);
        this.paint.setStrokeWidth(this.size);
        this.paint.setColor(this.color);
        // Only variant 2 stores a PorterDuffXfermode (SRC) in tag. Any other value reaching this
        // branch holds the line brush's String and keeps the paint's transfer mode.
        if (tag instanceof PorterDuffXfermode)
          this.paint.setXfermode((PorterDuffXfermode) tag);
        break;
       
    }
  }
  
  @Override
  public final void setPoints(float[] points) {
    // Reads the same layout that getPoints wrote for the variant, then rebuilds the paint; variant
    // 2 ignores the array.
    switch (variant) {
      case 0:
        this.size = points[0];
        switch (variant) {
          case 0:
            prepare();
            break;
          
          case 1:
            prepare();
            break;
          
          
        }
        break;
        
        case 1:
        size = points[0];
        color = (int)points[1];
       
        switch (variant) {
          case 0:
            prepare();
            break;
          
          case 1:
            prepare();
            break;
          
          
        }
        
      break;
      
      
    }
  }
  
  public SketchBrush(int variant) {
   super();
    this.variant=variant;
    
    // case 2 is matched directly even though default is listed before it; variant 1 and any value
    // other than 0 or 2 take the default line-brush setup.
    switch (variant) {
      case 0:
      size = 5.0f;
      minSize = 1.0f;
      maxSize = 25.0f;
      finished = true;
      brushType = 81;
      setStyle(6);
      continuing = false;
      smooth = true;
      state = new Random();
      tag = "LineBrush";
      ((Random)state).nextInt(256);
      drawCount = 1;
      break;
      
      default:
      
      Random r=new Random();
      state=r;
      tag = "LineBrush";
      r.nextInt(256);
      maxSize = 25.0f;
      minSize = 1.0f;
      size = 5.0f;
      finished = true;
      brushType = 81;
      setStyle(6);
      continuing = false;
      smooth = true;
      drawCount = 1;
      
      break;
      
      case 2:
      // eraser
      brushType = 112;
      size = 5.0f;
      minSize = 1.0f;
      maxSize = 60.0f;
      continuing = false;
      style = Brush.STYLE_NORMAL;
      tag = new PorterDuffXfermode(PorterDuff.Mode.SRC);
      state = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
      drawCount = 0;
      smooth = false;
      hasAlpha = false;
      break;
      
    }
    
  }
  
  
}
