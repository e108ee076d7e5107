/*
 * Each raw point adds three circles to one path and draws them in a single call; the bounds come
 * from that path.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * Fireflies (265): round dots scattered about each point, with no line between points.
 */
public final class FireflyBrush extends PathBrush {
    public FireflyBrush() {
        brushType = 265;
    }

    @Override
    public void drawShape(Canvas canvas, float x, float y) {
        shapePath.reset();
        for (int i = 0; i < 3; i++)
            shapePath.addCircle(x + (random.nextFloat() - 0.5F) * 30, y + (random.nextFloat() - 0.5F) * 30,
                    size / 2, Path.Direction.CCW);
        canvas.drawPath(shapePath, paint);
        setBoundsFromPath(shapePath);
    }

    @Override
    public void drawTrail(Canvas canvas, float x, float y) {
    }
}
