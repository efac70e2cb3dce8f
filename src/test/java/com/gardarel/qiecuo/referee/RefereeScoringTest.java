/*
 * Drives a referee's scoring flows against a test server restarted for each test, with user 10004
 * logged in and given auth record 2, so the referee list holds two races. A test goes from the
 * referee list to a race's rounds, then to the count screen, directly for a football round or
 * through the set screen for table tennis. From there it goes to the sign screen and checks the
 * round stored on the server. Counting is driven by touch events on the score views, and later()
 * comes before each guarded click. count() skips the lists by storing the round locally and
 * opening the count screen itself.
 */
package com.gardarel.qiecuo.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameAuthPagerListActivity;
import com.gardarel.qiecuo.ui.activity.GameListActivity;
import com.gardarel.qiecuo.ui.activity.GameScoreCountActivity;
import com.gardarel.qiecuo.ui.activity.GameSessionActivity;
import com.gardarel.qiecuo.ui.activity.GameSignConfirmActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleListActivity;
import com.gardarel.qiecuo.util.RaceUtils;
import com.gardarel.qiecuo.util.UserUtils;

import backend.ScheduleHandlers;
import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scoring as a seeded referee: the rounds of a race, counting, sets, forfeits, tie rules, sign and confirm. */
@RunWith(RobolectricTestRunner.class)
public class RefereeScoringTest {
    private StandInServer server;

    @Before
    public void up() throws Exception {
        server = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setUser(app, JsonTools.getObject(server.find("users", "10004").toJSONString(), User.class));
        // Gives auth 2 to the referee so a second race appears; openRace waits for exactly two
        // pages.
        server.find("refereeAuths", "2").put("userid", "10004");
    }

    @After
    public void down() {
        server.stop();
    }

