/*
 * Records one touch gesture as a Path and draws it with a round-capped stroke paint. Callers feed
 * touchDown, touchMove and touchUp in order, then call draw to render. Moves before a down are
 * ignored, and hasContent says whether anything was drawn.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import sketch.PenTool;

/**
 * One pen gesture: a smoothed path stroked with the given width and colour.
 */
public class PenStroke implements PenTool {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * The previous touch point, used as the control point of the next curve segment.
	 */
	private float lastX, lastY;
	private boolean down = false;
	private boolean moved = false;

	public PenStroke(int size, int color) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(size);
		paint.setColor(color);
	}

	@Override
	public void touchDown(float x, float y) {
		// Each down drops the previous path, so one instance holds only the latest gesture.
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
		down = true;
		moved = false;
	}

	@Override
	public void touchMove(float x, float y) {
		if (!down) {
			return;
		}
		// quadratic curve through the midpoints keeps the line smooth
		path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		// For example, from (0,0) a move to (10,4) curves with control point (0,0) to (5,2). The
		// stored point becomes (10,4) for the next segment.
		lastX = x;
		lastY = y;
		moved = true;
	}

	@Override
	public void touchUp(float x, float y) {
		// a tap without a move leaves the path empty
		if (moved) {
			// Extends the line from the last midpoint to the lift point, so it reaches the finger.
			path.lineTo(x, y);
		}
		down = false;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public void clear() {
		path.reset();
		down = false;
		moved = false;
	}

	@Override
	public boolean hasContent() {
		// A tap alone reports false.
		return moved;
	}
}
