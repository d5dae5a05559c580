/*
 * Boots the app from its splash screen, follows the first activity it starts and saves a PNG of
 * that screen; the splash's Intent is passed on to launch so the target gets its extras.
 */
package com.mivevio.funnations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mivevio.funnations.Screens.Activity_Splash.Activity_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part. Launches Activity_Splash against the stand-in servers, runs the
 * main looper until the app routes, opens the screen it routes to and saves a picture of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(Activity_Splash.class).setup();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so the result is kept in the array for
        // the lines below.
        waitFor("the splash to route", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        Activity screen = launch(cls, next[0]);
        waitFor("the screen to settle", () -> true);
        View root = screen.getWindow().getDecorView();
        // Needs a laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Can be overridden with -Dstart.picture; the default path is relative to the working
        // directory.
        String file = System.getProperty("start.picture", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Routed to " + cls.getSimpleName() + "; picture saved to " + file);
    }
}
