package com.cylatro.ghcpatientadr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): Robolectric hosts the app. It starts the manifest's launcher
 * activity with the real Application against the backend stand-in, lets the app run for a few
 * seconds, following the activities it starts, then prints which activity is showing and saves a
 * screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    /**
     * The screenshot is 720 by 1280. The decor view is measured to exactly this size.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity showing = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 100 rounds of 50 ms sleep plus 50 ms of looper time give about five seconds each of real
        // time and of looper time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The application's queue holds intents started by any activity. Each one found
            // becomes the activity showing.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                showing = launch(next);
            }
        }
        System.out.println("Showing: " + showing.getClass().getName());
        View decor = showing.getWindow().getDecorView();
        // The window has no screen, so the decor view is measured and laid out explicitly before
        // it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Saved in the screenshot.dir system property's folder, defaulting to "target".
        File file = new File(System.getProperty("screenshot.dir", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Throws if the intent has no component or names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
