/*
 * Extends the base painting with a mode that confines brush strokes to regions of an outline
 * picture. setOverlayBitmap splits that picture into blocks of light pixels bounded by dark ones,
 * keeps them in tearMask's segmentation, and turns the dark pixels into maskBitmap, which render
 * and draw paint on top. beginStroke and replayStroke select the block under a stroke's first
 * point. Brush type 144 fills that block in one call. Other brushes draw into strokeBitmap, and
 * when a tear mask exists paintTearEdges clips them to the block through tearBitmap before
 * drawOverlay or drawStrokeLayer composites them. resize must run before any drawing, since it
 * creates every bitmap and canvas. saveOnscreen and loadOnscreen bracket a replay worker that
 * draws into mainBitmap: the picture is saved to a PNG file first and restored afterwards.
 */
package painting;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import app.media.ImageLoader;
import app.stroke.Point;
import app.stroke.Stroke;
import app.task.BackgroundTask;
import tear.BrushInfo;
import tear.Painter;
import tear.TearBlock;
import app.brush.Brush;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class Painting extends app.painting.Painting {

	/**
	 * Holds the segmentation and the currently selected block (blockIndex, bounds). It stays null
	 * until setOverlayBitmap gets a non-null bitmap, and every tear step checks for null first.
	 */
	public BrushInfo tearMask;
	/**
	 * Scratch layer where paintTearEdges cuts the stroke down to the selected block. Its region is
	 * cleared again after each composite.
	 */
	public Bitmap tearBitmap = null;
	public Canvas tearCanvas = null;
	/**
	 * With SRC_IN, stroke pixels survive only where tearBitmap is already opaque, which means only
	 * over the block pixels that paintTearEdges wrote.
	 */
	public final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	public final Paint tearPaint = new Paint();
	/**
	 * Alpha-only bitmap built from the outline's dark pixels. It is null when there is no outline.
	 */
	public Bitmap maskBitmap = null;
	/** The saved picture that a loaded painting starts from. */
	public Bitmap baseBitmap;
	/**
	 * Reused by draw to test the clip against the block bounds without changing the caller's clip.
	 */
	public final Rect tmpRect;

	public Painting(Context context) {
		super(context);

		new Random();
		tmpRect = new Rect();

		maxUndo = 20;
	}

	@Override
	public final Rect beginStroke(final float left, final float top) {
		Rect bounds;

		// Type 16 has no brush. It returns the shared resultRect, cleared, and no stroke begins.
		if (brushType == 16) {
			Log.e("Painting", "null brush");
			bounds = resultRect;
			bounds.setEmpty();
			return bounds;
		}
		// The base starts the stroke first. The block under the touch point is then selected, so
		// blockIndex and bounds below refer to it.
		super.beginStroke(left, top);

		if (tearMask != null) {
			tearMask.selectAt((int)left, (int)top);
		}

		// Type 144 paints the whole selected block into mainCanvas at once. The Rect returned is
		// tearMask's own bounds object, copied into the stroke so later redraws cover the block.
		if (brushType == 144) {
			((Painter) tearMask.segmentation).drawTear(mainCanvas, tearMask.blockIndex, brush.color);
			bounds = (Rect) tearMask.bounds;

			currentStroke.bounds.set(bounds);
		} else {
			// For every other brush nothing is drawn yet, so an empty shared rect is returned.
			bounds = resultRect;
			bounds.setEmpty();
		}
		return bounds;
	}

	@Override
	public final Rect drawStrokeSegment(Canvas strokeCanvas, Stroke stroke, Brush brush, Point point, final boolean incremental, final boolean simplified) {
		if (brushType == 16) {
			return null;
		}

		// resultRect is shared. A caller keeping the returned Rect sees it overwritten by the next
		// call.
		Rect bounds = resultRect;
		// A type 144 stroke was fully drawn in beginStroke, so its segments add nothing.
		if (brush.brushType == 144) {
			bounds.setEmpty();
			return bounds;
		}

		Canvas canvas = this.strokeCanvas;

		try {
			final Rect strokeBounds = stroke.bounds;
			// Rect.intersect changes stroke.bounds only when it overlaps the canvas. Otherwise it
			// leaves the rect as it was.
			strokeBounds.intersect(this.bounds);

			final boolean continuing = brush.continuing;
			// A continuing brush redraws the whole stroke on each call, so its earlier pixels are
			// wiped first. Without this, the layer would keep every earlier pass on top of the new
			// one.
			if (continuing && !strokeBounds.isEmpty()) {
				clearRect(this.strokeCanvas, strokeBounds);
			}
			// replayStroke passes simplified as true for every point except the last, which takes
			// drawLastSegment.
			final Rect segment = simplified ? stroke.drawSegment(canvas, point, incremental) : stroke.drawLastSegment(canvas, point, incremental);
			if (segment == null) {
				return null;
			}
			// The returned segment is clipped to the canvas in place, so callers never get an area
			// outside the bitmaps.
			segment.intersect(this.bounds);

			return segment;
		} catch (NullPointerException e) {

			// A missing stroke, brush or point ends here and reports an empty area instead of
			// null.
			e.printStackTrace();
			bounds.setEmpty();
			return bounds;
		}
	}

	@Override
	public final Rect addPoint(Canvas strokeCanvas, Stroke stroke, Brush brush, Point point) {
		if (brushType == 16) {
			return null;
		}
		Rect tempRect;

		try {
			// Same clearing as drawStrokeSegment, but the point is added through stroke.addPoint.
			// A null segment means nothing changed.
			final Rect bounds = stroke.bounds;
			bounds.intersect(this.bounds);
			final boolean continuing = brush.continuing;
			if (continuing && !bounds.isEmpty()) {
				clearRect(this.strokeCanvas, bounds);
			}
			final Rect segment = stroke.addPoint(point);
			if (segment == null) {
				return null;
			}
			segment.intersect(this.bounds);
			tempRect = segment;
		} catch (NullPointerException e) {

			e.printStackTrace();
			tempRect = resultRect;
			tempRect.setEmpty();
		}
		return tempRect;
	}

	@Override
	public final void replayStroke(Canvas canvas, Stroke stroke, ArrayList strokes) {
		final int brushType = stroke.settings.brushType;

		// A tear stroke is replayed by re-selecting the block at its first point and filling it
		// again. Without a tear mask there is no block to fill.
		if (brushType == 144) {
			if (tearMask != null) {
				final Point point = (Point) stroke.points.get(0);
				tearMask.selectAt((int)point.x, (int)point.y);
				((Painter) tearMask.segmentation).drawTear(canvas, tearMask.blockIndex, stroke.settings.color);
			}

			return;
		}
		// Collects the clipped area of each drawn segment. tempRect is reused so the union needs
		// no new Rect per point.
		final Rect bounds = new Rect();
		// A new brush is built from the stroke's saved settings with this painting's engine, quad
		// tool, density and canvas size. Replay therefore draws as the live stroke did.
		final Brush brush = Brush.create(stroke.settings.brushType);
		brush.setTexture(engine);
		brush.quadTool = quadTool;
		brush.scale = density;
		stroke.settings.applyTo(brush);
		brush.strokes = strokes;
		brush.setMirrorMode(stroke.settings.mirrorMode, width, height);

		final int type = stroke.settings.brushType;
		// These three types are handed the whole stroke through drawWith and are not replayed
		// point by point.
		if (type == 53 || type == 96 || type == 51) {
			stroke.drawWith(canvas, brush);

			return;
		}
		final Stroke newStroke = new Stroke();

		newStroke.brush = brush;
		// The new stroke joins the caller's strokes list before drawing.
		brush.strokes.add(newStroke);

		final ArrayList<Point> points = stroke.points;

		Point point = points.get(0);
		newStroke.start(point, true);
		// As in the base's replay: a replayed brush gets refresh's setup (a stamp's bitmap size
		// and sample count) from onStop, since start does not refresh it.
		brush.onStop();
		// Selects the same block the original stroke began in, so paintTearEdges clips the replay
		// identically.
		if (tearMask != null) {
			tearMask.selectAt((int)point.x, (int)point.y);
		}

		// Sets useStrokeLayer and the composite alpha for this brush before any segment draws.
		applyBrush(brush);

		for (int i = 1; i < points.size(); ++i) {
			point = points.get(i);
			brush.setPoints(point.pressure);
			final boolean simplified = i < points.size() - 1;
			final Rect segment = drawStrokeSegment(canvas, newStroke, brush, point, true, simplified);
			// A segment that drew nothing reports null.
			if (segment != null) {
				tempRect.set(segment);
				tempRect.intersect(this.bounds);
				bounds.union(tempRect);
			}

			// After the last point, the stroke layer is composited onto the target canvas and its
			// area is wiped. The next replayed stroke then starts on an empty layer.
			if (i == points.size() - 1) {
				drawStrokeLayer(canvas, newStroke);
				clearRect(strokeCanvas, newStroke.bounds);
			}
		}
		resetStrokeState();
	}

	@Override
	public final void applyBrush(Brush brush) {
		// Type 144 fills straight into mainCanvas, so no stroke layer is composited. Other brushes
		// composite with brush.alpha once finished, otherwise fully opaque; for example a finished
		// brush with alpha 128 lands half transparent.
		if (brush.brushType == 144) {
			useStrokeLayer = false;
		} else {
			useStrokeLayer = true;
		}
		alpha = brush.finished ? brush.alpha : 255;
	}

	@Override
	public final void clear() {
		clearRect(strokeCanvas, bounds);
		clearRect(mainCanvas, bounds);
		mainCanvas.drawColor(Color.WHITE);
		clearRect(cacheCanvas, bounds);
		cacheCanvas.drawColor(Color.WHITE);
		clearRect(layerCanvas, bounds);
		strokes.clear();
		history.clear();
		clearUndoStack();
		clearRedoStack();
	}

	@Override
	public final Bitmap getOverlayBitmap() {
		// Overwrites layerBitmap with white plus the mask. The alpha-only mask takes the paint's
		// black, giving dark outlines on white. The returned bitmap is the shared layer itself.
		layerCanvas.drawColor(Color.WHITE);
		Canvas layer = this.layerCanvas;
		Paint mask = new Paint();
		mask.setColor(Color.BLACK);
		layer.drawBitmap(maskBitmap, 0, 0, mask);
		return layerBitmap;
	}

	@Override
	public final Bitmap render() {
		// The layer is scratch that each composite clears first; the stroke layer must stay empty
		// between strokes.
		layerCanvas.save();
		// Only the canvas bounds are touched; save and restore keep the clip from leaking into
		// later draws on layerCanvas.
		layerCanvas.clipRect(bounds);
		layerCanvas.drawColor(Color.WHITE);
		layerCanvas.drawBitmap(mainBitmap, 0, 0, null);
		drawMaskOnto(layerCanvas);
		layerCanvas.restore();
		return layerBitmap;
	}

	/**
	 * Paints the outline mask over whatever the canvas holds. Does nothing while no outline is
	 * set.
	 */
	public final void drawMaskOnto(Canvas canvas) {
		Paint mask = new Paint();
		mask.setColor(Color.BLACK);
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		}
	}

	@Override
	public final void setOverlayBitmap(Bitmap bitmap) {
		// Any earlier base overlay is dropped and the background reset to white before the new
		// outline is processed.
		overlayBitmap = null;
		overlayEnabled = false;
		backgroundColor = Color.WHITE;

		if (bitmap != null) {
			// The previous mask's segmentation and bitmap are released before a new one replaces
			// them.
			if (tearMask != null) {
				tearMask.segmentation = null;
				if (tearMask.bitmap != null) {
					tearMask.bitmap.recycle();
					tearMask.bitmap = null;
				}
				tearMask = null;
			}

			tearMask = new BrushInfo();
			tearMask.width = bitmap.getWidth();
			tearMask.height = bitmap.getHeight();

			final Painter segments = (Painter) tearMask.segmentation;
			// Lists left in the segmentation arrays are emptied before the arrays are replaced
			// below.
			if (segments.rows != null) {
				for (int i = 0; i < segments.rows.length; i++) {
					ArrayList list = segments.rows[i];
					if (list != null) {
						list.clear();
					}
				}
			}
			if (segments.blocks != null) {
				for (int i = 0; i < 6000; i++) {
					ArrayList list = segments.blocks[i];
					if (list != null) {
						list.clear();
					}
				}
			}
			if (segments.neighbours != null) {
				for (int i = 0; i < 6000; i++) {
					ArrayList list = segments.neighbours[i];
					if (list != null) {
						list.clear();
					}
				}
			}
			segments.blockCount = 0;
			segments.nextBlockId = 0;
			int maskWidth = bitmap.getWidth();
			int maskHeight = bitmap.getHeight();
			segments.width = maskWidth;
			segments.height = maskHeight;
			// The new storage is one run list per pixel row, plus fixed tables of 6000 block lists
			// and 6000 neighbour lists.
			segments.rows = new ArrayList[maskHeight];
			for (int i = 0; i < maskHeight; i++) {
				segments.rows[i] = new ArrayList<>();
			}
			segments.blocks = new ArrayList[6000];
			for (int i = 0; i < 6000; i++) {
				segments.blocks[i] = new ArrayList<>();
			}
			segments.neighbours = new ArrayList[6000];
			for (int i = 0; i < 6000; i++) {
				segments.neighbours[i] = new ArrayList<>();
			}

			// split every row into runs of light pixels, separated by dark ones
			int[] line = new int[segments.width + 64];
			for (int y = 0; y < segments.height; y++) {
				bitmap.getPixels(line, 0, segments.width, 0, y, segments.width, 1);
				int start = 0;
				for (int x = 0; x < segments.width; x++) {
					// A pixel is dark when its red channel is below 200. Each dark pixel closes
					// the current run; for example, in a row of width 8 with a single dark pixel
					// at x=3, the runs are [0,3) and [4,8).
					if (Color.red(line[x]) < 200) {
						segments.addSegment(y, start, x);
						start = x + 1;
					}
				}
				if (start < segments.width) {
					segments.addSegment(y, start, segments.width);
				}
			}

			// join overlapping runs of neighbouring rows into blocks
			int row;
			// Starts from the first row that has any run.
			for (row = 0; segments.rows[row].size() == 0; row++) {}
			// Each pass gives unlabelled runs in the current row new block ids, then passes labels
			// down to overlapping runs in the next row.
			while (true) {
				Iterator iterator = segments.rows[row].iterator();
				try {
					while (iterator.hasNext()) {
						TearBlock block = (TearBlock) iterator.next();
						// Each run that no run above reached starts a new block. Block slots are
						// fixed at 6000 (see the arrays above): once all are taken, each further
						// run joins the last block.
						if (block.blockId == -1) {
							int id = block.blockId = Math.min(segments.nextBlockId, 5999);
							segments.blocks[id].add(block);
							if (id < segments.nextBlockId) {
								Log.e("Tear", "!!!!!!!!!! Block exceeds MAXIM_BLOCK");
								continue;
							}
							segments.nextBlockId++;
							segments.blockCount++;
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Tear", "!!!!!!!!!! Block exceeds MAXIM_BLOCK" + segments.nextBlockId);
					e.printStackTrace();
				}
				// The last row has no row below to pass labels to, so labelling stops here.
				if (row >= segments.height - 1) {
					break;
				}
				// Runs are half-open [start,end). For example, above [2,6) and below [5,9) overlap
				// since 2<9 and 5<6, while below [6,9) fails and ends the inner loop. This early
				// stop relies on a row's runs being ordered by start.
				for (Iterator upper = segments.rows[row].iterator(); upper.hasNext();) {
					TearBlock above = (TearBlock) upper.next();
					for (Iterator lower = segments.rows[row + 1].iterator(); lower.hasNext();) {
						TearBlock below = (TearBlock) lower.next();
						int belowStart = below.start;
						int aboveEnd = above.end;
						if (belowStart >= aboveEnd) {
							break;
						}
						if (above.start < below.end && belowStart < aboveEnd) {
							int belowId = below.blockId;
							// An unlabelled run below joins the block above. A run already in
							// another block makes mergeBlocks join the two blocks.
							if (belowId == -1) {
								below.blockId = above.blockId;
								segments.blocks[above.blockId].add(below);
								continue;
							}
							segments.mergeBlocks(above.blockId, belowId);
						}
					}
				}
				row++;
			}

			// merge blocks smaller than 10 pixels into a neighbour on the same row
			int id = 0;
			int count;
			while (true) {
				// blockCount is read again on every pass, and the loop ends with count equal to
				// it, which the renumbering below relies on.
				count = segments.blockCount;
				if (id >= count) {
					break;
				}
				if (!segments.blocks[id].isEmpty()) {
					// A block's area is the sum of its run lengths; for example, runs [3,6) and
					// [3,5) give 3+2=5, below 10, so the block is merged away.
					int area = 0;
					for (Iterator iterator = segments.blocks[id].iterator(); iterator.hasNext();) {
						TearBlock block = (TearBlock) iterator.next();
						area += block.end - block.start;
					}
					if (area < 10) {
						TearBlock block = (TearBlock) (segments.blocks[id].size() == 1 ? segments.blocks[id].get(0) : segments.blocks[id].get(1));
						int y = block.row;
						int pos = 0;
						// Walks neighbouring run pairs in that run's row. The first neighbour from
						// a different block absorbs it through mergeBlocks. A run with no such
						// neighbour leaves its block as it is.
						while (pos < segments.rows[y].size() - 1) {
							TearBlock left = (TearBlock) segments.rows[y].get(pos);
							ArrayList list = segments.rows[y];
							pos++;
							TearBlock right = (TearBlock) list.get(pos);
							if (left != block && right != block) {
								continue;
							}
							int otherId;
							int ownId;
							if (left == block) {
								otherId = right.blockId;
								ownId = block.blockId;
								if (otherId == ownId) {
									block = right;
									continue;
								}
							} else {
								if (right != block) {
									continue;
								}
								otherId = left.blockId;
								ownId = block.blockId;
								if (otherId == ownId) {
									block = right;
									continue;
								}
							}
							segments.mergeBlocks(otherId, ownId);
							break;
						}
					}
				}
				id++;
			}

			// drop empty blocks and renumber the rest
			int next = 0;
			// Moves each non-empty block down to the next free slot and relabels its runs. For
			// example, with 4 blocks and slot 1 empty, slots 2 and 3 become 1 and 2 and count
			// drops to 3.
			for (int i = 0; i < segments.blockCount; i++) {
				if (!segments.blocks[i].isEmpty()) {
					if (i != next) {
						ArrayList[] blocks = segments.blocks;
						blocks[next] = blocks[i];
					}
					Iterator iterator = segments.blocks[next].iterator();
					while (iterator.hasNext()) {
						((TearBlock) iterator.next()).blockId = next;
					}
					next++;
				} else {
					count--;
				}
			}
			segments.blockCount = count;

			// record blocks that touch each other on a row
			int y;
			for (y = 0; segments.rows[y].size() == 0; y++) {}
			for (; y < segments.height; y++) {
				int size = segments.rows[y].size();
				int pos = 0;
				while (pos < size - 1) {
					TearBlock left = (TearBlock) segments.rows[y].get(pos);
					ArrayList list = segments.rows[y];
					pos++;
					TearBlock right = (TearBlock) list.get(pos);
					int leftId = left.blockId;
					int rightId = right.blockId;
					// Both directions are recorded, so each block appears in the other's neighbour
					// list.
					if (leftId != rightId) {
						segments.addNeighbour(leftId, rightId);
						segments.addNeighbour(rightId, leftId);
					}
				}
			}
			Log.i("TearSegmentation", "block number: " + segments.blockCount);
			System.gc();
		}
		// Only pure opaque white becomes transparent. Every other pixel turns black with alpha 255
		// minus its blue channel; for example black gives 255, and 0xFFFEFEFE gives alpha 1.
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			String test = bitmap.getConfig().toString();
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			int color;
			int alpha;
			int pixels[] = new int[w+64];
			for(int j=0; j<h; j++) {
				bitmap.getPixels(pixels, 0, w, 0, j, w, 1);
				for(int i=0; i<w; i++) {
					color = pixels[i];
					if (color != Color.WHITE) {
						alpha = android.graphics.Color.alpha(color);
						pixels[i] = android.graphics.Color.argb(0xff - android.graphics.Color.blue(color),0,0,0);
					} else {
						pixels[i] = 0;
					}
				}
				bm.setPixels(pixels, 0, w, 0, j, w, 1);
			}
			// extractAlpha keeps only the alpha channel, and the full-colour copy is recycled at
			// once.
			Bitmap alphaBitmap = bm.extractAlpha();
			bm.recycle();
			bm = alphaBitmap;
			maskBitmap = bm;
		} else {
			// A null bitmap removes only the mask. Any existing tearMask is kept.
			maskBitmap = null;
		}
	}

	/**
	 * Draws every block's runs onto mainCanvas as horizontal lines, one random colour per block,
	 * so the segmentation can be seen. It needs a non-null tearMask.
	 */
	public final void drawMultiTearLines() {
		final Painter segments = (Painter) tearMask.segmentation;
		final Canvas canvas = this.mainCanvas;
		for (int i = 0; i < segments.rows.length; i++) {
			segments.rows[i].size();
		}
		Paint paint = new Paint();
		for (int i = 0; i < segments.blockCount; i++) {
			Iterator iterator = segments.blocks[i].iterator();
			if (segments.random == null) {
				segments.random = new Random();
			}
			int color = Color.argb(255, segments.random.nextInt(255), segments.random.nextInt(255), segments.random.nextInt(255));
			while (iterator.hasNext()) {
				TearBlock block = (TearBlock) iterator.next();
				paint.setColor(color);
				float start = block.start;
				float y = block.row;
				canvas.drawLine(start, y, block.end, y, paint);
			}
		}
	}

	@Override
	public final int getPixel(final int x, final int y) {
		// Reads the last composite in layerBitmap with coordinates clamped to the canvas; for
		// example x=-5 reads column 0 and x=width+3 reads column width-1.
		return layerBitmap.getPixel(Math.min(Math.max(0, x), width - 1), Math.min(Math.max(0, y), height - 1));
	}

	@Override
	public final void draw(final Canvas canvas, Rect clip, final boolean display) {

		if (canvas == null) {
			return;
		}

		if (clip == null) {
			clip = bounds;
		}
		final Bitmap bitmap;
		if (display) {
			bitmap = displayBitmap;
		} else {
			bitmap = mainBitmap;
		}

		// Brush type 144 has already drawn into the main bitmap, so the bitmap and mask are
		// painted with no stroke composite.
		if (!useStrokeLayer) {
			canvas.drawBitmap(bitmap, 0, 0, null);
			drawMaskOnto(canvas);
		} else {
			if (!clip.isEmpty()) {
				final Rect visible = tmpRect;
				visible.set(clip);
				// The intersection is taken on tmpRect, so clip is unchanged. When the clip misses
				// the selected block, nothing is drawn, since a clipped stroke cannot reach
				// outside the block.
				if (tearMask != null) {
					if (!visible.intersect((Rect) tearMask.bounds)) {
						return;
					}
				}
			}
			drawOverlay(bitmap, clip);
			canvas.save();
			canvas.clipRect(clip);
			canvas.drawBitmap(layerBitmap, 0, 0, null);
			drawMaskOnto(canvas);
			canvas.restore();
		}
	}

	@Override
	public final void drawOverlay(final Bitmap bitmap, final Rect bounds) {
		if (!bounds.isEmpty()) {
			overlayPaint.setAlpha(alpha);
			overlayPaint.setXfermode(srcOverMode);
			final Canvas layer = this.layerCanvas;
			// The layer area is wiped first so the stroke composite never stacks on an earlier
			// one.
			clearRect(layer, bounds);
			layer.save();
			layer.clipRect(bounds);
			layer.drawBitmap(bitmap, 0, 0, null);
			// With a tear mask, the stroke is first cut to the block in tearBitmap, and that
			// bitmap is composited instead of the raw stroke.
			if (this.tearMask != null) {
				paintTearEdges(bounds);
				layer.drawBitmap(tearBitmap, 0, 0, overlayPaint);
			} else {
				layer.drawBitmap(strokeBitmap, 0, 0, overlayPaint);
			}
			layer.restore();
			if (this.tearMask != null) {
				// tearBitmap is wiped after use, because paintTearEdges treats any opaque pixel
				// there as part of the block.
				BrushInfo.clearRegion(tearBitmap, bounds);
			}
		}
	}

	/**
	 * Writes opaque white over the selected block's runs inside bounds, then draws the stroke with
	 * SRC_IN so only the part over the block stays in tearBitmap.
	 */
	public final void paintTearEdges(Rect bounds) {
		if (bounds.isEmpty()) {
			return;
		}
		tearPaint.setAlpha(255);
		tearPaint.setXfermode(srcInXfermode);

		if (tearMask != null) {
			final Bitmap bmp = tearBitmap;
			Rect blockBounds = (Rect) tearMask.bounds;
			if (blockBounds != null) {
				if (Rect.intersects(bounds, blockBounds)) {
					// The row buffer is 4 pixels wider than the block bounds, with every index
					// shifted by 2, so the two-pixel border on each side of a run fits. For
					// example, blockBounds.left 100 and a run starting at 100 puts the left border at
					// indexes 0 and 1.
					int w = blockBounds.width() + 4;
					int pixels[] = new int[w];
					int y;
					Painter tear = (Painter) tearMask.segmentation;
					y = tearMask.blockIndex;
					// open up the selected block, plus a two pixel border on each side
					for (Iterator iter = tear.blocks[y].iterator(); iter.hasNext(); ) {
						TearBlock block = (TearBlock) iter.next();

						// A run is used when its row lies between top and bottom inclusive and it
						// overlaps the area horizontally.
						if (block.row >= bounds.top && block.row <= bounds.bottom && Math.min(bounds.right, block.end) >= Math.max(bounds.left, block.start)) {
							// The buffer is reset for each run so no pixels from the previous run
							// carry over.
							for (int i = 0; i < w; i++) {
								pixels[i] = Color.TRANSPARENT;
							}

							y = block.row;
							int start = block.start - blockBounds.left + 2;
							int end = block.end - blockBounds.left + 2;

							for (int i = start; i < end; i++) {
								pixels[i] = Color.WHITE;
							}
							pixels[start - 1] = Color.WHITE;
							pixels[start - 2] = Color.WHITE;
							pixels[end] = Color.WHITE;
							pixels[end + 1] = Color.WHITE;
							// The copied span is clipped to the area and to the bitmap. The offset
							// picks the matching buffer index; for example, blockBounds.left 100,
							// a run [110,120) and bounds.left 0 give left 108 and offset 10, which
							// is index start-2.
							int left = Math.max(bounds.left, block.start - 2);
							int right = Math.min(bounds.right, block.end + 2);
							left = Math.max(0, left);
							right = Math.min(right, bmp.getWidth());
							bmp.setPixels(pixels, left - blockBounds.left + 2, w, left, y , right - left , 1);
						}
					}
				}
			}
		}
		// This step runs even without a selected block, in which case the tear layer stays as it
		// was before the stroke is applied.
		tearCanvas.save();
		tearCanvas.clipRect(bounds);
		tearCanvas.drawBitmap(strokeBitmap, 0, 0, tearPaint);
		tearCanvas.restore();
	}

	@Override
	public final void setOverlayEnabled(final boolean enabled) {
		overlayEnabled = false;
	}

	@Override
	public final boolean isOverlayEnabled() {
		return true;
	}

	@Override
	public final Brush createBrush() {
		final Brush brush = super.createBrush();
		// Brush type 112 always starts out white.
		if (brushType == 112) {
			brush.setColor(Color.WHITE);
		}
		return brush;
	}

	@Override
	public final void drawStrokeLayer(final Canvas canvas, final Stroke stroke) {
		final Rect bounds = stroke.bounds;
		if (!bounds.isEmpty()) {
			final Brush brush = stroke.brush;
			if (brush != null && brush.finished) {
				overlayPaint.setAlpha(brush.alpha);
			} else {
				overlayPaint.setAlpha(255);
			}
			overlayPaint.setXfermode(srcOverMode);
			canvas.save();
			canvas.clipRect(bounds);
			if (this.tearMask != null) {
				paintTearEdges(bounds);
				canvas.drawBitmap(tearBitmap, 0, 0, overlayPaint);
			} else {
				canvas.drawBitmap(strokeBitmap, 0, 0, overlayPaint);
			}
			canvas.restore();
			if (this.tearMask != null) {
				BrushInfo.clearRegion(tearBitmap, bounds);
			}
		}
	}

	@Override
	public final boolean resize(final int width, final int height) {

		try {
			this.width = width;
			this.height = height;

			// resultRect is set to the full bounds, and every bitmap is rebuilt at the new size.
			// The main bitmap uses RGB_565 with no alpha, while the layers need ARGB_8888.
			this.bounds = new Rect(0, 0, width, height);

			resultRect.set(bounds);

			// Each old bitmap is recycled before its replacement is allocated. Earlier contents
			// are lost: main and cache come back white and the other layers transparent.
			if (mainBitmap != null) {
				mainBitmap.recycle();
				mainBitmap = null;
			}
			mainBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			mainCanvas = new Canvas(mainBitmap);
			mainCanvas.drawColor(Color.WHITE);

			if (strokeBitmap != null) {
				strokeBitmap.recycle();
				strokeBitmap = null;
			}
			strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			strokeCanvas = new Canvas(strokeBitmap);
			clearRect(strokeCanvas, bounds);

			if (tearBitmap != null) {
				tearBitmap.recycle();
				tearBitmap = null;
			}
			tearBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			tearCanvas = new Canvas(tearBitmap);
			clearRect(tearCanvas, bounds);

			if (layerBitmap != null) {
				layerBitmap.recycle();
				layerBitmap = null;
			}
			layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			layerCanvas = new Canvas(layerBitmap);
			clearRect(layerCanvas, bounds);

			if (cacheBitmap != null) {
				cacheBitmap.recycle();
				cacheBitmap = null;
			}

			cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
			clearRect(cacheCanvas, bounds);
			cacheCanvas.drawColor(Color.WHITE);

			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();

			throw e;

		}
	}

	public final void saveOnscreen(final SurfaceHolder holder) {

		// playbackState holds the onscreen state: 1 means already saved, 2 means paused and
		// returns to 1 without saving again, 4 means stopped (by stop or by the replay's end).
		if (playbackState == 1) {
			return;
		}
		if (playbackState == 2) {
			playbackState = 1;
			return;
		}
		// The main picture is saved as PNG in the loader's directory. PNG is lossless, so the
		// quality value has no effect.
		final ImageLoader loader = imageLoader;
		final Bitmap onscreen = mainBitmap;
		if (onscreen != null) {
			final String fileName = "onscreen".concat(".png");
			// A failure to show the progress dialog is ignored and the save goes ahead.
			try {
				loader.progressDialog = ProgressDialog.show(loader.context, "", "Loading ......", true);
			} catch (Exception e) {
			}
			String error = null;
			File file = new File(loader.directory + fileName);
			try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
				onscreen.compress(Bitmap.CompressFormat.PNG, 95, stream);
				stream.flush();
				loader.hideProgress();
			} catch (FileNotFoundException e) {
				Toast.makeText(loader.context, "Fail to save image for share. Please check SD card.", Toast.LENGTH_SHORT).show();
				error = " not found";
			} catch (IOException e) {
				error = " io error";
			}
			if (error != null) {
				Log.e("ImageManager", "onscreen".concat(error));
				loader.hideProgress();
				loader.hideProgress();
				// Without the saved copy the picture could not be restored, so it is not cleared
				// and no replay starts.
				return;
			}
		}

		// The display now shares mainBitmap, so the replay worker draws into the main picture and
		// draw shows it. loadOnscreen undoes this sharing.
		displayCanvas = mainCanvas;
		displayBitmap = mainBitmap;

		Paint paint = new Paint();
		paint.setColor(0x00ff0000);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The CLEAR mode wipes the picture before the replay redraws it from scratch.
		displayCanvas.drawPaint(paint);

		playbackState = 1;
		// The worker gets this painting and the surface holder. loadOnscreen joins it through this
		// field.
		worker = new Thread(new BackgroundTask(this, holder, 8));
		worker.start();
	}

	public final void loadOnscreen() {
		// Nothing to restore unless a replay was started since the last restore. playbackState
		// cannot tell: a replay that ran to its end has already set 4 itself.
		if (displayBitmap == null) {
			return;
		}
		// State 4 is set before the join. The join repeats after any interruption, so the saved
		// file is drawn only once the worker has stopped drawing into mainCanvas.
		playbackState = 4;

		boolean retry = true;
	    while (retry) {
	        try {
	        	worker.join();
	            retry = false;
	        } catch (InterruptedException e) {
	            // try again
	        }
	    }
	    Log.i("Painting", "load onscreen");
		Bitmap bitmap = BitmapFactory.decodeFile(imageLoader.directory + "onscreen.png");
		Paint paint = new Paint();
		// srcMode replaces the pixels instead of blending, so the replay's result is fully
		// overwritten.
		paint.setXfermode(srcMode);
		mainCanvas.drawBitmap(bitmap, 0, 0, paint);
		bitmap.recycle();
		displayCanvas = null;
		displayBitmap = null;
	}

	/** True while a replay worker runs. */
	public final boolean isBusy() {
		return worker != null && worker.isAlive();
	}

	public final void markPaused() {
		// Pausing is recorded only while saved, so saveOnscreen later returns to state 1 without
		// writing the file again.
		if (playbackState == 1) {
			playbackState = 2;
		}
	}

	@Override
	public final void destroy() {
		// Releases strokes, history, engine, bitmaps and the tear mask, and nulls the references,
		// so the object cannot be used afterwards. Any exception stops the remaining steps and is
		// only printed.
		try {
			Log.i("Painting", "deini");

			imageLoader = null;
			strokes.clear();
			strokes = null;
			currentStroke = null;

			history.clear();
			history = null;
			clearUndoStack();

			clearRedoStack();

			engine.release();
			engine = null;

			if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
				overlayBitmap.recycle();
				overlayBitmap = null;
			}

			context = null;
			mainCanvas = null;

			mainBitmap.recycle();
			mainBitmap = null;

			displayCanvas = null;
			displayBitmap = null;

			if (cacheBitmap != null) {
				cacheBitmap.recycle();
				cacheBitmap = null;
			}
			cacheCanvas = null;

			if (layerBitmap != null) {
				layerBitmap.recycle();
				layerBitmap = null;
			}
			layerCanvas = null;

			if (maskBitmap != null) {
				maskBitmap.recycle();
				maskBitmap = null;
			}

			if (strokeBitmap != null) {
				strokeBitmap.recycle();
				strokeBitmap = null;
			}
			strokeCanvas = null;

			if (tearBitmap != null) {
				tearBitmap.recycle();
				tearBitmap = null;
			}
			tearCanvas = null;

			overlayPaint = null;
			brush = null;
			worker = null;

			normalStyle = null;
			eraserStyle = null;

			quadTool.source = null;
			quadTool = null;

			if (tearMask != null) {
				tearMask.segmentation = null;
				if (tearMask.bitmap != null) {
					tearMask.bitmap.recycle();
					tearMask.bitmap = null;
				}
				tearMask = null;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