    /** Opens the referee list and taps the page of the race. */
    private GameListActivity openRace(String raceId) throws Exception {
        GameAuthPagerListActivity list = Robolectric.buildActivity(GameAuthPagerListActivity.class).setup().get();
        final ViewPager pager = (ViewPager) list.findViewById(R.id.vpAuthGame);
        // Pages must exist as child views before their Race tags can be compared.
        Backend.await(() -> pager.getChildCount() == 2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (raceId.equals(((Race) pager.getChildAt(i).getTag()).getId())) {
                pager.getChildAt(i).performClick();
            }
        }
        // Only the clicked page started an activity, so this builds that race's rounds list.
        return Robolectric.buildActivity(GameListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static View row(final ListView lv, int position) throws Exception {
        // Waits only until the adapter has some rows, not for the requested position; callers pass
        // positions the seed fills.
        Backend.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv.getAdapter().getView(position, null, lv);
    }

    /**
     * Sends only ACTION_DOWN, 1 px from the top or the bottom edge; the count screen acts on the
     * touch-down, with the upper half adding a point and the lower half taking one away.
     */
    private static void tap(View v, boolean upperHalf) {
        float y = upperHalf ? 1 : v.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
    }

    @Test
    public void footballRoundScoredReachesSchedule() throws Exception {
        GameListActivity games = openRace("1002");
        // Row 3 of race 1002's rounds is round 204, the round checked on the server below.
        View round = row((ListView) games.findViewById(R.id.lsvGameList), 3);
        round.performClick();
        Intent countIntent = shadowOf(games).getNextStartedActivity();
        assertEquals(GameScoreCountActivity.class.getName(), countIntent.getComponent().getClassName());
        GameScoreCountActivity count = Robolectric.buildActivity(GameScoreCountActivity.class, countIntent).setup().get();
        LinearLayout scores = (LinearLayout) count.findViewById(R.id.linear_score);
        TextView left = (TextView) scores.getChildAt(0);
        TextView right = (TextView) scores.getChildAt(2);
        // Three taps up and one down on the left give 3 - 1 = 2; one tap up on the right gives 1.
        tap(left, true);
        tap(left, true);
        tap(left, true);
        tap(left, false);
        tap(right, true);
        assertEquals("2", left.getText().toString());
        // Waits out the click guard so that the commit click is not ignored.
        later();
        count.findViewById(R.id.btnScoreCommit).performClick();
        Intent signIntent = shadowOf(count).getNextStartedActivity();
        final GameSignConfirmActivity sign = Robolectric.buildActivity(GameSignConfirmActivity.class, signIntent).setup().get();
        // The sign screen shows this view after the score is stored, so the server check below
        // runs after the upload.
        Backend.await(() -> sign.findViewById(R.id.txtGameCommitSF).getVisibility() == View.VISIBLE);
        assertEquals(2, server.find("rounds", "204").getIntValue("team1Score"));

        // the race's schedule page shows the round's score
        Intent schedule = new Intent(RuntimeEnvironment.getApplication(), RaceScheduleListActivity.class)
                .putExtra("race", JsonTools.getObject(server.find("races", "1002").toJSONString(), Race.class));
        // The schedule screen is opened with race 1002 as the server now holds it, read into a
        // Race.
        RaceScheduleListActivity page = Robolectric.buildActivity(RaceScheduleListActivity.class, schedule).setup().get();
        // Row 3 of the schedule is the same round and shows the 2 : 1 counted above.
        View scheduled = row((ListView) page.findViewById(R.id.lsvRaceRound), 3);
        assertEquals("2", ((TextView) scheduled.findViewById(R.id.txtTeam1Score)).getText().toString());
        assertEquals("1", ((TextView) scheduled.findViewById(R.id.txtTeam2Score)).getText().toString());
    }

    @Test
    public void tableTennisSetsSignedThroughSession() throws Exception {
        GameListActivity games = openRace("1004");
        View round = row((ListView) games.findViewById(R.id.lsvGameList), 8);
        // The round's first game row opens the set screen for that game.
        ViewGroup gameRows = (ViewGroup) ((ViewGroup) round.findViewById(R.id.linearTeamOrOne)).getChildAt(0);
        gameRows.getChildAt(0).performClick();
        ActivityController<GameSessionActivity> sessionCtl =
                Robolectric.buildActivity(GameSessionActivity.class, shadowOf(games).getNextStartedActivity()).setup();
        GameSessionActivity session = sessionCtl.get();
        ViewGroup sets = (ViewGroup) ((ViewGroup) session.findViewById(R.id.linearScoreDynamic)).getChildAt(0);
        // Five set lines are drawn for this game.
        assertEquals(5, sets.getChildCount());

        // the left logo is team 1's player (王芳, 10003)
        session.findViewById(R.id.imgLeft).performClick();
        assertEquals("10003", shadowOf(session).getNextStartedActivity().getStringExtra("userId"));

        // Clicking the first set's score opens the count screen for that set at 0 : 0.
        setScore(sets, 0).performClick();
        Intent countIntent = shadowOf(session).getNextStartedActivity();
        GameScoreCountActivity count = Robolectric.buildActivity(GameScoreCountActivity.class, countIntent).setup().get();
        later();
        count.findViewById(R.id.btnScoreCommit).performClick();
        // A level 0 : 0 is refused with the tie toast, and the screen stays open.
        assertEquals("不能提交平的比分", ShadowToast.getTextOfLatestToast());
        // One tap on the left's upper half makes it 1 : 0, which commits and returns result code
        // 10001 to the set screen.
        tap(((ViewGroup) count.findViewById(R.id.linear_score)).getChildAt(0), true);
        later();
        count.findViewById(R.id.btnScoreCommit).performClick();
        assertEquals(10001, shadowOf(count).getResultCode());

        // Pausing and resuming redraws the set lines from the saved score, so the view group is
        // fetched again.
        sessionCtl.pause().resume();
        sets = (ViewGroup) ((ViewGroup) session.findViewById(R.id.linearScoreDynamic)).getChildAt(0);
        assertEquals("1 : 0", setScore(sets, 0).getText().toString());
        later();
        session.findViewById(R.id.btnSignature).performClick();
        // four sets unscored: the dialog asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        final GameSignConfirmActivity sign = Robolectric.buildActivity(GameSignConfirmActivity.class,
                shadowOf(session).getNextStartedActivity()).setup().get();
        Backend.await(() -> sign.findViewById(R.id.txtGameCommitSF).getVisibility() == View.VISIBLE);
        // Round 409 stores the first set as 1 : 0, and its first score detail is marked confirmed.
        JSONObject stored = server.find("rounds", "409");
        assertEquals(1, stored.getIntValue("team1Score"));
        assertEquals(0, stored.getIntValue("team2Score"));
        assertTrue(stored.getJSONArray("scoreDetail").getJSONObject(0).getBooleanValue("confirm"));
    }

    /** The round as the app keeps it locally, and the count screen opened for it as the list opens it. */
    private GameScoreCountActivity count(String roundId, int typeCode) throws InterruptedException {
        // Sleeps first so that the commit click is not swallowed by the guard after an earlier
        // click in the same test.
        later();
        // Builds the round as the server's round view presents it and stores it where the app
        // reads the current round.
        RaceRound round = JsonTools.getObject(ScheduleHandlers.roundView(server, server.find("rounds", roundId)).toJSONString(), RaceRound.class);
        RaceUtils.setRaceRound(RuntimeEnvironment.getApplication(), round);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameScoreCountActivity.class).putExtra("raceRoundId", roundId)
                .putExtra("scoreDetailType", 0).putExtra("raceTypeCode", typeCode).putExtra("score1", 0).putExtra("score2", 0);
        // Score detail type 0 and both scores at zero open the screen at 0 : 0, so the commit
        // meets the tie rule at once.
        return Robolectric.buildActivity(GameScoreCountActivity.class, intent).setup().get();
    }

