/*
 * Gives the schedule tests a shared base. Each test starts a server with Backend.start before it
 * runs and stops it afterwards, so the server field is valid only between up and down and no
 * records carry over between tests. The static helpers drive screens the way a user would: race
 * loads a server record into a Race, fromDetail hands that race to the detail screen and follows
 * the intent a menu tap starts, and page, pull, text, texts and childTexts read back what the
 * screens show. Helpers that wait use Backend.await, so asynchronous loads finish before any value
 * is read.
 */
package com.gardarel.qiecuo.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Base of the schedule tests: the stand-in server around each test, and small helpers. */
public abstract class Screens {
    /**
     * Set in up and stopped in down; subclasses use it to look up records during a test.
     */
    protected StandInServer server;

    @Before
    public void up() throws Exception {
        server = Backend.start();
    }

    @After
    public void down() {
        server.stop();
    }

    /** The class name of the screen the activity started last. */
    static String started(Activity a) {
        // Takes the next started intent from the shadow, which also removes it from the queue, so
        // a second call sees the start after it. If nothing was started, the result is null and
        // getComponent throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens a race's detail screen, taps its menu item and opens the screen that item starts. */
    static <T extends Activity> T fromDetail(StandInServer server, String raceId, int menu, Class<T> screen) {
        // The Race is built from the server's record of raceId and passed as the "race" extra.
        Intent i = new Intent().putExtra("race", race(server, raceId));
        GameDetailSingleActivity detail = Robolectric.buildActivity(GameDetailSingleActivity.class, i).setup().get();
        ((AdapterView<?>) detail.findViewById(R.id.gridMenu)).performItemClick(null, menu, menu);
        // The intent the detail screen started is used unchanged, so the target screen gets
        // exactly the extras the app put there.
        return Robolectric.buildActivity(screen, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Checks tab index of a pager screen (fragments in its listFragment) and gives that page's view once made. */
    static View page(final Activity a, int tabsId, final int index) throws Exception {
        final RadioGroup tabs = a.findViewById(tabsId);
        // Waits until the tab group has a child at index, because the tabs can be added after
        // setup.
        Backend.await(() -> tabs.getChildCount() > index);
        // RadioGroup.check takes a view id, so this relies on each tab button's id being equal to
        // its position.
        tabs.check(index);
        // The private field listFragment is read by reflection. Waiting until getView is non-null
        // ensures the fragment at index has created its view after the tab switch.
        Backend.await(() -> ReflectionHelpers.<List<Fragment>>getField(a, "listFragment").get(index).getView() != null);
        return ReflectionHelpers.<List<Fragment>>getField(a, "listFragment").get(index).getView();
    }

    static Race race(StandInServer server, String id) {
        // The record goes through JSON text so that JsonTools maps the server's fields into the
        // app's Race type.
        return JsonTools.getObject(server.find("races", id).toJSONString(), Race.class);
    }

    /** Pulls a pull-to-refresh view: down reloads, up asks for the next page. */
    static void pull(PullToRefreshBase<ScrollView> view, boolean up) {
        // The listener is read from the private field mOnRefreshListener2 and called directly, so
        // no gesture is simulated. If the view has no such listener set, the call throws.
        PullToRefreshBase.OnRefreshListener2<ScrollView> l = ReflectionHelpers.getField(view, "mOnRefreshListener2");
        if (up) {
            l.onPullUpToRefresh(view);
        } else {
            l.onPullDownToRefresh(view);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row of an adapter, joined by "|". */
    static String texts(ListAdapter adapter, ViewGroup parent, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, and every entry, the last included,
            // ends with '|'. For example, rows "a" and "b" give "a|b|", and an empty adapter gives
            // "".
            out.append(text(adapter.getView(i, null, parent), id)).append('|');
        }
        return out.toString();
    }

    /** The texts of a group's children, joined by "|". */
    static String childTexts(ViewGroup group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, or the cast fails.
            out.append(((TextView) group.getChildAt(i)).getText()).append('|');
        }
        return out.toString();
    }
}
