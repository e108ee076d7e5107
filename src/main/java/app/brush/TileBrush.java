/*
 * Textured stamp brush: for each point sampled along a quadratic segment it fills a size-by-size
 * stamp with a repeating texture shader, masks it by the alpha of a tile pattern and draws the
 * stamp onto the canvas. setTexture must come before prepare, since prepare builds the shader from
 * the texture bitmap and loads or reuses the pattern cached on the BrushDrawer. drawSpecial,
 * reached through Brush.drawCurve, then does the stamping. The stamp bitmap and its canvas are
 * static, so all TileBrush instances share one scratch surface, recreated when the size changes.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;

import app.curve.QuadTool;
import app.stroke.Point;
import app.drawer.BrushDrawer;

import com.daltalor.colorbook.zoo.R;

import java.io.InputStream;

/**
 * A textured brush that fills square stamps along the stroke with the
 * brush texture, masked by the tile pattern.
 */
public final class TileBrush extends Brush {
    public static Bitmap stampBitmap;
    public static Canvas stampCanvas;
    public Bitmap shaderBitmap;
    public Bitmap patternTile;
    public final Path tilePath = new Path();
    public final Paint tilePaint = new Paint();
    public RectF tileRect = new RectF();

    public final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public final PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public final Paint maskPaint = new Paint();
    public final PointF firstPoint = new PointF();
    public final PointF secondPoint = new PointF();
    public final PointF thirdPoint = new PointF();
    public final Rect tileBounds = new Rect();
    public final String logTag;

    /**
     * size starts at 50 with the range set to 60..100; the constructor writes size directly, while
     * a later setSize still clamps, so setSize(50) gives 60.
     */
    public TileBrush(int brushType) {
        logTag = "Tile Texture Brush";
        this.brushType = brushType;
        texture = null;
        size = 50;
        continuing = false;
        finished = false;
        hasSpacing = false;
        startTime = System.currentTimeMillis();

        maxSize = 100;
        minSize = 60;

    }

    /**
     * CLEAR mode wipes the area to transparent so pixels from the previous stamp don't show
     * through; a NullPointerException is swallowed and the area left as is.
     */
    public final void clearArea(Canvas canvas, Rect area) {
        try {
            tilePaint.setColor(0xFFFFFF);
            tilePaint.setStyle(Paint.Style.FILL);
            tilePaint.setXfermode(clearMode);
            tileRect = new RectF();
            tileRect.set(area);
            tilePath.reset();
            tilePath.addRect(tileRect, Path.Direction.CW);
            canvas.drawPath(tilePath, tilePaint);
        } catch (NullPointerException npe) {
            // do nothing
        }
    }

    @Override
    public final float[] getPoints() {
        return null;
    }

