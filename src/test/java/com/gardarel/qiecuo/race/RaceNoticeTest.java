/*
 * Robolectric tests that drive a race's notice screens and its comment screen against a local
 * StandInServer. The server is started fresh before each test and stopped after it, and
 * Backend.await lets the asynchronous loads finish before anything is asserted. The notice list is
 * reached the way a user reaches it, from the race detail's menu. Its rows then lead to a notice's
 * web page, whose share button hands the notice to OnekeyShare.
 */
package com.gardarel.qiecuo.race;

import static com.gardarel.qiecuo.race.Races.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceNotice;
import com.gardarel.qiecuo.ui.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.Date;

/** A race's notices (list, page, share) and its comments. */
@RunWith(RobolectricTestRunner.class)
public class RaceNoticeTest {
    /**
     * One test replaces this server partway through, so tearDown stops whichever instance is
     * current at the end.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The notice list as the detail's menu opens it. */
    private RaceNoticeListActivity openList(String raceId) throws Exception {
        // Position 2 is the third menu cell; the Intent that click starts is passed to
        // buildActivity so the list gets the extras the detail put on it.
        GameDetailSingleActivity detail = open(raceId).get();
        ((AdapterView<?>) detail.findViewById(R.id.gridMenu)).performItemClick(null, 2, 2);
        return Robolectric.buildActivity(RaceNoticeListActivity.class, next(detail)).setup().get();
    }

    @Test
    public void noticesNewestFirstOpenTheirPageWhichShares() throws Exception {
        RaceNoticeListActivity list = openList("1001");
        final DropDownListView lsv = (DropDownListView) list.findViewById(R.id.lsvRaceNotice);
        Backend.await(() -> lsv.getAdapter() != null && rows(lsv).getCount() == 2);
        // Row 0 is asserted before any click; the share assertion below expects this same title
        // after a click at position 1.
        assertEquals("场地说明", ((RaceNotice) rows(lsv).getItem(0)).getTitle());

        lsv.performItemClick(null, 1, 1);
        Intent intent = next(list);
        assertEquals(RaceNoticeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        RaceNoticeDetailsActivity page = Robolectric.buildActivity(RaceNoticeDetailsActivity.class, intent).setup().get();
        // The page address is the backend base plus the race id and the notice id.
        String url = Backend.BASE + "/api/notice.html?raceId=1001&id=2";
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webRaceNoticeDetail)).getLastLoadedUrl());

        page.findViewById(R.id.imbRight).performClick();
        // Sharing completes asynchronously, so the test waits until the last share carries the
        // notice's title.
        Backend.await(() -> OnekeyShare.lastShared() != null && "场地说明".equals(OnekeyShare.lastShared().getTitle()));
        assertEquals("[南山篮球联赛]最新公告:[场地说明]，详情点击" + url + "。生而不凡，就用切磋。", OnekeyShare.lastShared().getText());
        assertEquals(url, OnekeyShare.lastShared().toMap().get("url"));
    }

    @Test
    public void errorAnswerEndsThePullSoTheNextPullLoads() throws Exception {
        RaceNoticeListActivity list = openList("1001");
        final DropDownListView lsv = (DropDownListView) list.findViewById(R.id.lsvRaceNotice);
        Backend.await(() -> lsv.getAdapter() != null && rows(lsv).getCount() == 2);
        // Moving notice 3 into race 1001 gives a successful reload one more row, which makes the
        // count of 3 later proof that it ran.
        server.find("raceNotices", "3").put("raceId", "1001");
        // Replacing the handler makes this pull answer code "1", and the app shows that answer's
        // desc as a toast.
        server.on("race.findPageRaceNotice", (req, srv) -> StandInServer.fail("1", "系统繁忙"));
        lsv.onDropDown();
        Backend.await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        // A new server registers its handlers and reloads the seed, which drops the failing
        // handler and also the change to notice 3.
        server = Backend.start(); // the real handler again, same state as the seed
        // The move has to be made again because the restarted server's state came from the seed.
        server.find("raceNotices", "3").put("raceId", "1001");
        // The list only reaching 3 rows shows that the failed pull ended its refresh, so this pull
        // could load.
        lsv.onDropDown();
        Backend.await(() -> rows(lsv).getCount() == 3);
    }

    @Test
    public void commentsOfARaceOpenedByIntent() throws Exception {
        Race race = new Race();
        race.setId("1001");
        race.setTitle("南山篮球联赛");
        // The comment screen is started directly, with a Race that carries only an id and a title.
        Intent intent = new Intent().setClassName("com.gardarel.qiecuo", RaceCommentActivity.class.getName()).putExtra("race", race);
        RaceCommentActivity c = Robolectric.buildActivity(RaceCommentActivity.class, intent).setup().get();
        final AdapterView<?> lsv = (AdapterView<?>) c.findViewById(R.id.lsvComment);
        Backend.await(() -> lsv.getAdapter().getCount() == 2);
        assertEquals("南山篮球联赛", ((TextView) c.findViewById(R.id.txtRaceTitle)).getText().toString());
        assertEquals("期待开赛！", ((TextView) lsv.getAdapter().getView(0, null, lsv).findViewById(R.id.txtReplay)).getText().toString());
        assertEquals("深圳湾体育中心", ((TextView) lsv.getAdapter().getView(1, null, lsv).findViewById(R.id.txtReplay)).getText().toString());
        // The expected text is built from the stored addtime the same way the app formats it, so
        // it holds whatever load time the seed's dates were based on.
        String written = DateUtils.getFriendlyTime(new Date(server.find("raceComments", "1").getLongValue("addtime")));
        assertEquals(written, ((TextView) lsv.getAdapter().getView(0, null, lsv).findViewById(R.id.txtAddtime)).getText().toString());

        c.findViewById(R.id.txtSend).performClick();
        // With an empty input, sending only gives the comment_empty toast, and the test does not
        // wait on any server answer.
        assertEquals(c.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
    }
}
