/*
 * startStroke sets the anchor and empties visited down to the first point. Every later raw point,
 * through drawSegment or drawToPoint, goes to drawPoint. drawPoint draws the shape from the anchor
 * and the trail, and repeats both under each mirror. It then makes the point the new anchor and
 * appends it to visited. Subclasses change the look by overriding drawShape, which resets the
 * bounds from its path, and drawTrail, which extends them.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import app.stroke.Point;

import java.util.ArrayList;

/**
 * Draws each raw touch point as a shape from the previous point (the anchor), then a trail. Its own
 * look (256, "sketch") is the segment plus faint lines towards the stroke's earlier points within
 * reach, drawn from the share from to the share to of the way.
 */
public class PathBrush extends PlainBrush {
    public final Point anchor = new Point();
    public final Path shapePath = new Path();
    /** The stroke's earlier points, which drawTrail connects to. */
    public final ArrayList<Point> visited = new ArrayList<Point>();
    /**
     * Trail lines link earlier points strictly closer than reach px, and 0.2 to 0.9 leaves gaps at
     * both ends of each line.
     */
    public float reach = 32.0F;
    public float from = 0.2F;
    public float to = 0.9F;

    public PathBrush() {
        // Called in the constructor, so subclass constructors run after it and can override these
        // values, as NetworkBrush does with reach.
        initDefaults();
    }

    public void initDefaults() {
        brushType = 256;
        setStyle(Brush.STYLE_NORMAL);
        maxSize = 4;
        minSize = 1;
        size = 1;
        color = 0xFF000000;
        continuing = false;
        drawCount = 2;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void startStroke(float x, float y) {
        super.startStroke(x, y);
        anchor.x = x;
        anchor.y = y;
        // Cleared so that trail lines never link to points of an earlier stroke.
        visited.clear();
        visited.add(new Point(x, y));
    }

    @Override
    public Rect drawSegment(Canvas canvas, float x, float y) {
        return drawPoint(canvas, x, y);
    }

    @Override
    public Rect drawToPoint(Canvas canvas, float x, float y) {
        return drawPoint(canvas, x, y);
    }

    /** Shape and trail for the raw point, then each mirrored copy; the point becomes the anchor. */
    public Rect drawPoint(Canvas canvas, float x, float y) {
        try {
            drawShape(canvas, x, y);
            drawTrail(canvas, x, y);
            if (symmetry != 1) {
                // Each mirrored drawShape resets dirtyRect, so the first pass's bounds are kept
                // and restored for applyMirrors.
                Rect own = new Rect(dirtyRect);
                for (int i = 0; i < mirrors.length; i++) {
                    canvas.save();
                    canvas.concat(mirrors[i]);
                    drawShape(canvas, x, y);
                    drawTrail(canvas, x, y);
                    canvas.restore();
                }
                dirtyRect.set(own);
                applyMirrors();
            }
        } catch (NullPointerException | Error e) {
            // A failure still advances the anchor and visited below, so the stroke carries on from
            // this point.
            dirtyRect.setEmpty();
        }
        anchor.x = x;
        anchor.y = y;
        // visited grows by one per point for the whole stroke, and drawTrail scans all of it.
        visited.add(new Point(x, y));
        return dirtyRect;
    }

    public void drawShape(Canvas canvas, float x, float y) {
        shapePath.reset();
        shapePath.moveTo(anchor.x, anchor.y);
        shapePath.lineTo(x, y);
        canvas.drawPath(shapePath, paint);
        setBoundsFromPath(shapePath);
    }

    public void drawTrail(Canvas canvas, float x, float y) {
        // Distances are compared squared: reach 32 gives a limit of 1024.
        float limit = reach * reach;
        for (int i = 0; i < visited.size(); i++) {
            Point p = visited.get(i);
            float dx = p.x - x;
            float dy = p.y - y;
            float dist = dx * dx + dy * dy;
            // The new point is not in visited yet but the anchor is, so the segment just drawn
            // also gets a faint line when it is shorter than reach.
            if (dist < limit) {
                // Fades out with distance, at most 40% of the brush alpha.
                paint.setAlpha((int) ((1 - dist / limit) * 0.40F * alpha));
                // Example: at half the squared limit with alpha 255, the line draws at 51.
                shapePath.reset();
                // dx and dy point from the new point back to the old one, so 0.2 to 0.9 draws the
                // middle 70% of that gap.
                shapePath.moveTo(x + dx * from, y + dy * from);
                shapePath.lineTo(x + dx * to, y + dy * to);
                canvas.drawPath(shapePath, paint);
                unionPathBounds(shapePath);
            }
        }
        // Restores full alpha so the next shape draws at the brush's own opacity.
        paint.setAlpha(alpha);
    }
}
