/*
 * Checks the race score screen, opened from the race detail menu at index 5. Its radio group holds
 * one tab per stage plus a final results tab. Round-robin tabs rank each group, elimination tabs
 * list the rounds under each round name, and the results tab shows a bracket or, for team races, a
 * podium. Each tap is followed by building the activity it started from its intent. That chains
 * the score screen to the person round list and the score detail, or to the team members screen.
 * Server handlers and added rows are set up before the screen opens, because it starts loading
 * during setup.
 */
package com.gardarel.qiecuo.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.GameScoreDetailActivity;
import com.gardarel.qiecuo.ui.activity.PersonRoundListActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleScoreActivity;
import com.gardarel.qiecuo.ui.activity.TeamMemberActivity;
import com.gardarel.qiecuo.util.MessageUtils;
import com.gardarel.qiecuo.util.UserUtils;

import backend.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/** The score pages of a race: stage tabs, loop rankings, elimination rounds, results, and the person round list. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScoreTest extends Screens {
    /**
     * Menu index 5 of the race detail screen is the score entry.
     */
    private RaceScheduleScoreActivity open(String raceId) {
        return fromDetail(server, raceId, 5, RaceScheduleScoreActivity.class);
    }

    /**
     * Builds a fresh row with no convertView, so it shows the adapter's current data even for rows
     * that are not laid out.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void loopStageRanksEachGroupAndOpensAPersonsRounds() throws Exception {
        RaceScheduleScoreActivity a = open("1004");
        View loop = page(a, R.id.rdbRound, 0);
        // Race 1004 has two stages, so the group holds their two tabs plus the results tab.
        assertEquals("第一阶段|第二阶段|比赛结果|", childTexts((RadioGroup) a.findViewById(R.id.rdbRound)));
        final ListView rank = loop.findViewById(R.id.lsvIntegralRank);
        // Group A ranks three players.
        Backend.await(() -> rank.getAdapter().getCount() == 3);
        assertEquals("胜/平/负|得/失|积分|", childTexts((ViewGroup) loop.findViewById(R.id.linearIntegralHead)));
        assertEquals("王芳", text(row(rank, 0), R.id.txtTeamName));
        assertEquals("2 / 0 / 0", text(row(rank, 0), R.id.txtValue1));
        // Two wins at the stage's 3 points each and no draws: 2 × 3 = 6 points.
        assertEquals("6", text(row(rank, 0), R.id.txtValue3));
        AdapterView<ListAdapter> groups = loop.findViewById(R.id.gridRaceGroup);
        assertEquals("A组|B组|", texts(groups.getAdapter(), groups, R.id.txtRaceGroup));

        // Tapping group B reloads the ranking, so the test waits until its top name changes.
        groups.performItemClick(null, 1, 1);
        Backend.await(() -> "郑十".equals(text(row(rank, 0), R.id.txtTeamName)));
        // Tapping a ranking row opens that player's rounds.
        rank.performItemClick(null, 0, 0);
        PersonRoundListActivity p = Robolectric.buildActivity(PersonRoundListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The list's adapter is a private field, read by reflection; this player has two rounds.
        Backend.await(() -> ReflectionHelpers.<ListAdapter>getField(p, "adapterRace").getCount() == 2);
        ((ListView) p.findViewById(R.id.lsvRound)).performItemClick(null, 1, 1);
        // opened with the round only: the race comes from the server
        GameScoreDetailActivity d = Robolectric.buildActivity(GameScoreDetailActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        View root = d.getWindow().getDecorView();
        // The race name appears only after the detail screen fetches the race, since only the
        // round was passed.
        Backend.await(() -> text(root, R.id.txtPlayTitle).contains("罗湖乒乓球公开赛"));
        // The forfeited left side shows 弃权 in place of a score.
        assertEquals("弃权", text(root, R.id.txtRaceLeftScore));
    }

    /** The race detail did not load, so it hands on a race known only by its id; a ranking row still opens a person's rounds. */
    @Test
    public void loopRankingOfARaceKnownOnlyByItsIdOpensAPersonsRounds() throws Exception {
        // The flag shows the race request has been answered, so the menu is tapped only after the
        // failure has been handled.
        AtomicBoolean asked = new AtomicBoolean();
        server.on("race.find_by_id", (req, srv) -> {
            asked.set(true);
            return StandInServer.fail("1", "系统繁忙");
        });
        // A race carrying nothing but its id, as the detail screen hands on when its load fails.
        Race byId = new Race();
        byId.setId("1004");
        GameDetailSingleActivity detail = Robolectric.buildActivity(GameDetailSingleActivity.class, new Intent().putExtra("race", byId)).setup().get();
        Backend.await(asked::get);
        ((AdapterView<?>) detail.findViewById(R.id.gridMenu)).performItemClick(null, 5, 5);
        RaceScheduleScoreActivity a = Robolectric.buildActivity(RaceScheduleScoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        final ListView rank = page(a, R.id.rdbRound, 0).findViewById(R.id.lsvIntegralRank);
        Backend.await(() -> rank.getAdapter().getCount() == 3);
        rank.performItemClick(null, 0, 0);
        PersonRoundListActivity p = Robolectric.buildActivity(PersonRoundListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Any loaded rounds prove the person list works from the race id alone.
        Backend.await(() -> ReflectionHelpers.<ListAdapter>getField(p, "adapterRace").getCount() > 0);
    }

    @Test
    public void eliminationStageAndBracket() throws Exception {
        RaceScheduleScoreActivity a = open("1004");
        View stage = page(a, R.id.rdbRound, 1);
        final ListView rounds = stage.findViewById(R.id.lsvEliminateRound);
        AdapterView<ListAdapter> names = stage.findViewById(R.id.gridEliminateGroup);
        // The first round name, 半决赛, has two rounds.
        Backend.await(() -> rounds.getAdapter().getCount() == 2);
        assertEquals("半决赛|总决赛|", texts(names.getAdapter(), names, R.id.txtRaceGroup));
        assertEquals("王芳|李四|", texts(rounds.getAdapter(), rounds, R.id.txtWinnerName)); // a win and a bye
        // Tapping the second name shows only the final.
        names.performItemClick(null, 1, 1);
        Backend.await(() -> rounds.getAdapter().getCount() == 1);
        assertEquals("王芳|", texts(rounds.getAdapter(), rounds, R.id.txtTeam1Name));
        assertEquals("李四|", texts(rounds.getAdapter(), rounds, R.id.txtTeam2Name));

        final ViewGroup bracket = page(a, R.id.rdbRound, 2).findViewById(R.id.linearRound);
        // The bracket has two columns; the first holds the two semi-finals and the second the
        // final.
        Backend.await(() -> bracket.getChildCount() == 2);
        assertEquals(2, ((ViewGroup) bracket.getChildAt(0)).getChildCount());
        assertEquals("王芳", text(((ViewGroup) bracket.getChildAt(1)).getChildAt(0), R.id.txtTeam1Name));
    }

    /** A swipe to the left that starts at the screen's right edge, past the last column, leaves the bracket in place. */
    @Test
    public void bracketTakesALeftwardDragFromTheRightEdge() throws Exception {
        View results = page(open("1004"), R.id.rdbRound, 2);
        final ViewGroup bracket = results.findViewById(R.id.linearRound);
        Backend.await(() -> bracket.getChildCount() == 2);
        View scroll = results.findViewById(R.id.hScrollView);
        // The last pixel column of the screen, so the drag starts past the bracket's final column.
        float x = results.getResources().getDisplayMetrics().widthPixels - 1;
        // obtain takes down time, event time, action, x, y and meta state. The move comes 10 ms
        // later, 5 px to the left, at the same height.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 5, 100, 0));
        assertEquals("王芳", text(((ViewGroup) bracket.getChildAt(1)).getChildAt(0), R.id.txtTeam1Name));
    }

    /** Rounds of 32, 16 ... 1 matches are named 64强 ... 半决赛, 总决赛; past five names a 更多/收起 cell folds the rest. */
    @Test
    public void eliminationRoundNames() throws Exception {
        // Schedule 299 of raceType 4 becomes race 1002's second tab, so it sits at index 1.
        server.list("schedules").add(JSON.parseObject("{\"id\":\"299\",\"raceId\":\"1002\",\"raceType\":4}"));
        for (int n = 1; n < 64; n++) {
            // rn = 7 minus the bit length of n. For n = 1 it is 6 (one round); for 2 to 3 it is 5;
            // for 4 to 7 it is 4; and so on until 32 to 63 give 1 (32 rounds). Round 1 is
            // therefore 64强 and round 6 is 总决赛.
            int rn = 7 - Integer.toBinaryString(n).length();
            server.list("rounds").add(JSON.parseObject("{\"id\":\"" + (3000 + n) + "\",\"raceId\":\"1002\",\"scheduleId\":\"299\",\"rnNum\":" + rn + "}"));
        }
        View stage = page(open("1002"), R.id.rdbRound, 1);
        final AdapterView<ListAdapter> names = stage.findViewById(R.id.gridEliminateGroup);
        final ListView rounds = stage.findViewById(R.id.lsvEliminateRound);
        // Round 1 has 32 rounds, but only the first page of 10 is listed.
        Backend.await(() -> rounds.getAdapter().getCount() == 10);
        assertEquals(" 64强| 32强| 16强| 8强|半决赛|更多|", texts(names.getAdapter(), names, R.id.txtRaceGroup));
        // Tapping 更多 turns it into 收起 and shows the folded names after it.
        names.performItemClick(null, 5, 5);
        assertEquals(" 64强| 32强| 16强| 8强|半决赛|收起|总决赛|", texts(names.getAdapter(), names, R.id.txtRaceGroup));
        // Index 6 is now 总决赛, which has a single round.
        names.performItemClick(null, 6, 6);
        Backend.await(() -> rounds.getAdapter().getCount() == 1);
    }

    /** A message opens the page by race id; a team race's results show a podium and a row opens the team. */
    @Test
    public void teamRaceResultsFromAMessage() throws Exception {
        // The user is stored first, because parsing the message builds the intent for that user.
        UserUtils.setUser(RuntimeEnvironment.getApplication(), JsonTools.getObject(server.find("users", "10001").toJSONString(), User.class));
        // The message content names race 1002; parseContent turns it into the intent that opens
        // this screen.
        Intent i = MessageUtils.parseContent(RuntimeEnvironment.getApplication(), "{\"type2\":2,\"id\":\"1002\"}", true);
        RaceScheduleScoreActivity a = Robolectric.buildActivity(RaceScheduleScoreActivity.class, i).setup().get();
        // Race 1002 has one stage, so the results tab is at index 1.
        View results = page(a, R.id.rdbRound, 1);
        assertEquals("第一阶段|比赛结果|", childTexts((RadioGroup) a.findViewById(R.id.rdbRound)));
        final ListView rank = results.findViewById(R.id.lsvIntegralRank);
        Backend.await(() -> rank.getAdapter().getCount() == 4);
        // The podium names the top three teams.
        assertEquals("福田猛虎|宝安海豚|龙岗战狼|", text(results, R.id.txtR1) + "|" + text(results, R.id.txtR2) + "|" + text(results, R.id.txtR3) + "|");
        // The last of the four teams has one loss.
        assertEquals("0 / 0 / 1", text(row(rank, 3), R.id.txtValue1));
        rank.performItemClick(null, 3, 3);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamMemberActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a team race's ranking row opens TeamMemberActivity with that row's Team, here
        // 201.
        assertEquals("201", ((Team) next.getSerializableExtra("team")).getId());
    }

    @Test
    public void raceWithoutSchedule() throws Exception {
        // Race 1001 has no schedule, so the screen builds no tabs and shows no_schedule.
        RaceScheduleScoreActivity a = open("1001");
        Backend.await(() -> a.findViewById(R.id.txtNoData) != null);
        assertEquals(a.getString(R.string.no_schedule), text(a.getWindow().getDecorView(), R.id.txtNoData));
    }
}
