/*
 * Keeps a layered raster painting and its stroke history. A stroke runs beginStroke,
 * addPreviewPoint, then endStroke; brush types other than 112 and 144 paint onto a scratch stroke
 * layer that is blended into mainBitmap when the stroke ends. Each finished stroke records an undo
 * entry pointing at cacheBitmap plus the strokes to replay over it; undo and redo rebuild only
 * that stroke's area, and beyond maxUndo entries the oldest stroke is painted into the cache for
 * good. resize must run first, as it creates every bitmap, canvas and the bounds; destroy releases
 * them.
 */
package app.painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.brush.Brush;
import app.media.ImageLoader;

import app.curve.QuadTool;

import app.drawer.BrushDrawer;

import app.stroke.Point;
import app.stroke.Stroke;

import app.sizing.BrushListener;

import app.settings.BrushSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class Painting
    implements Serializable
{

    /**
     * Bitmaps, canvases and bounds stay null until resize. brushType ends as 16, which addPoint,
     * beginStroke, drawStrokeSegment and endStroke treat as no brush, so a caller must set another
     * type before anything draws.
     */
    public Painting(Context context)
    {
        density = 1.0F;
        transform = new Matrix();
        backgroundPaint = new Paint();
        drawing = false;
        tempRect = new Rect();
        new Random();
        path = new Path();
        clearPaint = new Paint();
        rectF = new RectF();
        playbackSpeed = 2;
        maxPlaybackSpeed = 12;
        new ArrayList();
        history = new ArrayList();
        undoList = new ArrayList();
        redoStack = new Stack();
        maxUndo = 10;
        undoDepth = 0;
        redoDepth = 0;
        brushType = 16;
        backgroundColor = Color.BLACK;
        normalStyle = new BrushSettings(1);
        eraserStyle = new BrushSettings(2);
        quadTool = new QuadTool();
        this.context = context;
        engine = new BrushDrawer(context);
        // density becomes each brush's scale in createBrush and replayStroke; with no context it
        // stays 1.
        if(context != null)
            density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Appends a point and returns the dirty area clipped to the canvas. Returns null with no brush
     * or when the stroke reports no area, and the shared resultRect, emptied, when a field is null.
     * The canvas argument is not used.
     */
    public Rect addPoint(Canvas canvas, Stroke stroke, Brush strokeBrush, Point point)
    {
        if(brushType == 16)
            return null;
        Rect rect;
        try
        {
            // When the two overlap, intersect narrows the stroke's own bounds in place, so the
            // stroke stays clipped to the canvas; with no overlap it is left unchanged.
            rect = stroke.bounds;
            rect.intersect(bounds);
            // For a brush flagged continuing, the stroke layer is wiped over the stroke's current
            // area before the point is added.
            if(strokeBrush.continuing && !rect.isEmpty())
                clearRect(strokeCanvas, rect);
            rect = stroke.addPoint(point);
            if(rect == null)
                return null;
            rect.intersect(bounds);
        }
        catch(NullPointerException nullPointerException)
        {
            nullPointerException.printStackTrace();
            // resultRect is shared, so a caller holding it sees it change on the next call that
            // writes it.
            rect = resultRect;
            rect.setEmpty();
            return rect;
        }
        return rect;
    }

    public void applyBrush(Brush strokeBrush)
    {
        // Types 112 and 144 paint straight onto the target canvas, so only other types set
        // useStrokeLayer, which makes draw composite the stroke layer through drawOverlay.
        int i = strokeBrush.brushType;
        boolean layered;
        if(i == 112 || i == 144)
            layered = false;
        else
            layered = true;
        useStrokeLayer = layered;
        // alpha is the strength drawOverlay gives the stroke layer: the brush's own alpha once
        // finished, full 255 before, the same rule drawStrokeLayer uses.
        if(strokeBrush.finished)
        {
            i = strokeBrush.alpha;
        } else
        {
            i = 255;
        }
        alpha = i;
    }

    /**
     * Nothing is drawn yet, so this always returns the shared resultRect, emptied. Starting a
     * stroke discards redo history.
     */
    public Rect beginStroke(float x, float y)
    {
        if(brushType == 16)
        {
            Log.e("Painting", "null brush");
            resultRect.setEmpty();
            return resultRect;
        }
        drawing = true;
        clearRedoStack();
        // startPoint lets endStroke recognise a stroke that never moved.
        startPoint.x = x;
        startPoint.y = y;
        // Each stroke gets a new brush built from the current settings, so later setting changes
        // do not touch a stroke already in progress.
        brush = createBrush();
        currentStroke = new Stroke();
        // The stroke joins strokes before drawing; createBrush gave the brush this same list.
        strokes.add(currentStroke);
        currentStroke.brush = brush;
        currentStroke.start(new Point(x, y), false);
        resultRect.setEmpty();
        // Sets the layer mode and alpha that draw uses while this stroke is live; endStroke resets
        // them.
        applyBrush(brush);
        return resultRect;
    }

    public final void clearRect(Canvas canvas, Rect rect)
    {
        Paint paint = clearPaint;
        try
        {
            // clearPaint is reused by every clear, so it is reset before being configured.
            paint.reset();
            paint.setColor(0xffffff);
            paint.setStyle(Paint.Style.FILL);
            // CLEAR sets covered pixels to fully transparent whatever the color, so this erases
            // rather than paints.
            paint.setXfermode(clearMode);
            rectF.set(rect);
            path.reset();
            path.addRect(rectF, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
        catch(NullPointerException nullPointerException)
        {
            // Nothing to clear while the canvas or the area is missing
        }
    }

    /**
     * endStroke builds a new strokes list for every entry, so clearing one entry's list leaves
     * other entries intact. snapshot only references cacheBitmap, so nulling it keeps the cache
     * itself.
     */
    public final void clearRedoStack()
    {
        for(int i = 0; i < redoStack.size(); i++)
        {
            HistoryEntry historyEntry = (HistoryEntry)redoStack.get(i);
            historyEntry.strokes.clear();
            historyEntry.snapshot = null;
            historyEntry.strokes = null;
            historyEntry.stroke = null;
        }

        redoStack.clear();
    }

    /**
     * Same teardown as clearRedoStack, applied to the undo entries.
     */
    public final void clearUndoStack()
    {
        for(int i = 0; i < undoList.size(); i++)
        {
            HistoryEntry historyEntry = (HistoryEntry)undoList.get(i);
            historyEntry.strokes.clear();
            historyEntry.snapshot = null;
            historyEntry.strokes = null;
            historyEntry.stroke = null;
        }

        undoList.clear();
    }

    /**
     * Shallow copy of history, the strokes already painted into the cache. replayStroke hands it
     * to the replay brush, which appends its own replayed stroke, so history is left unchanged.
     */
    public final ArrayList copyStrokes()
    {
        ArrayList strokeList = new ArrayList();
        for(int i = 0; i < history.size(); i++)
            strokeList.add((Stroke)history.get(i));

        return strokeList;
    }

    /**
     * Types 112 and 144 draw on the given canvas, every other type on the stroke layer. intermediate picks
     * drawSegment for points inside a stroke and drawLastSegment for the closing one.
     */
    public Rect drawStrokeSegment(Canvas canvas, Stroke stroke, Brush strokeBrush, Point point, boolean replaying, boolean intermediate)
    {
        if(brushType == 16)
            return null;
        // Layered types draw on the stroke layer instead; drawStrokeLayer later blends that layer
        // onto the target canvas.
        if(strokeBrush.brushType != 112 && strokeBrush.brushType != 144)
            canvas = strokeCanvas;
        try
        {
            // Narrowed in place as in addPoint, so the stroke's bounds stay within the canvas.
            Rect strokeBounds = stroke.bounds;
            strokeBounds.intersect(bounds);
            if(strokeBrush.continuing && !strokeBounds.isEmpty())
                clearRect(strokeCanvas, strokeBounds);
            Rect rect;
            if(intermediate)
                rect = stroke.drawSegment(canvas, point, replaying);
            else
                rect = stroke.drawLastSegment(canvas, point, replaying);
            if(rect == null)
                return null;
            rect.intersect(bounds);
            return rect;
        }
        catch(NullPointerException nullPointerException)
        {
            nullPointerException.printStackTrace();
            Rect rect = resultRect;
            rect.setEmpty();
            return rect;
        }
    }

    /**
     * Blends the stroke layer into canvas only inside the stroke's bounds; save and restore keep
     * that clip from lingering in the caller's canvas. endStroke and replayStroke wipe the stroke
     * layer right after, so the next stroke starts transparent.
     */
    public void drawStrokeLayer(Canvas canvas, Stroke stroke)
    {
        if(!stroke.bounds.isEmpty())
        {
            Brush strokeBrush = stroke.brush;
            if(strokeBrush != null && strokeBrush.finished)
                overlayPaint.setAlpha(strokeBrush.alpha);
            else
                overlayPaint.setAlpha(255);
            overlayPaint.setXfermode(srcOverMode);
            canvas.save();
            canvas.clipRect(stroke.bounds);
            canvas.drawBitmap(strokeBitmap, 0.0F, 0.0F, overlayPaint);
            canvas.restore();
        }
    }

    /**
     * A strokes list set to null by destroy counts as empty.
     */
    public final boolean hasNoStrokes()
    {
        return strokes == null || strokes.size() == 0;
    }

    public final Rect redo()
    {
        // The message shows only when redoDepth reaches exactly -1: starting from 0, as after an
        // undo, the first empty redo goes to -1 and shows it, while further ones go to -2, -3 and
        // stay silent until undo resets the counter.
        if(redoStack.isEmpty())
        {
            redoDepth = redoDepth - 1;
            if(redoDepth == -1)
                Toast.makeText(context, com.daltalor.colorbook.zoo.R.string.no_redo, Toast.LENGTH_SHORT).show();
            return null;
        }
        HistoryEntry historyEntry = (HistoryEntry)redoStack.pop();
        // The stroke returns to the end of strokes, the position undo takes it from.
        strokes.add(historyEntry.stroke);
        mainCanvas.save();
        // Only the entry's area is rebuilt: the clip keeps both the snapshot copy and the replays
        // from touching pixels outside it.
        mainCanvas.clipRect(historyEntry.bounds);
        Paint paint = new Paint();
        // SRC replaces the clipped pixels, alpha included, with the snapshot rather than blending
        // over what the undone state left.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mainCanvas.drawBitmap(historyEntry.snapshot, 0.0F, 0.0F, paint);
        ArrayList strokeList = copyStrokes();
        // Unlike undo, every listed stroke is replayed, including the entry's own stroke at the
        // end.
        for(int i = 0; i < historyEntry.strokes.size(); i++)
        {
            Stroke stroke = (Stroke)historyEntry.strokes.get(i);
            replayStroke(mainCanvas, stroke, strokeList);
        }
        mainCanvas.restore();
        // The entry moves back onto the undo list, and a zero undoDepth lets the next empty undo
        // show its message.
        undoList.add(historyEntry);
        undoDepth = 0;
        return historyEntry.bounds;
    }

    public final void resetStrokeState()
    {
        useStrokeLayer = false;
        alpha = 255;
    }

    public final Rect undo()
    {
        int size = strokes.size();
        // If strokes is empty while entries remain, the entries are dropped, so the check below
        // finds nothing to undo.
        if(size == 0 && undoList.size() > 0)
        {
            undoList.clear();
            undoDepth = 0;
        }
        if(undoList.size() == 0)
        {
            // Same counter rule as in redo: only the first empty undo after a reset shows the
            // message.
            undoDepth = undoDepth - 1;
            if(undoDepth == -1)
                Toast.makeText(context, com.daltalor.colorbook.zoo.R.string.no_undo, Toast.LENGTH_SHORT).show();
            return null;
        }
        int i = undoList.size() - 1;
        HistoryEntry historyEntry = (HistoryEntry)undoList.get(i);
        undoList.remove(i);
        mainCanvas.save();
        // Restoring the cache pixels inside the stroke's area and replaying the entry's earlier
        // strokes rebuilds that area as it was before the stroke.
        mainCanvas.clipRect(historyEntry.bounds);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mainCanvas.drawBitmap(historyEntry.snapshot, 0.0F, 0.0F, paint);
        ArrayList strokeList = copyStrokes();
        // Replay every stroke of the entry except the one being undone
        for(int j = 0; j < historyEntry.strokes.size() - 1; j++)
        {
            Stroke stroke = (Stroke)historyEntry.strokes.get(j);
            replayStroke(mainCanvas, stroke, strokeList);
        }
        mainCanvas.restore();
        // Undo works newest first, so the stroke removed is the last one in strokes, matching the
        // last entry.
        strokes.remove(strokes.size() - 1);
        // A zero redoDepth lets the next empty redo show its message; saved turns false as the
        // picture changed.
        redoStack.push(historyEntry);
        redoDepth = 0;
        saved = false;
        return historyEntry.bounds;
    }

    /**
     * Folds the oldest undo entry into the cache for good. Each entry's strokes list holds every
     * stroke since the cache, so with s1..s11 recorded, entry 0 lists [s1] and entry 10 lists
     * [s1..s11]; s1 is painted into cacheCanvas, then removed from the front of every later list,
     * leaving [s2] through [s2..s11] and ten entries.
     */
    public final void trimHistory()
    {
        HistoryEntry historyEntry = (HistoryEntry)undoList.get(0);
        ArrayList strokeList = copyStrokes();
        replayStroke(cacheCanvas, historyEntry.stroke, strokeList);
        history.add(historyEntry.stroke);
        // history keeps the newest 25 trimmed strokes for replay brushes; the cache still holds
        // every one.
        if(history.size() > 25)
            history.remove(0);
        // Starts at 1 because entry 0 is discarded below.
        for(int i = 1; i < undoList.size(); i++)
            ((HistoryEntry)undoList.get(i)).strokes.remove(0);

        historyEntry = (HistoryEntry)undoList.get(0);
        historyEntry.strokes.clear();
        historyEntry.snapshot = null;
        historyEntry.strokes = null;
        historyEntry.stroke = null;
        undoList.remove(0);
    }

    /**
     * Maps rect through transform and rounds each edge to the nearest integer into target; a scale
     * of 2 maps (1, 1, 3, 3) to (2, 2, 6, 6).
     */
    public final void transformRect(Rect rect, Rect target)
    {
        RectF mapped = new RectF(rect);
        transform.mapRect(mapped);
        mapped.round(target);
    }

    /**
     * Draws an intermediate segment toward (x, y) only while a stroke is open, returning its
     * clipped area, or null otherwise.
     */
    public final Rect addPreviewPoint(float x, float y)
    {
        if(!drawing)
            return null;
        else
            return drawStrokeSegment(mainCanvas, currentStroke, brush, new Point(x, y), false, true);
    }

    public final Rect endStroke(float x, float y)
    {
        if(brushType == 16)
            return null;
        if(!drawing)
            return null;
        currentPoint.x = x;
        currentPoint.y = y;
        // A stroke without movement is nudged so it still leaves a mark
        if(currentPoint.equals(startPoint))
        {
            // A tap at (10, 10) ends at (10.5, 10.5), giving the last segment a nonzero length.
            x += 0.5F;
            y += 0.5F;
        }
        // The final segment uses drawLastSegment; its area, not the whole stroke's, is what this
        // method returns.
        Rect rect = drawStrokeSegment(mainCanvas, currentStroke, brush, new Point(x, y), false, false);
        // The stroke layer is blended into mainCanvas and then wiped over the stroke's area, so
        // the next stroke starts on a transparent layer.
        drawStrokeLayer(mainCanvas, currentStroke);
        clearRect(strokeCanvas, currentStroke.bounds);
        resetStrokeState();
        saved = false;
        Stroke stroke = currentStroke;
        try
        {
            HistoryEntry historyEntry = new HistoryEntry();
            historyEntry.stroke = stroke;
            historyEntry.bounds = new Rect(stroke.bounds);
            historyEntry.bounds.intersect(bounds);
            // Every entry references the same cacheBitmap object, not a copy, so a snapshot shows
            // the cache as it is when undo or redo runs.
            historyEntry.snapshot = cacheBitmap;
            // The new list copies the previous entry's strokes and appends this one, keeping the
            // rule that each entry lists every stroke drawn since the cache up to its own.
            if(undoList.size() == 0)
            {
                historyEntry.strokes = new ArrayList();
                historyEntry.strokes.add(stroke);
            } else
            {
                HistoryEntry last = (HistoryEntry)undoList.get(undoList.size() - 1);
                ArrayList strokeList = new ArrayList();
                for(int i = 0; i < last.strokes.size(); i++)
                    strokeList.add((Stroke)last.strokes.get(i));

                strokeList.add(stroke);
                historyEntry.strokes = strokeList;
            }
            undoList.add(historyEntry);
            undoDepth = 0;
            // With maxUndo at its initial 10, the eleventh entry triggers trimHistory, which
            // brings the list back to ten.
            if(undoList.size() > maxUndo)
                trimHistory();
        }
        catch(OutOfMemoryError | IllegalArgumentException | NullPointerException error)
        {
            // The stroke stays on the canvas even when it cannot be recorded for undo
        }
        currentStroke.complete();
        // resultRect keeps a copy of the last segment's area.
        if(rect != null)
            resultRect.set(rect);
        drawing = false;
        return rect;
    }

    /**
     * Wipes all four drawing layers, every stroke list and both undo stacks; the display layer
     * keeps its pixels until the next render.
     */
    public void clear()
    {
        try
        {
            clearRect(strokeCanvas, bounds);
            clearRect(mainCanvas, bounds);
            clearRect(cacheCanvas, bounds);
            clearRect(layerCanvas, bounds);
            strokes.clear();
            history.clear();
            clearUndoStack();
            clearRedoStack();
            // With an overlay image, main and cache stay transparent so drawBackground's overlay
            // shows beneath; otherwise both are filled with backgroundColor.
            if(overlayBitmap != null)
                return;
            backgroundPaint.setColor(backgroundColor);
            mainCanvas.drawRect(bounds, backgroundPaint);
            cacheCanvas.drawRect(bounds, backgroundPaint);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a brush from the current color, alpha, style, spacing, mirror and size fields and
     * gives it the live strokes list.
     */
    public Brush createBrush()
    {
        Brush newBrush = Brush.create(brushType);
        newBrush.quadTool = quadTool;
        newBrush.setTexture(engine);
        newBrush.strokes = strokes;
        newBrush.scale = density;
        BrushSettings brushSettings;
        // A backgroundColor of -1 selects eraserStyle; any other value selects normalStyle.
        if(backgroundColor == -1)
            brushSettings = eraserStyle;
        else
            brushSettings = normalStyle;
        newBrush.effect = brushSettings;
        newBrush.setColor(brushColor);
        newBrush.setAlpha(opacity);
        newBrush.setStyle(brushMode);
        newBrush.spacing = flow;
        newBrush.setMirrorMode(mirrorMode, width, height);
        if(listener != null)
            listener.onBrushCreated(newBrush);
        // The size is clamped into the range the listener sets, so it comes after the listener.
        newBrush.setSize(brushWidth);
        if(smoothing)
            newBrush.startTime = 1L;
        // This comes after setColor above, so for type 112 with an overlay the color ends as 0.
        if(brushType == 112 && overlayBitmap != null)
            newBrush.setColor(0);
        return newBrush;
    }

    /**
     * Releases every bitmap and drops every reference; the painting must not be used afterwards.
     * An exception at any step ends the teardown there, with the remaining fields left as they
     * were.
     */
    public void destroy()
    {
        try
        {
            Log.i("Painting", "deini");
            strokes.clear();
            strokes = null;
            currentStroke = null;
            history.clear();
            history = null;
            clearUndoStack();
            clearRedoStack();
            engine.release();
            engine = null;
            if(overlayBitmap != null && !overlayBitmap.isRecycled())
            {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            context = null;
            mainCanvas = null;
            if(mainBitmap != null && !mainBitmap.isRecycled())
            {
                mainBitmap.recycle();
                mainBitmap = null;
            }
            displayCanvas = null;
            if(displayBitmap != null && !displayBitmap.isRecycled())
            {
                displayBitmap.recycle();
                displayBitmap = null;
            }
            if(cacheBitmap != null && !cacheBitmap.isRecycled())
            {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
            cacheCanvas = null;
            if(layerBitmap != null && !layerBitmap.isRecycled())
            {
                layerBitmap.recycle();
                layerBitmap = null;
            }
            layerCanvas = null;
            if(strokeBitmap != null && !strokeBitmap.isRecycled())
            {
                strokeBitmap.recycle();
                strokeBitmap = null;
            }
            strokeCanvas = null;
            overlayPaint = null;
            brush = null;
            worker = null;
            normalStyle = null;
            eraserStyle = null;
            quadTool.source = null;
            quadTool = null;
            imageLoader = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * A null rect means the whole canvas. Without a live layered stroke, the chosen bitmap is
     * drawn as is; with one, drawOverlay builds source plus the stroke layer inside rect on
     * layerBitmap, which is drawn and then wiped over rect.
     */
    public void draw(Canvas canvas, Rect rect, boolean useDisplay)
    {
        if(canvas == null)
            return;
        if(rect == null)
            rect = bounds;
        drawBackground(canvas);
        Bitmap source;
        if(!useDisplay)
            source = mainBitmap;
        else
            source = displayBitmap;
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        if(!useStrokeLayer)
        {
            if(transform.isIdentity())
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
            else
                canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        } else
        {
            drawOverlay(source, rect);
            canvas.save();
            if(transform.isIdentity())
                canvas.drawBitmap(layerBitmap, 0.0F, 0.0F, null);
            else
                canvas.drawBitmap(layerBitmap, 0.0F, 0.0F, paint);
            canvas.restore();
            clearRect(layerCanvas, rect);
        }
    }

    /**
     * Draws the overlay image when enabled, otherwise fills bounds with backgroundColor; any
     * exception is only logged.
     */
    public final void drawBackground(Canvas canvas)
    {
        try
        {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            if(overlayEnabled)
                canvas.drawBitmap(overlayBitmap, 0.0F, 0.0F, paint);
            else
            {
                backgroundPaint.setColor(backgroundColor);
                canvas.drawRect(bounds, backgroundPaint);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Composes, inside rect only, source with the stroke layer over it at alpha, so the live
     * stroke can be shown without changing mainBitmap. An empty rect draws nothing.
     */
    public void drawOverlay(Bitmap source, Rect rect)
    {
        if(rect.isEmpty())
        {
            return;
        } else
        {
            overlayPaint.setAlpha(alpha);
            overlayPaint.setXfermode(srcOverMode);
            clearRect(layerCanvas, rect);
            layerCanvas.save();
            layerCanvas.clipRect(rect);
            layerCanvas.drawBitmap(source, 0.0F, 0.0F, null);
            layerCanvas.drawBitmap(strokeBitmap, 0.0F, 0.0F, overlayPaint);
            layerCanvas.restore();
            return;
        }
    }

    public Bitmap getOverlayBitmap()
    {
        return overlayBitmap;
    }

    /**
     * Flattens background and mainBitmap into displayBitmap and returns that field itself, not a
     * copy. Before resize, displayCanvas is null and the call returns null.
     */
    public Bitmap render()
    {
        try
        {
            displayCanvas.save();
            displayCanvas.clipRect(bounds);
            drawBackground(displayCanvas);
            displayCanvas.drawBitmap(mainBitmap, 0.0F, 0.0F, null);
            displayCanvas.restore();
            return displayBitmap;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Coordinates are clamped into the canvas: with width 100, x = -5 reads column 0 and x = 130
     * reads column 99. The pixel comes from displayBitmap, so it reflects the last render.
     */
    public int getPixel(int x, int y)
    {
        x = Math.min(Math.max(0, x), width - 1);
        y = Math.min(Math.max(0, y), height - 1);
        return displayBitmap.getPixel(x, y);
    }

    public boolean isOverlayEnabled()
    {
        return overlayEnabled;
    }

    /**
     * Redraws a recorded stroke onto canvas with a new brush built from the stroke's saved
     * settings; those settings are applied after the listener, so they win over its changes.
     */
    public void replayStroke(Canvas canvas, Stroke stroke, ArrayList strokeList)
    {
        Rect rect = new Rect();
        Brush replayBrush = Brush.create(stroke.settings.brushType);
        replayBrush.setTexture(engine);
        replayBrush.quadTool = quadTool;
        replayBrush.scale = density;
        if(listener != null)
            listener.onBrushCreated(replayBrush);
        stroke.settings.applyTo(replayBrush);
        replayBrush.strokes = strokeList;
        replayBrush.setMirrorMode(stroke.settings.mirrorMode, width, height);
        int type = stroke.settings.brushType;
        // Types 53, 96 and 51 are drawn by the stroke itself in one call; all others are rebuilt
        // point by point.
        if(type != 53 && type != 96 && type != 51)
        {
            // Redraw the recorded points one by one with a fresh stroke
            Stroke replayed = new Stroke();
            replayed.brush = replayBrush;
            replayBrush.strokes.add(replayed);
            ArrayList points = stroke.points;
            // The stroke needs at least one recorded point; the first starts the replayed stroke.
            replayed.start((Point)points.get(0), true);
            replayBrush.onStop();
            // applyBrush changes the painting's shared layer mode and alpha, which
            // resetStrokeState sets back to no layer and 255 at the end.
            applyBrush(replayBrush);
            for(int i = 1; i < points.size(); i++)
            {
                Point point = (Point)points.get(i);
                replayBrush.setPoints(point.pressure);
                // The last point goes through drawLastSegment. drawStrokeSegment tests the
                // painting's current brushType, not the replayed one, so with type 16 selected the
                // segments draw nothing.
                Rect segment = drawStrokeSegment(canvas, replayed, replayBrush, point, true, i < points.size() - 1);
                // A segment that drew nothing reports null.
                if(segment != null)
                {
                    tempRect.set(segment);
                    tempRect.intersect(bounds);
                    rect.union(tempRect);
                }
                // After the last segment the stroke layer is blended onto canvas and wiped, as
                // endStroke does.
                if(i == points.size() - 1)
                {
                    drawStrokeLayer(canvas, replayed);
                    clearRect(strokeCanvas, replayed.bounds);
                }
            }

            resetStrokeState();
            return;
        }
        stroke.drawWith(canvas, replayBrush);
    }

    /**
     * Recreates all five bitmaps at the new size, transparent, discarding their old pixels; it
     * must run before any drawing. On failure it returns false, with the layers before the failing
     * one already replaced.
     */
    public boolean resize(int newWidth, int newHeight)
    {
        try
        {
            width = newWidth;
            height = newHeight;
            bounds = new Rect(0, 0, newWidth, newHeight);
            // resultRect starts as the whole canvas.
            resultRect.set(bounds);
            if(mainBitmap != null)
            {
                mainBitmap.recycle();
                mainBitmap = null;
            }
            mainBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            mainCanvas = new Canvas(mainBitmap);
            clearRect(mainCanvas, bounds);
            if(strokeBitmap != null)
            {
                strokeBitmap.recycle();
                strokeBitmap = null;
            }
            strokeBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeBitmap);
            clearRect(strokeCanvas, bounds);
            if(layerBitmap != null)
            {
                layerBitmap.recycle();
                layerBitmap = null;
            }
            layerBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layerBitmap);
            clearRect(layerCanvas, bounds);
            if(displayBitmap != null)
            {
                displayBitmap.recycle();
                displayBitmap = null;
            }
            displayBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            displayCanvas = new Canvas(displayBitmap);
            clearRect(displayCanvas, bounds);
            if(cacheBitmap != null)
            {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
            cacheBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            clearRect(cacheCanvas, bounds);
            return true;
        }
        catch(OutOfMemoryError outOfMemoryError)
        {
            outOfMemoryError.printStackTrace();
            return false;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * The painting owns the overlay: the previous one is recycled here and the current one in
     * destroy. Passing null disables the overlay.
     */
    public void setOverlayBitmap(Bitmap bitmap)
    {
        if(overlayBitmap != null && !overlayBitmap.isRecycled())
        {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        overlayBitmap = bitmap;
        boolean enabled;
        if(bitmap != null)
            enabled = true;
        else
            enabled = false;
        overlayEnabled = enabled;
    }

    public void setOverlayEnabled(boolean enabled)
    {
        overlayEnabled = enabled;
    }

    /**
     * Strength at which drawOverlay blends the stroke layer; set by applyBrush.
     */
    public int alpha = 255;
    public int backgroundColor;
    public final Paint backgroundPaint;
    /**
     * Flattened background plus main layer, rebuilt by render and read by getPixel.
     */
    public Bitmap displayBitmap = null;
    public Canvas displayCanvas = null;
    public int brushColor = Color.RED;
    public Brush brush;
    public int mirrorMode = 1;
    public BrushSettings eraserStyle;
    /**
     * The constructor body runs after this initializer and sets 16, so 53 never survives
     * construction.
     */
    public int brushType = 53;
    /**
     * Background plus strokes trimmed out of undo history; every undo entry's snapshot points
     * here.
     */
    public Bitmap cacheBitmap = null;
    public Canvas cacheCanvas = null;
    public final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    public final Paint clearPaint;
    public Stroke currentStroke;
    public final Point currentPoint = new Point();
    /**
     * Whole-canvas rect from resize; every drawn area is clipped to it.
     */
    public Rect bounds;
    /**
     * Set false by endStroke and undo.
     */
    public boolean saved = true;
    /**
     * Shared rect returned by several methods, so its value changes with later calls.
     */
    public final Rect resultRect = new Rect();
    public BrushDrawer engine;
    public final PorterDuffXfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    public final PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    /**
     * The committed picture that strokes, undo and redo write to.
     */
    public Bitmap mainBitmap = null;
    public Canvas mainCanvas = null;
    public int opacity = 255;
    public Paint overlayPaint = new Paint();
    public boolean overlayEnabled = false;
    /**
     * True while a layered brush is live, telling draw to show the stroke layer.
     */
    public boolean useStrokeLayer = false;
    public Bitmap overlayBitmap = null;
    public final Path path;
    public int playbackState = 4;
    public int width;
    public QuadTool quadTool;
    public int height;
    /**
     * Scratch layer where drawOverlay composes a frame; wiped after draw uses it.
     */
    public Bitmap layerBitmap = null;
    public Canvas layerCanvas = null;
    public BrushListener listener = null;
    public BrushSettings normalStyle;
    /**
     * Strokes currently drawn, shared with each new brush; undo removes from and redo appends to
     * its end.
     */
    public ArrayList strokes = new ArrayList();
    public boolean smoothing = false;
    /**
     * Holds the live stroke for layered brush types until it is blended into mainBitmap.
     */
    public Bitmap strokeBitmap = null;
    public Canvas strokeCanvas = null;
    public final Point startPoint = new Point();
    public final RectF rectF;
    public final Rect tempRect;
    public float density;
    public Context context;
    public ImageLoader imageLoader;
    public final Matrix transform;
    public int playbackSpeed;
    public final int maxPlaybackSpeed;
    /**
     * Up to 25 strokes already painted into the cache, newest last.
     */
    public ArrayList history;
    /**
     * Undo entries beyond this count are folded into the cache by trimHistory.
     */
    public int maxUndo;
    /**
     * Undo entries, oldest first.
     */
    public final ArrayList undoList;
    /**
     * Undone entries; any new stroke empties it.
     */
    public final Stack redoStack;
    /**
     * undoDepth and redoDepth count empty undo or redo calls so the message shows once per run.
     */
    public int undoDepth;
    public int redoDepth;
    public Handler handler;
    /**
     * True between beginStroke and endStroke.
     */
    public boolean drawing;
    public int brushMode = 6;
    public float brushWidth = 5.0F;
    public int flow = 255;
    public Thread worker;

}
