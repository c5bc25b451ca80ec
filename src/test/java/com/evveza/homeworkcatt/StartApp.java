/*
 * Starts MainActivity with nobody logged in, against the stub server, and idles the main looper
 * once. It then draws the decor view into an ARGB_8888 bitmap and writes it as a PNG under target.
 * GraphicsMode NATIVE is what makes the drawing produce real pixels.
 */
package com.evveza.homeworkcatt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evveza.homeworkcatt.views.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (`mvn test -Dtest=StartApp`): the app starts as its users start it, against
 * the stub server, and the main screen is written to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A condition that is always true makes waitFor idle the main looper once, so the first
        // replies are shown before drawing.
        waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
