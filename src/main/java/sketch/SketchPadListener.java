/*
 * Callbacks from a SketchPadView: pad ready, then touch down, move and up, each with the pad and
 * its MotionEvent.
 */
package sketch;

import android.view.MotionEvent;

import widget.DrawPad.SketchPadView;

public interface SketchPadListener {
	void onPadReady(SketchPadView pad);
	void onTouchDown(SketchPadView pad, MotionEvent event);
	void onTouchMove(SketchPadView pad, MotionEvent event);
	void onTouchUp(SketchPadView pad, MotionEvent event);
}
