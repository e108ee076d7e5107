/*
 * Runs one of several unrelated deferred jobs, chosen by an integer tag. The jobs cover delivering
 * a typeface or callback result, moving a Callable's result onto a Handler, finishing
 * androidx.work worker futures, tracking constrained work items, replaying a painting's strokes
 * onto a SurfaceHolder, forwarding ad events, loading cookie flags and preferences, and replaying
 * lifecycle stages. The constructors fill three untyped slots (target, payload and extra), and
 * run() casts them back according to the tag, so a constructor call and its tag must agree or the
 * cast fails. Tags 2 and 1 chain: tag 2 calls a Callable on the current thread, then posts a new
 * tag-1 task to a Handler, which hands the result to a CallbackTask. Both replay methods follow
 * one pattern: draw each stroke point by point off screen, flush the dirty area to the surface in
 * batches, report percent progress, and honour pause and stop requests through playbackState.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.ads.ad0;
import com.google.android.gms.internal.ads.bd1;
import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.dx;
import com.google.android.gms.internal.ads.ei;
import com.google.android.gms.internal.ads.qm;
import com.google.android.gms.internal.ads.zc0;

import adrequest.RequestBuilder;
import adrequest.RequestParams;

import app.ads2.AdsApp;

import app.brush.Brush;

import callback.CallbackTask;

import com.google.common.util.concurrent.ListenableFuture;

import config.AdConfig;
import config.CookieHelper;

import cookies.CookieAdLoader;
import cookies.CookieBridge;
import cookies.CookieEntry;

import dispatch.ForegroundDispatcher;

import future.ResultFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import lifecycle.LifecycleState;
import lifecycle.ViewBinder;

import loader.InfoLoader;

import model.WorkItem;

import org.json.JSONException;
import org.json.JSONObject;

import painting.Painting;


import query.InfoCallback;

import tear.Painter;

import request.AdRequestTask;

import settings.SettingsStore;

import app.stroke.Point;
import app.stroke.Stroke;

import text.TypefaceHolder;

import widget.TypefaceCallback;
import widget.WorkStatus;

import work.Logger;
import work.WorkResult;

import worker.CompletionListener;
import worker.WorkManagerContext;
import worker.WorkerRunner;

/**
 * Runs one of several deferred jobs, selected by {@link #taskType}.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(). Tags 0 through 15 have their own cases, and any other value,
     * negative ones included, falls to the lifecycle replay in the default branch.
     */
    public final int taskType;
    /**
     * The meaning of target, payload and extra depends on taskType. Payload is the only non-final
     * slot because the replay methods overwrite it with each canvas they lock.
     */
    public final Object target;
    public Object payload;
    public final Object extra;

    /**
     * Builds a tag-14 task. The reporter goes in target, the action name in payload and the
     * key/value pairs in extra, and run() merges them into one map.
     */
    public BackgroundTask(zc0 reporter, String action, Pair[] params) {
        taskType = 14;
        target = reporter;
        this.payload = action;
        this.extra = params;
    }

    /**
     * Replays every stored stroke of a layered painting onto a surface, one batch at a time. It
     * reports progress through the painting's handlers and obeys pause and stop requests in
     * playbackState (1 runs, 2 pauses, 4 stops).
     */
    private void replayOnLayeredSurface() {
        // The surface holder lives in target and the painting in extra, as set by the (Painting,
        // SurfaceHolder, int) constructor.
        Object holderObject = target;
        Object paintingObject = this.extra;
        try {
            // Progress messages use what = 238; 255 signals that the replay has ended.
            Message message = ((Painting) paintingObject).handler.obtainMessage();
            message.what = 238;
            message.arg1 = 0;
            ((Painting) paintingObject).handler.dispatchMessage(message);
            Rect segmentRect = new Rect();
            Rect dirtyRect = new Rect();
            Rect screenDirty = new Rect();
            Painting painting = (Painting) paintingObject;
            SurfaceHolder holder = (SurfaceHolder) holderObject;
            painting.clearRect(painting.displayCanvas, painting.bounds);
            painting.resultRect.set(0, 0, painting.width, painting.height);
            // The background is cleared to white before the base layer and the first frame are
            // drawn.
            painting.displayCanvas.drawColor(Color.WHITE);
            painting.clearRect(painting.strokeCanvas, painting.bounds);
            // Maps the painting bounds into screen coordinates in screenDirty, so only that region
            // of the surface is locked.
            painting.transformRect(painting.bounds, screenDirty);
            // lockCanvas returns null when the surface is not available, and each draw below is
            // skipped in that case.
            Canvas firstCanvas = holder.lockCanvas(screenDirty);
            this.payload = firstCanvas;
            if (firstCanvas != null) {
                firstCanvas.setMatrix(painting.transform);
                painting.draw((Canvas) this.payload, painting.bounds, true);
                holder.unlockCanvasAndPost((Canvas) this.payload);
            }
            int size = painting.strokes.size();
            // Returning here still runs the finally block, so the handler still receives 255 and
            // playbackState becomes 4 even for an empty painting.
            if (size == 0) {
                return;
            }
            ArrayList list = new ArrayList<>();
            // Counts every point of every stroke, including each stroke's first point, which the
            // drawing loop never adds to drawn. For example, two strokes of 5 points give a total
            // of 10 while drawn reaches only 8 (80 percent), which is why an explicit 100 is sent
            // after the loop.
            int total = 0;
            for (Object stroke : painting.strokes) {
                total += ((Stroke) stroke).points.size();
            }
            // batch counts the points drawn since the last flush; drawn accumulates the points
            // already flushed and drives the percentage.
            int batch = 0;
            int drawn = 0;
            for (int strokeIndex = 0; strokeIndex < size; strokeIndex++) {
                Stroke source = (Stroke) painting.strokes.get(strokeIndex);
                // Each source stroke is redrawn through a fresh copy. Every copy is appended to
                // list, and each brush receives that same list as its strokes, so a brush sees
                // every stroke replayed so far, including the current one.
                Stroke copy = new Stroke();
                Rect copyBounds = copy.bounds;
                list.add(copy);
                int brushType = source.getBrushType();
                // The stroke state is reset before each new brush is created, so no state carries
                // over from the previous stroke.
                painting.resetStrokeState();
                Brush brush = Brush.create(brushType);
                brush.setTexture(painting.engine);
                copy.setBrush(brush);
                brush.scale = painting.density;
                brush.strokes = list;
                brush.setMirrorMode(source.settings.mirrorMode, painting.width, painting.height);
                ArrayList points = source.points;
                // The stroke's first point starts the copy or picks the fill block; drawing
                // proceeds from the second point on.
                Point first = (Point) points.get(0);
                source.settings.applyTo(brush);
                brush.setQuadTool(painting.quadTool);
                // Brush type 144 renders its whole path in one call instead of point by point. It
                // adds nothing to the drawn count, so progress does not move for such strokes.
                // Without a tear mask it has no block to fill and goes point by point, drawing
                // nothing.
                if (brush.brushType == 144 && painting.tearMask != null) {
                    painting.tearMask.selectAt((int) first.x, (int) first.y);
                    painting.applyBrush(brush);
                    ((Painter) painting.tearMask.segmentation).drawTear(painting.mainCanvas, painting.tearMask.blockIndex,
                            brush.getColor());
                    painting.transformRect((Rect) painting.tearMask.bounds, screenDirty);
                    Canvas canvas = holder.lockCanvas(screenDirty);
                    this.payload = canvas;
                    if (canvas != null) {
                        canvas.save();
                        ((Canvas) this.payload).setMatrix(painting.transform);
                        painting.draw((Canvas) this.payload, (Rect) painting.tearMask.bounds, true);
                        ((Canvas) this.payload).restore();
                        holder.unlockCanvasAndPost((Canvas) this.payload);
                    }
                    // Wait while paused; redraw the whole surface and stop once stopped.
                    while (painting.playbackState != 1) {
                        // Stopping locks the whole surface (null dirty rect), turns off the stroke
                        // layer, clears the stroke canvas and redraws the full bounds with the
                        // false flag before returning. The finally block then sends 255.
                        if (painting.playbackState == 4) {
                            try {
                                this.payload = holder.lockCanvas(null);
                                painting.useStrokeLayer = false;
                                painting.clearRect(painting.strokeCanvas, painting.bounds);
                                if (this.payload != null) {
                                    ((Canvas) this.payload).setMatrix(painting.transform);
                                    painting.draw((Canvas) this.payload, painting.bounds, false);
                                    holder.unlockCanvasAndPost((Canvas) this.payload);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if (painting.playbackState == 2) {
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        // Pauses 300 ms after each fill stroke, so fills appear one at a time
                        // rather than all at once.
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For ordinary strokes, a tear mask still has its block selected at the
                    // stroke's first point before drawing begins.
                    if (painting.tearMask != null) {
                        painting.tearMask.selectAt((int) first.x, (int) first.y);
                    }
                    copy.start(first, true);
                    // As in painting.Painting's replay: start does not refresh a replayed brush,
                    // so onStop gives it refresh's setup (a stamp's bitmap size and sample count).
                    brush.onStop();
                    painting.applyBrush(brush);
                    // Starts at index 1 because point 0 was consumed by copy.start. A stroke with
                    // one point enters no iteration, so it is started but never drawn, flushed or
                    // completed.
                    for (int pointIndex = 1; pointIndex < points.size(); pointIndex++) {
                        Point point = (Point) points.get(pointIndex);
                        brush.setPoints(point.pressure);
                        Rect segment;
                        // Every point but the last is drawn as a continuing segment. The last
                        // point takes the else branch, where the segment is finished with the
                        // false flag and the stroke layer is merged into the display canvas.
                        if (pointIndex < points.size() - 1) {
                            // Points are only added incrementally while the brush is continuing
                            // and the current batch is still under maxPlaybackSpeed. Otherwise the segment
                            // is drawn in full.
                            segment = brush.continuing && batch < painting.maxPlaybackSpeed
                                    ? painting.addPoint(painting.displayCanvas, copy, brush, point)
                                    : painting.drawStrokeSegment(painting.displayCanvas, copy, brush,
                                            point, true, true);
                        } else {
                            segment = painting.drawStrokeSegment(painting.displayCanvas, copy,
                                    brush, point, true, false);
                            painting.drawStrokeLayer(painting.displayCanvas, copy);
                            // Only the copy's own bounds are cleared on the stroke canvas, not the
                            // whole painting.
                            painting.clearRect(painting.strokeCanvas, copyBounds);
                        }
                        // A segment that drew nothing reports null.
                        if (segment != null) {
                            // Clips the segment to the painting and unions it into dirtyRect, so a
                            // flush redraws the combined area of every point in the batch.
                            segmentRect.set(segment);
                            segmentRect.intersect(painting.bounds);
                            dirtyRect.union(segmentRect);
                        }
                        batch++;
                        // A flush happens after playbackSpeed + 1 points (the flush limit: the movie
                        // speed that faster/slower set) or at the stroke's last point. For example,
                        // a speed of 10 redraws the screen every 11 points.
                        if (batch > painting.playbackSpeed || pointIndex == points.size() - 1) {
                            dirtyRect.intersect(painting.bounds);
                            // screenDirty is taken before the 3-pixel growth below. The locked
                            // screen region therefore stays exact, while the rectangle redrawn in
                            // painting coordinates is slightly larger.
                            painting.transformRect(dirtyRect, screenDirty);
                            // Grow the dirty area slightly before redrawing it.
                            dirtyRect.left -= 3;
                            dirtyRect.right += 3;
                            dirtyRect.top -= 3;
                            dirtyRect.bottom += 3;
                            Canvas canvas = holder.lockCanvas(screenDirty);
                            this.payload = canvas;
                            if (canvas != null) {
                                canvas.save();
                                ((Canvas) this.payload).setMatrix(painting.transform);
                                painting.draw((Canvas) this.payload, dirtyRect, true);
                                ((Canvas) this.payload).restore();
                                holder.unlockCanvasAndPost((Canvas) this.payload);
                            }
                            // Both rectangles are emptied so that the next batch's union starts
                            // fresh.
                            dirtyRect.setEmpty();
                            screenDirty.setEmpty();
                            drawn += batch;
                            // Integer percentage of all points: for example, with a total of 400
                            // and drawn at 110, progress is 11000 / 400 = 27.
                            int progress = drawn * 100 / total;
                            message.what = 238;
                            message.arg1 = progress;
                            painting.handler.dispatchMessage(message);
                            try {
                                // The 20 ms pause after each flush paces the replay so it is
                                // visible as an animation.
                                Thread.sleep(20L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            batch = 0;
                        }
                        // After the final flush, the stroke layer is merged again, the stroke
                        // canvas is cleared within the copy's bounds, the stroke state is reset
                        // and the copy is marked complete before the next stroke begins.
                        if (pointIndex == points.size() - 1) {
                            painting.drawStrokeLayer(painting.displayCanvas, copy);
                            painting.clearRect(painting.strokeCanvas, copyBounds);
                            painting.resetStrokeState();
                            copy.complete();
                        }
                        // The pause/stop check runs after every point, so a stop request takes
                        // effect within one point of being set.
                        while (painting.playbackState != 1) {
                            if (painting.playbackState == 4) {
                                try {
                                    this.payload = holder.lockCanvas(null);
                                    painting.useStrokeLayer = false;
                                    painting.clearRect(painting.strokeCanvas, painting.bounds);
                                    if (this.payload != null) {
                                        ((Canvas) this.payload).setMatrix(painting.transform);
                                        painting.draw((Canvas) this.payload, painting.bounds, false);
                                        holder.unlockCanvasAndPost((Canvas) this.payload);
                                    }
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            if (painting.playbackState == 2) {
                                try {
                                    Thread.sleep(50L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // Forces a final 100 because drawn never includes the first points and so stays below
            // total.
            message.what = 238;
            message.arg1 = 100;
            painting.handler.dispatchMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            Painting painting = (Painting) paintingObject;
            // sendEmptyMessage queues 255 on the handler's looper. It is reached after a normal
            // finish, an early return, a stop, or a caught failure.
            painting.handler.sendEmptyMessage(255);
            // Leaves the painting stopped, so any later check of playbackState sees the replay as
            // over.
            painting.playbackState = 4;
        }
    }

    /**
     * Same replay for a plain Painting. Here maxPlaybackSpeed is both the add limit and the flush limit,
     * and the surface is first cleared to opaque black.
     */
    private void replayOnSurface() {
        Object holderObject = target;
        Object paintingObject = this.extra;
        try {
            // A pooled Message is used here. The first progress dispatch sits in its own try, so a
            // failing handler does not abort the replay.
            Message message = Message.obtain();
            try {
                message.what = 238;
                message.arg1 = 0;
                ((Painting) paintingObject).handler.dispatchMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Rect segmentRect = new Rect();
            Rect dirtyRect = new Rect();
            Rect screenDirty = new Rect();
            Painting painting = (Painting) paintingObject;
            SurfaceHolder holder = (SurfaceHolder) holderObject;
            painting.resultRect.set(0, 0, painting.width, painting.height);
            painting.clearRect(painting.displayCanvas, painting.bounds);
            painting.clearRect(painting.strokeCanvas, painting.bounds);
            // The background is drawn into the display canvas here, instead of the plain white
            // used by the layered replay.
            painting.drawBackground(painting.displayCanvas);
            Canvas canvas = holder.lockCanvas(null);
            this.payload = canvas;
            if (canvas != null) {
                try {
                    // Fills the whole locked canvas with opaque black before the painting is drawn
                    // over it.
                    canvas.drawARGB(255, 0, 0, 0);
                    ((Canvas) this.payload).setMatrix(painting.transform);
                    painting.draw((Canvas) this.payload, painting.bounds, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The unlock sits outside the inner try, so the canvas is posted even when drawing
                // into it failed.
                holder.unlockCanvasAndPost((Canvas) this.payload);
            }
            int size = painting.strokes.size();
            if (size == 0) {
                return;
            }
            ArrayList list = new ArrayList<>();
            Iterator iterator = painting.strokes.iterator();
            int total = 0;
            while (iterator.hasNext()) {
                total += ((Stroke) iterator.next()).points.size();
            }
            int batch = 0;
            int drawn = 0;
            for (int strokeIndex = 0; strokeIndex < size; strokeIndex++) {
                Stroke source = (Stroke) painting.strokes.get(strokeIndex);
                Stroke copy = new Stroke();
                Rect copyBounds = copy.bounds;
                list.add(copy);
                // The brush type is read from the stroke settings rather than through
                // getBrushType.
                int brushType = source.settings.brushType;
                Brush brush = Brush.create(brushType);
                brush.setTexture(painting.engine);
                // The optional listener can adjust each brush right after it is created, before
                // the settings are applied.
                if (painting.listener != null) {
                    painting.listener.onBrushCreated(brush);
                }
                copy.brush = brush;
                brush.scale = painting.density;
                brush.strokes = list;
                brush.setMirrorMode(source.settings.mirrorMode, painting.width, painting.height);
                ArrayList points = source.points;
                Point first = (Point) points.get(0);
                source.settings.applyTo(brush);
                brush.quadTool = painting.quadTool;
                // prepare is called where the layered replay calls onStop, so the brush is set up
                // before the first point is drawn.
                brush.prepare();
                copy.start(first, true);
                painting.applyBrush(brush);
                for (int pointIndex = 1; pointIndex < points.size(); pointIndex++) {
                    Point point = (Point) points.get(pointIndex);
                    brush.setPoints(point.pressure);
                    Rect segment;
                    if (pointIndex < points.size() - 1) {
                        // maxPlaybackSpeed caps incremental adds and also triggers the flush
                        // below. For example, with a value of 5, the first 5 points of a batch are
                        // added incrementally, later points are drawn in full, and the flush comes
                        // after the 6th point.
                        segment = brush.continuing && batch < painting.maxPlaybackSpeed
                                ? painting.addPoint(painting.displayCanvas, copy, brush, point)
                                : painting.drawStrokeSegment(painting.displayCanvas, copy, brush, point, true, true);
                    } else {
                        segment = painting.drawStrokeSegment(painting.displayCanvas, copy, brush, point, true, false);
                        painting.drawStrokeLayer(painting.displayCanvas, copy);
                        painting.clearRect(painting.strokeCanvas, copyBounds);
                    }
                    // Unlike the layered replay, the segment is used without a null check; the
                    // outer catch handles any failure.
                    segmentRect.set(segment);
                    segmentRect.intersect(painting.bounds);
                    dirtyRect.union(segmentRect);
                    batch++;
                    if (batch > painting.maxPlaybackSpeed || pointIndex == points.size() - 1) {
                        dirtyRect.intersect(painting.bounds);
                        painting.transformRect(dirtyRect, screenDirty);
                        // Grow the dirty area slightly before redrawing it.
                        dirtyRect.left -= 3;
                        dirtyRect.right += 3;
                        dirtyRect.top -= 3;
                        dirtyRect.bottom += 3;
                        Canvas batchCanvas = holder.lockCanvas(screenDirty);
                        this.payload = batchCanvas;
                        if (batchCanvas != null) {
                            try {
                                batchCanvas.save();
                                ((Canvas) this.payload).setMatrix(painting.transform);
                                painting.draw((Canvas) this.payload, dirtyRect, true);
                                ((Canvas) this.payload).restore();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The unlock is in finally, so a failed draw still releases and
                                // posts the locked canvas.
                                holder.unlockCanvasAndPost((Canvas) this.payload);
                            }
                        }
                        dirtyRect.setEmpty();
                        screenDirty.setEmpty();
                        drawn += batch;
                        int progress = drawn * 100 / total;
                        message.what = 238;
                        message.arg1 = progress;
                        painting.handler.dispatchMessage(message);
                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        batch = 0;
                    }
                    if (pointIndex == points.size() - 1) {
                        painting.drawStrokeLayer(painting.displayCanvas, copy);
                        painting.clearRect(painting.strokeCanvas, copyBounds);
                        painting.resetStrokeState();
                        copy.complete();
                    }
                    // Wait while paused; redraw the whole surface and stop once stopped.
                    while (painting.playbackState != 1) {
                        // The stop path redraws the full bounds with the stroke layer off, then
                        // returns; the finally block marks the replay stopped.
                        if (painting.playbackState == 4) {
                            try {
                                this.payload = holder.lockCanvas(null);
                                painting.useStrokeLayer = false;
                                painting.clearRect(painting.strokeCanvas, painting.bounds);
                                if (this.payload != null) {
                                    try {
                                        ((Canvas) this.payload).setMatrix(painting.transform);
                                        painting.draw((Canvas) this.payload, painting.bounds, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        holder.unlockCanvasAndPost((Canvas) this.payload);
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if (painting.playbackState == 2) {
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            message.what = 238;
            message.arg1 = 100;
            painting.handler.dispatchMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Painting painting = (Painting) paintingObject;
            // Here the state is set to 4 before 255 is queued, so a handler reading playbackState
            // on 255 already sees the replay as stopped.
            painting.playbackState = 4;
            painting.handler.sendEmptyMessage(255);
        }
    }

    /**
     * Binds the store to the private "admob" preferences, loads every stored field and calls
     * onPreferencesLoaded, all while holding store.lock.
     */
    private final void loadAdPreferences() {
        SettingsStore store = (SettingsStore) target;
        Context context = (Context) this.payload;
        SharedPreferences sharedPreferences = context.getSharedPreferences("admob", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // Holding the lock for the whole load keeps other code that synchronizes on the same
            // lock from seeing a half-loaded store.
            synchronized (store.lock) {
                store.sharedPreferences = sharedPreferences;
                store.editor = editor;
                NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
                // Each read passes the field's current value as the default, so a missing key
                // leaves the field as it was. For example, with no use_https entry, useHttps keeps
                // its previous value.
                store.useHttps = store.sharedPreferences.getBoolean("use_https", store.useHttps);
                store.contentUrlOptedOut = store.sharedPreferences.getBoolean("content_url_opted_out",
                        store.contentUrlOptedOut);
                store.contentUrlHashes = store.sharedPreferences.getString("content_url_hashes",
                        store.contentUrlHashes);
                store.gadIdless = store.sharedPreferences.getBoolean("gad_idless", store.gadIdless);
                store.contentVerticalOptedOut = store.sharedPreferences.getBoolean("content_vertical_opted_out",
                        store.contentVerticalOptedOut);
                store.contentVerticalHashes = store.sharedPreferences.getString("content_vertical_hashes",
                        store.contentVerticalHashes);
                store.versionCode = store.sharedPreferences.getInt("version_code", store.versionCode);
                // When both checks pass, the app settings are reset and the stored JSON and
                // timestamp are not read at all. Otherwise both are read, with the current
                // appSettings e and f values as defaults.
                if ((Boolean) ei.g.m() && AdConfig.instance.flags.clearAppSettings) {
                    store.appSettings = new du("", 0L);
                } else {
                    String json = store.sharedPreferences.getString("app_settings_json", store.appSettings.e);
                    long lastUpdateMs = store.sharedPreferences.getLong("app_settings_last_update_ms",
                            store.appSettings.f);
                    store.appSettings = new du(json, lastUpdateMs);
                }
                store.appLastBackgroundTimeMs = store.sharedPreferences.getLong("app_last_background_time_ms",
                        store.appLastBackgroundTimeMs);
                store.requestInSessionCount = store.sharedPreferences.getInt("request_in_session_count",
                        store.requestInSessionCount);
                store.firstAdRequestTimeMs = store.sharedPreferences.getLong("first_ad_req_time_ms",
                        store.firstAdRequestTimeMs);
                store.neverPoolSlots = store.sharedPreferences.getStringSet("never_pool_slots",
                        store.neverPoolSlots);
                store.displayCutout = store.sharedPreferences.getString("display_cutout", store.displayCutout);
                store.appMeasurementNpa = store.sharedPreferences.getInt("app_measurement_npa",
                        store.appMeasurementNpa);
                store.sdAppMeasureNpa = store.sharedPreferences.getInt("sd_app_measure_npa", store.sdAppMeasureNpa);
                store.sdAppMeasureNpaTimestamp = store.sharedPreferences.getLong("sd_app_measure_npa_ts",
                        store.sdAppMeasureNpaTimestamp);
                store.inspectorInfo = store.sharedPreferences.getString("inspector_info", store.inspectorInfo);
                store.linkedDevice = store.sharedPreferences.getBoolean("linked_device", store.linkedDevice);
                store.linkedAdUnit = store.sharedPreferences.getString("linked_ad_unit", store.linkedAdUnit);
                store.inspectorUiStorage = store.sharedPreferences.getString("inspector_ui_storage",
                        store.inspectorUiStorage);
                // Reads the consent string under the standard IAB TCF key.
                store.tcString = store.sharedPreferences.getString("IABTCF_TCString", store.tcString);
                store.hasConsentForCookies = store.sharedPreferences.getInt("gad_has_consent_for_cookies",
                        store.hasConsentForCookies);
                // A missing key yields an empty JSONObject from "{}". Malformed JSON is logged and
                // leaves the previous nativeAdvancedSettings in place.
                try {
                    store.nativeAdvancedSettings = new JSONObject(
                            store.sharedPreferences.getString("native_advanced_settings", "{}"));
                } catch (JSONException e) {
                    bd1.d0("Could not convert native advanced settings to json object", e);
                }
                // Runs last and still under the lock, after every field has been assigned.
                store.onPreferencesLoaded();
            }
        } catch (Throwable e) {
            // Any throwable is reported and logged instead of escaping run(). Fields assigned
            // before the failure keep their new values.
            AdsApp.instance.exceptionReporter.reportException("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread", e);
            bd1.y("AdSharedPreferenceManagerImpl.initializeOnBackgroundThread, errorMessage = ", e);
        }
    }

    @Override
    public final void run() {
        // Each case casts target, payload and extra to the types that its constructor call
        // supplied.
        switch (taskType) {
            case 0:
                {
                    // Delivers the loaded typeface only when the holder has a callback set;
                    // otherwise the typeface is dropped.
                    TypefaceHolder typefaceHolder = (TypefaceHolder) target;
                    Typeface typeface = (Typeface) this.payload;
                    TypefaceCallback callback = (TypefaceCallback) typefaceHolder.callback;
                    if (callback != null) {
                        callback.onTypefaceLoaded(typeface);
                    }
                    return;
                }
            case 1:
                {
                    // Second half of the tag-2 chain: the callback receives whatever result the
                    // Callable produced, including null.
                    CallbackTask callbackTask = (CallbackTask) target;
                    Object result = this.payload;
                    callbackTask.accept(result);
                    return;
                }
            case 2:
                {
                    // Stays null if the Callable throws, so the callback then receives null.
                    Object result = null;
                    try {
                        result = ((Callable) target).call();
                    } catch (Exception e) {
                        // A failed call hands null to the callback.
                    }
                    CallbackTask callbackTask = (CallbackTask) this.payload;
                    ((Handler) this.extra).post(new BackgroundTask(this, callbackTask, result, 1));
                    return;
                }
            case 3:
                {
                    boolean result = true;
                    try {
                        // Blocks until the future finishes. A CancellationException is not among
                        // the caught types and would propagate out of run().
                        result = (Boolean) ((ListenableFuture) this.extra).get();
                    } catch (InterruptedException | ExecutionException e) {
                        // Keep the default result.
                    }
                    ((CompletionListener) target).onComplete((String) this.payload, result);
                    return;
                }
            case 4:
                {
                    WorkerRunner runner = (WorkerRunner) this.extra;
                    try {
                        ((ListenableFuture) target).get();
                        Logger.get().debug(WorkerRunner.TAG,
                                String.format("Starting work for %s", runner.workSpec.workerClassName));
                        runner.innerFuture = runner.worker.startWork();
                        ((ResultFuture) this.payload).setFuture(runner.innerFuture);
                    } catch (Throwable e) {
                        ((ResultFuture) this.payload).setException(e);
                    }
                    return;
                }
            case 5:
                {
                    WorkerRunner runner = (WorkerRunner) this.extra;
                    try {
                        Exception failure;
                        try {
                            // Blocks until the worker's result future completes.
                            WorkResult result = (WorkResult) ((ResultFuture) target).get();
                            if (result == null) {
                                Logger.get().error(WorkerRunner.TAG,
                                        String.format("%s returned a null result. Treating it as a failure.",
                                                runner.workSpec.workerClassName));
                                // The early return still runs the finally block, so onWorkFinished
                                // is called while runner.result keeps its previous value.
                                return;
                            }
                            Logger.get().debug(WorkerRunner.TAG, String.format("%s returned a %s result.",
                                    runner.workSpec.workerClassName, result));
                            runner.result = result;
                            return;
                        } catch (CancellationException e) {
                            // Cancellation is logged at info level and is not treated as a thrown
                            // failure.
                            Logger.get().info(WorkerRunner.TAG,
                                    String.format("%s was cancelled", (String) this.payload), e);
                            return;
                        } catch (InterruptedException e) {
                            failure = e;
                        } catch (ExecutionException e) {
                            failure = e;
                        }
                        Logger.get().error(WorkerRunner.TAG,
                                String.format("%s failed because it threw an exception/error", (String) this.payload),
                                failure);
                    } finally {
                        // Runs on every path through this case, including the early returns above.
                        runner.onWorkFinished();
                    }
                    return;
                }
            case 6:
                {
                    // The payload is the work id, and extra is the dispatcher that tracks items.
                    WorkItem item = ((WorkDatabase) target).n().h((String) this.payload);
                    // Only items that exist and have constraints are tracked; others are ignored.
                    if (item != null && item.hasConstraints()) {
                        Object lock = ((ForegroundDispatcher) this.extra).lock;
                        synchronized (lock) {
                            ((ForegroundDispatcher) this.extra).workItemsById.put((String) this.payload, item);
                            ((ForegroundDispatcher) this.extra).trackedWorkItems.add(item);
                            ForegroundDispatcher dispatcher = (ForegroundDispatcher) this.extra;
                            // The tracker receives the whole tracked collection, not just the new
                            // item, so it is replaced by the current full set.
                            dispatcher.constraintsTracker.replace(dispatcher.trackedWorkItems);
                        }
                    }
                    return;
                }
            case 7:
                {
                    ((WorkManagerContext) target).processor.startWork((String) this.payload, (WorkStatus) this.extra);
                    return;
                }
            case 8:
                replayOnLayeredSurface();
                return;
            case 9:
                replayOnSurface();
                return;
            case 10:
                {
                    AdRequestTask requestTask = (AdRequestTask) target;
                    String event = (String) this.payload;
                    Map params = (Map) this.extra;
                    qm listener = (dx) requestTask.eventListener;
                    // Without an event listener, the event and its params are dropped.
                    if (listener != null) {
                        listener.a(event, params);
                    }
                    return;
                }
            case 11:
                loadAdPreferences();
                return;
            case 12:
                {
                    CookieBridge bridge = (CookieBridge) target;
                    Object view = this.payload;
                    Pair request = (Pair) this.extra;
                    boolean acceptThirdPartyCookies;
                    // Third-party cookie acceptance is true only for a WebView with an available
                    // CookieManager; any other view, or no manager, counts as false.
                    if (view instanceof WebView) {
                        CookieManager manager = CookieHelper.getCookieManager();
                        if (manager != null) {
                            acceptThirdPartyCookies = manager.acceptThirdPartyCookies((WebView) view);
                        } else {
                            acceptThirdPartyCookies = false;
                        }
                    } else {
                        acceptThirdPartyCookies = false;
                    }
                    HashMap cachedEntries = bridge.cachedEntries;
                    // The cache and the pending queue are keyed by this boxed flag, so each map
                    // holds at most two keys, one per acceptance setting.
                    Boolean key = acceptThirdPartyCookies;
                    CookieEntry entry = (CookieEntry) cachedEntries.get(key);
                    if (entry != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // An entry is fresh only if its expiry is strictly later than now. For
                        // example, expiry 1000 at time 1000 counts as stale and falls through to
                        // the queue.
                        if (entry.expiryTimeMs > currentTimeMillis) {
                            bridge.deliver(entry, request, true);
                            return;
                        }
                    }
                    // With no fresh entry, the request is queued under its key; a list is created
                    // on first use.
                    HashMap pendingRequests = bridge.pendingRequests;
                    List list = (List) pendingRequests.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        pendingRequests.put(key, list);
                    }
                    // Only queues the request; nothing in this case fetches a new entry.
                    list.add(request);
                    return;
                }
            case 13:
                {
                    CookieAdLoader adLoader = (CookieAdLoader) target;
                    Bundle extras = (Bundle) this.payload;
                    InfoCallback callback = (InfoCallback) this.extra;
                    Context context = adLoader.context;
                    CookieManager manager = CookieHelper.getCookieManager();
                    // Adds the cookie flag to the caller's extras, using false when no
                    // CookieManager is available.
                    extras.putBoolean("accept_3p_cookie",
                            manager != null ? manager.acceptThirdPartyCookies(adLoader.webView) : false);
                    RequestBuilder builder = (RequestBuilder) new RequestBuilder().addExtras(extras);
                    // The extras become a RequestParams, and generation reports back to the
                    // callback in extra.
                    InfoLoader.generate(context, new RequestParams(builder), callback);
                    return;
                }
            case 14:
                {
                    ad0 reporter = (zc0) target;
                    String action = (String) this.payload;
                    Pair[] params = (Pair[]) this.extra;
                    // Works on a copy of reporter.a, so the map held by the reporter is not
                    // modified.
                    ConcurrentHashMap map = new ConcurrentHashMap<>(reporter.a);
                    // The action is added before the pairs, so a pair keyed "action" overwrites
                    // it. For example, action "click" with the pair ("action", "x") ends up as
                    // "x".
                    if (!TextUtils.isEmpty("action") && !TextUtils.isEmpty(action)) {
                        map.put("action", action);
                    }
                    for (int i = 0; i < params.length; i++) {
                        Pair pair = params[i];
                        String first = (String) pair.first;
                        String second = (String) pair.second;
                        // Pairs with a null or empty key or value are skipped, and a later pair
                        // replaces an earlier one with the same key.
                        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                            map.put(first, second);
                        }
                    }
                    // The merged copy, not reporter.a, is passed on together with false.
                    reporter.a(map, false);
                    return;
                }
            case 15:
                {
                    ViewBinder binder = (ViewBinder) this.extra;
                    return;
                }
            default:
                {
                    // Replays lifecycle stages cumulatively up to lifecycle.state. For example,
                    // state 3 calls b(null), then d(), then c(), but not e().
                    LifecycleState lifecycle = (LifecycleState) this.extra;
                    int state = lifecycle.state;
                    Object callbackObject = target;
                    // A state of zero or below triggers no calls at all.
                    if (state > 0) {
                        LifecycleCallback callback = (LifecycleCallback) callbackObject;
                        callback.b(null);
                    }
                    if (lifecycle.state >= 2) {
                        ((LifecycleCallback) callbackObject).d();
                    }
                    if (lifecycle.state >= 3) {
                        ((LifecycleCallback) callbackObject).c();
                    }
                    if (lifecycle.state >= 4) {
                        ((LifecycleCallback) callbackObject).e();
                    }
                    return;
                }
        }
    }

    /**
     * Builds a replay task: tag 8 runs replayOnLayeredSurface and tag 9 runs replayOnSurface.
     */
    public BackgroundTask(Painting painting, SurfaceHolder holder, int taskType) {
        this.taskType = taskType;
        extra = painting;
        target = holder;
    }

    /**
     * The argument order is extra, target, payload, tag, which differs from the five-argument
     * constructor; this is the order that tag 2 relies on.
     */
    public BackgroundTask(Object extra, Object target, Object payload, int taskType) {
        this.taskType = taskType;
        this.extra = extra;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The trailing int is ignored. It only separates this signature, whose order is target,
     * payload, extra, from the four-argument one.
     */
    public BackgroundTask(Object target, Object payload, Object extra, int taskType, int unused) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Builds tag 11, which runs loadAdPreferences with the store as target and the context as
     * payload.
     */
    public BackgroundTask(SettingsStore store, Context context) {
        taskType = 11;
        target = store;
        this.payload = context;
        extra = "admob";
    }
}
