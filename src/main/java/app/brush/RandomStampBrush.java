/*
 * Stamping goes through one of two methods. drawAndMove draws when the point is at least one
 * spacing from position and then moves position there; stampAt applies the same test without
 * moving. drawStamps builds transform from the truncated point, a random offset, a random turn and
 * a random size between minSize and maxSize, then draws the host's stamp through it and unions the
 * mapped padded bounds into dirtyRect. refresh picks a new seed, reconfigures the host with it and
 * takes the host's size limits. prepare reseeds the generator from startTime, and getPoints and
 * setPoints carry only the seed.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.drawer.BrushDrawer;
import app.drawer.BrushMetrics;
import app.stroke.Point;

/**
 * Stamps the host's bitmap, offset, rotated and scaled at random. The constructor leaves host
 * null; setTexture() sets it to the painting's texture engine before drawing.
 */
public class RandomStampBrush extends BaseStampBrush {
    /**
     * The code passed to host.configure; refresh or setPoints sets it, and it is 0 until then.
     */
    public int seed;
    
   
    
    
    public RandomStampBrush(int brushType) {
     
        this.brushType = brushType;
        this.host = null;
        // drawStamps never reads size; it scales from minSize and maxSize instead.
        this.size = 100.0f;
        this.continuing = false;
        this.finished = false;
        this.hasSpacing = false;
        this.startTime = System.currentTimeMillis();
        // Gives getPoints a one-element array, just room for the seed.
        this.drawCount = 1;
    }
    
    @Override
    public final Rect stampAt(Canvas canvas, float posX, float posY) {
        this.dirtyRect.setEmpty();
        // stampAt() never moves position, so repeated calls near the same spot draw nothing.
        // drawAndMove() updates it.
        if (!this.isNear(posX, posY)) {
            drawStamps(canvas, posX, posY);
        }
        return this.dirtyRect;
    }
    
    @Override
    public final void resetOffset(float posX, float posY) {
        // The arguments are ignored, and the position always goes back to the origin.
        Point point = this.position;
        // With position at the origin, a stroke's first sample stamps unless it lies within one
        // spacing of (0, 0).
        point.y = 0.0f;
        point.x = 0.0f;
    }
    
    @Override
    public final Rect drawAndMove(Canvas canvas, float posX, float posY) {
        this.dirtyRect.setEmpty();
        if (!this.isNear(posX, posY)) {
            // Skipped samples leave dirtyRect empty, and the inherited drawSpecial then skips
            // them. Its mirror passes reuse transform, which drawStamps leaves holding the last
            // stamp's matrix.
            drawStamps(canvas, posX, posY);
            Point point = this.position;
            point.x = posX;
            point.y = posY;
        }
        return this.dirtyRect;
    }
    
    @Override
    public final boolean isNear(float posX, float posY) {
        // The spacing is the bitmap width times widthScale, for example 64 * 0.5 = 32 px. Squared
        // values are compared.
        float maxDistance = ((float) this.host.sourceBitmap.getWidth()) * this.host.metrics.widthScale;
        float deltaX = posX - this.position.x;
        float deltaY = posY - this.position.y;
        return (deltaX * deltaX) + (deltaY * deltaY) < maxDistance * maxDistance;
    }
    
    @Override
    public final int randomOffset(int size, float scale) {
        int range = (int) (((float) size) * scale);
        // For size 64 and scale 0.5, the result falls in -16..15.
        return randomRange(-(range / 2), range / 2);
    }
    
    @Override
    public final int randomRange(int startVal, int endVal) {
        // endVal is exclusive, and equal bounds return that value. endVal must not be below
        // startVal, or nextInt throws.
        return endVal == startVal ? endVal : this.random.nextInt(endVal - startVal) + startVal;
    }
    
   
    
    public void drawBitmap(Canvas canvas, float left, float top) {
        try
        {
            // Filtering smooths the stamp when it is scaled or turned, and SRC_OVER blends it over
            // what is already painted.
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            
            canvas.drawBitmap(this.host.stampBitmap, left, top, paint);
              
             
          }
          catch(Exception ex) {
          // Printed and swallowed, so one failed stamp does not end the stroke.
          ex.printStackTrace();  
          }
          
    }
    
