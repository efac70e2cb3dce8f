/*
 * Shared harness for the message tests. A fresh server from Backend.start runs around each test,
 * and login copies one of its users, without the password, into UserUtils. openTab builds
 * MainActivity, taps the message tab and keeps the controller in mainScreen for later pause and
 * resume, so it must run before mainScreen is used. The static readers rebuild adapter rows and
 * read their texts, badges and started Intents. message() looks up live server records under the
 * server's lock.
 */
package com.gardarel.qiecuo.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.util.UserUtils;
import com.readystatesoftware.viewbadger.BadgeView;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The stand-in server around each test; user 10001 stored the way LoginActivity stores the login answer's member. */
public abstract class MsgBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in up() before every test, so no messages or users carry over from one test to the
     * next.
     */
    protected StandInServer server;
    /** The MainActivity openTab built, to leave and come back to as another screen over it does. */
    ActivityController<MainActivity> mainScreen;

    @Before
    public void up() throws Exception {
        server = Backend.start();
    }

    @After
    public void down() {
        server.stop();
    }

    void login(String id) {
        // Cloned, so removing the password does not change the user record the server keeps.
        JSONObject member = server.find("users", id).clone();
        member.remove("password");
        UserUtils.setUser(app, JsonTools.getObject(member.toJSONString(), User.class));
    }

    /** MainActivity with its message tab tapped, once the first page of groups has landed. */
    MainActivity openTab(int rows) throws Exception {
        // The controller is kept in mainScreen so tests can pause and resume the same MainActivity
        // later.
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.radioMessage).performClick();
        // Keeps polling until the list exists and holds exactly rows entries. A count that is too
        // high never satisfies the wait, so an extra row shows up as a timeout here.
        Backend.await(() -> {
            ListView list = main.findViewById(R.id.slvMsgOne);
            return list != null && list.getAdapter().getCount() == rows;
        });
        return main;
    }

    static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate a new row bound to the data at position i.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The unread badge of a first-level row: its text, or "" when hidden. */
    static String badge(View row) {
        // Relies on the row's layout holding the badge as the second child of the head image's
        // parent. The cast fails if anything else sits there.
        ViewGroup frame = (ViewGroup) row.findViewById(R.id.imgHead).getParent();
        BadgeView b = (BadgeView) frame.getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    JSONObject message(String mid) {
        // Takes the same lock the tests hold when they add messages. It returns the live record,
        // so later reads see the server's updates, and it returns null when no mid matches.
        synchronized (server) {
            for (JSONObject m : server.list("messages")) {
                if (mid.equals(m.getString("mid"))) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The screen the activity started, checked to be the expected one. */
    static Intent started(Activity from, Class<?> screen) {
        // Each call consumes one started Intent. When nothing was started, next is null and the
        // class-name check throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
