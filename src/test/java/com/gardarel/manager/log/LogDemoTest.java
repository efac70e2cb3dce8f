/*
 * Runs the log library's demo activity under Robolectric, presses back and pauses it. It then
 * checks that the page record and the user_close record travel from the cache file to the server's
 * log upload.
 */
package com.gardarel.manager.log;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.gardarel.manager.log.demo.MainActivity;
import com.gardarel.manager.log.service.BerLogTimerTask;
import com.gardarel.qiecuo.Backend;

import backend.StandInServer;

import org.junit.Test;
import java.io.File;
import java.nio.file.Files;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The log library's demo screen: its page tracking and exit event reach the stand-in's upload. */
@RunWith(RobolectricTestRunner.class)
public class LogDemoTest {

    @Test
    public void demoPageAndExitAreUploaded() throws Exception {
        StandInServer server = Backend.start();
        try {
            ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
            // The back key and the pause are the user actions whose records the test expects.
            demo.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            demo.pause();
            // the library collects on its own threads: the exit record is in the cache file first
            File cache = new File(BerLogConfig.berlog_cache_path);
            Backend.await(() -> new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains("user_close"));
            // Running the timer task directly sends the cache now instead of waiting for its
            // schedule.
            BerLogTimerTask.getInstance(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())).run();
            // The upload also happens away from the test thread, so the test waits until the
            // server has received lines.
            Backend.await(() -> !server.logLines().isEmpty());
            String lines = String.join("\n", server.logLines());
            // Passing the received lines as the assertion message prints them all when the check
            // fails.
            assertTrue(lines, lines.contains(MainActivity.class.getName()));
            assertTrue(lines, lines.contains("user_close"));
        } finally {
            server.stop();
        }
    }
}
