/*
 * Draws a glowing bead necklace along a quadratic curve segment. drawSpecial samples the curve
 * through QuadTool and places a bead only where the curve has moved at least minDistance from the
 * previous bead; each bead is a blurred colored ring plus a white dot. It reuses GlowBrush's two
 * paints and repeat count, with its own sizing in refresh and prepare. lastPoint carries the last
 * bead position across calls, so spacing continues between segments. Paths, points and rects are
 * preallocated fields that are reused for every bead.
 */
package app.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import app.stroke.Point;
import app.curve.QuadTool;
import app.settings.BrushSettings;

public final class NecklaceBrush extends GlowBrush {
	
	public final String logTag;
	
	public final Path linePath;
	public final Path circlePath;
	
	public final PointF pointA=new PointF();
	public final PointF pointB=new PointF();
	
	public final PointF pointC=new PointF();
	public final PointF passStart;
	public final PointF lastPoint;
	public final RectF beadBounds;
	public final Rect beadRect;
	
	public float minDistance;
	
	@Override
	public final Rect drawSpecial(Canvas canvas, Point point, Point midPoint, Point controlPoint) {
		
		PointF a=pointA;
		a.set(point.x, point.y);
		
		PointF b=pointB;
		b.set(midPoint.x, midPoint.y);
		PointF c= pointC;
		c.set(controlPoint.x, controlPoint.y);
		if (quadTool == null) {
			
			Log.e(logTag, "no quad tool ");
			this.quadTool = new QuadTool();
		}
		QuadTool quad = this.quadTool;
		// QuadTool.points and pointCount are static, so they must be read right after interpolate()
		// and before any other interpolate() call.
		quad.sampleCount = 20;
		quad.interpolate(a, b, c);
		int count = QuadTool.pointCount;
		
		
		PointF[] points = QuadTool.points;
		// dirtyRect is emptied and then grown by union, so a segment that places no bead returns
		// an empty rect.
		Rect res = this.dirtyRect;
		res.setEmpty();
		PointF passStart= this.passStart;
		 // current aliases lastPoint, so moving it to each new bead also updates the position kept
		 // for the next call.
		 PointF current =lastPoint;
		// Saved so every mirror pass restarts from the same bead as the main pass.
		passStart.set(current);
		
		int i;
		int j;
		
		for (i = 0; i < count; i++) {
			PointF p = points[i];
			int startX,startY;
			float stopX,stopY;
			startX = (int) p.x;
			startY = (int) p.y;
		
			float diffx = (current.x - p.x);
			float diffy = (current.y - p.y);
			// Squared distances are compared, avoiding a square root; with size 5, minDist is 25,
			// so a sample 3 pixels away (9) is skipped and one 6 pixels away (36) gets a bead.
			float dist = (diffx * diffx) + (diffy * diffy);
			float minDist = minDistance * minDistance;
			boolean near = minDist > dist;
			// a bead is only placed once the curve has moved far enough from the last one
			if (!near) {
				current.set(p);
				// A half-pixel segment drawn with the round-capped core paint, whose width is
				// size, renders as a round white dot of that diameter at the truncated sample
				// position.
				stopX = startX + 0.5f;
				stopY = startY + 0.5f;
				
				Path line = this.linePath;
				Path circle=this.circlePath;
				line.reset();
				line.moveTo(startX, startY);
				line.lineTo(stopX, stopY);
				
				circle.reset();
				circle.addCircle(points[i].x, points[i].y, this.size/2, Direction.CCW);
				
				for (j = 0; j < repeat; j++) {
					
					canvas.drawPath(circle, glowPaint);
					
					
				}
				
				
				
				canvas.drawPath(line, paint);
				
				
				
				
				
				// Each bead's bounds are padded by size + glowRadius + 10, e.g. 5 + 8 + 10 = 23
				// for size 5; left and top are clamped at 0, right and bottom are not.
				float radius = this.size + this.glowRadius + 10.0f;
				
				RectF bounds = this.beadBounds;
				
						
				
				line.computeBounds(bounds, false);
				
			
				int left = Math.max((int) (bounds.left-radius),0);
				int top = Math.max((int) (bounds.top-radius),0);
				int right = (int) (bounds.right + radius);
				int bottom = (int) (bounds.bottom + radius);
				Rect temp = this.beadRect;
				
				temp.set(left, top, right, bottom);
				
				res.union(temp);
				
				
			}
		}
		if (this.symmetry != 1) {
			
			int m = 0;
			
			while (m < this.mirrors.length) {
				
				canvas.save();
				
				canvas.concat(this.mirrors[m]);
				
				
				// Restoring the start makes this pass pick the same samples as the main pass and
				// leaves lastPoint at the same final bead.
				current.set(passStart);
				for (i = 0; i < count; i++) {
					
					PointF p = points[i];
					int startX,startY;
					float stopX,stopY;
					startX = (int) p.x;
					startY = (int) p.y;
				
					float diffx = (current.x - p.x);
					float diffy = (current.y - p.y);
					float dist = (diffx * diffx) + (diffy * diffy);
					float minDist = minDistance * minDistance;
					boolean near = minDist > dist;
					if (!near) {
						current.set(p);
						stopX = startX + 0.5f;
						stopY = startY + 0.5f;
						
						Path line = this.linePath;
						Path circle=this.circlePath;
						line.reset();
						line.moveTo(startX, startY);
						line.lineTo(stopX, stopY);
						
						circle.reset();
						circle.addCircle(points[i].x, points[i].y, this.size/2, Direction.CCW);
						
						for (j = 0; j < repeat; j++) {
							
							canvas.drawPath(circle, glowPaint);
							
							
						}
						
						
						
						canvas.drawPath(line, paint);
						
					}
				}
				
				
				canvas.restore();
				
				m++;
			}
			applyMirrors();
			
			
			
			
		}
		return res;
	}
	
