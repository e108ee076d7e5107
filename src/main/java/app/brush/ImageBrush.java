/*
 * Stamps one bitmap from the texture drawer at the given point, using source-over blending.
 * Refresh picks a random seed from 1109 to 1122, has the drawer configure itself for that seed and
 * color, and copies the drawer's size limits. setPoints does the same for a stored seed. prepare
 * reseeds the random generator from startTime, so its sequence restarts the same way after every
 * refresh.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.drawer.BrushDrawer;

public final class ImageBrush extends RandomStampBrush {
   @Override
   public final void drawBitmap(Canvas canvas, float x, float y) {
      try {
         this.paint.setFilterBitmap(true);
         this.paint.setColor(this.color);
         this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
         canvas.drawBitmap(this.texture.stampBitmap, x, y, this.paint);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void refresh() {
      this.jitter();
      if(this.smooth) {
         this.color = this.pickColor();
      }

      this.seed = this.random.nextInt(14) + 1109;
      BrushDrawer drawer = this.texture;
      if(drawer != null) {
         drawer.configure(this.seed, this.color, false);
         this.maxSize = this.texture.metrics.maxSize;
         this.minSize = this.texture.metrics.minSize;
      }

      this.prepare();
   }

   @Override
   public final void prepare() {
      this.random.setSeed(this.startTime);
   }

   @Override
   public final void setPoints(float[] params) {
      this.seed = (int)params[0];
      BrushDrawer drawer = this.texture;
      if(drawer != null) {
         drawer.configure(this.seed, this.color, false);
         this.maxSize = this.texture.metrics.maxSize;
         this.minSize = this.texture.metrics.minSize;
      }
   }

   public ImageBrush(int brushType) {
      super(brushType);
   }
}
