package com.daltalor.studio.paintorcore.paintor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.FillType;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;

import app.painting.Painting;

import app.paint.PaintCallback;
import app.paint.UiHandler;
import app.paint.PaintBaseActivity;

/**
 * Surface view that shows a painting and handles drawing, pinch-zoom and color picking.
 */
public class PaintView extends SurfaceView implements SurfaceHolder.Callback {

	public final String logTag = "PaintView";

	// Remember some things for zooming
	public PointF startMidpoint = new PointF();
	public PointF midpoint = new PointF();
	public float pinchDistance;
	public float lastPinchDistance;
	public float lastScale;

	// extra information view (cursor location, current color)
	public final Rect dirtyRect = new Rect();
	public final RectF dirtyRectF = new RectF();

	public final Rect cursorRect = new Rect();
	public final Rect redrawRect = new Rect();
	public final Rect previousCursorRect = new Rect();

	/** color under cursor right now */
	public int color;

	/* ========== constructors ========== */

	public PaintView(Context context, AttributeSet attrs) {

		super(context, attrs);

		// skip surface setup in the layout editor
		if (isInEditMode()) {
			// In the layout editor surfaceHolder stays null, which is why onDraw checks
			// isInEditMode before calling redraw.
			return;
		}


		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		interactionState = DRAWING_STATE;

		setFocusable(true);

	}

	/* ========== state ========== */

	public int interactionState;
	/** interactionState kept while a load or a save blocks drawing. */
	public int savedInteractionState;
	// user is drawing on image
	private static final int DRAWING_STATE = 101;
	// user is zooming in on the image
	private static final int ZOOMING_STATE = 102;
	// touches are ignored
	private static final int LOCKED_STATE = 103;
	// user is picking a color
	private static final int COLOR_PICK_STATE = 104;
	// user is previewing the image while playing back
	private static final int PLAYBACK_STATE = 105;

	/**
	 * Used only while touches are handled. PLAIN means points are still being buffered, HOLDING
	 * means the stroke is drawn live, and PINCHING means a two-finger zoom.
	 */
	public int gestureState;
	private static final int PLAIN_PAINTING_STATE = 193;
	private static final int PINCHING_STATE = 194;
	private static final int HOLDING_PAINTING_STATE = 195;

	/* ========== callbacks ========== */

	/**
	 * This is how the activity hears about user interaction in the view.
	 */
	public PaintCallback callback;

	/** Handler that receives delayed UI messages. */
	public UiHandler uiHandler;

	/**
	 * @param cb
	 *            Value to set callback to.
	 */
	public void setPaintViewCallback(PaintCallback cb) {
		callback = cb;
	}

	/* ========== painting ========== */

	/**
	 * This is what PaintView draws.
	 */
	public Painting painting;

	/**
	 * Set the thing that will be drawn by this view.
	 * 
	 * @param p
	 */
	public void setPainting(Painting p) {
		painting = p;
	}
	

	/* ========== image zoom controls ========== */

	/** the maximum amount by which the painting might be zoomed */
	public final float maxScale = 7f;

	/** the minimum amount by which the painting might be zoomed */
	public float minScale = 0.4f;
	
	/** below this amount the zoom is reset when the pinch ends */
	public final float resetScale = 0.2f;

	/** scale used when the zoom falls below the minimum */
	public float fallbackScale;

	/** the amount by which the painting is currently scaled */
	public float scale = 1.0f;

	/**
	 * View coordinates of the midpoint where the pinch started. Every zoom step of that pinch
	 * scales around this point.
	 */
	public float pivotX = 0;
	public float pivotY = 0;

	/** determines how the painting is scaled to the canvas */
	public final Matrix baseMatrix = new Matrix();
	/** determines how the painting is drawn */
	public final Matrix viewMatrix = new Matrix();
	/** inverse of viewMatrix, maps view points to painting points */
	public final Matrix inverseMatrix = new Matrix();
	/** scratch matrix for the zoom gesture */
	public final Matrix tempMatrix = new Matrix();

	/** amount to translate image by */
	public float translateX = 0;
	public float translateY = 0;

	/** the view's location on the screen */
	public final int[] screenLocation = new int[2];
	public final float[] touchPoint = new float[2];
	public final RectF paintingBounds = new RectF();
	public final RectF mappedBounds = new RectF();

	/** scale applied to the cursor sizes and pinch limits */
	public float pixelScale = 1.0f;

	/**
	 * The amount by which the canvas must be translated so that the image is entirely on the screen.
	 */
	public final float[] offsetBuffer = new float[2];

