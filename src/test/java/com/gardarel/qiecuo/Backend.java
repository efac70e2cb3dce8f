package com.gardarel.qiecuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StandInServer;

import java.util.concurrent.Callable;

/** Test support: the backend stand-in on the manifest's port, and waiting for the app's answers. */
public final class Backend {
    /**
     * Built from the same port constant that start() uses, so the two always agree.
     */
    public static final String BASE = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT;

    private Backend() {
    }

    public static StandInServer start() throws Exception {
        return StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /**
     * Runs the main looper (where the app's callbacks land) until done holds, at most 10 s, then a
     * little longer, so that answers already on their way land too.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Each round checks done, fails once 10 s have passed, idles the looper and sleeps 10 ms
        // so the network threads can post their results.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After done holds, ten more rounds of about 10 ms each run callbacks already posted, so
        // they cannot land during a later assertion.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
