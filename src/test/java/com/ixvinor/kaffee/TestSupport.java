package com.ixvinor.kaffee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ixvinor.kaffee.Utils.Consts;
import com.ixvinor.kaffee.Utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * What the tests and the start share: the stand-in on 127.0.0.1 with Consts pointed at it, a new
 * saved-pictures folder, the storage permissions granted, and waiting on the main looper.
 */
public class TestSupport {

    public static HttpServer start(File pictures) throws Exception {
        HttpServer server = StubServer.start(pictures);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Consts.SEARCH_URL = base + StubServer.SEARCH_PATH + "?count=10&offset=%d&q=%s";
        Consts.GREETING_URL = base + "/greeting";
        Utils.SAVE_IMAGE_PATH = Files.createTempDirectory("saved").toString() + "/";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run inline; their results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /**
     * Runs the main looper, its clock too, until condition holds, for Volley's replies; fails after
     * 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
