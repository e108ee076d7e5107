package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import app.curve.QuadTool;
import app.stroke.Point;

/**
 * Snow (131): round flakes of random size scattered about the curve, about one every 4 px.
 */
public final class SnowBrush extends Brush {
    public final Path flakes = new Path();
    public final PointF first = new PointF();
    public final PointF control = new PointF();
    public final PointF last = new PointF();

    public SnowBrush(int brushType) {
        this.brushType = brushType;
        minSize = 4.0F;
        maxSize = 20.0F;
        size = 10.0F;
        color = 0xFFFFFFFF;
        continuing = false;
        setStyle(Brush.STYLE_NORMAL);
    }

    @Override
    public Rect drawSpecial(Canvas canvas, Point p1, Point p2, Point p3) {
        if (quadTool == null)
            quadTool = new QuadTool();
        first.set(p1.x, p1.y);
        control.set(p2.x, p2.y);
        last.set(p3.x, p3.y);
        quadTool.sampleCount = 1 + (int) Math.hypot(p3.x - p1.x, p3.y - p1.y) / 4;
        quadTool.interpolate(first, control, last);
        flakes.reset();
        for (int i = 0; i < QuadTool.pointCount; i++) {
            PointF p = QuadTool.points[i];
            flakes.addCircle(p.x + (random.nextFloat() - 0.5F) * size * 2, p.y + (random.nextFloat() - 0.5F) * size * 2,
                    1.0F + random.nextFloat() * size / 4, Path.Direction.CCW);
        }
        return drawStroke(canvas, flakes);
    }

    @Override
    public void refresh() {
        jitter();
        if (smooth)
            color = pickColor();
        prepare();
    }

    @Override
    public void prepare() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(alpha);
        random.setSeed(startTime);
    }

    @Override
    public float[] getPoints() {
        return null;
    }

    @Override
    public void setPoints(float[] p) {
    }
}