	/* ========== drawing ========== */

	/** x-value of last point drawn at */
	public float lastX;
	/** y-value of last point drawn at */
	public float lastY;

	/** minimum pixel amount by which touch must be moved before interpreted as stroke */
	public static float touchTolerance = 2;

	/**
	 * Sets the minimum movement before a new point is drawn.
	 */
	public void setTouchTolerance(float tolerance) {
		// touchTolerance is static, so this changes it for every PaintView.
		touchTolerance = tolerance;
	}

	/** the millisecond time when the user first touched the screen */
	public long touchDownTime;
	/** the number of milliseconds after touch down within which a pinch may start */
	public final long tapTimeout = 40;

	/**
	 * Holds up to 60 interleaved (x, y) pairs in painting coordinates. Points after the 60th are
	 * dropped.
	 */
	public final float[] gesturePoints = new float[60 * 2];
	public int gesturePointCount = 0;

	/* ========== layout info container ========== */

	public int infoBarLeft;

	/** distance the cursor is drawn above the touch point */
	public final int cursorOffsetY = 70;

	public void setInfoBarLayout(float infoBarTopTo) {
		int infoBarLeftTo = getWidth() * 2 / 3;
		getWidth();
	}

	/* ========== animation ========== */

	/** x location of the position of cursor */
	public int cursorX = 160;
	/** y location of the position of cursor */
	public int cursorY = 300;

	/* ========== touch ========== */

