/*
 * Checks the race detail screen, GameDetailSingleActivity, against a server started for each test:
 * what it shows, how its sign-up button and follow toggle react to login and race state, where its
 * menu and address list lead, and what it shares. open, text, next and login come from the static
 * import of Races; open returns a controller, so a test can pause and resume. The helpers here
 * each turn one action into a value a test can compare: signUp gives the started screen's simple
 * name or the toast, followed reads the follow icon, and menu gives the intent of a grid item.
 */
package com.gardarel.qiecuo.race;

import static com.gardarel.qiecuo.race.Races.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.RaceHandlers;
import backend.StandInServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** The race detail: what it shows, sign-up state, follow, menu, map and share. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailShowsTheRaceAndItsTimelineOnceOnEachResume() throws Exception {
        ActivityController<GameDetailSingleActivity> c = open("1001");
        final GameDetailSingleActivity a = c.get();
        assertEquals("南山篮球联赛", text(a, R.id.txtRaceTitle));
        assertEquals("已报名3队", text(a, R.id.txtJoinNum));
        LinearLayout timeLine = (LinearLayout) a.findViewById(R.id.linearTimeLine);
        assertEquals(3, timeLine.getChildCount());
        // The detail web view loads detail.html under Backend.BASE, with this race's id.
        assertEquals(Backend.BASE + "/api/detail.html?raceId=1001", shadowOf((WebView) a.findViewById(R.id.webViewDetail)).getLastLoadedUrl());

        // joinnum is changed on the server, so only a refetch on resume can update the label. The
        // timeline still has 3 children afterwards, so resume does not append it again.
        server.find("races", "1001").put("joinnum", 4);
        c.pause().resume();
        Backend.await(() -> "已报名4队".equals(text(a, R.id.txtJoinNum)));
        assertEquals(3, timeLine.getChildCount());
    }

    @Test
    public void limitsTextFollowsRaceTypeAndLimits() throws Exception {
        // Each row holds a race id, the expected limit text, the joined text and the label of menu
        // item 3. Team races count teams, and individual races count people.
        String[][] cases = {
                {"1001", "名额16队(每队10人)", "已报名3队", "我的战队"},
                {"1007", "名额8队(每队15人)", "已报名0队", "我的战队"},
                {"1901", "不限队伍(每队3人)", "已报名1队", "我的战队"},
                {"1003", "限报64人", "已报名12人", "我的报名"},
                {"1004", "不限", "已报名20人", "我的报名"},
        };
        for (String[] k : cases) {
            GameDetailSingleActivity a = open(k[0]).get();
            AdapterView<?> menu = (AdapterView<?>) a.findViewById(R.id.gridMenu);
            // getView builds item 3 from the adapter, so its label is checked without the grid
            // laying it out.
            TextView team = (TextView) menu.getAdapter().getView(3, null, menu).findViewById(R.id.txtMenu);
            // The race id is the assertion message, so a failure names the row that broke.
            assertEquals(k[0], k[1] + "|" + k[2] + "|" + k[3], text(a, R.id.txtLimit) + "|" + text(a, R.id.txtJoinNum) + "|" + team.getText());
        }
    }

    /** Taps the race's sign-up button: the screen it opens, else the toast; "hidden" when there is no button. */
    private static String signUp(String raceId) throws Exception {
        GameDetailSingleActivity a = open(raceId).get();
        View button = a.findViewById(R.id.btnSignup);
        if (button.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        button.performClick();
        Intent next = next(a);
        // replaceAll drops the package, leaving the simple class name. A null intent means no
        // screen started, so the latest toast is the answer.
        return next != null ? next.getComponent().getClassName().replaceAll(".*\\.", "") : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpButtonFollowsDateSignUpAndRaceStatus() throws Exception {
        assertEquals("LoginActivity", signUp("1001")); // open, logged out
        assertEquals("hidden", signUp("1002")); // sign-up closed
        // login switches the current user for every later open.
        login("10002");
        assertEquals("hidden", signUp("1001")); // signed up already (leads a team)
        login("10003");
        assertEquals("ApplyGameActivity", signUp("1001"));
        assertEquals("AppyCertificateAuthActivity", signUp("1007")); // invitation: the code first
        // The status is changed before the open, so the screen reads the paused state fresh.
        server.find("races", "1003").put("status", 2); // paused
        assertEquals("比赛已暂停报名", signUp("1003"));
    }

    private static boolean followed(GameDetailSingleActivity a) {
        // Index 1 of getCompoundDrawables is the top drawable.
        Drawable top = ((TextView) a.findViewById(R.id.txtFollowup)).getCompoundDrawables()[1];
        // Two loads of one drawable resource share a constant state, so a match means the icon
        // shown is ic_follow.
        return top != null && top.getConstantState().equals(a.getResources().getDrawable(R.drawable.ic_follow).getConstantState());
    }

    @Test
    public void followNeedsLoginAndTogglesOnTheServer() throws Exception {
        GameDetailSingleActivity a = open("1001").get();
        a.findViewById(R.id.txtFollowup).performClick();
        assertEquals("请您先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        login("10001");
        final GameDetailSingleActivity b = open("1001").get();
        b.findViewById(R.id.txtFollowup).performClick();
        Backend.await(() -> followed(b));
        // The userid, objId and type that identify 10001's follow of race 1001.
        // RaceHandlers.follow with it reads status 1 after following and 2 after unfollowing.
        JSONObject key = JSONObject.parseObject("{\"userid\":\"10001\",\"objId\":\"1001\",\"type\":1}");
        assertEquals(1, RaceHandlers.follow(server, key).getIntValue("status"));

        // a new visit reads the follow back, and the next tap unfollows
        final GameDetailSingleActivity d = open("1001").get();
        Backend.await(() -> followed(d));
        d.findViewById(R.id.txtFollowup).performClick();
        Backend.await(() -> !followed(d));
        assertEquals(2, RaceHandlers.follow(server, key).getIntValue("status"));
    }

    private static Intent menu(GameDetailSingleActivity a, int position) {
        ((AdapterView<?>) a.findViewById(R.id.gridMenu)).performItemClick(null, position, position);
        return next(a);
    }

    @Test
    public void menuOpensScheduleRulesNoticesTeamsFeedAndScores() throws Exception {
        login("10002"); // leader of a team in 1001
        GameDetailSingleActivity a = open("1001").get();
        Class<?>[] screens = {RaceScheduleListActivity.class, RaceScheduleRuleActivity.class, RaceNoticeListActivity.class,
                TeamMemberActivity.class, DynamicDetailActivity.class, RaceScheduleScoreActivity.class};
        // The extra key that each screen gets the race under. The rules screen at index 1 gets
        // only the id string, hence the special case below.
        String[] keys = {"race", "raceId", "race", "race", "mRace", "race"};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = menu(a, i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Object race = intent.getSerializableExtra(keys[i]);
            assertEquals("1001", i == 1 ? race : ((Race) race).getId());
        }
        // Item 3 depends on the user's role in the race's team: tag 1 for the leader, tag 2 for a
        // member, and the join screen for a user in no team.
        assertEquals(1, menu(a, 3).getIntExtra("team_manage_tag", 0));
        login("10004"); // a member of that team
        assertEquals(2, menu(open("1001").get(), 3).getIntExtra("team_manage_tag", 0));
        login("10003"); // in no team
        assertEquals(TeamJoinActivity.class.getName(), menu(open("1001").get(), 3).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addressOpensTheMapWithThePlaceMarked() throws Exception {
        GameDetailSingleActivity a = open("1001").get();
        AdapterView<?> addrs = (AdapterView<?>) a.findViewById(R.id.lsvAddress);
        assertEquals("深圳市南山区深圳湾体育中心", ((TextView) addrs.getAdapter().getView(0, null, addrs).findViewById(R.id.txtAddr)).getText().toString());
        addrs.performItemClick(null, 0, 0);
        Intent intent = next(a);
        assertEquals(BDMapLocationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("深圳市南山区深圳湾体育中心", intent.getStringExtra("address"));

        BDMapLocationActivity map = Robolectric.buildActivity(BDMapLocationActivity.class, intent).setup().get();
        // The map keeps its markers in the private field markers. Reflection reads it, so the test
        // can wait for the marker the screen adds after locating the address.
        Field f = BaiduMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        final List<Marker> markers = (List<Marker>) f.get(((MapView) map.findViewById(R.id.map)).getMap());
        Backend.await(() -> !markers.isEmpty());
        // The marker is titled with the place name, which is shorter than the full address passed
        // in.
        assertEquals("深圳湾体育中心", markers.get(0).getTitle());
    }

    @Test
    public void shareKeepsTheLongLinkWhenTheShortLinkCannotBeHad() throws Exception {
        GameDetailSingleActivity a = open("1001").get();
        a.findViewById(R.id.imbRight).performClick();
        // Share runs asynchronously, and lastShared may still hold an earlier share, so the test
        // waits for this race's title.
        Backend.await(() -> OnekeyShare.lastShared() != null && "南山篮球联赛".equals(OnekeyShare.lastShared().getTitle()));
        Platform.ShareParams shared = OnekeyShare.lastShared();
        String link = Backend.BASE + "/race_detail.html?raceId=1001";
        // Without a short link the url stays the long detail link, and the text names the race,
        // its region and that same link.
        assertEquals(link, shared.toMap().get("url"));
        assertTrue(shared.getText(), shared.getText().startsWith("【南山篮球联赛】于") && shared.getText().contains("在[广东省深圳市南山区]进行，详情" + link + "。"));
    }

    @Test
    public void shareOfARaceTheServerDoesNotKnowLeavesTheScreenOpen() throws Exception {
        AtomicBoolean asked = new AtomicBoolean();
        server.on("race.find_by_id", (req, srv) -> { // the answer for any unknown race, noting the ask
            asked.set(true);
            return StandInServer.fail("1", "比赛不存在");
        });
        // Started by class name with race id 9999, which the handler above answers with a failure.
        Intent intent = new Intent().setClassName("com.gardarel.qiecuo", GameDetailSingleActivity.class.getName()).putExtra("raceId", "9999");
        GameDetailSingleActivity a = Robolectric.buildActivity(GameDetailSingleActivity.class, intent).setup().get();
        // Waiting for the request means the failure has been handled before share is tapped.
        Backend.await(asked::get);
        a.findViewById(R.id.imbRight).performClick();
        // With no race loaded, the share tap does not close the screen.
        assertFalse(a.isFinishing());
    }
}
