/*
 * Checks the race schedule list, opened through fromDetail at menu index 0 of a race detail
 * screen. Rows are added to the server's rounds list before opening, so the first request already
 * returns them. Pulling up asks for the next page and appends it, while pulling down reloads from
 * the first page. Tapping a round either toasts, does nothing or starts GameScoreDetailActivity,
 * depending on which sides the round has. The last test builds that detail screen and follows its
 * links.
 */
package com.gardarel.qiecuo.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.ui.activity.BDMapLocationActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.GameScoreDetailActivity;
import com.gardarel.qiecuo.ui.activity.MyScoreActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The schedule list of a race, its paging, the round-tap rule and the score detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest extends Screens {
    /**
     * Passes no view and id 0, so the item click listener has only the position to work from.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    @Test
    public void listPagesToTheEnd() throws Exception {
        // After these five additions, race 1002 has 11 rounds. The first page shows 10, a pull up
        // appends the 11th, and the next pull returns nothing and clears hasMoreData.
        for (int i = 0; i < 5; i++) {
            // Ids 900 to 904, all with the same two sides.
            server.list("rounds").add(JSON.parseObject("{id:'90" + i + "',raceId:'1002',team1:'1',team2:'201'}"));
        }
        RaceScheduleListActivity a = fromDetail(server, "1002", 0, RaceScheduleListActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRound);
        Backend.await(() -> list.getAdapter().getCount() == 10);
        PullToRefreshBase<android.widget.ScrollView> refresh = a.findViewById(R.id.refreashView);
        pull(refresh, true);
        Backend.await(() -> list.getAdapter().getCount() == 11);
        pull(refresh, true);
        // An empty page changes no view, so the private flag is read by reflection.
        Backend.await(() -> !ReflectionHelpers.<Boolean>getField(a, "hasMoreData"));
        pull(refresh, true);
        // Once hasMoreData is false, a pull only toasts. Idling the main looper for 600 ms lets
        // that pull's posted work run before the toast is read.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        // Pulling down reloads the first page and replaces the list, so the count falls back from
        // 11 to 10.
        pull(refresh, false);
        Backend.await(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void emptyListShowsNoData() throws Exception {
        // Race 1001 has no rounds, so the list is hidden and the no-data text appears in the
        // window.
        RaceScheduleListActivity a = fromDetail(server, "1001", 0, RaceScheduleListActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRound);
        Backend.await(() -> list.getVisibility() == View.GONE);
        assertEquals("暂无比赛对阵信息！", text(a.getWindow().getDecorView(), R.id.txtNoData));
    }

    /** One side only: a bye or a forfeit toasts race_vs_null; an opponent still to come does nothing; else the detail opens. */
    @Test
    public void roundTapRule() throws Exception {
        // Race 1004 lists 9 rounds; removing 406 and adding 950 and 951 gives 10, exactly one
        // page, so every tapped position is loaded.
        server.list("rounds").remove(server.find("rounds", "406")); // keeps one page
        // Round 950 has a first side and a slot for the second, but no team2 yet.
        server.list("rounds").add(JSON.parseObject("{id:'950',raceId:'1004',team1:'401',pos2:'B2'}"));
        // Round 951 is the same shape, but team2Score -1 marks the missing side as forfeited.
        server.list("rounds").add(JSON.parseObject("{id:'951',raceId:'1004',team1:'401',pos2:'B2',team2Score:-1}"));
        RaceScheduleListActivity a = fromDetail(server, "1004", 0, RaceScheduleListActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRound);
        Backend.await(() -> list.getAdapter().getCount() == 10);

        tap(list, 6); // 408: a bye
        assertEquals(a.getString(R.string.race_vs_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Clearing the toast lets the next tap prove it shows none.
        ShadowToast.reset();
        tap(list, 8); // the opponent is still to come
        assertNull(ShadowToast.getTextOfLatestToast());
        tap(list, 9); // the missing side forfeited
        assertEquals(a.getString(R.string.race_vs_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        tap(list, 7); // the final: both players come from the rounds before
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameScoreDetailActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the tapped RaceRound, with the second side's name filled in.
        assertEquals("李四", ((RaceRound) next.getSerializableExtra("raceRound")).getTeam2name());
    }

    @Test
    public void scoreDetailShowsTheRoundAndItsLinks() throws Exception {
        RaceScheduleListActivity a = fromDetail(server, "1004", 0, RaceScheduleListActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRound);
        // The unchanged race 1004 has 9 rounds.
        Backend.await(() -> list.getAdapter().getCount() == 9);
        tap(list, 0);
        // Building from the started intent gives the detail screen the round the list passed.
        GameScoreDetailActivity d = Robolectric.buildActivity(GameScoreDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        View root = d.getWindow().getDecorView();
        assertEquals("1号场", text(root, R.id.txtSiteNo));
        assertEquals("0", text(root, R.id.txtRaceLeftScore));
        assertEquals("王芳", text(root, R.id.txtRightTeamName));
        // one block per match: its title and its games
        android.widget.LinearLayout sets = d.findViewById(R.id.linearScoreRoot);
        assertEquals(2, sets.getChildCount());
        // The second match block holds three children: its title and its games.
        assertEquals(3, ((android.view.ViewGroup) sets.getChildAt(1)).getChildCount());

        // The right player's entry opens that player's score screen, keyed by userId.
        d.findViewById(R.id.imgGameDetailItemRight).performClick();
        Intent score = shadowOf(d).getNextStartedActivity();
        assertEquals(MyScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("10003", score.getStringExtra("userId"));
        d.findViewById(R.id.txtAddress).performClick();
        assertEquals(BDMapLocationActivity.class.getName(), started(d));
        d.findViewById(R.id.linearRace).performClick();
        assertEquals(GameDetailSingleActivity.class.getName(), started(d));
    }
}
