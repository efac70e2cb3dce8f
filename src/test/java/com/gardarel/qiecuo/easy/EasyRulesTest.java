/*
 * Checks the rules behind the team and round screens: how members are split into teams, when
 * joining closes, and which rounds each format makes. Each test gets its own server from
 * Backend.start() and logs the creator in, keeping that login activity in on as the host for
 * joins. Races are created, joined, made into teams and started through the Easies steps in that
 * order. Then sides() reads each round's two team names off the rounds screen.
 */
package com.gardarel.qiecuo.easy;

import static com.gardarel.qiecuo.easy.Easies.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.EasyJoinMenberActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceScoreCountActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceStartActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceTeamActivity;
import com.gardarel.qiecuo.ui.activity.EasyTeamMemberActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.util.ScannerProUtils;
import com.gardarel.qiecuo.widget.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;

/** The rules the team and round screens rest on: the team split, joining, and the rounds of each format. */
@RunWith(RobolectricTestRunner.class)
public class EasyRulesTest {

    private StandInServer srv;
    /**
     * The creator's login screen, kept so that join can use it as the host for its join calls.
     */
    private LoginActivity on;

    @Before
    public void setUp() throws Exception {
        srv = Backend.start();
        on = login("13800000001");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    /** Each round's sides as the rounds screen shows them, "team1-team2". */
    private static List<String> sides(Activity start) {
        AdapterView<?> list = (AdapterView<?>) start.findViewById(R.id.lsvGameList);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            out.add(text(row, R.id.txtTeamPictureOne) + "-" + text(row, R.id.txtTeamPictureTwo));
        }
        return out;
    }

    @Test
    public void teamsTakeTheChosenSizeTheLastWhoIsLeftAndOneTeamIsNoRace() throws Exception {
        // A race with only its creator cannot be made into teams: the failure toast appears and no
        // team screen opens.
        String alone = create("1", "篮球", "2", 1);
        EasyJoinMenberActivity members = open(EasyJoinMenberActivity.class, new Intent().putExtra("raceId", alone));
        awaitRows(members, R.id.grvEasyTeamChangeNo, 1);
        click(members, R.id.btnEasyTeamChange);
        awaitToast("组队失败");
        assertNull(shadowOf(members).getNextStartedActivity());

        String id = create("1", "篮球", "3", 1);
        // Four members with a team size of 3 make 2 teams: the first takes three members and the
        // last takes the one who is left, hence [3, 1].
        join(on, id, "10002", "10003", "10004");
        EasyRaceTeamActivity team = makeTeams(id, 2);
        AdapterView<?> grid = (AdapterView<?>) team.findViewById(R.id.grvEasyTeam);
        int[] sizes = new int[2];
        for (int i = 0; i < 2; i++) {
            // Each team's members screen is followed in turn; the follow consumes the intent, so
            // the next tap's intent is the next one read.
            tap(grid, i);
            EasyTeamMemberActivity m = follow(team, EasyTeamMemberActivity.class);
            sizes[i] = ((AdapterView<?>) m.findViewById(R.id.grvEasyTeamJoin)).getAdapter().getCount();
        }
        assertEquals("[3, 1]", java.util.Arrays.toString(sizes));
        // joining closes once the teams are made
        ScannerProUtils.commitEasyRaceJoin(null, on, id, "10002", "R");
        awaitToast("R比赛加入失败");
    }

    @Test
    public void eliminationGivesByesAndTheWinnerMovesOn() throws Exception {
        // Format 4 with a team size of 1 and three members gives three one-person teams. That
        // makes three rounds: team 1 against team 3, a bye for team 2, and a final whose first
        // side is still empty.
        String id = create("1", "篮球", "1", 4);
        join(on, id, "10002", "10003");
        EasyRaceStartActivity start = start(makeTeams(id, 3), 3);
        assertEquals("[第1队-第3队, 第2队-, -第2队]", sides(start).toString());

        row((AdapterView<?>) start.findViewById(R.id.lsvGameList), 0).findViewById(R.id.frameEasyCountScore).performClick();
        EasyRaceScoreCountActivity score = follow(start, EasyRaceScoreCountActivity.class);
        // Only wheel1 is moved, two rows, so team 1 scores 2 and wins the first round.
        EasyRaceTest.drag((WheelView) score.findViewById(R.id.wheel1), 2);
        click(score, R.id.btnEasyCommitScore);
        Backend.await(() -> "2".equals(text(row((AdapterView<?>) score.findViewById(R.id.lsvGameList), 0), R.id.txtTeam1Score)));
        // A fresh rounds screen is opened so the rows are read again from the server. The winner
        // now fills the empty side of the final.
        EasyRaceStartActivity again = open(EasyRaceStartActivity.class, new Intent().putExtra("raceId", id));
        awaitRows(again, R.id.lsvGameList, 3);
        assertEquals("[第1队-第3队, 第2队-, 第1队-第2队]", sides(again).toString());
        // simpleRaceStatus is 3 here, not the 4 seen when every round is decided, since the final
        // has not been played.
        assertEquals(3, srv.find("races", id).getIntValue("simpleRaceStatus")); // the final is still to play
    }

    @Test
    public void doubleLoopPlaysEachPairTwiceWithSidesSwapped() throws Exception {
        // Format 2 with three one-person teams makes 6 rounds. Every pair plays once in the first
        // half, then again in the same order with the sides swapped.
        String id = create("2", "足球", "1", 2);
        join(on, id, "10002", "10003");
        EasyRaceStartActivity start = start(makeTeams(id, 3), 6);
        assertEquals("[第1队-第2队, 第1队-第3队, 第2队-第3队, 第2队-第1队, 第3队-第1队, 第3队-第2队]", sides(start).toString());
        // a started race keeps its rounds
        EasyRaceTeamActivity team = open(EasyRaceTeamActivity.class, new Intent().putExtra("raceId", id));
        awaitRows(team, R.id.grvEasyTeam, 3);
        // Starting an already started race only shows the "already started" toast, and the server
        // still holds exactly six rounds for it.
        click(team, R.id.btnEasyRaceStart);
        awaitToast("比赛已开始");
        assertEquals(6, srv.list("rounds").stream().filter(r -> id.equals(r.getString("raceId"))).count());
    }
}
