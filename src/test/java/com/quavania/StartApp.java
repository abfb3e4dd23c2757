/*
 * Prepares the host, grants all-files access and serves the app list, then builds the home screen
 * and waits for its app list. It reports the screen twice: as the visible texts collected from the
 * view tree and as a bitmap drawn from the decor view. The server is stopped in finally whatever
 * happens.
 */
package com.quavania;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavania.newui.ActionSelectorActivity;
import com.quavania.wrapper.DataController;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in Robolectric, its host, from UILApplication and
 * the launcher, with the stand-ins from stubs/, then prints what the home screen shows and writes
 * a PNG of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        HostEnvironment.start();
        HostEnvironment.allFilesAccess(true);
        HttpServer server = HostEnvironment.serveAppList();
        try {
            ActionSelectorActivity home = Robolectric.buildActivity(ActionSelectorActivity.class).setup()
                    .windowFocusChanged(true).get();
            // Waits at most 300 rounds of 10 ms, about three seconds, for the fetched app list to
            // reach DataController; if it is still empty after that, the report goes on anyway.
            for (int i = 0; i < 300 && DataController.getInstance().appDetailList.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            View screen = home.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(screen, texts);
            System.out.println("Home screen shows:" + texts);
            // The decor view is measured and laid out again at its own size with EXACTLY specs, so
            // the draw below uses final sizes.
            screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen picture: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden texts
        // never reach the report.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels are collected; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
