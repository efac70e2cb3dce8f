/*
 * Exercises referee authorization against a test server restarted for each test, with the seeded
 * referee 10004 stored as the current user before each one. A code arrives either typed on the
 * input screen, whose result goes to the list or to GameAuthActivity, or as text handed back by
 * the scanner. Both paths end with the server's refereeAuths record holding the user id. One test
 * feeds a payload to each QR branch, and the offline tests cut the network and stop the server to
 * show the referee list and rounds coming from an earlier load.
 */
package com.gardarel.qiecuo.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.view.qrcode.MipcaActivityCapture;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameAuthActivity;
import com.gardarel.qiecuo.ui.activity.GameAuthInputActivity;
import com.gardarel.qiecuo.ui.activity.GameAuthPagerListActivity;
import com.gardarel.qiecuo.ui.activity.GameListActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.util.UserUtils;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Referee authorization: the referee list, a code typed or scanned, and the QR payload's branches. */
@RunWith(RobolectricTestRunner.class)
public class RefereeAuthTest {
    /**
     * Prefix of a scanned text that carries a JSON payload after data=; the scan cases differ only
     * in what follows it.
     */
    private static final String SCAN = Backend.BASE + "/qr?data=";
    private StandInServer server;
    private Application app;

    @Before
    public void up() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // what LoginActivity stores after login, for the seeded referee
        UserUtils.setUser(app, JsonTools.getObject(server.find("users", "10004").toJSONString(), User.class));
    }

    @After
    public void down() {
        server.stop();
    }

    /**
     * Waits until the pager's adapter reports the expected number of race pages, which grows from
     * one to two once a second race is authorized, then returns the pager.
     */
    private static ViewPager pages(Activity list, final int count) throws Exception {
        final ViewPager pager = (ViewPager) list.findViewById(R.id.vpAuthGame);
        Backend.await(() -> pager.getAdapter().getCount() == count);
        return pager;
    }

    /**
     * Builds a result intent with one string extra, in the shape the input screen and the scanner
     * hand back.
     */
    private static Intent result(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    private static void awaitToast(final String text) throws Exception {
        // Compares only the latest toast, so a matching toast shown earlier in the same test would
        // also satisfy it.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeFromListPopupAddsRace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home judge tile starts the referee list, which holds one race page with the seed.
        main.findViewById(R.id.linearHomeJudge).performClick();
        GameAuthPagerListActivity list = Robolectric.buildActivity(GameAuthPagerListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        pages(list, 1);

        // The right button opens a popup menu, and its row 1 starts the code input screen.
        list.findViewById(R.id.imbRight).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvgender);
        menu.performItemClick(null, 1, 1);
        Intent inputIntent = shadowOf(list).getNextStartedActivity();
        GameAuthInputActivity input = Robolectric.buildActivity(GameAuthInputActivity.class, inputIntent).setup().get();
        ((EditText) input.findViewById(R.id.edtGameAuthInput)).setText("QC1002");
        input.findViewById(R.id.btnGameAuthCommit).performClick();
        // The input screen closes with result code 10001 and the code; the server is asked only
        // once the list receives that result.
        assertEquals(10001, shadowOf(input).getResultCode());

        // Hands the input's own result intent back to the list, as the system does when the input
        // screen returns.
        shadowOf(list).receiveResult(inputIntent, 10001, shadowOf(input).getResultIntent());
        awaitToast("裁判扫描授权信息保存成功");
        // Auth record 2 now names the referee, which adds a second race to the list.
        assertEquals("10004", server.find("refereeAuths", "2").getString("userid"));
        // The list finishes and starts a fresh copy of itself, which is built here to find the
        // second race page.
        assertTrue(list.isFinishing());
        pages(Robolectric.buildActivity(GameAuthPagerListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get(), 2);
    }

    @Test
    public void emptyHeldAndUnknownCodes() throws Exception {
        // Built without an intent, the input screen still refuses an empty code and stays open.
        GameAuthInputActivity input = Robolectric.buildActivity(GameAuthInputActivity.class).setup().get();
        input.findViewById(R.id.btnGameAuthCommit).performClick();
        assertEquals("授权码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        GameAuthActivity auth = Robolectric.buildActivity(GameAuthActivity.class).setup().get();
        auth.findViewById(R.id.btnGameAuthInput).performClick();
        Intent inputIntent = shadowOf(auth).getNextStartedActivity();
        assertEquals(GameAuthInputActivity.class.getName(), inputIntent.getComponent().getClassName());
        // Code QC1006 is held by user 10003 in the seed, so the grant is refused and the record
        // keeps its owner.
        shadowOf(auth).receiveResult(inputIntent, 10001, result("authCode", "QC1006"));
        awaitToast("该场比赛已授权其他计分员");
        assertEquals("10003", server.find("refereeAuths", "3").getString("userid"));
        // The same input intent is answered again; an unknown code gives its own toast and the
        // screen stays open.
        shadowOf(auth).receiveResult(inputIntent, 10001, result("authCode", "QC9999"));
        awaitToast("授权码不存在");
        assertFalse(auth.isFinishing());
    }

    @Test
    public void scannedCodeGrantsLikeTypedOne() throws Exception {
        GameAuthActivity auth = Robolectric.buildActivity(GameAuthActivity.class).setup().get();
        auth.findViewById(R.id.btnGameAuthQrcode).performClick();
        Intent scan = shadowOf(auth).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // The scanner's text comes back under the key result; an app payload with code 001 carries
        // an auth code in values and is handled like a typed code.
        shadowOf(auth).receiveResult(scan, Activity.RESULT_OK,
                result("result", SCAN + "{\"from\":\"qiecuo\",\"code\":\"001\",\"values\":\"QC1002\"}"));
        awaitToast("裁判扫描授权信息保存成功");
        assertEquals("10004", server.find("refereeAuths", "2").getString("userid"));
        // After a scanned grant the referee list is started.
        assertEquals(GameAuthPagerListActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scans from GameAuthActivity; the scanner hands back the text. */
    private static void scan(GameAuthActivity auth, String text) {
        // Each scan starts the scanner and answers its intent at once, so the next started intent
        // afterwards is whatever the scanned text caused.
        auth.findViewById(R.id.btnGameAuthQrcode).performClick();
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, result("result", text));
    }

    @Test
    public void qrPayloadBranches() throws Exception {
        GameAuthActivity auth = Robolectric.buildActivity(GameAuthActivity.class).setup().get();
        // text that is not the app's: the browser
        scan(auth, Backend.BASE + "/page");
        // Text without the app's payload is opened as a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(auth).getNextStartedActivity().getAction());
        String foreign = SCAN + "{\"from\":\"other\",\"code\":\"001\",\"values\":\"QC1002\"}";
        scan(auth, foreign);
        // A payload whose from field is not the app's goes whole to the VIEW intent as its data.
        assertEquals(foreign, shadowOf(auth).getNextStartedActivity().getDataString());
        // unreadable JSON, or a code the app does not know: nothing at all
        scan(auth, SCAN + "{bad");
        scan(auth, SCAN + "{\"from\":\"qiecuo\",\"code\":\"009\",\"values\":\"QC1002\"}");
        // A real sleep followed by idling the main looper lets any background work from the two
        // ignored scans report back before the checks that nothing happened.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Record 2 still has no user id, so neither ignored scan granted the code.
        assertNull(server.find("refereeAuths", "2").get("userid"));

        // an easy race's invite: joined by the race id the payload names (the easy-race paths
        // belong to another area, so the answer here is the test's own)
        final JSONObject[] sent = new JSONObject[1];
        // The handler keeps the request body for the checks below and answers success with true.
        server.on("simple_race.invite_4scan", (req, srv) -> {
            sent[0] = req;
            return StandInServer.ok(true);
        });
        // Code 002 carries a race id and a race name instead of values, and the success toast is
        // built from the name.
        scan(auth, SCAN + "{\"from\":\"qiecuo\",\"code\":\"002\",\"raceid\":\"77\",\"racename\":\"周末羽毛球\"}");
        awaitToast("周末羽毛球比赛加入成功");
        assertEquals("77", sent[0].getString("id"));
        // The join request sends the payload's race id as id, together with the current user's id.
        assertEquals("10004", sent[0].getString("userid"));
    }

    @Test
    public void offlineListComesFromCache() throws Exception {
        // A first load while online fills the local copy that the offline load reads.
        pages(Robolectric.buildActivity(GameAuthPagerListActivity.class).setup().get(), 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, whatever shows next comes from that local
        // copy.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        GameAuthPagerListActivity list = Robolectric.buildActivity(GameAuthPagerListActivity.class).setup().get();
        assertEquals(1, ((ViewPager) list.findViewById(R.id.vpAuthGame)).getAdapter().getCount());
        // The offline load still shows the one race, together with the no-connection toast.
        assertEquals(app.getString(R.string.no_net_connect), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the referee list, taps the page of the race and gives the rounds list it opens. */
    private static ListView roundsOf(String raceId, final int races) throws Exception {
        GameAuthPagerListActivity list = Robolectric.buildActivity(GameAuthPagerListActivity.class).setup().get();
        final ViewPager pager = pages(list, races);
        // Pages are matched by the Race tag on each child view, so every page has to exist as a
        // child before the loop.
        Backend.await(() -> pager.getChildCount() == races);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the matching page is clicked, so exactly one rounds list is started.
            if (raceId.equals(((Race) pager.getChildAt(i).getTag()).getId())) {
                pager.getChildAt(i).performClick();
            }
        }
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        return (ListView) games.findViewById(R.id.lsvGameList);
    }

    @Test
    public void offlineRaceShowsItsOwnRoundsAfterListChanges() throws Exception {
        // Gives auth 2 to the referee, so races 1002 and 1004 are both listed and their rounds
        // load while online.
        server.find("refereeAuths", "2").put("userid", "10004");
        final ListView football = roundsOf("1002", 2);
        // The seed holds 6 rounds for race 1002 and 9 for race 1004.
        Backend.await(() -> football.getAdapter().getCount() == 6);
        final ListView tableTennis = roundsOf("1004", 2);
        Backend.await(() -> tableTennis.getAdapter().getCount() == 9);
        // the code for 1002 goes elsewhere: 1004 moves to the first page
        server.find("refereeAuths", "2").put("userid", "10003");
        // One online load after the change narrows the list to race 1004 before the network is
        // cut.
        pages(Robolectric.buildActivity(GameAuthPagerListActivity.class).setup().get(), 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, race 1004 now sits on the first page and still shows its own 9 rounds, not the
        // 6 stored for the race that held that page before.
        assertEquals(9, roundsOf("1004", 1).getAdapter().getCount());
    }
}
