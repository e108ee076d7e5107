/*
 * A view that renders one HSV channel of hsv as a rounded horizontal gradient strip with a thumb
 * at the channel's value. setColor copies the colour in and moves the thumb. onSizeChanged builds
 * the rounded path, the gradient shader from startColor to endColor and the thumb radius, and
 * onDraw then paints the fill, border and thumb. Subclasses pick channel and the gradient ends,
 * may build a bitmap in buildBitmap, and map touches through getColorAt, which writes into the
 * caller's array instead of this one. setScaleDensity must run before layout, because the corner
 * radius, border and ring widths all scale by density, which is 0 until it is set.
 */
package colorpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the colour picker's panels: a rounded strip that shows one HSV channel (hue 0, saturation
 * 1, value 2) as a gradient from startColor to endColor, with a thumb at the current value.
 */
public abstract class ColorPanelView extends View {
    /**
     * The index into hsv of the channel this panel shows and edits: 0, 1 or 2.
     */
    public int channel;
    public float[] hsv = new float[3];
    /**
     * color is the ARGB form of hsv and fills the thumb; startColor and endColor are the gradient
     * ends that onSizeChanged reads.
     */
    public int color, startColor, endColor, oldColor;
    public Shader shader;
    public Paint paint = new Paint();
    public Paint thumbPaint = new Paint();
    public Paint borderPaint = new Paint();
    public int viewWidth, viewHeight, margin;
    public float thumbX, thumbY, thumbRadius, density, cornerRadius;
    public RectF rect;
    public Path path;

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Converts into a fresh array, so subclasses never receive this.hsv itself. */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        setColor(hsv);
    }

    public void setColor(float[] hsv) {
        // Copying keeps this panel's hsv independent of the caller's array.
        System.arraycopy(hsv, 0, this.hsv, 0, 3);
        color = Color.HSVToColor(hsv);
        // Before layout viewWidth is 0, so the thumb sits at x 0 until onSizeChanged places it
        // again.
        updateThumbPosition();
        invalidate();
    }

    public void setScaleDensity(float density) {
        this.density = density;
    }

    public void setColorFromTouch(float x, float y, float[] hsv) {
        // The base touch handling is only getColorAt, and y is not used.
        getColorAt(x, y, hsv);
    }

    /** Writes only this panel's channel: x across the width, clamped to 0..1. */
    public void getColorAt(float x, float y, float[] hsv) {
        // An x past either edge is clamped: x -5 gives 0, and x 320 on a 300 px strip gives 1.
        hsv[channel] = Math.max(0f, Math.min(1f, x / viewWidth));
    }

    public void updateThumbPosition() {
        // The inverse of getColorAt: a value of 0.5 on a 300 px strip puts the thumb at x 150,
        // centred vertically.
        thumbX = viewWidth * hsv[channel];
        thumbY = viewHeight / 2f;
    }

    /** Subclasses that draw from a bitmap build it here, once the size is known. */
    public void buildBitmap(int w, int h) {
    }

    public void drawFill(Canvas canvas) {
        // Each draw resets the paint, so no shader or style from an earlier call carries over.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
    }

    public void drawBorder(Canvas canvas) {
        borderPaint.reset();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border width scales with density, for example 3 px at density 2.
        borderPaint.setStrokeWidth(density * 1.5f);
        borderPaint.setColor(Color.DKGRAY);
        canvas.drawPath(path, borderPaint);
    }

    /** A disc of the current colour, ringed in white and grey. */
    public void drawThumb(Canvas canvas) {
        thumbPaint.reset();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        // A filled disc comes first, then a white ring 2*density wide on the same radius, then a
        // thin grey ring one density further out; a radius of 10 at density 2 puts the grey ring
        // at 12.
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(density * 2f);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        thumbPaint.setStrokeWidth(density * 0.5f);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(thumbX, thumbY, thumbRadius + density, thumbPaint);
    }

    /** Nothing is drawn until onSizeChanged has built the path. */
    @Override
    public void onDraw(Canvas canvas) {
        if (path == null) return;
        // The thumb is drawn last, so it sits over the strip and its border.
        drawFill(canvas);
        drawBorder(canvas);
        drawThumb(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero or negative sizes keep the previous geometry and skip everything below.
        if (w <= 0 || h <= 0) return;
        viewWidth = w;
        viewHeight = h;
        // Runs after viewWidth and viewHeight are set, so subclasses can read them, and before the
        // path and shader are built.
        buildBitmap(w, h);
        rect = new RectF(0, 0, w, h);
        // The radius is 5 px per density unit, so at density 0, before setScaleDensity, the
        // corners are square.
        cornerRadius = density * 5;
        path = new Path();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        // The thumb diameter is two thirds of the strip height, for example a 10 px radius on a 30
        // px strip.
        thumbRadius = h / 3f;
        // The subclasses' first setColor runs before layout, when no width was known for the shader.
        shader = new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP);
        // Placed again now that viewWidth is known, since any earlier setColor placed the thumb
        // against a width of 0.
        updateThumbPosition();
        invalidate();
    }
}
