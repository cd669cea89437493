/*
 * Starts the stub server as a proxy and builds and sets up one activity with native graphics. It
 * then runs the paused main looper for about three seconds, so replies from background calls are
 * applied. Finally it lays out and draws the window's decor view at 720 by 1280 into a bitmap and
 * writes that as a PNG. The server is stopped only after the file has been written.
 */
package com.pelrevex.novel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * README's start command: MyApp under Robolectric against the replacement server, opening the
 * activity named by -Dscreen (MainActivity by default) and saving target/screenshots/NAME.png.
 * Not a *Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApp.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StubServer server = StubServer.startAsProxy();
        String screen = System.getProperty("screen", "com.pelrevex.novel.ui.activity.MainActivity");
        // A bare class name is looked up in the ui.activity package; any name containing a dot is
        // used as given.
        if (!screen.contains(".")) {
            screen = "com.pelrevex.novel.ui.activity." + screen;
        }
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen)).setup().get();
        // Let network answers reach the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        // Both specs are EXACTLY, so the view tree fills the same 720x1280 area as the bitmap it
        // is drawn into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file is named after the part following the last dot, e.g.
        // com.pelrevex.novel.ui.activity.MainActivity gives MainActivity.png.
        File file = new File("target/screenshots", screen.substring(screen.lastIndexOf('.') + 1) + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }
}
