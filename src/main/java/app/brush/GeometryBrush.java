/*
 * Draws geometric shapes on top of TrailBrush, with the behavior chosen by shapeType, which is
 * fixed at construction. Type 0 draws a filled circle whose diameter spans the anchor and the
 * touch point. Type 1 draws concentric rings in a 100-pixel grid cell during the trail. Any other
 * type draws a band swept from the anchor to the touch point. initDefaults, prepare and refresh
 * branch the same way, and shapeType is set before initDefaults runs because the defaults read it.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class GeometryBrush extends app.brush.TrailBrush {
   public final int shapeType;

   public GeometryBrush(int shapeType) {
      super(0);
      this.shapeType = shapeType;
      this.initDefaults();
   }

   @Override
   public void prepare() {
      switch(this.shapeType) {
      case 0:
         super.prepare();
         this.paint.setStyle(Paint.Style.FILL);
         return;
      default:
         super.prepare();
      }
   }

   @Override
   public final void drawShape(Canvas canvas, float x, float y) {
      Path path = this.shapePath;
      switch(this.shapeType) {
      case 0: {
         path.reset();
         float anchorX = this.anchor.x;
         float anchorY = this.anchor.y;
         float dx = anchorX - x;
         float dy = anchorY - y;
         // Example: anchor (0,0) and touch (6,8) give center (3,4) and radius 10 / 2 = 5, so the
         // circle passes through both points.
         path.addCircle((x + anchorX) / 2.0F, (y + anchorY) / 2.0F, (float)Math.sqrt((double)(dx * dx + dy * dy)) / 2.0F, Path.Direction.CCW);
         canvas.drawPath(path, this.paint);
         this.setBoundsFromPath(path);
         return;
      }
      case 1:
         // Type 1 draws nothing here and empties the dirty area; its rings are drawn in drawTrail.
         this.dirtyRect.setEmpty();
         return;
      default: {
         path.reset();
         float dx = x - this.anchor.x;
         float dy = y - this.anchor.y;
         // the stroke offset is rotated by 90 degrees to give the band its width
         double angle = (double)1.5707964F;
         // This is about (-dy, dx): a drag of (10,0) gives an offset of about (0,10), so the band
         // is a rectangle 10 long and 20 wide across the drag.
         float offsetX = (float)(Math.cos(angle) * (double)dx - Math.sin(angle) * (double)dy);
         float offsetY = (float)(Math.sin(angle) * (double)dx + Math.cos(angle) * (double)dy);
         path.moveTo(this.anchor.x - offsetX, this.anchor.y - offsetY);
         path.lineTo(this.anchor.x + offsetX, this.anchor.y + offsetY);
         path.lineTo(x + offsetX, y + offsetY);
         path.lineTo(x - offsetX, y - offsetY);
         path.lineTo(this.anchor.x - offsetX, this.anchor.y - offsetY);
         path.close();
         canvas.drawPath(path, this.paint);
         this.setBoundsFromPath(path);
      }
      }
   }

   @Override
   public final void drawTrail(Canvas canvas, float x, float y) {
      switch(this.shapeType) {
      case 1:
         float dx = x - this.anchor.x;
         float dy = y - this.anchor.y;
         float maxRadius = (float)Math.sqrt((double)(dx * dx + dy * dy)) * 2.0F;
         // Snaps the center to the middle of the 100-pixel cell under the touch: x 230 gives
         // floor(2.3) * 100 + 50 = 250.
         float centerX = (float)Math.floor((double)(x / 100.0F)) * 100.0F + 50.0F;
         float centerY = (float)Math.floor((double)(y / 100.0F)) * 100.0F + 50.0F;
         // The ring count is a whole number from 0 to 9; at 0 the loop below does not run.
         float ringCount = (float)Math.floor((double)(this.random.nextFloat() * 10.0F));
         float ringStep = maxRadius / ringCount;

         for(int ring = 0; (float)ring < ringCount; ++ring) {
            Path path = this.shapePath;
            path.reset();
            // Rings go from largest to smallest, and the outer ring has twice the drag distance as
            // its radius: 4 rings with a step of 5 give radii 20, 15, 10 and 5.
            path.addCircle(centerX, centerY, (ringCount - (float)ring) * ringStep, Path.Direction.CCW);
            canvas.drawPath(path, this.paint);
            this.unionPathBounds(path);
         }
         break;
      default:
         super.drawTrail(canvas, x, y);
      }

   }

   @Override
   public void initDefaults() {
      switch(this.shapeType) {
      case 0:
         // Type 0 sets all of its defaults here without calling super.initDefaults: size fixed at
         // 1, black, alpha 25, and a start time taken now.
         this.brushType = 268;
         this.setStyle(Brush.STYLE_NORMAL);
         this.maxSize = 1.0F;
         this.minSize = 1.0F;
         this.size = 1.0F;
         this.color = Color.BLACK;
         this.continuing = false;
         this.alpha = 25;
         this.drawCount = 2;
         this.startTime = System.currentTimeMillis();
         return;
      case 1:
         super.initDefaults();
         this.brushType = 262;
         return;
      default:
         super.initDefaults();
         this.brushType = 261;
      }
   }

   @Override
   public void refresh() {
      switch(this.shapeType) {
      case 0:
         super.refresh();
         this.paint.setStyle(Paint.Style.FILL);
         return;
      default:
         super.refresh();
      }
   }
}