    public final void drawStamps(Canvas canvas, float posX, float posY) {
        // Positions are truncated to whole pixels.
        posX = (float) ((int) posX);
        posY = (float) ((int) posY);
        try {
            this.dirtyRect.setEmpty();
            int stampWidth = this.host.sourceBitmap.getWidth();
            int stampHeight = this.host.sourceBitmap.getHeight();
            // The rect is padded by 2 px on each side, so a 64 px bitmap gives a 70 px wide rect.
            this.stampRect.set(-2, -2, stampWidth + 4, stampHeight + 4);
            // nextInt(1) is always 0, so exactly one stamp is drawn.
            int count = this.random.nextInt(1) + 1;
            for (int i = 0; i < count; i++) {
                Matrix mat = this.transform;
                int left;
                int top;
                // Reset on each pass so that no earlier stamp's placement carries over.
                mat.reset();
                int halfWidth = stampWidth / 2;
                left = -halfWidth;
                int halfHeight = stampHeight / 2;
                top = -halfHeight;
                canvas.save();
                // The translation and offset place the stamp. preRotate and preScale act about the
                // origin, so the bitmap drawn at (-w/2, -h/2) turns and scales about its centre.
                mat.setTranslate((float) ((int) posX), (float) ((int) posY));
                float offsetRange = this.host.metrics.offsetRange;
                // With offsetRange 0 no offsets are drawn, so fewer numbers are taken from the
                // generator and the later picks follow a different sequence.
                if (!(offsetRange == 0.0f)) {
                    // postTranslate shifts in canvas space after the move: offsetRange 0.25 on a
                    // 40 px bitmap gives -5..4 px on that axis.
                    mat.postTranslate((float) randomOffset(stampWidth, offsetRange), (float) randomOffset(stampHeight, offsetRange));
                }
                int rotationRange = this.host.metrics.rotationRange;
                if (!(rotationRange == 0)) {
                    
                  // rotationRange 60 gives -30..29 degrees, and an odd 45 truncates to -22..21.
                  mat.preRotate(randomRange(-rotationRange / 2, rotationRange/ 2));
                    
                }
               
                // stamp size is picked between the min and max size and scaled relative to the bitmap width
                int stampSize = randomRange((int)this.minSize,(int)this.maxSize);
                float targetWidth = ((float) stampSize) * 1.0f;
                float scale = (float) stampWidth;
                // A stampSize of 32 on a 64 px bitmap gives a scale of 0.5.
                scale = targetWidth / scale;
                if (scale != 1.0f) {
                    mat.preScale(scale, scale);
                }
                // The whole matrix goes onto the canvas, so the bitmap is drawn at its plain
                // centring offsets.
                canvas.concat(mat);
                drawBitmap(canvas,left,top);
                
                canvas.restore();
                // The padded rect is moved to the same top-left as the bitmap before it is mapped
                // into the dirty rect.
                this.stampRect.offsetTo(left, top);
                // Union rather than set, so one rect covers every stamp of this call.
                this.dirtyRect.union(transformRect(this.stampRect));
            }
        } catch (Exception ex) {
           // Exceptions and Errors alike are printed, and dirtyRect keeps whatever was added
           // before the failure.
           ex.printStackTrace();
        } catch (Error ex) {
             ex.printStackTrace();
        }
    }
    
    @Override
    public final float[] getPoints() {
        // The array length follows drawCount, which must be at least 1. Only the seed is stored.
        float[] values = new float[this.drawCount];
        values[0] = (float) this.seed;
        
       
        return values;
    }
    
    @Override
    public void refresh() {
        // The same steps as PlainBrush.refresh, with the seed and host setup added before prepare.
        jitter();
        if (this.smooth) {
            this.color = pickColor();
        }
        // The seed falls in 1109..1122. The host is reconfigured with it, and the size limits then
        // come from its metrics.
        this.seed= this.random.nextInt(14) + 1109;
        if (this.host != null) {
            this.host.configure(this.seed, this.color, true);
            BrushMetrics m = this.host.metrics;
            this.maxSize = m.maxSize;
            this.minSize = m.minSize;
        }
        // prepare comes last, so the generator starts fresh for the stroke; the seed was drawn
        // from the generator before that reseed.
        prepare();
    }
    
    @Override
    public void prepare() {
        // The generator is reseeded from startTime, so offsets, rotations and sizes repeat the
        // same sequence after every prepare().
        this.random.setSeed(this.startTime);
    }
    
    @Override
    public void setPoints(float[] values) {
        
      // Unlike refresh(), this does not call prepare(), so the generator is not reseeded.
      seed = (int) values[0];
         
        // Without a host the seed is only stored, and the size limits stay as they were.
        if (this.host != null) {
            this.host.configure(this.seed, this.color, true);
            BrushMetrics m = this.host.metrics;
            this.maxSize = m.maxSize;
            this.minSize = m.minSize;
        }
    }
    
    @Override
   public final void setHost(BrushDrawer brushDrawer) {
       this.host = brushDrawer;
       
   }
    
}
