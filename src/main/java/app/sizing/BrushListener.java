/*
 * Callback base that a painting notifies for each new brush, carrying the screen scale for work
 * done in onBrushCreated.
 */
package app.sizing;

import app.brush.Brush;

/**
 * Told of every brush a painting creates, before the brush draws. density is the screen scale.
 */
public abstract class BrushListener {
    public float density = 1.0F;

    public abstract void onBrushCreated(Brush brush);
}
