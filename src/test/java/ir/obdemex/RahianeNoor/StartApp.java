/*
 * Single smoke test that runs the real launch path against the stub and records where it ends up.
 * It asserts nothing beyond what AppTest.follow checks, so it passes whenever the splash starts a
 * screen that can be built and drawn.
 */
package ir.obdemex.RahianeNoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.BackendStub;

/**
 * The start, the host's part only: Robolectric creates the manifest's application (web.G), this
 * opens the manifest's launcher activity, lets the splash run its course, then opens the screen
 * the splash asked for, prints its name and saves its picture as target/start-screen.png. The
 * backend stub runs behind the app's own URLs meanwhile. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stub is started here because this class does not extend AppTest and so gets none of
        // its setup.
        BackendStub.start(new File("target/stub-data"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = AppTest.open(launch);
        // Advancing the paused looper's clock by six seconds lets messages posted up to that far
        // ahead run, without waiting that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity screen = AppTest.follow(splash);
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws when the width or
        // height is 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached screen: " + screen.getClass().getName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