	public static PointF midpoint(MotionEvent event) {
		// Reads pointers 0 and 1 only. With a single pointer getX(1) throws
		// IllegalArgumentException, which the zoom move path catches.
		PointF midPoint = new PointF();
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		midPoint.set(x / 2, y / 2);
		return midPoint;
	}

	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((double) y * y + (double) x * x);
	}

	/**
	 * Called on touch events; does nothing by default.
	 */
	public void onTouchUpdate() {

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {


		// Every Exception and Error is logged and swallowed. Returning true keeps the rest of the
		// gesture coming to this view.
		try {
			handleTouch(event);
		} catch (final Exception e) {
			e.printStackTrace();

		} catch (final Error e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Resets zoom.
	 */
	public final void resetZoom() {
		scale = baseMatrix.mapRadius(1f);
		translateX = 0;
		translateY = 0;
		viewMatrix.set(baseMatrix);
		// inverseMatrix must follow every change to viewMatrix, because touches are mapped back
		// through it.
		viewMatrix.invert(inverseMatrix);
		redraw(null);
	}

	public void handleTouch(MotionEvent event) {
		// The mask strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
		// caused them.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;

		// ignore touches while playing back
		if (PLAYBACK_STATE == interactionState) {
			return;
		}

		// ignore touches while locked
		if (LOCKED_STATE == interactionState) {
			return;
		}

		// get the absolute screen coordinates of the touch
		getLocationOnScreen(screenLocation);
		final int x = (int) event.getRawX() - screenLocation[0];
		final int y = (int) event.getRawY() - screenLocation[1];


		switch (interactionState) {

		// user is drawing on the screen
		case DRAWING_STATE:

			// convert from view coordinates to painting coordinates
			touchPoint[0] = x;
			touchPoint[1] = y;
			// Touch handling works in painting coordinates, so undo the current zoom and pan.
			inverseMatrix.mapPoints(touchPoint);
			final int tmpX = (int) touchPoint[0];
			final int tmpY = (int) touchPoint[1];

			// delegate to gesture
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				// Starts the tapTimeout window (40 ms) in which a second finger turns the touch
				// into a pinch.
				touchDownTime = System.currentTimeMillis();

				// pre-emptively set the painting state
				gestureState = PLAIN_PAINTING_STATE;

				gesturePointCount = 0;
				gesturePoints[gesturePointCount * 2] = tmpX;
				gesturePoints[gesturePointCount * 2 + 1] = tmpY;
				gesturePointCount++;

				onTouchUpdate();

				break;
			case MotionEvent.ACTION_MOVE:

				if (gestureState == PLAIN_PAINTING_STATE) {
					// After 40 ms with one finger, this is a stroke. The buffered points are
					// replayed, and later moves draw live.
					if ((System.currentTimeMillis() - touchDownTime) > tapTimeout) {

						gestureState = HOLDING_PAINTING_STATE;

						// invalidate current stroke
						invalidateGesturePath();

					} else {

						if (gesturePointCount < 60) {
							gesturePoints[gesturePointCount * 2] = tmpX;
							gesturePoints[gesturePointCount * 2 + 1] = tmpY;
							gesturePointCount++;
						}

					}
				}

				if (gestureState == HOLDING_PAINTING_STATE) {
					// Moves no larger than touchTolerance on both axes are skipped.
					if (isWithinTolerance(tmpX, tmpY)) {
						break;
					}
					// addPreviewPoint returns a dirty rectangle in painting coordinates, and redraw maps
					// it to the view.
					redraw(painting.addPreviewPoint(tmpX, tmpY));
				}

				// A pinch always switches interactionState to ZOOMING_STATE, so this state cannot
				// appear here. onTouchEvent logs the exception.
				if (gestureState == PINCHING_STATE) {
					throw new IllegalStateException("invalid gesture: pinch in drawing's move gesture");
				}

				break;
			case MotionEvent.ACTION_UP:

				onTouchUpdate();

				// A touch shorter than tapTimeout never replayed its buffer, so replay it now so
				// that taps and short strokes still show.
				if (gestureState == PLAIN_PAINTING_STATE) {
					invalidateGesturePath();
				}

				redraw(painting.endStroke(tmpX, tmpY));
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				onTouchUpdate();

				// ignore the gesture if it takes too long
				if ((System.currentTimeMillis() - touchDownTime) > tapTimeout) {
					break;
				}

				// pinch-zoom disabled
				if (!pinchEnabled) {
					break;
				}

				// delegate pinch to the ZOOMING_STATE
				redraw(null);
				interactionState = ZOOMING_STATE;

				((PaintBaseActivity) callback).enterZoomMode();
				gestureState = PINCHING_STATE;
				// Baseline for the pinch. Each move scales relative to this distance and this
				// scale.
				lastPinchDistance = spacing(event);
				startMidpoint = midpoint(event);
				pivotX = startMidpoint.x;
				pivotY = startMidpoint.y;
				lastScale = scale;
				break;
			}
			break;

		case ZOOMING_STATE:
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				onTouchUpdate();
				// A new single finger during zoom does not draw. Moves are ignored until a second
				// finger lands.
				gestureState = PLAIN_PAINTING_STATE;
				break;
			case MotionEvent.ACTION_UP:
				// the zoom gesture is finished when the user stops touching the screen
				onTouchUpdate();
				interactionState = DRAWING_STATE;
				((PaintBaseActivity) callback).state = 1;
				// if the zoom is less than reset, reset the zoom.
				if (scale < resetScale) {
					resetZoom();
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (gestureState == PLAIN_PAINTING_STATE) {
					break;
				}

				if (ZOOMING_STATE != interactionState) {
					break;
				}

				onTouchUpdate();

				try {
					pinchDistance = spacing(event);
					midpoint = midpoint(event);
					translateX = midpoint.x - startMidpoint.x;
					translateY = midpoint.y - startMidpoint.y;
					// Incremental scale. At scale 1.5, with fingers going from 300 px to 330 px
					// apart, this gives 1.65, then clamped to [0.4, 7].
					scale = (pinchDistance / lastPinchDistance) * lastScale;
					final float tmpScale = Math.min(50 * pixelScale, pinchDistance - lastPinchDistance);
					Math.max(-50 * pixelScale, tmpScale);
					Log.i(logTag, "scale " + scale);
				} catch (final IllegalArgumentException ex) {
					// Fewer than two pointers: keep the previous scale.
					scale = lastScale;
				}

				if ((scale > maxScale)) {
					scale = maxScale;
				}

				if (scale < minScale) {
					scale = minScale;
				}

				tempMatrix.set(viewMatrix);

				// viewMatrix already holds lastScale, so only the ratio is applied. In the example
				// above that is 1.65 / 1.5 = 1.1.
				final float factor = (scale * 1.0f) / lastScale;
				tempMatrix.postScale(factor, factor, pivotX, pivotY);
				tempMatrix.postTranslate(translateX, translateY);

				viewMatrix.set(tempMatrix);

				if (scale < minScale) {
					viewMatrix.set(baseMatrix);
					viewMatrix.invert(inverseMatrix);
					scale = fallbackScale;
				}

				viewMatrix.invert(inverseMatrix);

				redraw(null);

				lastScale = scale;

				// sync up variables for next delta
				startMidpoint = midpoint;
				lastPinchDistance = pinchDistance;
				lastX = x;
				lastY = y;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				onTouchUpdate();

				((PaintBaseActivity) callback).enterZoomMode();
				// An extra finger re-baselines the pinch so the scale does not jump.
				gestureState = PINCHING_STATE;
				lastPinchDistance = spacing(event);
				startMidpoint = midpoint(event);
				pivotX = startMidpoint.x;
				pivotY = startMidpoint.y;
				lastScale = scale;
				break;

			case MotionEvent.ACTION_POINTER_UP:

				gestureState = PLAIN_PAINTING_STATE;
				onTouchUpdate();

				final int i = event.getActionIndex();
				// lastX and lastY are taken from pointer 1 only when pointer 0 is the one lifting.
				if (i != 0) {
					break;
				}
				// getX and getY are already relative to this view.
				final int upX = (int) event.getX(1);
				final int upY = (int) event.getY(1);
				lastX = upX;
				lastY = upY;

				break;
			}
			break;

		// do a color pick
		case COLOR_PICK_STATE:
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				onTouchUpdate();
				break;

			case MotionEvent.ACTION_MOVE:
				// move cursor, refresh painting
				moveCursor(x, y);
				drawPainting();
				break;

			case MotionEvent.ACTION_UP:
				// callback must be both a PaintBaseActivity and a ColorBookPaintor, and uiHandler
				// must already be set.
				interactionState = DRAWING_STATE;
				final int c = color;
				((PaintBaseActivity) callback).setPaused(false);
				((ColorBookPaintor) callback).applyBrushColor(c);

				uiHandler.sendEmptyMessageDelayed(254, 250);
				break;
			}
			break;
		}
	}

	/**
	 * @return True if potential drawing has moved far enough that it should be drawn to the screen, false otherwise.
	 */
	public final boolean isWithinTolerance(float tmpX, float tmpY) {
		// Returns true when the point is within touchTolerance on both axes, which means it is not
		// drawn. lastX and lastY move only when it returns false. With tolerance 2 and last
		// (10,10), (12,11) is within, and (13,10) is outside and becomes the new last point.
		final float dx = Math.abs(tmpX - lastX);
		final float dy = Math.abs(tmpY - lastY);
		if ((dx > touchTolerance) || (dy > touchTolerance)) {
			lastX = tmpX;
			lastY = tmpY;
			return false;
		}

		return true;
	}

	/**
	 * Replays the buffered gesture points as a stroke and redraws it.
	 */
	public final void invalidateGesturePath() {

		Rect dirty = new Rect();

		// Needs gesturePointCount of at least 1, which ACTION_DOWN guarantees. The first point
		// begins the stroke, the rest are previewed, and everything is drawn in one redraw.
		lastX = gesturePoints[0];
		lastY = gesturePoints[1];
		dirty = painting.beginStroke(lastX, lastY);
		for (int i = 1; i < gesturePointCount; i++) {
			final float tmpX = gesturePoints[i * 2];
			final float tmpY = gesturePoints[i * 2 + 1];

			// skip points within tolerance
			if (isWithinTolerance(tmpX, tmpY)) {
				continue;
			}

			final Rect gestureDirty = painting.addPreviewPoint(tmpX, tmpY);
			dirty.union(gestureDirty);
		}

		if (!dirty.isEmpty()) {
			redraw(dirty);
		}
	}

	/**
	 * Computes the offsets that keep the painting on screen.
	 * 
	 * @return True if an offset was needed, false if not.
	 */
	public final boolean clampTranslation(Matrix viewMatrix, float[] offsetBuffer) {
		boolean clamped = false;

		paintingBounds.set(0, 0, painting.width, painting.height);
		viewMatrix.mapRect(mappedBounds, paintingBounds);

		if (mappedBounds.left > 0) {
			offsetBuffer[0] = 0 - mappedBounds.left;
			clamped = true;
		}

		if (mappedBounds.right < getWidth()) {
			offsetBuffer[0] = getWidth() - mappedBounds.right;
			clamped = true;
		}

		if (mappedBounds.top > paintingBounds.top) {
			offsetBuffer[1] = -mappedBounds.top + paintingBounds.top;
			clamped = true;
		}

		if (mappedBounds.bottom < paintingBounds.bottom) {
			offsetBuffer[1] = -mappedBounds.bottom + paintingBounds.bottom;
			clamped = true;
		}

		return clamped;
	}

	/**
	 * Redraws part of the canvas.
	 * 
	 * @param dirty
	 *            The dirty rectangle to redraw, or null for the whole view.
	 */
	public final void redraw(Rect dirty) {

		// Locking on surfaceHolder keeps redraw and drawPainting from locking the canvas at the
		// same time.
		synchronized (surfaceHolder) {
			Bitmap mainBitmap = null;
			try {
				mainBitmap = painting.mainBitmap;
			} catch (final Exception e) {

				e.printStackTrace();
				return;
			}

			if (mainBitmap == null) {
				return;
			}

			// An empty dirty area has nothing to draw, so the canvas is never locked.
			if ((dirty != null && dirty.isEmpty())) {
				return;
			}
			Canvas c = null;
			try {

				if (dirty != null) {
					// dirty is in painting coordinates. When zoomed or panned it is mapped to view
					// coordinates for locking.
					if (!viewMatrix.isIdentity()) {

						// create the dirty rectangle
						dirtyRectF.set(dirty);
						viewMatrix.mapRect(dirtyRectF);
						dirtyRect.left = (int) dirtyRectF.left + 1;
						dirtyRect.right = (int) dirtyRectF.right;
						dirtyRect.top = (int) dirtyRectF.top + 1;
						dirtyRect.bottom = (int) dirtyRectF.bottom;

						// grow the locked area to account for round off error
						padRect(dirtyRect);

					} else {
						dirtyRect.set(dirty);
					}
					// The surface may enlarge dirtyRect to the area that actually needs redrawing,
					// and clipping keeps drawing inside it.
					c = surfaceHolder.lockCanvas(dirtyRect);
					c.save();
					c.clipRect(dirtyRect);
					// setMatrix replaces the canvas transform, so the painting draws in its own
					// coordinates.
					c.setMatrix(viewMatrix);
					painting.draw(c, dirty, false);
					c.restore();
				} else {
					c = surfaceHolder.lockCanvas();
					c.save();

					// The background is cleared only when the painting may not cover the whole
					// view, so uncovered areas do not keep old pixels.
					if (painting.width != getWidth() || painting.height != getHeight() || clampTranslation(viewMatrix, offsetBuffer)) {
						drawBackground(c);
					}

					c.setMatrix(viewMatrix);

					painting.draw(c, null, false);
					c.restore();
				}

			} catch (final Exception e) {
				e.printStackTrace();
			} catch (final Error e) {
				e.printStackTrace();
			} finally {
				// The canvas is posted only if the lock succeeded, even after an exception, so the
				// surface is not left locked.
				if (c != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(c);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final void drawBackground(Canvas c) {

		Paint bgPaint = new Paint();
		bgPaint.setColor(getContext().getResources().getColor(R.color.colorBackground));
		c.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
	}

	/**
	 * Draws the painting and the cursor inside the redraw rectangle while picking a color.
	 */
	public final void drawPainting() {
		synchronized (surfaceHolder) {
			if (painting.mainBitmap == null) {
				return;
			}
			if (COLOR_PICK_STATE != interactionState) {
				return;
			}
			try {
				// The lock covers the old and new cursor areas together, so the previous cursor is
				// erased.
				Canvas canvas = surfaceHolder.lockCanvas(redrawRect);
				canvas.save();
				canvas.clipRect(redrawRect);
				canvas.setMatrix(viewMatrix);
				// redrawRect is in view coordinates; the painting takes its area in its own.
				dirtyRectF.set(redrawRect);
				inverseMatrix.mapRect(dirtyRectF);
				dirtyRectF.roundOut(dirtyRect);
				painting.draw(canvas, dirtyRect, false);
				canvas.restore();
				// Drawn after restore, so the cursor stays unscaled in view coordinates.
				drawCursor(canvas);
				surfaceHolder.unlockCanvasAndPost(canvas);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mutates the argument. For example, (10,10,20,20) becomes (8,8,22,22).
	 */
	public static void padRect(Rect dirty) {
		dirty.left -= 2;
		dirty.right += 2;
		dirty.top -= 2;
		dirty.bottom += 2;
	}

	/**
	 * Move the cursor to the given position, but keep the view the same,
	 * and sample the painting color under it.
	 */
	public final void moveCursor(float x, float y) {

		// offset cursor up
		y -= cursorOffsetY * pixelScale;

		cursorX = (int) x;
		cursorY = (int) y;

		// Half the side of the cursor's square. At pixelScale 1 and cursor (200,300) the rectangle
		// is (125,225,275,375).
		final int innerRadiusOuterRadiusOffset = innerRadius + extraRadius;

		cursorRect.left = (int) (cursorX - innerRadiusOuterRadiusOffset * pixelScale);
		cursorRect.right = (int) (cursorX + innerRadiusOuterRadiusOffset * pixelScale);
		cursorRect.top = (int) (cursorY - innerRadiusOuterRadiusOffset * pixelScale);
		cursorRect.bottom = (int) (cursorY + innerRadiusOuterRadiusOffset * pixelScale);

		redrawRect.set(cursorRect);
		redrawRect.union(previousCursorRect);
		previousCursorRect.set(cursorRect);

		touchPoint[0] = cursorX;
		touchPoint[1] = cursorY;
		// The color is sampled at the cursor centre in painting coordinates, not at the finger.
		inverseMatrix.mapPoints(touchPoint);
		final int dx = (int) touchPoint[0];
		final int dy = (int) touchPoint[1];
		color = painting.getPixel(dx, dy);

	}


	public final int crosshairStrokeWidth = 3;
	public final int crosshairLength = 10;
	public final int extraRadius = 5;
	public final int innerRadius = cursorOffsetY;
	/**
	 * The ring lies between radius 50 and 70, scaled by pixelScale.
	 */
	public final int outerRadius = innerRadius - 20;
	public final int ringStrokeWidth = 2;
	public final BlurMaskFilter blurFilter = new BlurMaskFilter(3f, Blur.NORMAL);

	/**
	 * Draw the cursor to the given canvas.
	 */
	public final void drawCursor(Canvas canvas) {

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Style.STROKE);

		// crosshairs
		p.setStrokeWidth(crosshairStrokeWidth * pixelScale);
		p.setStyle(Style.STROKE);
		p.setColor(Color.DKGRAY);

		// A blurred dark gray pass gives a shadow, then a sharp white pass is drawn over it.
		p.setMaskFilter(blurFilter);

		canvas.drawLine(cursorX - (crosshairLength * pixelScale), cursorY, cursorX + (crosshairLength * pixelScale), cursorY, p);
		canvas.drawLine(cursorX, cursorY - (crosshairLength * pixelScale), cursorX, cursorY + (crosshairLength * pixelScale), p);

		p.setMaskFilter(null);
		p.setColor(Color.WHITE);
		canvas.drawLine(cursorX - (crosshairLength * pixelScale), cursorY, cursorX + (crosshairLength * pixelScale), cursorY, p);
		canvas.drawLine(cursorX, cursorY - (crosshairLength * pixelScale), cursorX, cursorY + (crosshairLength * pixelScale), p);

		// color ring
		Path colorRing = new Path();
		colorRing.addCircle(cursorX, cursorY, innerRadius * pixelScale, Direction.CW);
		colorRing.addCircle(cursorX, cursorY, outerRadius * pixelScale, Direction.CW);

		p.setStyle(Style.STROKE);

		// dropshadow
		p.setStrokeWidth(ringStrokeWidth * pixelScale);
		p.setColor(Color.DKGRAY);
		p.setMaskFilter(blurFilter);
		canvas.drawPath(colorRing, p);

		// ring
		p.setColor(Color.GRAY);
		p.setMaskFilter(null);
		canvas.drawPath(colorRing, p);

		// drop out color in middle
		p.setStyle(Style.FILL);
		p.setStrokeWidth(ringStrokeWidth * pixelScale);
		p.setColor(color);
		// EVEN_ODD fills only the band between the two circles, showing the sampled color there.
		colorRing.setFillType(FillType.EVEN_ODD);
		canvas.drawPath(colorRing, p);
	}

	

	// //////////////////////////////////////////////////////////////////////
	// start of control over surface view

	public SurfaceHolder surfaceHolder;

	@Override
	public void onDraw(Canvas canvas) {
		if (this.isInEditMode()) {
			super.onDraw(canvas);
			return;
		}

		redraw(null);

	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {

	}

	/** whether a second finger may start a pinch-zoom */
	public final boolean pinchEnabled = true;

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		Log.i(logTag, "On surfaceChanged");
		redraw(null);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {

		Log.i(logTag, "On surfaceCreated");

		int cursorWidth = getWidth();
		int cursorHeight = getHeight();
		// The cursor starts at the centre of the new surface.
		cursorX = (cursorWidth / 2);
		cursorY = (cursorHeight / 2);

		redraw(null);

	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Casting fails if callback is unset or is not a PaintBaseActivity. That exception is
		// logged.
		try {
			((PaintBaseActivity) callback).stopPlayback();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	// end of control over surface view
	// //////////////////////////////////////////////////////////////////////

}
