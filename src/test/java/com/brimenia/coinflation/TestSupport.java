package com.brimenia.coinflation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server once, and waits for the app's background tasks. */
final class TestSupport {
    private static HttpServer server;

    static void startStubServer() throws Exception {
        if (server != null)
            return;
        try {
            server = StubServer.start();
        } catch (BindException alreadyRunning) {
            // A stub server started by hand answers as well.
        }
    }

    static void stopStubServer() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    /** Starts the home screen and waits for its price sync. */
    static MainActivity startWithPrices() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> app().getMetalPriceDetail() != null);
        return activity;
    }

    static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the screen that the app asked for last, which must be of the given class. */
    static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; the tasks' threads run meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
