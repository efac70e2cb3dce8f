/*
 * Easy-race tests that run the app's screens under Robolectric against a StandInServer started
 * fresh for each test. They check both what the screens show and what the server's collections
 * hold afterwards. The srv field is the state the tests share. setUp replaces it and tearDown
 * stops it, and the QR test also swaps it mid-test, so tearDown stops whichever server is current.
 * The statically imported Easies helpers log users in by mobile, open and follow screens, and
 * build races, joins, teams and started rounds. The later tests chain these helpers in the order
 * create, join, make teams, start.
 */
package com.gardarel.qiecuo.easy;

import static com.gardarel.qiecuo.easy.Easies.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.view.gridpasswordview.GridPasswordView;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Easy;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.EasyCreateActivity;
import com.gardarel.qiecuo.ui.activity.EasyInviteBlockActivity;
import com.gardarel.qiecuo.ui.activity.EasyInviteFaceToFaceActivity;
import com.gardarel.qiecuo.ui.activity.EasyInviteJoinActivity;
import com.gardarel.qiecuo.ui.activity.EasyInviteQrcodeActivity;
import com.gardarel.qiecuo.ui.activity.EasyJoinMenberActivity;
import com.gardarel.qiecuo.ui.activity.EasyProjectActivity;
import com.gardarel.qiecuo.ui.activity.EasyProjectCustomActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceScoreCountActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceSelectActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceStartActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceTeamActivity;
import com.gardarel.qiecuo.ui.activity.EasyTeamCountActivity;
import com.gardarel.qiecuo.ui.activity.EasyTeamMemberActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.MyGameListActivity;
import com.gardarel.qiecuo.util.ScannerProUtils;
import com.gardarel.qiecuo.widget.wheelview.WheelView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.SignupHandlers;
import backend.StandInServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The easy-race flow from the more menu: organise, invite and join by the QR, make teams, start, score. */
@RunWith(RobolectricTestRunner.class)
public class EasyRaceTest {

    /**
     * Reassigned in the QR test after a stop, so it must be read from the field rather than kept
     * in a local variable.
     */
    private StandInServer srv;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test gives every test the same seeded data: user 10001 is 张三 and race
        // 1901 is 周末篮球约战.
        srv = Backend.start();
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    @Test
    public void organisesARaceFromTheMoreMenu() throws Exception {
        // This mobile logs in the user whose id is 10001 and whose nickname 张三 appears in the race
        // title below.
        login("13800000001");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.radioMenuAdd);
        click(main, R.id.txtOrgRace);
        EasyProjectActivity projects = follow(main, EasyProjectActivity.class);
        AdapterView<?> list = (AdapterView<?>) projects.findViewById(R.id.lsvEasyProject);
        // The project list fills asynchronously, so the test waits for four rows. Row 0 is 篮球 and
        // row 3 is the custom entry.
        awaitRows(projects, R.id.lsvEasyProject, 4);
        assertEquals("篮球", text(row(list, 0), R.id.txtEasyProject));
        assertEquals("自定义", text(row(list, 3), R.id.txtEasyProject));
        tap(list, 0);
        EasyTeamCountActivity count = follow(projects, EasyTeamCountActivity.class);
        // The team count typed here reaches the server record as peopleLimit 2.
        type(count, R.id.edtEasyTeamNumber, "2");
        click(count, R.id.btnEasyTeamNumberCommit);
        EasyRaceSelectActivity formats = follow(count, EasyRaceSelectActivity.class);
        awaitRows(formats, R.id.lsvEasyProject, 4);
        AdapterView<?> formatList = (AdapterView<?>) formats.findViewById(R.id.lsvEasyProject);
        assertEquals("单循环赛", text(row(formatList, 0), R.id.txtEasyProject));
        tap(formatList, 0);
        EasyCreateActivity create = follow(formats, EasyCreateActivity.class);
        // The title is built from the nickname and the project: 张三 + 的 + 篮球 + 比赛 gives "张三的篮球比赛".
        assertEquals("张三的篮球比赛", text(create, R.id.txtEasyRaceTitle));

