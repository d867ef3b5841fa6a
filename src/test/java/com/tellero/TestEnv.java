/*
 * Static helpers shared by the Robolectric tests. startServer brings up a local DataServer and
 * rewrites AppConfig's server and web-page fields and the shadow network state, so the app's
 * requests reach it. The caller owns the returned server and must stop it. waitFor pumps the main
 * looper while polling a condition, which is how tests wait for work the app does on background
 * threads.
 */
package com.tellero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tellero.stubs.DataServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: the data server stand-in, and waiting for the app's background work. */
public final class TestEnv {

    private TestEnv() {
    }

    /**
     * Starts the stand-in on a free port of 127.0.0.1 and points the app's settings at it, over a
     * connected Wi-Fi (Robolectric's default mobile network has no subtype name, which a device's has).
     */
    public static DataServer startServer() {
        DataServer server;
        try {
            // Port 0 lets the system choose a free port, and getPort reports the one actually
            // bound. An IOException is rethrown unchecked, so callers need no throws clause.
            server = DataServer.start(0, "stubs/catalogue.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // These overwrite whatever ConfigManager.load or an earlier test set; the host and port
        // must match the server just started.
        AppConfig.SERVER_HOST = "127.0.0.1";
        AppConfig.SERVER_PORT = server.getPort();
        AppConfig.FORUM_URL = server.url("/web/forum.html");
        AppConfig.SITE_URL = server.url("/web/site.html");
        AppConfig.WEIBO_URL = server.url("/web/weibo.html");
        AppConfig.AGREEMENT_URL = server.url("/web/agreement.html");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // The deadline is fixed once, 10 000 ms from the call, however long each round takes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs callbacks that background threads posted to the main looper, which
            // is often what makes cond true.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked only after cond fails, so a condition that holds on the last round still
            // passes; fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // A short real sleep gives background threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
