/*
 * Robolectric tests of a race's joined-team list, a team's member screen and the leader's actions
 * on it. Each test logs in as user 10001 against a freshly seeded StandInServer. The join list
 * leads to the member screen or to a player's scores. On the member screen the leader can delete a
 * member, switch to the games tab, rename the team through a screen started for result, and change
 * the icon. The icon comes either from the server at random or from a picked, cropped and uploaded
 * image. Results that the started screens would return are handed back by hand through the
 * Robolectric shadows.
 */
package com.gardarel.qiecuo.signup;

import static com.gardarel.qiecuo.signup.Signups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.ModifyTeamNameActivity;
import com.gardarel.qiecuo.ui.activity.MyScoreActivity;
import com.gardarel.qiecuo.ui.activity.TeamJoinActivity;
import com.gardarel.qiecuo.ui.activity.TeamMemberActivity;
import com.gardarel.qiecuo.util.IConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.SignupHandlers;
import backend.StandInServer;

/** Joined teams of a race, a team's members and the leader's actions. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * A new server per test, so each test's deletions, renames and uploads start from the seed.
     */
    private StandInServer srv;

    @Before
    public void setUp() throws Exception {
        srv = Backend.start();
        // The leader helper and the "cannot delete yourself" check both rely on this user being
        // the leader of team 1 and the first cell in its grid.
        login(srv, "10001");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    /** Team 1 of race 1002, led by the logged-in user, with two members. */
    private TeamMemberActivity leaderScreen(Race race) throws Exception {
        Team team = new Team();
        team.setId("1");
        // The Team carries only its id; this helper passes team_manage_tag 1, while the join list
        // passes 2, as the first test checks.
        TeamMemberActivity screen = open(TeamMemberActivity.class,
                new Intent().putExtra("team", team).putExtra("race", race).putExtra("team_manage_tag", 1));
        // Waits for both the grid and the team name, so callers can assert on either straight
        // away.
        Backend.await(() -> grid(screen).getCount() > 0 && text(screen, R.id.txtTeamName).length() > 0);
        return screen;
    }

    private static GridView grid(Activity screen) {
        return (GridView) screen.findViewById(R.id.gvTeamMember);
    }

    private static void tap(GridView grid, int pos) {
        // The clicked view is taken from the adapter for that position, and the position is also
        // used as the row id.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    private static void longPress(GridView grid, int pos) {
        // The long-click listener is called directly with a null view, so the listener must work
        // from the position alone.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, pos, pos);
    }

    private static String name(GridView grid, int pos) {
        User u = (User) grid.getAdapter().getItem(pos);
        // An empty (isNull) user is the trailing add cell, shown here as "+".
        return u.isNull() ? "+" : u.getNickname();
    }

    @Test
    public void joinedTeamsOpenTheirMembersAndPlayersTheirScores() throws Exception {
        GameDetailSingleActivity detail = open(GameDetailSingleActivity.class, new Intent().putExtra("race", race(srv, "1001")));
        detail.findViewById(R.id.linearJoin).performClick();
        TeamJoinActivity teams = open(TeamJoinActivity.class, started(detail, TeamJoinActivity.class));
        GridView grid = (GridView) teams.findViewById(R.id.gridTeamJoin);
        Backend.await(() -> grid.getCount() == 1);
        assertEquals("南山飞鹰", ((Team) grid.getAdapter().getItem(0)).getName());
        tap(grid, 0);
        Intent members = started(teams, TeamMemberActivity.class);
        // Tapping 南山飞鹰 opens team 2 with tag 2 rather than the leader's tag 1.
        assertEquals("2", ((Team) members.getSerializableExtra("team")).getId());
        assertEquals(2, members.getIntExtra("team_manage_tag", 0));

        // The list for race 1003 holds a player instead of a team, and tapping that row opens the
        // player's scores.
        TeamJoinActivity players = open(TeamJoinActivity.class, new Intent().putExtra("race", race(srv, "1003")));
        GridView playerGrid = (GridView) players.findViewById(R.id.gridTeamJoin);
        Backend.await(() -> playerGrid.getCount() == 1);
        tap(playerGrid, 0);
        assertEquals("10002", started(players, MyScoreActivity.class).getStringExtra("userId"));
    }

    @Test
    public void leaderSeesMembersAndRemovesOneButNotHimself() throws Exception {
        TeamMemberActivity screen = leaderScreen(race(srv, "1002"));
        GridView grid = grid(screen);
        assertEquals("福田猛虎", text(screen, R.id.txtTeamName));
        // The join count 3 matches the three named members; the grid has 4 cells because the "+"
        // add cell follows them.
        assertEquals("3", text(screen, R.id.txtJoinNumber));
        assertEquals("/15", text(screen, R.id.txtPeopleLimit));
        assertEquals("张三 李四 王芳 +", name(grid, 0) + " " + name(grid, 1) + " " + name(grid, 2) + " " + name(grid, 3));

        // Cell 0 is the logged-in leader, so deleting it is refused with a toast and no dialog.
        longPress(grid, 0);
        assertEquals("不能删除自己!", ShadowToast.getTextOfLatestToast());

        longPress(grid, 1);
        // Deleting asks for confirmation first; the member is removed only after confirm is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        Backend.await(() -> "成员删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The signup record of user 10002 in race 1002 is gone on the server side.
        assertNull(SignupHandlers.record(srv, "1002", "10002"));
        // After a deletion the screen starts itself again; the new instance shows 2 members plus
        // the add cell, and a count of "2".
        TeamMemberActivity again = open(TeamMemberActivity.class, started(screen, TeamMemberActivity.class));
        Backend.await(() -> grid(again).getCount() == 3);
        assertEquals("2", text(again, R.id.txtJoinNumber));
    }

    @Test
    public void gamesTabListsTheTeamsRounds() throws Exception {
        TeamMemberActivity screen = leaderScreen(race(srv, "1002"));
        ((RadioButton) screen.findViewById(R.id.radioTeamGame)).setChecked(true);
        ListView games = (ListView) screen.findViewById(R.id.lsvGameTeam);
        // The adapter count includes the header and footer views, so both are subtracted to get
        // the 3 rounds.
        Backend.await(() -> games.getAdapter().getCount() - games.getHeaderViewsCount() - games.getFooterViewsCount() == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearTeamGame).getVisibility());
    }

    @Test
    public void leaderRenamesTheTeam() throws Exception {
        TeamMemberActivity screen = leaderScreen(race(srv, "1002"));
        screen.findViewById(R.id.txtTeamName).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The rename screen is started for a result with request code 6000, and its result is fed
        // back below.
        assertEquals(6000, request.requestCode);
        ModifyTeamNameActivity modify = open(ModifyTeamNameActivity.class, request.intent);
        EditText edit = (EditText) modify.findViewById(R.id.edtModifyTeamName);
        assertEquals("福田猛虎", edit.getText().toString());

        edit.setText("");
        modify.findViewById(R.id.btnRight).performClick();
        // An empty name is refused with a toast, before any request is made.
        assertEquals(modify.getString(R.string.input_apply_team_name_modify_null), ShadowToast.getTextOfLatestToast());

        edit.setText("福田雄狮");
        // "福田雄狮" is 4 characters and 6 remain, which gives a 10-character limit.
        assertEquals("您还可以输入6字", text(modify, R.id.txtNumber));
        modify.findViewById(R.id.btnRight).performClick();
        // The rename screen finishes only once the save has been answered, so the server's stored
        // name is checked after that.
        Backend.await(modify::isFinishing);
        assertEquals("福田雄狮", srv.find("teams", "1").getString("name"));
        assertEquals(ModifyTeamNameActivity.MODIFY_CODE, shadowOf(modify).getResultCode());
        // Robolectric does not route the result back by itself, so it is delivered to the member
        // screen by hand.
        shadowOf(screen).receiveResult(request.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("福田雄狮", text(screen, R.id.txtTeamName));
    }

    @Test
    public void leaderTakesARandomIconOrUploadsOne() throws Exception {
        TeamMemberActivity screen = leaderScreen(race(srv, "1002"));
        screen.findViewById(R.id.imgTeamIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAvatarBottom).performClick();
        Backend.await(() -> "队伍图标更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The random icon is a path under /seed/, which the server draws when it is requested
        // instead of storing it.
        assertTrue(srv.find("teams", "1").getString("logo").startsWith("/seed/team_icon"));

        // The toast is cleared so that the next wait cannot be satisfied by the first update's
        // toast.
        ShadowToast.reset();
        screen.findViewById(R.id.imgTeamIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAvatarMiddle).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A gallery pick is simulated with a content URI; the screen answers by starting a crop
        // for result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        File cropped = new File(IConstant.QIECUO_CACHE_DIR + "avatar/avatar_crop.jpg");
        cropped.getParentFile().mkdirs();
        // No cropper runs, so the test writes the crop output itself; its 3 bytes are the stored
        // length checked below.
        Files.write(cropped.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        Backend.await(() -> "队伍图标更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        String logo = srv.find("teams", "1").getString("logo");
        // The server names uploads "/upload/" plus a running count plus the file's extension, if
        // it has one.
        assertTrue(logo, logo.startsWith("/upload/"));
        assertEquals(3, srv.file(logo).length);

        // The server's built-in upload runs only when no handler is registered for that path, so
        // this handler makes the upload fail.
        srv.on(StandInServer.UPLOAD, (req, s) -> StandInServer.fail("1", "上传失败"));
        screen.findViewById(R.id.imgTeamIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAvatarMiddle).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Files.write(cropped.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Backend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload, the latest dialog is no longer showing, and the toast shows the
        // server's desc.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
