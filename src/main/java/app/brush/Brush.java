/*
 * Base for the drawing brushes: a factory maps a numeric brush type to a concrete subclass, and
 * shared state lives in public fields that subclasses and callers set directly. That state covers
 * paint, size range, style bits, mirror matrices and the dirty rectangle. A stroke begins with
 * startStroke, then each touch point goes through drawSegment, which advances the stored start,
 * control and end points and hands the quadratic to drawCurve. drawCurve either strokes the path
 * itself through drawStroke or defers to a subclass's drawSpecial. drawStroke reports the changed
 * area in dirtyRect, grown to cover the mirrored copies when symmetry is not 1, and returns that
 * same field, which the next call reuses.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.curve.QuadTool;
import app.settings.BrushSettings;
import app.stroke.Point;
import app.drawer.BrushDrawer;

import java.util.ArrayList;
import java.util.Random;

public abstract class Brush {
    // Styles
    public static final int STYLE_NORMAL    = 0x01;
    public static final int STYLE_SMOOTH    = 0x02;
    public static final int STYLE_JITTER    = 0x04;

    public boolean smooth;
    public boolean jittered;
    /**
     * Raw list of earlier strokes; TrailBrush reads its elements as Stroke.
     */
    public ArrayList strokes;
    public QuadTool quadTool;
    /**
     * Extra transforms, one per mirrored copy, built by setMirrorMode; drawStroke draws through
     * them only when symmetry is not 1.
     */
    public Matrix[] mirrors;
    public int brushType;
    /**
     * Kept within minSize..maxSize by setSize and setSizeRange through clampSize; direct writes,
     * as in subclass constructors or BrushState.applyTo, skip the clamp.
     */
    public float size;
    public float maxSize;
    public float minSize;
    public int spacing;
    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    public BrushSettings effect;
    public BrushDrawer texture;
    public long startTime;
    /**
     * The user's opacity; TrailBrush resets paint to this after drawing fainter trail lines.
     */
    public int alpha = 255;
    public int maxAlpha = 255;
    public int baseAlpha = 255;
    /**
     * -1 is opaque white as an ARGB int.
     */
    public int color = -1;
    public boolean finished = false;
    /** False for brushes that ignore the user's opacity; the picker then hides its slider. */
    public boolean hasAlpha = true;
    /** True for brushes whose flow (spacing) the picker offers. */
    public boolean hasSpacing = false;
    public boolean locked = false;
    public boolean reverse = false;
    public boolean pressureSensitive = false;
    /**
     * Sample count for curve interpolation; TileBrush derives it from size and copies it into the
     * QuadTool's sampleCount.
     */
    public int quality = 5;
    /**
     * Area touched by the last draw call; drawing methods return this same object, so callers must
     * copy it before drawing again.
     */
    public Rect dirtyRect = new Rect();
    public Paint paint = new Paint();
    public Random random = new Random();
    public int count = 0;
    /**
     * When true, drawCurve appends each segment to the existing path instead of restarting it at
     * startPoint.
     */
    public boolean continuing = false;
    public int style = STYLE_NORMAL;
    public float scale = 1.0F;
    public int drawCount = 0;
    /**
     * The current quadratic segment: startPoint and endPoint are its ends, and controlPoint is the
     * raw touch point used as its control.
     */
    public final Point startPoint = new Point();
    public final Point controlPoint = new Point();
    public final Point endPoint = new Point();
    public final Path path = new Path();
    /**
     * Mirror mode stored by setMirrorMode; 1 means the stroke is drawn once with no mirrored
     * copies.
     */
    public int symmetry = 1;
    public int repeat = 1;
    public final RectF bounds = new RectF();
    /**
     * Scratch objects reused by the bounds and mirror helpers so drawing allocates nothing;
     * tmpDirtyRect is also what transformRect returns, so applyMirrors overwrites a rect obtained
     * from it earlier.
     */
    public final RectF tmpBounds = new RectF();
    public final RectF tmpRectF = new RectF();
    public final Rect tmpRect = new Rect();
    public final Rect tmpDirtyRect = new Rect();
    public final Matrix transform = new Matrix();

    /**
     * Each call makes a new instance; several types share a class and pass a mode or the type
     * itself to its constructor, and a type not listed here or in the ranges below yields null,
     * which callers must handle.
     */
    public static Brush create(int brushType) {
        Brush brush;

        switch (brushType) {
            case 39:
                brush = new SparkleBrush();
                break;
            case 40:
                brush = new SweepBrush();
                break;
            case 41:
                brush = new PenBrush(1);
                break;
            case 50:
                brush = new DotBrush();
                break;
            case 51:
                brush = new ShapeBrush();
                break;
            case 53:
                brush = new GlowBrush(0);
                break;
            case 55:
                brush = new AlphaJitterBrush();
                break;
            case 64:
                brush = new SketchBrush();
                break;
            case 80:
                brush = new ShapeBrush(2);
                break;
            case 81:
                brush = new SketchBrush(0);
                break;
            case 96:
                brush = new PenBrush(0);
                break;
            case 112:
                brush = new SketchBrush(2);
                break;
            case 129:
                brush = new NecklaceBrush();
                break;
            case 130:
                brush = new GlowTrailBrush();
                break;
            case 131:
                brush = new SnowBrush(brushType);
                break;
            case 132:
                brush = new CalligraphyBrush(brushType);
                break;
            case 144:
                brush = new ShapeBrush(0);
                break;

            // Path brushes
            case 256:
                brush = new PathBrush();
                break;
            case 257:
                brush = new SquiggleBrush(0);
                break;
            case 258:
                brush = new SquiggleBrush(1);
                break;
            case 259:
                brush = new SquiggleBrush(3);
                break;
            case 260:
                brush = new TrailBrush(0);
                break;
            case 261:
                brush = new GeometryBrush(2);
                break;
            case 262:
                brush = new GeometryBrush(1);
                break;
            case 263:
                brush = new TrailBrush(1);
                break;
            case 264:
                brush = new SquiggleBrush(2);
                break;
            case 265:
                brush = new FireflyBrush();
                break;
            case 266:
                brush = new LogoBrush();
                break;
            case 267:
                brush = new RainbowBrush();
                break;
            case 268:
                brush = new GeometryBrush(0);
                break;
            // Filled paths
            case 269:
                brush = new FillBrush();
                break;
            case 270:
                brush = new ShimmerBrush();
                break;
            case 271:
                brush = new NetworkBrush();
                break;
            case 272:
                brush = new FlockBrush();
                break;

            case 512:
            case 528:
            case 544:
            case 560:
            case 576:
            case 592:
            case 608:
            case 624:
            case 640:
            case 641:
            case 642:
            case 656:
            case 768:
            case 784:
                brush = new StampBrush(brushType);
                break;
            case 785:
                brush = new ScatterBrush(brushType);
                break;

            // Pixel-based brushes
            default:
                // Ranges are inclusive: 1024..1104 become BaseStampBrush and 2000..3000 TileBrush,
                // tested before the single types 1105 and 1361.
                if (brushType >= 1024 && brushType <= 1104)
                    brush = new BaseStampBrush(brushType);

                else if (brushType >= 2000 && brushType <= 3000)
                    brush = new TileBrush(brushType);
                else if (brushType == 1105)
                    brush = new RandomStampBrush(brushType);

                else if (brushType == 1361)
                    brush = new ImageBrush(brushType);

                else

                    brush = null;
        }
        return brush;
    }

    /**
     * Example with minSize 60 and maxSize 100: setSize(50) stores 60 and setSize(120) stores 100.
     */
    public void setSize(float s) {
        size = clampSize(s);
    }

    /**
     * Draws from the current start through the current control to (x, y) without moving start or
     * control, so repeated calls redraw from the same origin.
     */
    public Rect drawToPoint(Canvas canvas, float x, float y) {
        endPoint.x = x;
        endPoint.y = y;
        return drawCurve(canvas);
    }

    /**
     * Start and control both sit at the touch point, so the first drawSegment curve begins exactly
     * at (x, y) and bends toward the next touch.
     */
    public void startStroke(float x, float y) {
        startPoint.x = x;
        startPoint.y = y;
        controlPoint.x = x;
        controlPoint.y = y;
        path.reset();
        path.moveTo(x, y);
    }

    /**
     * Ends each segment at the midpoint between the previous touch and the new one and uses the
     * previous touch as control, so consecutive quadratics meet at midpoints with matching
     * tangents. Example: start (0,0), control (10,0), touch (20,10) gives end (15,5); afterwards
     * start is (15,5) and control (20,10).
     */
    public Rect drawSegment(Canvas canvas, float x, float y) {
        Point mid = controlPoint;
        endPoint.x = (mid.x + x) / 2;
        endPoint.y = (mid.y + y) / 2;
        // The curve must be drawn before start and control advance, because drawCurve reads all
        // three points.
        Rect dirty = drawCurve(canvas);
        startPoint.x = endPoint.x;
        startPoint.y = endPoint.y;
        controlPoint.x = x;
        controlPoint.y = y;
        return dirty;
    }

    /**
     * Grows dirtyRect by the path bounds padded by the stroke width on each side, clamping only
     * left and top at zero; (int) truncates toward zero, so bounds left 3 with stroke width 5
     * gives -2 and then 0.
     */
    public final void unionPathBounds(Path p) {
        p.computeBounds(tmpBounds, false);
        float left = tmpBounds.left - paint.getStrokeWidth();
        float right = tmpBounds.right + paint.getStrokeWidth();
        float top = tmpBounds.top - paint.getStrokeWidth();
        float bottom = tmpBounds.bottom + paint.getStrokeWidth();
        int iLeft = Math.max((int) left, 0);
        int iTop = Math.max((int) top, 0);
        dirtyRect.union(iLeft, iTop, (int) right, (int) bottom);
    }

    /**
     * Empty lifecycle hooks for subclasses; TileBrush overrides prepare to build its shader and
     * stamp bitmaps, and onCleared to drop its texture.
     */
    public void onStart() {

    }

    /**
     * Same padding as unionPathBounds, but replaces dirtyRect instead of merging and leaves the
     * raw path bounds in bounds.
     */
    public final void setBoundsFromPath(Path p) {
        p.computeBounds(bounds, false);
        float left = bounds.left - paint.getStrokeWidth();
        float right = bounds.right + paint.getStrokeWidth();
        float top = bounds.top - paint.getStrokeWidth();
        float bottom = bounds.bottom + paint.getStrokeWidth();
        int iLeft = Math.max((int) left, 0);
        int iTop = Math.max((int) top, 0);
        dirtyRect.set(iLeft, iTop, (int) right, (int) bottom);
    }

    /**
     * Like setBoundsFromPath with a caller-given pad in place of the stroke width.
     */
    public final void setBoundsWithPadding(Path p, float pad) {
        p.computeBounds(bounds, false);
        float left = bounds.left - pad;
        float right = bounds.right + pad;
        float top = bounds.top - pad;
        float bottom = bounds.bottom + pad;
        int iLeft = Math.max((int) left, 0);
        int iTop = Math.max((int) top, 0);
        dirtyRect.set(iLeft, iTop, (int) right, (int) bottom);
    }

    /**
     * Each matrix maps the original dirtyRect, not the growing union, and mapRect yields the
     * axis-aligned box of the transformed rect, so a rotated copy can give a box larger than the
     * source; mirrors must be set before calling.
     */
    public final void applyMirrors() {
        // Apply mirrors
        Rect mirrorRect = tmpDirtyRect;
        mirrorRect.set(dirtyRect);
        for (int i = 0; i < mirrors.length; i++) {
            tmpRectF.set(dirtyRect);
            mirrors[i].mapRect(tmpRectF);
            tmpRect.left = (int) tmpRectF.left;
            tmpRect.right = (int) tmpRectF.right;
            tmpRect.bottom = (int) tmpRectF.bottom;
            tmpRect.top = (int) tmpRectF.top;
            mirrorRect.union(tmpRect);
        }
        dirtyRect.set(mirrorRect);
    }

    /**
     * If minSize exceeds maxSize the result is minSize, because the outer max is applied last.
     */
    public float clampSize(float value) {
        return Math.max(minSize, Math.min(maxSize, value));
    }

    /**
     * Each mirrored copy is drawn between save and restore so the matrices don't accumulate on the
     * canvas; dirtyRect then covers the original and the copies.
     */
    public Rect drawStroke(Canvas canvas, Path p) {
        try {
            canvas.drawPath(p, paint);
            setBoundsFromPath(p);
            if (symmetry != 1) {
                for (int i = 0; i < mirrors.length; i++) {
                    canvas.save();
                    canvas.concat(mirrors[i]);
                    canvas.drawPath(p, paint);
                    canvas.restore();
                }
                applyMirrors();
            }
        } catch (NullPointerException | Error e) {
            // A NullPointerException or Error during drawing leaves an empty dirty rect, so the
            // caller gets nothing to redraw rather than an exception.
            dirtyRect.setEmpty();
        }

        return dirtyRect;
    }

    /**
     * Default for brushes that draw their own segments; drawCurve calls it for the types routed
     * below.
     */
    public Rect drawSpecial(Canvas canvas, Point p1, Point p2, Point p3) {
        return null;
    }

    public Rect drawCurve(Canvas canvas) {

        // A non-continuing brush keeps only the current segment in path, so each drawStroke draws
        // one curve; a continuing one accumulates the whole stroke since startStroke.
        if (!continuing) {
            path.reset();
            path.moveTo(startPoint.x, startPoint.y);
        }
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        // Types below 512, except 129, 131 and 132, draw the path directly
        int type = brushType;
        // Every other type goes to drawSpecial, which a subclass must override for anything to
        // appear; TileBrush, with types 2000..3000, takes that route.
        if (type < 512 && type != 129 && type != 131 && type != 132) {
            return drawStroke(canvas, path);
        }
        else
            return drawSpecial(canvas, startPoint, controlPoint, endPoint);

    }

    public void onCleared() {
    }

    public final int getColor() {
        return color;
    }

    /**
     * Edges are truncated with (int); the result is shared scratch that applyMirrors and the next
     * call overwrite.
     */
    public final Rect transformRect(Rect r) {
        // Map the rect
        tmpRectF.set(r);
        transform.mapRect(tmpRectF);
        tmpDirtyRect.left = (int) tmpRectF.left;
        tmpDirtyRect.right = (int) tmpRectF.right;
        tmpDirtyRect.bottom = (int) tmpRectF.bottom;
        tmpDirtyRect.top = (int) tmpRectF.top;
        return tmpDirtyRect;
    }

    public void prepare() {

    }

    public void onStop() {

    }

    /**
     * Picks a random whole-number size in [minSize, maxSize) when the jitter bit is set; the range
     * is truncated, so min 1 and max 4 give range 3 and sizes 1, 2 or 3, never 4, and a zero range
     * keeps the size unchanged.
     */
    public void jitter() {
        if (jittered) {
            int range = (int) (maxSize - minSize);
            if (range != 0)
                this.size = minSize + random.nextInt(range);
        }
    }

    /**
     * Drops references so bitmaps and paint can be collected; afterwards paint and dirtyRect are
     * null and the brush cannot draw again.
     */
    public void release() {
        bitmap = null;
        dirtyRect = null;
        paint = null;
        effect = null;
        texture = null;
        quadTool = null;
        strokes = null;
    }

    public void setAlpha(int a) {
        alpha = a;
    }

    /**
     * Stores the colour and, if a bitmap is set, repaints each pixel with the new RGB while
     * keeping that pixel's alpha, so a stamp's shape survives recolouring; setPixel requires a
     * mutable bitmap.
     */
    public void setColor(int value) {
        color = value;
        // Recolor bitmap if necessary
        if (bitmap != null) {
            Bitmap bmp = bitmap;

            if (bmp == null) return;

            for (int row = 0; row < bmp.getHeight(); row++) {
                for (int col = 0; col < bmp.getWidth(); col++) {
                    int c = bmp.getPixel(col, row);
                    int alpha = c & 0xFF000000;

                    // Example: pixel 0x80123456 with value 0xFF00FF00 becomes 0x8000FF00.
                    c = (value & 0x00FFFFFF) | alpha;

                    bmp.setPixel(col, row, c);


                }
            }
        }
    }

    /**
     * Builds mirrorTotal - 1 rotations, since the direct drawing is the remaining copy; for 6 this
     * gives 5 matrices at 60, 120, 180, 240 and 300 degrees.
     */
    public final void setRadialMirrors(int mirrorTotal, int width, int height) {
        mirrorTotal -= 1;
        int step = 360 / (mirrorTotal + 1);
        mirrors = new Matrix[mirrorTotal];
        for (int i = 0; i < mirrorTotal; i++) {
            mirrors[i] = new Matrix();
            mirrors[i].reset();
            // Translating to the origin, rotating, then translating back makes the rotation pivot
            // on the canvas centre rather than the top-left corner.
            mirrors[i].setTranslate(-width / 2, -height / 2);
            mirrors[i].postRotate(step * (i + 1));
            mirrors[i].postTranslate(width / 2, height / 2);
        }
    }

    /**
     * Re-clamps the current size so it stays within the new range.
     */
    public void setSizeRange(float min, float max) {
        maxSize = max;
        minSize = min;
        size = clampSize(size);
    }

    /**
     * Stores mode in symmetry and rebuilds mirrors for the modes listed; any other mode value only
     * changes symmetry and leaves mirrors as it was.
     */
    public final void setMirrorMode(int mode, int width, int height) {
        this.symmetry = mode;
        if (mode == 2) {
            // Horizontal Mirror mode
            mirrors = new Matrix[1];
            mirrors[0] = new Matrix();
            mirrors[0].reset();
            // Scale -1 then translate by width - 1 maps column x to width - 1 - x, so column 0
            // lands on the last column.
            mirrors[0].setScale(-1, 1);
            mirrors[0].postTranslate(width - 1, 0);
        } else if (mode == 3) {
            // Vertical Mirror mode
            mirrors = new Matrix[1];
            mirrors[0] = new Matrix();
            mirrors[0].reset();
            mirrors[0].setScale(1, -1);
            mirrors[0].postTranslate(0, height - 1);
        } else if (mode == 4) {
            // Both
            mirrors = new Matrix[3];
            mirrors[0] = new Matrix();
            mirrors[0].reset();
            mirrors[0].setScale(-1, 1);
            mirrors[0].postTranslate(width - 1, 0);

            mirrors[1] = new Matrix();
            mirrors[1].reset();
            mirrors[1].setScale(1, -1);
            mirrors[1].postTranslate(0, height - 1);

            mirrors[2] = new Matrix();
            mirrors[2].reset();
            // This copy reflects through both axes, completing the four quadrants with the two
            // single flips and the direct drawing.
            mirrors[2].setScale(-1, -1);
            mirrors[2].postTranslate(width - 1, height - 1);
        } else if (mode == 17) {
            // Mirror 5 Radial
            setRadialMirrors(5, width, height);
        } else if (mode == 18) {
            // Mirror 6 Radial
            setRadialMirrors(6, width, height);
        } else if (mode == 19) {
            // Mirror 8 Radial
            setRadialMirrors(8, width, height);
        } else if (mode == 25) {
            setRotationalMirrors(3, width, height);
        } else if (mode == 32) {
            setRotationalMirrors(4, width, height);
        } else if (mode == 33) {
            setRotationalMirrors(5, width, height);
        } else if (mode == 34) {
            setRotationalMirrors(6, width, height);
        } else if (mode == 36) {
            setRotationalMirrors(8, width, height);
        } else if (mode == 37) {
            setRotationalMirrors(9, width, height);
        } else if (mode == 38) {
            setRotationalMirrors(10, width, height);
        }
    }

    /**
     * Builds rotational mirrors given the mirror count.
     * A count of <code>n</code> will result in a total <code>2n - 1</code>
     * rotational mirrors.
     * @param mirrorTotal - the mirror count
     * @param width
     * @param height
     */
    public final void setRotationalMirrors(int mirrorTotal, int width, int height) {
        // Total mirrors = 2n-1
        mirrorTotal = (2 * mirrorTotal) - 1;
        // step equals 360 / n; for n = 3 the 5 matrices are a flip at 0 degrees, a rotation by
        // 120, a flip rotated 120, a rotation by 240 and a flip rotated 240, giving six copies
        // with the direct drawing.
        int step = 720 / (mirrorTotal + 1);
        mirrors = new Matrix[mirrorTotal];
        for (int i = 0; i < mirrorTotal; i++) {
            mirrors[i] = new Matrix();
            mirrors[i].reset();
            mirrors[i].setTranslate(-width / 2, -height / 2);
            // Scale to flip. Must be done before rotation
            if (i % 2 == 0)
                mirrors[i].postScale(-1, 1);
            mirrors[i].postRotate(((i + 1) / 2) * step);
            mirrors[i].postTranslate(width / 2, height / 2);
        }
    }

    /**
     * Setting style here keeps smooth and jittered in step with the bits.
     */
    public void setStyle(int style) {
        this.style = style;
        smooth = (style & STYLE_SMOOTH) == STYLE_SMOOTH;
        jittered = (style & STYLE_JITTER) == STYLE_JITTER;
    }

    public void setTexture(BrushDrawer texture) {
        this.texture = texture;
    }

    public final void setQuadTool(QuadTool tool) {
        quadTool = tool;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Called once the last segment is drawn. Draws nothing by default and returns dirtyRect.
     */
    public Rect finishStroke(Canvas canvas) {
        return dirtyRect;
    }

    /**
     * Hook for brushes whose stroke width follows a new size.
     */
    public void updateStrokeWidth() {
    }

    /**
     * A random colour from the effect, or opaque red without one.
     */
    public int pickColor() {
        return effect != null ? effect.pickColor() : 0xFFFF0000;
    }

    public abstract float[] getPoints();

    public abstract void refresh();

    public abstract void setPoints(float[] p);

}
