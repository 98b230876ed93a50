package com.garrevel.shinecamera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric is the Android host. Starts the manifest's launcher activity,
 * lets its delay pass, follows each screen that the app opens, prints which activities are up and
 * writes a screenshot of each into target/. It is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Ends when the screen just opened started no further activity.
        while (intent != null) {
            Activity activity = open(intent);
            // This first layout makes the pager build its pages before the looper runs. The second
            // one, before the screenshot, picks up what the looper changed.
            layout(activity);
            // Moves the main looper 500 ms ahead so the screen's delayed work can fire.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // Picasso decodes on its own threads, then fades the picture in on the main looper.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            System.out.println("Up: " + activity.getLocalClassName() + (activity.isFinishing() ? " (finishing)" : ""));
            screenshot(activity, layout(activity));
            // Each started intent is handed out once, so no screen is visited twice from the same
            // start.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The launch intent and the started intents are expected to name their class through
        // getComponent.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A phone-sized layout, which also makes the pager build its pages. */
    private static View layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return decor;
    }

    private static void screenshot(Activity activity, View decor) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Activities with the same simple name overwrite each other's file. The target directory
        // has to exist already.
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
