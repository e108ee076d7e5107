/*
 * Draws a stroke as repeated copies of the texture bitmap along a quadratic curve. drawSpecial
 * samples points from three stroke points with QuadTool. At each point it applies a random
 * rotation and a scale that maps the bitmap width to stampWidth, then draws with the stored blend
 * mode. The bitmap size, bounds and sample count it uses are recorded by refresh or onStop, which
 * also tint the texture. Every method here that changes size also copies it into stampWidth.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.curve.QuadTool;
import app.drawer.BrushDrawer;
import app.stroke.Point;

public class StampBrush extends app.brush.Brush {
   public final Rect stampBounds = new Rect();
   public float stampWidth;
   public final float sizeRatio = 0.2F;
   public final PointF curveStart = new PointF();
   public final PointF midPoint = new PointF();
   public final PointF curveEnd = new PointF();
   public PorterDuffXfermode xfermode;

   public StampBrush(int brushType) {
      this.brushType = brushType;
      this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
      this.size = 50.0F;
      this.continuing = false;
      this.finished = false;
      this.hasSpacing = true;
      this.alpha = 50;
      this.locked = false;
      this.pressureSensitive = true;
   }

   public void applyTransform(Canvas canvas, int x, int y) {
      Matrix matrix = this.transform;
      matrix.setTranslate((float)x, (float)y);
      // The rotation is a random whole number of degrees from 0 to 359.
      matrix.preRotate((float)this.random.nextInt(360));
      // Scales the bitmap width to stampWidth pixels. Example: stampWidth 50 and a bitmap 200
      // wide give 0.25. preScale is skipped at exactly 1.
      float scale = this.stampWidth * 1.0F / (float)this.bitmapWidth;
      if(scale != 1.0F) {
         matrix.preScale(scale, scale);
      }

      canvas.concat(matrix);
   }

   @Override
   public final void setSize(float size) {
      size = this.clampSize(size);
      this.size = size;
      // stampWidth is kept equal to size because it sets the on-screen stamp width.
      this.stampWidth = size;
   }

   @Override
   public final float[] getPoints() {
      return null;
   }

   @Override
   public final Rect drawSpecial(Canvas canvas, Point first, Point second, Point third) {
      Rect rect = this.stampBounds;
      try {
         PointF start = this.curveStart;
         start.set(first.x, first.y);
         PointF mid = this.midPoint;
         mid.set(second.x, second.y);
         PointF end = this.curveEnd;
         end.set(third.x, third.y);
         if(this.quadTool == null) {
            this.quadTool = new QuadTool();
         }

         QuadTool tool = this.quadTool;
         // The sample count comes from quality; refresh and onStop set it to a fifth of size, so
         // size 50 gives 10.
         tool.sampleCount = this.quality;
         tool.interpolate(start, mid, end);
         // The results are read from static QuadTool fields, so they are only valid right after
         // interpolate().
         int count = QuadTool.pointCount;
         PointF[] points = QuadTool.points;
         this.dirtyRect.setEmpty();

         for(int i = 0; i < count; ++i) {
            // Drawing at minus half the bitmap size centers the stamp on the transformed point.
            int left = -this.bitmapWidth / 2;
            int top = -this.bitmapHeight / 2;
            canvas.save();
            PointF point = points[i];
            this.applyTransform(canvas, (int)point.x, (int)point.y);
            this.paint.setFilterBitmap(true);
            this.paint.setXfermode(this.xfermode);
            canvas.drawBitmap(this.texture.bitmap, (float)left, (float)top, this.paint);
            canvas.restore();
            // stampBounds has the bitmap's size. It is moved to the drawn position and mapped
            // through the transform before being added to the dirty area.
            rect.offsetTo(left, top);
            this.dirtyRect.union(this.transformRect(rect));
         }

         // With symmetry other than 1, each mirror matrix redraws the same samples, centered on
         // each point but without rotation or scaling, and applyMirrors runs once after all
         // mirrors.
         if(this.symmetry != 1) {
            for(int mirror = 0; mirror < this.mirrors.length; ++mirror) {
               canvas.save();
               canvas.concat(this.mirrors[mirror]);

               for(int i = 0; i < count; ++i) {
                  PointF point = points[i];
                  int left = (int)(point.x - (float)(this.bitmapWidth / 2));
                  int top = (int)(point.y - (float)(this.bitmapHeight / 2));
                  canvas.drawBitmap(this.texture.bitmap, (float)left, (float)top, this.paint);
               }

               canvas.restore();
            }

            this.applyMirrors();
         }

         return this.dirtyRect;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      } catch (Error e) {
         e.printStackTrace();
         return null;
      }
   }

   @Override
   public final void onCleared() {
      this.bitmap = null;
   }

   @Override
   public void refresh() {
      this.jitter();
      if(this.smooth) {
         app.settings.BrushSettings settings = this.effect;
         this.color = settings != null?settings.pickColor():Color.RED;
      }

      this.texture.tint(this.color);
      this.bitmapWidth = this.texture.bitmap.getWidth();
      this.bitmapHeight = this.texture.bitmap.getHeight();
      this.stampBounds.set(0, 0, this.bitmapWidth, this.bitmapHeight);
      float currentSize = this.size;
      // This is (int)(0.2 * size): size 50 gives 10 samples and size 4 gives 0.
      this.quality = (int)(this.sizeRatio * currentSize);
      this.stampWidth = currentSize;
      this.prepare();
   }

   @Override
   public final void prepare() {
      // Reseeding from startTime makes the rotation sequence restart the same way after every
      // refresh.
      this.random.setSeed(this.startTime);
   }

   @Override
   public final void onStop() {
      this.texture.tint(this.color);
      this.bitmapWidth = this.texture.bitmap.getWidth();
      this.bitmapHeight = this.texture.bitmap.getHeight();
      this.stampBounds.set(0, 0, this.bitmapWidth, this.bitmapHeight);
      float currentSize = this.size;
      this.quality = (int)(this.sizeRatio * currentSize);
      this.stampWidth = currentSize;
   }

   @Override
   public final void jitter() {
      if(this.jittered) {
         float max = this.maxSize;
         float min = this.minSize;
         // The range is cut to whole pixels, and the new size is min plus 0 to range − 1, so max
         // itself is never chosen: min 10 and max 20 give 10–19. With a zero range, size and
         // stampWidth stay as they are.
         int range = (int)(max - min);
         if(range != 0) {
            this.size = min + (float)this.random.nextInt(range);
            this.stampWidth = this.size;
         }
      }
   }

   @Override
   public final void setPoints(float[] params) {
   }

   @Override
   public final void setAlpha(int alpha) {
      // Only stores alpha; the paint is not changed here.
      this.alpha = alpha;
   }

   @Override
   public final void setSizeRange(float min, float max) {
      // Both limits are capped at 100, and then the current size is clamped into the new range and
      // copied to stampWidth.
      this.maxSize = Math.min(100.0F, max);
      this.minSize = Math.min(100.0F, min);
      this.size = this.clampSize(this.size);
      this.stampWidth = this.size;
   }

   @Override
   public final void setTexture(BrushDrawer texture) {
      this.texture = texture;
   }
}
