/*
 * Static helpers for the sign-up tests, used through a static import. login stores a server user
 * as the app's current user, race builds a Race the way the race lists give it, open builds a
 * screen through its full setup, and started takes the next started intent and checks its target.
 * later sleeps past the app's one-second click guard, so any repeat tap must be preceded by a call
 * to it.
 */
package com.gardarel.qiecuo.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.RaceHandlers;
import backend.StandInServer;

/** Test support: a logged-in seeded user, races as the race lists hand them over, screens opened by the intents the app sent. */
final class Signups {

    private Signups() {
    }

    /** Stores the user the way LoginActivity does with the server's member. */
    static User login(StandInServer srv, String id) {
        // The server's user record goes through JSON text into the app's User type.
        User user = JsonTools.getObject(srv.find("users", id).toJSONString(), User.class);
        UserUtils.setUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** A race as findIndexRace answers it. */
    static Race race(StandInServer srv, String id) {
        // RaceHandlers.view shapes the record using the current time, so any time-dependent fields
        // reflect the moment the test runs.
        return JsonTools.getObject(RaceHandlers.view(srv.find("races", id), System.currentTimeMillis()).toJSONString(), Race.class);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent the screen started last, checked to be for the expected screen. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the expected and actual class names if the app went elsewhere; a null intent
        // fails earlier, with a NullPointerException.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lets the fast-click guard (one second of the wall clock) pass. */
    static void later() throws InterruptedException {
        // 1100 ms leaves a 100 ms margin over the one-second guard.
        Thread.sleep(1100);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
