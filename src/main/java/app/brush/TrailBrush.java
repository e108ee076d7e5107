/*
 * Path brush in one of two modes: mode 0 draws a circle spanning the anchor and the current point,
 * and mode 1 draws faint lines from the current point toward nearby points of recent trail and
 * path strokes. The mode is fixed at construction and selects the branch in drawShape, drawTrail
 * and initDefaults.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Path;

import app.stroke.Point;
import app.stroke.Stroke;

import java.util.ArrayList;

public class TrailBrush extends PathBrush {
    public final int mode;

    public TrailBrush(int mode) {
        this.mode = mode;
        switch (mode) {
            default:
                initDefaults();
                break;
            case 1:
                initDefaults();
                // count is set after initDefaults; drawTrail scans at most count + 1 of the newest
                // strokes.
                count = 15;
                break;
        }
    }

    @Override
    public void drawShape(Canvas canvas, float x2, float y2) {
        switch (mode) {
            case 0:
                float x1 = anchor.x;
                float y1 = anchor.y;
                shapePath.reset();
                // The anchor-to-point segment is the circle's diameter: anchor (0,0) and point
                // (6,8) give centre (3,4) and radius 5.
                shapePath.addCircle((x1 + x2) / 2, (y1 + y2) / 2,
                        (float)Math.sqrt((y1 - y2) * (y1 - y2) + (x1 - x2) * (x1 - x2)) / 2,
                        Path.Direction.CCW);
                canvas.drawPath(shapePath, paint);
                setBoundsFromPath(shapePath);
                break;
            default:
                dirtyRect.setEmpty();
                break;
        }
    }

    @Override
    public void drawTrail(Canvas canvas, float x2, float y2) {
        switch (mode) {

            case 0:
                break;

            default:
                int max = count;
                // Scanning starts at the newest stroke and stops at the first one not of type 263
                // or 256, so only the unbroken run of such strokes at the end of the list is
                // linked.
                int start = strokes.size() - 1 - max;
                if (start < 0)
                    start = 0;
                for (int si = strokes.size() - 1; si >= start; si--) {
                    Stroke s = (Stroke)strokes.get(si);
                    int type = s.settings.brushType;
                    // Only follow trail (263) and path (256) strokes
                    if (type == 263 ||
                        type == 256) {
                        ArrayList<Point> pl = s.points;
                        for (int pi = 0; pi < pl.size(); pi++) {
                            Point p1 = pl.get(pi);
                            float dx = p1.x - x2;
                            float dy = p1.y - y2;
                            // dist is squared, so the 1000 limit reaches about 31.6 pixels.
                            float dist = dx * dx + dy * dy;
                            if (dist < 1000) {
                                // Fades with distance: at dist 500 and alpha 255 the line gets (1
                                // - 0.5) * 0.4 * 255 = 51.
                                int trailAlpha = (int) ((1 - dist/1000) * 0.40 * alpha);
                                paint.setAlpha(trailAlpha);
                                float cX = p1.x - dx * 0.1f;
                                float cY = p1.y - dy * 0.1f;
                                shapePath.reset();
                                // The line runs from 20% to 90% of the way from the current point
                                // toward the old point, leaving gaps at both ends.
                                shapePath.moveTo(x2 + dx * 0.2f, y2 + dy * 0.2f);
                                shapePath.lineTo(cX, cY);
                                canvas.drawPath(shapePath, paint);
                                unionPathBounds(shapePath);
                            }
                        }
                    } else
                        break;
                }
                // Resets the paint to the user's alpha so later drawing isn't left at the last
                // trail line's fade.
                paint.setAlpha(alpha);
                break;
        }
    }

    @Override
    public void initDefaults() {
        switch (mode) {
            case 0:
                brushType = 260;
                setStyle(Brush.STYLE_NORMAL);
                maxSize = 4;
                minSize = 1;
                size = 1;
                color = 0xFF000000;
                continuing = false;
                alpha = 0;
                drawCount = 2;
                startTime = System.currentTimeMillis();
                break;
            default:
                super.initDefaults();
                brushType = 263;
                break;
        }


    }

    @Override
    public final float[] getPoints() {
        return null;
    }

    @Override
    public final void setPoints(float[] p) {
    }

}
