package com.quavania;

import android.app.AppOpsManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import host.MediaStoreStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the device would set up before the app: the media provider stand-in, the library providers
 * of the manifest, which Robolectric does not create by itself, and the user's storage volume.
 */
public final class HostEnvironment {
    private HostEnvironment() {
    }

    public static void start() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The authorities must match those the manifest declares, or the providers cannot be
        // reached.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quavania.com.squareup.picasso");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.quavania.lifecycle-process");
        // The user's storage volume, which Environment.isExternalStorageManager looks at.
        ShadowEnvironment.addExternalDir("emulated");
    }

    /** Plays the user's finger held on a view until the long press, then lifted. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Held for one second, longer than the long-press timeout, so the long click fires before
        // the finger is lifted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the down time of the press, so both events form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the user who allows (or refuses) access to all files in the system settings. */
    public static void allFilesAccess(boolean granted) {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Serves stubs/server/apps.json, the app-list server stand-in, at R.string.app_list_url on loopback. */
    public static HttpServer serveAppList() throws IOException {
        URL address = new URL(RuntimeEnvironment.getApplication().getString(R.string.app_list_url));
        byte[] apps = Files.readAllBytes(new File("stubs/server/apps.json").toPath());
        // Binds localhost to the port of the configured URL, so the app's own address reaches it;
        // a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            // The length is sent up front, so the body goes out with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, apps.length);
            exchange.getResponseBody().write(apps);
            exchange.close();
        });
        server.start();
        // Callers must stop the server, or the port stays taken for the next test.
        return server;
    }
}