    @Test
    public void tieRulePerTypeCode() throws Exception {
        // football in a loop stage may end level
        GameScoreCountActivity football = count("204", 2);
        // Type code 2 in the schedule's loop stage lets the level score through to the sign
        // screen.
        football.findViewById(R.id.btnScoreCommit).performClick();
        assertEquals(GameSignConfirmActivity.class.getName(), shadowOf(football).getNextStartedActivity().getComponent().getClassName());
        // basketball never
        GameScoreCountActivity basketball = count("205", 1);
        basketball.findViewById(R.id.btnScoreCommit).performClick();
        // Type code 1 refuses the same level score and starts nothing.
        assertEquals("不能提交平的比分", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(basketball).getNextStartedActivity());
        // nor football in an elimination stage
        server.find("schedules", "201").put("raceType", 4);
        // Clears the earlier tie toast, so the next assertion can pass only on a new one.
        ShadowToast.reset();
        GameScoreCountActivity knockout = count("206", 2);
        knockout.findViewById(R.id.btnScoreCommit).performClick();
        assertEquals("不能提交平的比分", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(knockout).getNextStartedActivity());
    }

    @Test
    public void forfeitSkipsTieRuleAndLoses() throws Exception {
        GameScoreCountActivity count = count("204", 2);
        // The right button opens the forfeit dialog; choosing side one and confirming marks team
        // 1's score as forfeited.
        count.findViewById(R.id.btnRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imgAbstentionOne).performClick();
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("弃权", ((TextView) ((ViewGroup) count.findViewById(R.id.linear_score)).getChildAt(0)).getText().toString());
        count.findViewById(R.id.btnScoreCommit).performClick();
        final GameSignConfirmActivity sign = Robolectric.buildActivity(GameSignConfirmActivity.class,
                shadowOf(count).getNextStartedActivity()).setup().get();
        Backend.await(() -> sign.findViewById(R.id.txtGameCommitSF).getVisibility() == View.VISIBLE);
        // The forfeited side is stored with score -1, and the round view then names the other
        // side, 203, as winner.
        assertEquals(-1, server.find("rounds", "204").getIntValue("team1Score"));
        assertEquals("203", ScheduleHandlers.roundView(server, server.find("rounds", "204")).getString("winnerId"));
    }

