/*
 * Undo record: one stroke, its clipped area, a base snapshot and the strokes replayed over it.
 */
package app.painting;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.stroke.Stroke;

import java.util.ArrayList;

public final class HistoryEntry
{
    public Bitmap snapshot;
    public Rect bounds;
    public Stroke stroke;
    public ArrayList strokes;
}
