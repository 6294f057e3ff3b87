package ir.selneza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ir.selneza.app.activity.SplashActivity;

/**
 * The README's start command: a fresh install of the app started from its launcher activity
 * under Robolectric, with the diet service stand-in of stubs/ running on this machine. It
 * follows the screens the app opens by itself, prints the one it reaches and writes a PNG of it
 * to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This copy stays effectively final for the lambda, since screen is reassigned below.
        Activity splash = screen;
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Only the first screen the splash opens is started, and its intent is passed on so its
        // extras arrive.
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitFor(() -> true);
        Bitmap bitmap = drawn(screen.getWindow().getDecorView().getRootView());
        // The target folder must already exist, or the stream cannot be opened and the run fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app reached " + screen.getClass().getName() + "; its screen is in target/screen.png");
    }
}
