/*
 * Drives the message tab end to end against the server from Backend.start, using its seeded users
 * and messages. MainActivity lists one row per message group with an unread badge, a tap opens
 * MsgTwoActivity with that group's rows in per-type templates, and a left swipe deletes a group.
 * The MsgBase helpers do the setup: login stores the user, openTab waits for an exact row count,
 * and Backend.await polls until asynchronous answers have reached the views or the server data.
 * Server data is read and added under synchronized (server), the same lock message() takes.
 */
package com.gardarel.qiecuo.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.view.SwipeListView;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Message;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.MsgTwoActivity;
import com.gardarel.qiecuo.ui.activity.RaceNoticeDetailsActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleScoreActivity;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import backend.MessageHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends MsgBase {

    @Test
    public void tabShowsTheUsersGroupsWithUnreadCounts() throws Exception {
        login("10001");
        // The unread flag is set before the tab opens so the last assertion proves that opening
        // the tab is what clears it.
        ACache.get(app).put("isUnReadNum", "isUnReadNum");
        MainActivity main = openTab(2);
        ListView list = main.findViewById(R.id.slvMsgOne);
        // row() inflates a fresh view from the adapter, so each read reflects the adapter's
        // current data rather than a child laid out earlier.
        View race = row(list, 0);
        assertEquals("福田足球邀请赛", text(race, R.id.txtMsgOneTitle));
        assertEquals("福田猛虎 2 : 1 罗湖雄狮", text(race, R.id.txtMsgOneDesc));
        // The badge counts only unread messages whose receiver is the logged-in user.
        assertEquals("2", badge(race)); // 10002's unread message is not counted
        assertEquals("赛事通知", text(row(list, 1), R.id.txtMsgOneTitle));
        assertEquals("1", badge(row(list, 1)));
        assertEquals("", ACache.get(app).getAsString("isUnReadNum")); // the tab clears the unread flag
    }

    @Test
    public void groupOpensItsRowsInTheirTemplatesAndIsMarkedRead() throws Exception {
        login("10001");
        MainActivity main = openTab(2);
        ListView list = main.findViewById(R.id.slvMsgOne);
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = started(main, MsgTwoActivity.class);
        // Marking read happens asynchronously after the tap. The wait covers both server records
        // and the badge, which is empty once it is hidden.
        Backend.await(() -> message("1").getIntValue("isRead") == 1 && message("2").getIntValue("isRead") == 1
                && "".equals(badge(row(list, 0))));
        // A sum of 0 shows that neither message 4 nor message 6 was marked read by this group's
        // tap.
        assertEquals(0, message("4").getIntValue("isRead") + message("6").getIntValue("isRead")); // other group, other user

        // The second screen is built from the very Intent the tap started, so it gets the same
        // msgOne extra the app passes.
        MsgTwoActivity two = Robolectric.buildActivity(MsgTwoActivity.class, intent).setup().get();
        ListView rows = two.findViewById(R.id.lsvMsgTwo);
        Backend.await(() -> rows.getAdapter().getCount() == 3);
        assertEquals("福田足球邀请赛", text(two.getWindow().getDecorView(), R.id.txtTitle));
        // Row order follows the group's messages, and each row's views come from the template that
        // its type2 selects.
        View score = row(rows, 0); // type2 2: the score template
        assertEquals("2 : 1", text(score, R.id.txtMsgTemplate3Desc));
        assertEquals("罗湖雄狮", text(score, R.id.imgMsgTemplate3Name2));
        assertEquals("福田猛虎 2 : 1 罗湖雄狮", text(score, R.id.txtMsgTemplate3Title));
        View notice = row(rows, 1); // type2 4: title and summary from the content
        assertEquals("赛程公布", text(notice, R.id.txtMsgTemplate4Title));
        assertEquals("福田足球邀请赛公布了赛程，请查看", text(notice, R.id.txtMsgTemplate4Desc));
        assertEquals("恭喜，赛事审核通过", text(row(rows, 2), R.id.txtMsgTemplate2Desc));

        // the race group's tabs open the race by its businessId
        assertEquals(View.VISIBLE, two.findViewById(R.id.linearMsgTab).getVisibility());
        // started() consumes the next started Intent, so each tab's check must follow its own
        // click directly.
        two.findViewById(R.id.txtMsgTab1).performClick();
        assertEquals("1002", ((Race) started(two, GameDetailSingleActivity.class).getSerializableExtra("race")).getId());
        two.findViewById(R.id.txtMsgTab2).performClick();
        assertEquals("1002", started(two, RaceScheduleScoreActivity.class).getStringExtra("raceId"));
    }

    @Test
    public void nextPageAddsGroupsOnceAndFirstPageRowsStillOpenThemselves() throws Exception {
        login("10001");
        // String concatenation gives businessIds "201" through "2010", for example i = 10 gives
        // "2010". These are ten new groups, each with one unread type 4 message for 10001.
        synchronized (server) { // ten newer groups fill the first page; the seed's two go to the second
            for (int i = 1; i <= 10; i++) {
                MessageHandlers.add(server, JSON.parseObject("{receiver:'10001',type1:1,businessId:'20" + i + "',type2:4,title:'赛事"
                        + i + "',summary:'报名开启',content:{title:'报名开启',summary:'开始报名'},custom:{type2:4,id:'1',raceId:'1001'}}"));
            }
        }
        // With ten newer groups, the first page is exactly 10 rows, so openTab waits for 10.
        MainActivity main = openTab(10);
        ListView list = main.findViewById(R.id.slvMsgOne);
        list.performItemClick(row(list, 0), 0, 0); // read, then back on the tab
        started(main, MsgTwoActivity.class);
        Backend.await(() -> "".equals(badge(row(list, 0))));
        // Pauses and resumes the main screen as returning from MsgTwoActivity does, so any reload
        // on resume happens before paging and is counted in the check below.
        mainScreen.pause().resume();
        PullToRefreshScrollView scroll = main.findViewById(R.id.scllTop);
        // The pull-up listener is held in a private field of the scroll view, so it is fetched by
        // reflection and called the way a pull-up gesture would call it.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ScrollView>>getField(scroll, "mOnRefreshListener2").onPullUpToRefresh(scroll);
        // Waits for at least 12 and then asserts exactly 12, so a duplicated page fails on the
        // equality instead of timing out.
        Backend.await(() -> list.getAdapter().getCount() >= 12);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("赛事通知", text(row(list, 11), R.id.txtMsgOneTitle));
        // After the second page is appended, the row at position 1 must still open its own group:
        // the started Intent's msgOne title must equal that row's title.
        list.performItemClick(row(list, 1), 1, 1);
        Message opened = (Message) started(main, MsgTwoActivity.class).getSerializableExtra("msgOne");
        assertEquals(text(row(list, 1), R.id.txtMsgOneTitle), opened.getTitle());
    }

    @Test
    public void tappedRowLandsWhereItsTypeSays() throws Exception {
        login("10001");
        // A group holding only type1, businessId and title is enough for MsgTwoActivity to load
        // its three rows from the server.
        Message group = JSON.parseObject("{type1:1,businessId:'1002',title:'福田足球邀请赛'}", Message.class);
        MsgTwoActivity two = Robolectric.buildActivity(MsgTwoActivity.class,
                new Intent(app, MsgTwoActivity.class).putExtra("msgOne", group)).setup().get();
        ListView rows = two.findViewById(R.id.lsvMsgTwo);
        Backend.await(() -> rows.getAdapter().getCount() == 3);
        rows.performItemClick(row(rows, 1), 1, 1);
        Intent intent = started(two, RaceNoticeDetailsActivity.class);
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("1002", intent.getStringExtra("raceId"));
        // Building the notice screen from the routed Intent checks that it can start with exactly
        // those extras.
        Robolectric.buildActivity(RaceNoticeDetailsActivity.class, intent).setup();
        rows.performItemClick(row(rows, 0), 0, 0);
        assertEquals("1002", started(two, RaceScheduleScoreActivity.class).getStringExtra("raceId"));
    }

    @Test
    public void swipeDeleteRemovesTheGroupHereLocallyAndOnTheServer() throws Exception {
        login("10001");
        JSONObject other = JSON.parseObject("{receiver:'10001',type1:1,businessId:'1001',type2:4,title:'报名开启',"
                + "summary:'南山篮球联赛开始报名',content:{title:'报名开启',summary:'开始报名'},custom:{type2:4,id:'1',raceId:'1001'}}");
        synchronized (server) {
            MessageHandlers.add(server, other);
        }
        // Three rows: the added 1001 group and the seed's two.
        MainActivity main = openTab(3);
        ListView list = main.findViewById(R.id.slvMsgOne);
        // Lets the list lay out its children, so getChildAt returns on-screen rows with real
        // positions for the touch events.
        ShadowLooper.idleMainLooper();
        View target = list.getChildAt(1); // the 1002 group, below the newer 1001 one
        swipeLeft(list, target);
        // A completed swipe leaves the row scrolled left by exactly the width of the delete area
        // on its right.
        assertEquals(((SwipeListView) list).getRightViewWidth(), target.getScrollX());
        target.findViewById(R.id.txtSwipeDel).performClick();

        // The list drops the row at once, while the server side is awaited below.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("南山篮球联赛开始报名", text(row(list, 0), R.id.txtMsgOneDesc));
        // Deleting the 1002 group marks both of its messages, 1 and 3, deleted on the server. The
        // separately added 1001 message stays at 0.
        Backend.await(() -> message("1").getIntValue("isDeleted") == 1);
        assertEquals(1, message("3").getIntValue("isDeleted"));
        assertEquals(0, other.getIntValue("isDeleted"));
        List<String> local = new ArrayList<String>();
        for (Message m : DbCusUtils.getInstance(app).<Message>findAll(Message.class)) {
            local.add(m.getType1() + "/" + m.getBusinessId());
        }
        // Each local message is written as type1/businessId. After the delete, only the 1001 group
        // and a type1 4 message with no businessId remain in the local database.
        assertEquals("[1/1001, 4/null]", local.toString());
    }

    /**
     * A left drag across the row's vertical middle: it starts 20 px inside the right edge, moves
     * 60 px per step for five steps, then lifts 300 px to the left of the start. With a 480 px
     * list that is down at 460, moves to 400, 340, 280, 220 and 160, and up at 160.
     */
    private static void swipeLeft(ListView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
    }
}