	@Override
	public final void refresh() {
		this.jitter();
		if (smooth) {
			BrushSettings b=this.effect;
			if (b!=null) {
				this.color = this.effect.pickColor();
				
			}
			
		}
		
		BrushSettings b=this.effect;
		float strokeMultiplier = 1.2f;
		// Example: size 5 gives a glow width of 1 + 5 × 1.2 = 7.
		this.strokeWidth =1.0f+this.size*strokeMultiplier;
		
		if (!(b==null)) {
			
			
			this.repeat = 1;
		}
		prepare();
		
		
	}
	
	@Override
	public final void prepare() {
		// Beads are spaced at least one size apart, which is also the core dot's diameter.
		this.minDistance=this.size;
		glowPaint.setAntiAlias(true);
		glowPaint.setStyle(Style.STROKE);
		glowPaint.setStrokeCap(Cap.ROUND);
		glowPaint.setStrokeJoin(Join.ROUND);
		glowPaint.setColor(this.color);
		glowPaint.setStrokeWidth(this.strokeWidth);
		this.glowRadius = size+ 3.0f;
		
		BlurMaskFilter mask=new BlurMaskFilter(this.glowRadius, Blur.NORMAL);
		
		glowPaint.setMaskFilter(mask);
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Cap.ROUND);
		paint.setStrokeJoin(Join.ROUND);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(this.size);
		// Set after setColor, since setColor also replaces the alpha with the color's own.
		paint.setAlpha(200);
		
	}
	
	public NecklaceBrush() {
		// super(0) runs the GlowBrush setup, including glowPaint and repeat = 2, before the lines
		// below override type, size range and continuing.
		super(0);
		linePath = new Path();
		circlePath = new Path();
		logTag = "NeonNecklaceBrush";
		
		passStart = new PointF();
		// Starts at the origin, so the first bead of the first segment depends on its distance
		// from (0, 0).
		lastPoint = new PointF();
		lastPoint.x=0f;
		lastPoint.y=0f;
		beadBounds = new RectF();
		beadRect = new Rect();
		
		brushType = 129;
		maxSize = 10.0f;
		minSize = 4.0f;
		size = 5.0f;
		
		continuing = false;
	}
	
	
}
