/*
 * Sets up and tears down the feed tests. Before each test it starts the server through
 * Backend.start and stores user 10001 as the app's current user; that user is read from the
 * server's users collection with the password removed. After each test it stops that server. The
 * static helpers read a list's items and rows the way its adapter builds them, and carry intents
 * between activities through a parcel. Others post to the server as a second client and wait for
 * answers, toasts or stored entries. Subclasses rely on up having run before anything touches
 * UserUtils or the server field.
 */
package com.gardarel.qiecuo.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in server up, user 10001 logged in the way LoginActivity stores the login answer's member. */
public abstract class FeedBase {
    /**
     * Robolectric's application: it holds the stored user, and popup reads the latest popup window
     * from it.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every up. A subclass may also reassign it after stopping it, as FeedSendTest
     * does when it restarts the server, so that down stops the live one.
     */
    protected StandInServer server;

    @Before
    public void up() throws Exception {
        server = Backend.start();
        // The entry is cloned before password is removed, so the server's own record keeps its
        // field. The member then goes through JSON text into User.
        JSONObject member = server.find("users", "10001").clone();
        member.remove("password");
        UserUtils.setUser(app, JsonTools.getObject(member.toJSONString(), User.class));
    }

    @After
    public void down() {
        server.stop();
    }

    /** The items of a list's adapter of the given type (header and footer rows left out). */
    @SuppressWarnings("unchecked")
    static <T> List<T> items(AdapterView<?> list, Class<T> type) {
        // An empty list comes back when the adapter is null.
        List<T> out = new ArrayList<T>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Any entry that is not an instance of type, including null items, is skipped. So
            // indexes in the result need not equal adapter positions when a list has other rows.
            if (type.isInstance(a.getItem(i))) {
                out.add((T) a.getItem(i));
            }
        }
        return out;
    }

    /** Row i as its adapter builds it, with the click handlers the adapter sets. */
    static View row(AdapterView<?> list, int i) {
        // getView gets no recycled view, so each call inflates a fresh row. Clicks on it run the
        // adapter's listeners, but changes to it never reach the on-screen list. i is an adapter
        // position.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view lacks it.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the screen the parent started for a result. */
    static <T extends Activity> T next(Activity parent, Class<T> child) {
        // getNextStartedActivityForResult takes the recorded start off the queue, so a second call
        // sees the next one. The assert fails when the parent started some other screen.
        Intent sent = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(child.getName(), sent.getComponent().getClassName());
        // The intent is parceled first so the child reads copies of the extras. setup then
        // creates, starts and resumes the child.
        return Robolectric.buildActivity(child, parceled(sent)).setup().get();
    }

    /** Gives the child's result back to its parent. */
    static void back(Activity parent, Activity child) {
        // The first argument only has to match the request the parent sent, which here means
        // naming the child's class. The child's result code and a parceled copy of its data go to
        // the parent's onActivityResult.
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
                parceled(shadowOf(child).getResultIntent()));
    }

    /** An intent as another activity gets it: through a parcel, so its extras are copies. */
    static Intent parceled(Intent intent) {
        // A child that set no result gives a null intent, which passes through as null.
        if (intent == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The position must be rewound before reading, or createFromParcel would start past the
        // written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Posts to a path of the stand-in through the app's client, as another user's app would, and waits for the answer. */
    static void call(String url, Map<String, Object> params) throws Exception {
        // Shared between the callback and the await loop, hence atomic.
        AtomicBoolean answered = new AtomicBoolean();
        BerHttpClient.getInstance(RuntimeEnvironment.getApplication()).post(url, params, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult result) {
                // Any answer code other than "0" fails inside the callback. A request that never
                // succeeds leaves answered false, so the wait does not end on it.
                assertEquals("0", result.getCode());
                answered.set(true);
            }
        });
        Backend.await(answered::get);
    }

    PopupWindow popup() {
        // This is the popup most recently shown anywhere in the app. Callers must therefore read
        // it right after the click that opens it.
        return shadowOf(app).getLatestPopupWindow();
    }

    static void awaitToast(String text) throws Exception {
        // Polls until the latest toast's text equals text exactly.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stored entry of a collection whose key holds the value, or null. */
    JSONObject stored(String collection, String key, String value) {
        // Linear scan in stored order, and the first match wins. value must not be null, since
        // equals is called on it.
        for (JSONObject o : server.list(collection)) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }
}