    /**
     * Each point copy is guarded separately, so a failure returns null before anything is drawn.
     */
    @Override
    public final Rect drawSpecial(Canvas canvas, Point startPoint, Point controlPoint, Point endPoint) {
        try {
            firstPoint.set(startPoint.x, startPoint.y);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
        try {
            secondPoint.set(controlPoint.x, controlPoint.y);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
        try {
            thirdPoint.set(endPoint.x, endPoint.y);
            // A QuadTool is created on demand when none was set.
            if (quadTool == null) {
                Log.e(logTag, "no quad tool ");
                setQuadTool(new QuadTool());
            }

            QuadTool tool = quadTool;
            // quality, set in prepare to 30% of size, becomes the tool's sample count; size 50
            // gives 15.
            tool.sampleCount = quality;

            tool.interpolate(firstPoint, secondPoint, thirdPoint);

            // interpolate leaves its samples in QuadTool's static points and pointCount, read
            // straight after the call.
            int pointCount = QuadTool.pointCount;
            PointF[] points = QuadTool.points;
            dirtyRect.setEmpty();
            for (int i = 0; i < pointCount; i++) {
                // The stamp rect is reset to the origin on each pass, since offsetTo below moves
                // it to canvas coordinates.
                tileBounds.set(0, 0, bitmapWidth, bitmapHeight);
                PointF p = points[i];
                // The stamp is centred on the sample; size 50 at (100, 80) gives top-left (75,
                // 55).
                int x = (int) (p.x - bitmapWidth / 2);
                int y = (int) (p.y - bitmapHeight / 2);
                int cX = -bitmapWidth / 2;
                int cY = -bitmapHeight / 2;

                final Canvas stamp = stampCanvas;
                stamp.save();
                // Clearing happens before the translate, so it covers stamp pixels 0..size.
                clearArea(stamp, tileBounds);
                // Translating by -x, -y lets the rect and mask be given in canvas coordinates
                // while landing at the stamp's origin, and makes the repeating shader sample the
                // texture at the stamp's canvas position, so neighbouring stamps continue one
                // texture.
                stampCanvas.translate(-x, -y);
                tileBounds.offsetTo(x, y);
                stamp.drawRect(tileBounds, paint);

                Paint mask = maskPaint;
                // DST_IN keeps the stamp's texture only where the pattern tile has alpha, scaled
                // by that alpha.
                mask.setXfermode(dstInMode);

                stamp.drawBitmap(patternTile, x, y, mask);
                stamp.restore();
                canvas.save();
                // restore has undone the translate for the next stamp; the finished stamp is drawn
                // at its canvas position and its rect merged into dirtyRect.
                canvas.drawBitmap(stampBitmap, x, y, null);
                canvas.restore();
                dirtyRect.union(tileBounds);
            }
        } catch (Exception e) {
            // Any exception or Error, such as a stamp canvas not yet created by prepare, makes the
            // segment report null instead of a dirty rect.
            e.printStackTrace();
            return null;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
        return dirtyRect;
    }

    @Override
    public final void onCleared() {
        shaderBitmap = null;
    }

    @Override
    public final void refresh() {
        prepare();
    }

    /**
     * Truncates size to whole pixels, derives quality and stamp dimensions from it, and seeds
     * random from startTime so repeated prepares give the same random sequence.
     */
    @Override
    public final void prepare() {
        size = (int) size;
        quality = (int)(size * 0.3);
        bitmapWidth = (int) size;
        bitmapHeight = (int) size;

        BitmapShader shader = new BitmapShader(shaderBitmap, BitmapShader.TileMode.REPEAT,
                BitmapShader.TileMode.REPEAT);
        paint.setShader(shader);
        random.setSeed(startTime);

        // The shared stamp is rebuilt when missing, recycled or of a different width, so
        // alternating sizes reallocate it.
        if (stampBitmap == null || stampBitmap.isRecycled() || stampBitmap.getWidth() != size) {
            stampBitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
            stampCanvas = new Canvas(stampBitmap);
        }

        // Reuse the cached pattern when it already has the right size
        BrushDrawer drawer = texture;
        int tileSize = (int) size;
        Bitmap cached = drawer.tilePattern;
        Bitmap pattern;
        // The scaled pattern is cached on the drawer with its size; a size change reloads and
        // rescales the raw resource, and a load failure leaves patternTile null.
        if (cached != null && !cached.isRecycled() && tileSize == drawer.tilePatternSize) {
            pattern = drawer.tilePattern;
        } else {
            try {
                TypedValue value = new TypedValue();
                InputStream stream = drawer.context.getResources()
                        .openRawResource(R.raw.tile_pattern, value);
                if (stream != null) {
                    pattern = drawer.tilePattern = Bitmap.createScaledBitmap(
                            BitmapFactory.decodeStream(stream), tileSize, tileSize, true);
                    stream.close();
                    drawer.tilePatternSize = tileSize;
                } else {
                    pattern = null;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                pattern = null;
            }
        }
        patternTile = pattern;

    }

    @Override
    public final void setPoints(float[] p) {
        // unused
    }

    /**
     * Range changes are ignored, so minSize and maxSize keep their constructor values.
     */
    @Override
    public final void setSizeRange(float min, float max) {
        // No range
    }

    /**
     * The texture bitmap is fetched per brush type; prepare builds its shader from it, so this
     * call must come first.
     */
    @Override
    public final void setTexture(BrushDrawer texture) {
        this.texture = texture;
        if (texture != null) {
            shaderBitmap = texture.getTexture(brushType);
        }
    }
}
