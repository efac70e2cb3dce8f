/*
 * Holds the steps the race tests share: logging in, opening a race detail, unwrapping and drawing
 * adapter rows, picking filter entries from popups, reading started intents, forcing pulls and
 * advancing the main looper. Waits go through Backend.await, so each helper returns only once its
 * view holds what the next step needs.
 */
package com.gardarel.qiecuo.race;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shared steps of the race tests. */
final class Races {
    /**
     * No instances; every member is static.
     */
    private Races() {
    }

    /** Logs in as a seeded user the way the login screen leaves it: the user stored by UserUtils. */
    static void login(String userId) {
        // Only the id is set on the stored user.
        User user = new User();
        user.setId(userId);
        UserUtils.setUser(RuntimeEnvironment.getApplication(), user);
    }

    /** The race detail as a race link opens it (a race holding only its id), once the race has landed. */
    static ActivityController<GameDetailSingleActivity> open(String raceId) throws Exception {
        Race race = new Race();
        race.setId(raceId);
        Intent intent = new Intent().setClassName("com.gardarel.qiecuo", GameDetailSingleActivity.class.getName()).putExtra("race", race);
        // setup() runs the activity through create, start and resume, so the race request is
        // already under way when it returns.
        ActivityController<GameDetailSingleActivity> c = Robolectric.buildActivity(GameDetailSingleActivity.class, intent).setup();
        final TextView title = (TextView) c.get().findViewById(R.id.txtRaceTitle);
        // The title stays empty until the race answer has been shown, so a non-empty title marks
        // the race as loaded.
        Backend.await(() -> title.getText().length() > 0);
        return c;
    }

    /** The rows of a list that carries header rows. */
    static ListAdapter rows(AdapterView<?> list) {
        // A ListView wraps its adapter in HeaderViewListAdapter only when it has header or footer
        // views; on a list without them this cast throws ClassCastException.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The intent the activity started last, ready to build. */
    static Intent next(Activity activity) {
        // Removes the next started intent from the shadow's queue, so repeated calls return
        // successive intents and null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A pull on the list as the library does on release: refreshing state, then its listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pull(PullToRefreshBase<?> list, boolean up) throws Exception {
        // The listener is a private field of the library, so it is read by reflection; if the
        // field name changes, getDeclaredField throws NoSuchFieldException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(list);
        // Puts the list into refreshing without the scroll animation, so isRefreshing is true
        // while the listener runs, as on a real release.
        list.setRefreshing(false);
        // up calls the pull-up listener, which the tests use for the next page; down calls the
        // pull-down listener, which reloads.
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** Picks an entry of the filter panel that the radio button opened. */
    static void pickInPopup(View radio, int gridId, int position) throws Exception {
        // The click opens the popup, which Robolectric records as the application's latest popup
        // window, where the grid is then found.
        radio.performClick();
        final AdapterView<?> grid = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(gridId);
        // Waits until the grid holds the requested position, because its entries may be filled
        // after the popup opens.
        Backend.await(() -> grid.getAdapter().getCount() > position);
        grid.performItemClick(null, position, position);
    }

    /** Text of a view in a row the adapter draws. */
    static String rowText(ListAdapter adapter, int position, int viewId, android.view.ViewGroup parent) {
        // Draws a fresh row with no convert view under the given parent and reads one TextView
        // from it; a view id missing from the row throws NullPointerException.
        return ((TextView) adapter.getView(position, null, parent).findViewById(viewId)).getText().toString();
    }

    static void idle(long ms) {
        // Runs main-looper tasks due within that much virtual time; no wall-clock time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
