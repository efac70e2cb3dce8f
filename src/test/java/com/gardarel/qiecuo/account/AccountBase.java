package com.gardarel.qiecuo.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.util.UserUtils;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stand-in server around each test, and the steps the account screens share. */
public abstract class AccountBase {
    /**
     * The hash the seeded users' passwords are expected to keep; tests compare against it to show
     * that a refused change left the password alone.
     */
    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    StandInServer server;

    @Before
    public void up() throws Exception {
        server = Backend.start();
    }

    @After
    public void down() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The intent is pointed at the screen class through the application context, and setup
        // runs create, start and resume.
        return Robolectric.buildActivity(screen, intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName())).setup().get();
    }

    /** The intent the screen sent last (null if none). */
    static Intent sent(Activity from) {
        // Takes the intent off the shadow's queue, so a second call returns the next one or null;
        // peekNextStartedActivity, used in the tests, leaves it in place.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds the screen the activity opened, from the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = sent(from);
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the sent intent itself, so it receives the extras the sending
        // screen set.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        // Only the latest toast is visible, so awaitToast waits for this exact text to be the
        // latest one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void awaitToast(String text) throws Exception {
        Backend.await(() -> text.equals(toast()));
    }

    static User stored() {
        return UserUtils.getUser(RuntimeEnvironment.getApplication());
    }

    /** The code the server made for the mobile and smstype (waits until it exists). */
    String code(String mobile, String smstype) throws Exception {
        // the app's answer too, not only the server's state: a later toast must not be overtaken by it
        Backend.await(() -> findCode(mobile, smstype) != null && "验证码发送成功".equals(toast()));
        // The lookup runs again once both conditions hold; the first entry in list order that
        // matches both mobile and smstype is returned.
        return findCode(mobile, smstype);
    }

    private String findCode(String mobile, String smstype) {
        // Iterates while holding the server's lock; null is returned while no matching entry
        // exists, which keeps code() waiting.
        synchronized (server) {
            for (JSONObject c : server.list("validecodes")) {
                if (mobile.equals(c.getString("mobile")) && smstype.equals(c.getString("smstype"))) {
                    return c.getString("code");
                }
            }
        }
        return null;
    }

    /**
     * Returns the first user whose field key equals value, or null; calling equals on value avoids
     * a failure for users that lack the field.
     */
    JSONObject serverUser(String key, String value) {
        synchronized (server) {
            for (JSONObject u : server.list("users")) {
                if (value.equals(u.getString(key))) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Logs in through LoginActivity's form and waits for the stored user. */
    static LoginActivity login(String username, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edtUsername, username);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        // The stored user appears once the login answer has been handled, so the wait is tied to
        // the saved state rather than to a toast.
        Backend.await(() -> stored() != null);
        // Takes the intent to Main off this screen's queue.
        sent(login); // Main on the My tab
        return login;
    }
}
