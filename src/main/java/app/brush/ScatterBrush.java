/*
 * A stamp brush whose transform translates each stamp to its point. When locked it adds a random
 * offset of 0–9 pixels per axis, and when pressureSensitive it adds a random rotation of 0–24
 * degrees; the constructor turns both on. No scaling is applied.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Matrix;

public final class ScatterBrush extends app.brush.StampBrush {
   public ScatterBrush(int brushType) {
      super(brushType);
      this.locked = true;
      this.pressureSensitive = true;
   }

   @Override
   public final void applyTransform(Canvas canvas, int x, int y) {
      Matrix matrix = this.transform;
      matrix.setTranslate((float)x, (float)y);
      if(this.locked) {
         matrix.postTranslate((float)this.random.nextInt(10), (float)this.random.nextInt(10));
      }

      if(this.pressureSensitive) {
         matrix.preRotate((float)this.random.nextInt(25));
      }

      canvas.concat(matrix);
   }

   @Override
   public final void refresh() {
      this.jitter();
      if(this.smooth) {
         this.color = this.pickColor();
      }

      // The texture setup (tint, bitmap size, bounds) that StampBrush.refresh does.
      this.onStop();
      // This overrides the value onStop just set: size 80 gives 80 / 4 = 20 samples, and size 50
      // gives 50 / 5 = 10.
      this.quality = (int)(this.size / (this.size > 70.0F?4.0F:5.0F));

      this.prepare();
   }
}
