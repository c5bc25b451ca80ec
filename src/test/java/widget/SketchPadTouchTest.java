package widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sketch.SketchPadListener;
import widget.DrawPad.SketchPadView;

@RunWith(RobolectricTestRunner.class)
public class SketchPadTouchTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void theListenerHearsTheFingerGoDownAndLift() {
        SketchPadView pad = new SketchPadView(activity);
        final List<String> heard = new ArrayList<String>();
        pad.setCallback(new SketchPadListener() {
            public void onPadReady(SketchPadView p) {
            }

            public void onTouchDown(SketchPadView p, MotionEvent e) {
                heard.add("down");
            }

            public void onTouchMove(SketchPadView p, MotionEvent e) {
                heard.add("move");
            }

            public void onTouchUp(SketchPadView p, MotionEvent e) {
                heard.add("up");
            }
        });
        pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        pad.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 20));
        pad.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
        assertEquals(Arrays.asList("down", "up"), heard);
    }

    @Test
    public void panModeFollowsTheFingerAndSkipsAGestureBegunInDrawMode() {
        FrameLayout root = new FrameLayout(activity);
        ZoomLinearLayout zoom = new ZoomLinearLayout(activity);
        zoom.addView(new SketchPadView(activity));
        root.addView(zoom, new FrameLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));

        // pan mode switched on while a finger draws
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        zoom.setCanDraw(false);
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 150));
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 200));
        root.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 200));
        zoom.draw(canvas);
        assertEquals(0, zoom.getTranslationX(), 0);

        // each step of the pan is drawn, and so moves the layout, before the next
        for (int x = 100; x <= 300; x += 50) {
            root.dispatchTouchEvent(touch(x == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, x));
            zoom.draw(canvas);
        }
        assertEquals(200, zoom.getTranslationX(), 0.01);
        assertEquals(200, zoom.getTranslationY(), 0.01);
    }
}