    @Test
    public void cancelledForfeitKeepsCountedScore() throws Exception {
        GameScoreCountActivity count = count("204", 2);
        TextView left = (TextView) ((ViewGroup) count.findViewById(R.id.linear_score)).getChildAt(0);
        tap(left, true);
        // Cancelling the dialog after choosing a side leaves the counted 1 in place, with nothing
        // forfeited.
        count.findViewById(R.id.btnRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imgAbstentionOne).performClick();
        dialog.findViewById(R.id.txtDialogCancel).performClick();
        assertEquals("1", left.getText().toString());
        count.findViewById(R.id.btnScoreCommit).performClick();
        final GameSignConfirmActivity sign = Robolectric.buildActivity(GameSignConfirmActivity.class,
                shadowOf(count).getNextStartedActivity()).setup().get();
        Backend.await(() -> sign.findViewById(R.id.txtGameCommitSF).getVisibility() == View.VISIBLE);
        // The stored score is the counted 1, not the forfeit value.
        assertEquals(1, server.find("rounds", "204").getIntValue("team1Score"));
    }

    @Test
    public void bothSidesGivingUpASetAsksFirst() throws Exception {
        GameListActivity games = openRace("1004");
        View round = row((ListView) games.findViewById(R.id.lsvGameList), 8);
        ((ViewGroup) ((ViewGroup) round.findViewById(R.id.linearTeamOrOne)).getChildAt(0)).getChildAt(0).performClick();
        ActivityController<GameSessionActivity> sessionCtl =
                Robolectric.buildActivity(GameSessionActivity.class, shadowOf(games).getNextStartedActivity()).setup();
        GameSessionActivity session = sessionCtl.get();
        setScore((ViewGroup) ((ViewGroup) session.findViewById(R.id.linearScoreDynamic)).getChildAt(0), 0).performClick();
        GameScoreCountActivity count = Robolectric.buildActivity(GameScoreCountActivity.class,
                shadowOf(session).getNextStartedActivity()).setup().get();
        count.findViewById(R.id.btnRight).performClick();
        Dialog giveUp = ShadowDialog.getLatestDialog();
        giveUp.findViewById(R.id.imgAbstentionOne).performClick();
        // Both sides are chosen in one dialog, so both give up the set.
        giveUp.findViewById(R.id.imgAbstentionTwo).performClick();
        giveUp.findViewById(R.id.txtDialogConfirm).performClick();
        later();
        count.findViewById(R.id.btnScoreCommit).performClick();
        assertEquals(10001, shadowOf(count).getResultCode());

        sessionCtl.pause().resume();
        // With both sides giving up, the set screen's left total reads as a forfeit.
        assertEquals("弃权", ((TextView) session.findViewById(R.id.txtTeamLeftScore)).getText().toString());
        later();
        // Signing now asks first, with the both-quit message, before it starts the sign screen.
        session.findViewById(R.id.btnSignature).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(session.getString(R.string.game_session_both_quit_tip),
                ((TextView) ask.findViewById(R.id.txtDialogDesc)).getText().toString());
        ask.findViewById(R.id.txtDialogConfirm).performClick();
        final GameSignConfirmActivity sign = Robolectric.buildActivity(GameSignConfirmActivity.class,
                shadowOf(session).getNextStartedActivity()).setup().get();
        Backend.await(() -> sign.findViewById(R.id.txtGameCommitSF).getVisibility() == View.VISIBLE);
        // The round view flags that both sides gave up.
        assertTrue(ScheduleHandlers.roundView(server, server.find("rounds", "409")).getBooleanValue("hasBothGiveup"));
    }

    /**
     * Walks a set's layout: the set's second child holds the line, and the line's third child
     * wraps the score TextView, so any layout change moves these indexes.
     */
    private static TextView setScore(ViewGroup sets, int i) {
        ViewGroup line = (ViewGroup) ((ViewGroup) sets.getChildAt(i)).getChildAt(1);
        return (TextView) ((ViewGroup) line.getChildAt(2)).getChildAt(0);
    }

    /** Lets the fast-click guard (one second of wall time) pass the next click. */
    private static void later() throws InterruptedException {
        // A real sleep, because the guard counts wall time that looper idling does not advance;
        // 1001 ms clears the one-second window.
        Thread.sleep(1001);
    }
}
