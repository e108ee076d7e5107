/*
 * Several shape brushes in one class, selected by kind. The no-argument constructor makes kind 1.
 * The int constructor sets up a filled red brush for any kind other than 2, and a blurred
 * round-stroke brush for kind 2. Kind 0 returns the Rect in state from finishStroke, and kind 2
 * draws paths itself and reports padded bounds. The state field holds a different object depending
 * on the kind (a string, a Rect or the current blur filter), so any cast of it depends on kind.
 */
package app.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

public final class ShapeBrush extends app.brush.Brush {
   public final int kind;
   public Object state;

   public ShapeBrush() {
      super();
      this.kind = 1;
      this.state = "ShapeBrush";
      this.brushType = 51;
      this.setStyle(6);
      this.maxSize = 0.0F;
      this.minSize = 0.0F;
      this.size = 0.0F;
      this.continuing = true;
      this.color = Color.RED;
   }

   public ShapeBrush(int kind) {
      super();
      this.kind = kind;
      // Every kind except 2 takes these defaults; no size limits are set on this path.
      if(kind != 2) {
         this.state = new Rect();
         this.finished = false;
         this.color = Color.RED;
         this.brushType = 144;
         this.setStyle(6);
         this.continuing = false;
         this.smooth = true;
         this.drawCount = 0;
         return;
      }

      this.brushType = 80;
      this.setStyle(6);
      this.maxSize = 60.0F;
      this.minSize = 4.0F;
      this.size = 20.0F;
      this.continuing = true;
      this.hasAlpha = false;
   }

   @Override
   public final float[] getPoints() {
      switch(this.kind) {
      default:
         return null;
      }
   }

   @Override
   public final Rect finishStroke(Canvas canvas) {
      switch(this.kind) {
      case 0:
         // This cast holds only when state was set to a Rect by the int constructor.
         return (Rect)this.state;
      default:
         return super.finishStroke(canvas);
      }
   }

   @Override
   public final Rect drawStroke(Canvas canvas, Path path) {
      switch(this.kind) {
      case 2:
         try {
            canvas.drawPath(path, this.paint);
            // The padding is half the size plus 5, so the blur radius of size / 2 stays inside the
            // reported area: size 20 gives a padding of 15.
            this.setBoundsWithPadding(path, this.size / 2.0F + 5.0F);
            return this.dirtyRect;
         } catch (Throwable e) {
            return null;
         }
      default:
         return super.drawStroke(canvas, path);
      }
   }

   @Override
   public final void prepare() {
      switch(this.kind) {
      case 1:
         this.paint.setAntiAlias(true);
         this.paint.setStrokeCap(Paint.Cap.ROUND);
         this.paint.setStrokeJoin(Paint.Join.ROUND);
         this.paint.setStyle(Paint.Style.FILL);
         this.paint.setColor(this.color);
         this.paint.setAlpha(this.alpha);
         return;
      case 2:

         this.paint.setAntiAlias(true);
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setStrokeCap(Paint.Cap.ROUND);
         this.paint.setStrokeJoin(Paint.Join.ROUND);
         this.paint.setColor(this.color);
         // The width is a sixth of size but at least 1, and the blur radius is half of size: size
         // 20 gives a width of about 3.33 and a blur of 10.
         this.paint.setStrokeWidth(Math.max(1.0F, this.size / 6.0F));
         BlurMaskFilter filter = new BlurMaskFilter(this.size / 2.0F, BlurMaskFilter.Blur.NORMAL);
         this.state = filter;
         this.paint.setMaskFilter(filter);
         return;
      // Kind 0 and any other kind leave the paint untouched.
      default:
      }
   }

   @Override
   public final void refresh() {
      switch(this.kind) {
      // Kind 0 only updates the color; it does not rebuild the paint.
      case 0:
         if(this.smooth) {
            app.settings.BrushSettings settings = this.effect;
            if(settings != null) {
               this.color = settings.pickColor();
            }
         }
         break;
      case 1:
         if(this.smooth) {
            app.settings.BrushSettings settings = this.effect;
            if(settings != null) {
               this.color = settings.pickColor();
            } else {
               // Without settings, kind 1 logs this and keeps its current color.
               Log.e("ShapeBrush", "no random color picker");
            }
         }

         this.prepare();
         break;
      default:
         // Kind 2 and any other kind jitter the size first, so the repeated prepare settings below
         // build the stroke width and a fresh blur filter from the new size.
         this.jitter();
         if(this.smooth) {
            app.settings.BrushSettings settings = this.effect;
            if(settings != null) {
               this.color = settings.pickColor();
            }
         }

         this.paint.setAntiAlias(true);
         this.paint.setStyle(Paint.Style.STROKE);
         this.paint.setStrokeCap(Paint.Cap.ROUND);
         this.paint.setStrokeJoin(Paint.Join.ROUND);
         this.paint.setColor(this.color);
         this.paint.setStrokeWidth(Math.max(1.0F, this.size / 6.0F));
         BlurMaskFilter filter = new BlurMaskFilter(this.size / 2.0F, BlurMaskFilter.Blur.NORMAL);
         this.state = filter;
         this.paint.setMaskFilter(filter);
      }

   }

   @Override
   public final void setPoints(float[] params) {
   }
}
