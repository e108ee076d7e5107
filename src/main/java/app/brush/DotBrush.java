/*
 * Filled, round-capped red dot brush sized 1 to 8. Refresh reapplies the fill settings and the
 * current color. It keeps no per-stroke parameters, so getPoints returns null and setPoints
 * ignores its input.
 */
package app.brush;

import android.graphics.Color;
import android.graphics.Paint;

public final class DotBrush extends app.brush.Brush {
   public DotBrush() {
      this.maxSize = 8.0F;
      this.minSize = 1.0F;
      this.size = 5.0F;
      this.paint.setAntiAlias(true);
      this.paint.setStrokeCap(Paint.Cap.ROUND);
      this.paint.setStrokeJoin(Paint.Join.ROUND);
      this.paint.setStyle(Paint.Style.FILL);
      this.brushType = 50;
      this.continuing = true;
      this.color = Color.RED;
   }

   @Override
   public final float[] getPoints() {
      return null;
   }

   @Override
   public final void refresh() {
      this.paint.setAntiAlias(true);
      this.paint.setStrokeCap(Paint.Cap.ROUND);
      this.paint.setStrokeJoin(Paint.Join.ROUND);
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(this.color);
   }

   @Override
   public final void setPoints(float[] params) {
   }
}
