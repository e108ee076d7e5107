/*
 * Fills strokes with a sweep gradient whose colors and center are random. Refresh jitters the size
 * and calls randomizeGradient. That method picks five colors from the effect settings (red without
 * them) and repeats the first as the sixth. It then picks a center within 0–399 by 0–799 and
 * installs the new shader on the paint. getPoints and setPoints save and restore size, color,
 * center and the six colors as a ten-float array, so the same gradient can be rebuilt.
 */
package app.brush;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import java.util.Random;

public final class SweepBrush extends EraserBrush {
   public int centerX;
   public int centerY;
   public final int[] colors;

   public SweepBrush() {
      this.colors = new int[6];
      this.maxSize = 8.0F;
      this.minSize = 8.0F;
      this.brushType = 40;
      this.drawCount = 10;
   }

   @Override
   public final void updateStrokeWidth() {
      float newSize = this.randomSize(this.size, this.random);
      this.size = newSize;
      this.paint.setStrokeWidth(newSize);
   }

   @Override
   public final int gradientColor() {
      app.settings.BrushSettings settings = this.effect;
      return settings != null?settings.pickColor():Color.RED;
   }

   @Override
   public final void rebuildShader() {
      this.shader = new SweepGradient((float)this.centerX, (float)this.centerY, this.colors, (float[])null);
      super.rebuildShader();
   }

   @Override
   public final void randomizeGradient(Paint paint, Random random) {
      // The passed-in random sets only the size; the center below is drawn from this.random.
      this.size = this.randomSize(this.size, random);
      int index = 0;

      while(true) {
         int[] gradientColors = this.colors;
         if(index >= gradientColors.length - 1) {
            // the last color repeats the first so the sweep closes without a seam
            gradientColors[gradientColors.length - 1] = gradientColors[0];
            this.centerX = this.random.nextInt(400);
            this.centerY = this.random.nextInt(800);
            this.shader = new SweepGradient((float)this.centerX, (float)this.centerY, gradientColors, (float[])null);
            paint.setStrokeWidth(this.size);
            SweepGradient gradient = this.shader;
            if(gradient != null) {
               paint.setShader(gradient);
            }

            return;
         }

         gradientColors[index] = this.gradientColor();
         ++index;
      }
   }

   @Override
   public final float[] getPoints() {
      // Layout: index 0 is size, 1 is color, 2–3 are the center and 4–9 are the six colors,
      // filling exactly the drawCount of 10 slots.
      float[] params = new float[this.drawCount];
      params[0] = this.size;
      params[1] = (float)this.color;
      params[2] = (float)this.centerX;
      params[3] = (float)this.centerY;
      int index = 0;

      while(true) {
         int[] gradientColors = this.colors;
         if(index >= gradientColors.length) {
            return params;
         }

         params[index + 4] = (float)gradientColors[index];
         ++index;
      }
   }

   @Override
   public final void prepare() {
      // Same as rebuildShader: builds the gradient from the stored center and colors.
      this.shader = new SweepGradient((float)this.centerX, (float)this.centerY, this.colors, (float[])null);
      super.rebuildShader();
   }

   @Override
   public final void setPoints(float[] params) {
      // Reads the layout written by getPoints, so params needs at least 10 entries; the shader is
      // rebuilt from the restored center and colors.
      this.size = params[0];
      this.color = (int)params[1];
      this.centerX = (int)params[2];
      this.centerY = (int)params[3];
      int index = 0;

      while(true) {
         int[] gradientColors = this.colors;
         if(index >= gradientColors.length) {
            this.rebuildShader();
            return;
         }

         gradientColors[index] = (int)params[index + 4];
         ++index;
      }
   }

   @Override
   public final void refresh() {
      this.jitter();
      this.randomizeGradient(this.paint, this.random);
   }
}
