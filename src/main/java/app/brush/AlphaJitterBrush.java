/*
 * Paints plain butt-capped strokes whose alpha drifts at random within bounds. Each refresh can
 * pick a new color from the effect settings, shifts alpha by up to 10, keeps it in the 40–80 range
 * and then reapplies every paint setting through prepare. Only the alpha is saved and restored,
 * through getPoints and setPoints, and setPoints also calls prepare so the restored value reaches
 * the paint.
 */
package app.brush;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Stroke brush whose alpha drifts randomly on each refresh but stays between minAlpha (40) and
 * maxJitterAlpha (80).
 */
public final class AlphaJitterBrush extends app.brush.Brush {
   public final Random alphaRandom = new Random();
   public final int minAlpha;
   public final int maxJitterAlpha;

   public AlphaJitterBrush() {
      this.minAlpha = 40;
      this.maxJitterAlpha = 80;
      this.maxSize = 40.0F;
      this.minSize = 4.0F;
      this.size = 15.0F;
      this.alpha = 80;
      this.brushType = 55;
      this.continuing = false;
      this.paint.setAntiAlias(true);
      this.paint.setStrokeCap(Paint.Cap.BUTT);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(this.size);
      this.setStyle(Brush.STYLE_NORMAL);
      this.hasAlpha = false;
   }

   @Override
   public final void updateStrokeWidth() {
   }

   @Override
   public final float[] getPoints() {
      // A one-element array holding alpha as a float; setPoints reads it back from index 0.
      return new float[]{(float)this.alpha};
   }

   @Override
   public final void refresh() {
      this.jitter();
      if(this.smooth) {
         app.settings.BrushSettings settings = this.effect;
         this.color = settings != null?settings.pickColor():Color.RED;
      }

      // shift the alpha by up to 10 in either direction, kept within [minAlpha, maxJitterAlpha]
      int shifted = this.alphaRandom.nextInt(21) - 10 + this.alpha;
      // Example: alpha 78 and a draw of 20 give 78 + 10 = 88, which is lowered to 80; alpha 40 and
      // a draw of 0 give 30, which is raised to 40.
      this.alpha = Math.min(Math.max(shifted, this.minAlpha), this.maxJitterAlpha);
      this.prepare();
   }

   @Override
   public final void prepare() {
      this.paint.setAntiAlias(true);
      this.paint.setStrokeCap(Paint.Cap.BUTT);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(this.size);
      this.paint.setColor(this.color);
      this.paint.setAlpha(this.alpha);
   }

   @Override
   public final void setPoints(float[] params) {
      // The stored value is truncated to int and not clamped here, so it is used as it is until
      // the next refresh.
      this.alpha = (int)params[0];
      this.prepare();
   }
}