        click(create, R.id.btnEasyInviteJoin);
        // Creating the race is a server call, so this follow has to wait for the invite screen to
        // start.
        EasyInviteJoinActivity invite = awaitFollow(create, EasyInviteJoinActivity.class);
        // the flow's steps close once the race is made
        assertTrue(projects.isFinishing() && count.isFinishing() && formats.isFinishing() && create.isFinishing());
        // The raceId extra handed to the invite screen is the id of the server's new race record.
        JSONObject race = srv.find("races", invite.getIntent().getStringExtra("raceId"));
        assertEquals("张三的篮球比赛", race.getString("title"));
        assertEquals("篮球", race.getJSONObject("type").getString("name"));
        assertEquals(2, race.getIntValue("peopleLimit"));
        // The assert ties format row 0 (单循环赛) to scheduleType 1. The new race also starts with
        // simpleRaceStatus 1 and has the organiser 10001 signed up.
        assertEquals(1, race.getIntValue("scheduleType"));
        assertEquals(1, race.getIntValue("simpleRaceStatus"));
        assertNotNull(SignupHandlers.record(srv, race.get("id"), "10001"));
    }

    @Test
    public void customProjectAndTeamSizeAskForTextAndTheTypedNameReachesTheRace() throws Exception {
        login("13800000001");
        EasyProjectActivity projects = open(EasyProjectActivity.class, new Intent());
        awaitRows(projects, R.id.lsvEasyProject, 4);
        // Row 3 is the custom project entry, which opens the name screen instead of the team
        // count.
        tap((AdapterView<?>) projects.findViewById(R.id.lsvEasyProject), 3);
        EasyProjectCustomActivity custom = follow(projects, EasyProjectCustomActivity.class);
        // With an empty name the right button must only show the toast.
        click(custom, R.id.btnRight);
        assertEquals("自定义名称不能为空!", ShadowToast.getTextOfLatestToast());
        type(custom, R.id.edtEasyName, "飞盘");
        click(custom, R.id.btnRight);
        EasyTeamCountActivity count = awaitFollow(custom, EasyTeamCountActivity.class);
        // The custom project is saved on the server as the fourth easyProjects entry, index 3, and
        // is owned by the logged-in user 10001.
        JSONObject saved = srv.list("easyProjects").get(3);
        assertEquals("飞盘", saved.getString("name"));
        assertEquals("10001", saved.getString("userid"));

        // An empty team size is refused with a toast, and no activity is started.
        click(count, R.id.btnEasyTeamNumberCommit);
        assertEquals("队伍人数不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(count).getNextStartedActivity());
        type(count, R.id.edtEasyTeamNumber, "3");
        click(count, R.id.btnEasyTeamNumberCommit);
        Easy easy = (Easy) sent(count, EasyRaceSelectActivity.class).getSerializableExtra("easy");
        assertEquals(saved.getString("id"), easy.getEasyProject().getId());
        assertEquals("飞盘", easy.getEasyProject().getName());
        // The team size travels inside the Easy extra as the string "3", not a number.
        assertEquals("3", easy.getPeopleLimit());
    }

    @Test
    public void inviteQrCarriesTheRaceAndAScanOfItJoins() throws Exception {
        login("13800000001");
        EasyInviteJoinActivity invite = open(EasyInviteJoinActivity.class, new Intent().putExtra("raceId", "1901"));
        AdapterView<?> ways = (AdapterView<?>) invite.findViewById(R.id.lsvEasyProject);
        // Row 1 is tapped again inside the wait until a screen starts, because the invite ways
        // list may not hold its rows yet.
        Backend.await(() -> {
            tap(ways, 1);
            return shadowOf(invite).peekNextStartedActivity() != null;
        });
        // Copy-on-write because the handler below appends from the server's side while the test
        // reads the size.
        List<Object> joins = new CopyOnWriteArrayList<Object>();
        // Temporarily replaces the scan-join handler so the test can count who joins merely by
        // opening the QR screen.
        srv.on("simple_race.invite_4scan", (req, s) -> {
            joins.add(req.get("userid"));
            return StandInServer.ok(false);
        });
        EasyInviteQrcodeActivity qr = follow(invite, EasyInviteQrcodeActivity.class);
        Backend.await(() -> true);
        assertEquals("opening the QR joins nobody", 0, joins.size());
        srv.stop();
        srv = Backend.start(); // the real joins again, same state as the seed
        assertEquals("周末篮球约战", text(qr, R.id.txtEasyRaceTitle));
        // Reads the QR image's pixels and decodes them with ZXing to recover the exact text a
        // scanner would see.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgAboutQrcode)).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        // The JSON sits after the first "data=" in the payload. split keeps the text between the
        // first and second occurrence, which is the rest of the payload when "data=" appears only
        // once.
        JSONObject data = JSON.parseObject(payload.split("data=")[1]);
        assertEquals("1901", data.getString("raceid"));
        assertEquals("002", data.getString("code"));
        assertEquals("qiecuo", data.getString("from"));

        // The second user (李四) scans, against the restored real handler.
        login("13800000002");
        ScannerProUtils.process(null, qr, payload);
        awaitToast("周末篮球约战比赛加入成功");
        ScannerProUtils.process(null, qr, payload);
        // Scanning the same payload again fails, because this user is already a member.
        awaitToast("周末篮球约战比赛加入失败"); // already in
        click(qr, R.id.btnEasyRaceDetail);
        EasyJoinMenberActivity members = follow(qr, EasyJoinMenberActivity.class);
        // The member grid fills asynchronously, with two members: the organiser and 李四 at row 1.
        awaitRows(members, R.id.grvEasyTeamChangeNo, 2);
        assertEquals("李四", text(row((AdapterView<?>) members.findViewById(R.id.grvEasyTeamChangeNo), 1), R.id.txtPlayerName));
    }

    @Test
    public void faceToFaceShowsTheCodeBoxesAndTheCardLeadsBackToTheInviteWays() throws Exception {
        login("13800000001");
        EasyInviteJoinActivity invite = open(EasyInviteJoinActivity.class, new Intent().putExtra("raceId", "1901"));
        AdapterView<?> ways = (AdapterView<?>) invite.findViewById(R.id.lsvEasyProject);
        // Row 0 is face to face and row 2 is the card. Both taps use the same invite screen,
        // because each one only starts an activity.
        tap(ways, 0);
        EasyInviteFaceToFaceActivity face = follow(invite, EasyInviteFaceToFaceActivity.class);
        assertTrue(face.findViewById(R.id.gridPasswordView) instanceof GridPasswordView);
        tap(ways, 2);
        EasyInviteBlockActivity card = follow(invite, EasyInviteBlockActivity.class);
        click(card, R.id.btnEasyInviteJoin);
        // The card's join button leads back to the invite ways for the same raceId.
        assertEquals("1901", sent(card, EasyInviteJoinActivity.class).getStringExtra("raceId"));
    }

    @Test
    public void membersAreMadeIntoTeamsAndMyGamesOpensTheTeams() throws Exception {
        LoginActivity on = login("13800000001");
        // create returns the new race's id, which the later steps and the lookups use.
        String id = create("1", "篮球", "2", 1);
        join(on, id, "10002", "10003");
        EasyRaceTeamActivity team = makeTeams(id, 2);
        // Making teams reports success with this toast before the team grid is read.
        assertEquals("组队成功", ShadowToast.getTextOfLatestToast());
        AdapterView<?> grid = (AdapterView<?>) team.findViewById(R.id.grvEasyTeam);
        assertEquals("第2队", text(row(grid, 1), R.id.txtEasyTeamName));
        tap(grid, 0);
        EasyTeamMemberActivity members = follow(team, EasyTeamMemberActivity.class);
        assertEquals("第1队", text(members, R.id.txtEasyRaceTitle));
        AdapterView<?> people = (AdapterView<?>) members.findViewById(R.id.grvEasyTeamJoin);
        // The first team holds two people, and 李四 is the second.
        assertEquals(2, people.getAdapter().getCount());
        assertEquals("李四", text(row(people, 1), R.id.txtPlayerName));

        MyGameListActivity games = open(MyGameListActivity.class, new Intent());
        // The pull-to-refresh wrapper's inner list holds the rows, so the adapter and row lookups
        // go through getRefreshableView.
        AdapterView<?> list = ((PullToRefreshListView) games.findViewById(R.id.lsvMyGame)).getRefreshableView();
        // My games loads from the server, so the test polls until the new race appears in the
        // list.
        Backend.await(() -> position(list, id) >= 0);
        row(list, position(list, id)).findViewById(R.id.linearGameInfo).performClick();
        // Clicking that row's info area opens the teams screen for the same raceId.
        assertEquals(id, sent(games, EasyRaceTeamActivity.class).getStringExtra("raceId"));
    }

    /**
     * Linear scan of the adapter for a Race whose id equals raceId. Items that are not Race
     * objects are skipped. A missing adapter or an id not found gives -1, which keeps the caller's
     * await polling. For example, with the race at row 2 the result is 2.
     */
    private static int position(AdapterView<?> list, String raceId) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Race && raceId.equals(((Race) adapter.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void startMakesTheRoundAndAScoreOnTheWheelsChangesIt() throws Exception {
        LoginActivity on = login("13800000001");
        String id = create("1", "篮球", "2", 1);
        join(on, id, "10002", "10003", "10004");
        // start begins the race on the teams screen and returns the start screen, whose row 0 is
        // the first round.
        EasyRaceStartActivity start = start(makeTeams(id, 2), 1);
        View round = row((AdapterView<?>) start.findViewById(R.id.lsvGameList), 0);
        assertEquals("第1队", text(round, R.id.txtTeamPictureOne));
        assertEquals("第2队", text(round, R.id.txtTeamPictureTwo));
        // The score entry on the round must be visible before it can be clicked.
        assertEquals(View.VISIBLE, round.findViewById(R.id.frameEasyCountScore).getVisibility());

        round.findViewById(R.id.frameEasyCountScore).performClick();
        EasyRaceScoreCountActivity score = follow(start, EasyRaceScoreCountActivity.class);
        // Three rows up on the first wheel and one on the second give the scores 3 and 1 checked
        // below.
        drag((WheelView) score.findViewById(R.id.wheel1), 3);
        drag((WheelView) score.findViewById(R.id.wheel2), 1);
        click(score, R.id.btnEasyCommitScore);
        AdapterView<?> list = (AdapterView<?>) score.findViewById(R.id.lsvGameList);
        // Saving the score is asynchronous, so the test waits for the score list to show 3 before
        // checking the other side.
        Backend.await(() -> "3".equals(text(row(list, 0), R.id.txtTeam1Score)));
        assertEquals("1", text(row(list, 0), R.id.txtTeam2Score));
        // The newest entry in rounds is the round just scored.
        JSONObject saved = srv.list("rounds").get(srv.list("rounds").size() - 1);
        assertEquals(3, saved.getIntValue("team1Score"));
        assertEquals(1, saved.getIntValue("team2Score"));
        assertEquals(4, srv.find("races", id).getIntValue("simpleRaceStatus")); // its only round is decided
    }

    /** A drag on a wheel by whole rows, upwards (to higher numbers). */
    static void drag(WheelView wheel, int rows) {
        // The row height turns rows into pixels. The finger goes down at y 75 and lifts 10 ms
        // later at 75 - rows * h, with no move events between. With rows 3 and h 40 the lift lands
        // at y -45.
        int h = wheel.getSelectedView().getHeight();
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 75, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 75 - rows * h, 0));
    }
}
