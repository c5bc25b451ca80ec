/*
 * Drawing tool contract: three touch callbacks take points, and draw paints onto a Canvas.
 */
package sketch;

import android.graphics.Canvas;

/**
 * 画笔工具
 */
public interface PenTool {

	void touchDown(float x, float y);
	void touchMove(float x, float y);
	void touchUp(float x, float y);
	void draw(Canvas canvas);
	void clear();
	boolean hasContent();
}
