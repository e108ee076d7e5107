/*
 * Nodes are filled circles. drawTrail switches the paint to stroke for the base class's fading
 * lines, then back to fill so the next node is filled.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Network (271): a filled node at each point, joined by the trail lines to nearby earlier nodes.
 */
public final class NetworkBrush extends PathBrush {
    public NetworkBrush() {
        brushType = 271;
        // reach 60 links nodes up to 60 px apart, and from 0 with to 1 draws each line the whole
        // way between the points.
        reach = 60.0F;
        from = 0.0F;
        to = 1.0F;
    }

    @Override
    public void drawShape(Canvas canvas, float x, float y) {
        shapePath.reset();
        // The radius is size + 1, so even size 0 leaves a visible 1 px dot.
        shapePath.addCircle(x, y, size + 1, Path.Direction.CCW);
        canvas.drawPath(shapePath, paint);
        setBoundsFromPath(shapePath);
    }

    @Override
    public void drawTrail(Canvas canvas, float x, float y) {
        paint.setStyle(Paint.Style.STROKE);
        super.drawTrail(canvas, x, y);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void prepare() {
        super.prepare();
        paint.setStyle(Paint.Style.FILL);
    }
}
