/*
 * Makes one visual run of the home screen. It starts a local HTTP server, optionally points saved
 * pictures at another folder and launches StartActivity. After the first toast appears, it renders
 * the decor view into a PNG and walks the view tree, printing the visible text.
 */
package com.ixvinor.kaffee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvinor.kaffee.Activity.StartActivity;
import com.ixvinor.kaffee.Utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs StartActivity at a phone's size against the stand-in, writes target/launch.png
 * and prints the texts on screen. -Dpictures=DIR: the stand-in's pictures (else stubs/pictures);
 * -Dsaved=DIR: the saved pictures. Left out of the test run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.start(new File(System.getProperty("pictures", "stubs/pictures")));
        // SAVE_IMAGE_PATH is a static field, so this change lasts for the rest of the JVM. The
        // trailing slash is needed because callers append file names to it directly.
        if (System.getProperty("saved") != null) Utils.SAVE_IMAGE_PATH = new File(System.getProperty("saved")).getAbsolutePath() + "/";
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // Waiting for a toast gives the home screen's asynchronous loading time to finish before
        // the screen is drawn.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        View root = activity.getWindow().getDecorView();
        // The window is laid out at the configured 360 by 640 dp, so at the xxhdpi factor of 3 the
        // bitmap is 1080 by 1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/launch.png. On screen:");
        print(root);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        server.stop(0);
    }

    private static void print(View view) {
        // A view that is not visible ends the walk for its whole subtree, since none of its
        // children can show.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
