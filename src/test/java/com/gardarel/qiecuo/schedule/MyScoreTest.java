/*
 * Checks the user's own score screen, reached the way the app reaches it. Each test stores a user
 * taken from the server's users list, opens MainActivity on the my tab, taps the grade entry and
 * builds MyScoreActivity from the intent that tap started. Loads are asynchronous, so every check
 * first polls with Backend.await. The tests cover the race type tabs, the rounds list, the chart
 * data the WebView reads through its JavaScript bridge and the share button's toasts. Server
 * handlers must be registered before openFromMyTab, because loading begins during setup.
 */
package com.gardarel.qiecuo.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.MyScoreActivity;
import com.gardarel.qiecuo.util.JSInterface;
import com.gardarel.qiecuo.util.UserUtils;

import backend.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

/** A user's own score page: header, race type tabs, the rounds and the chart page's data, share. */
@RunWith(RobolectricTestRunner.class)
public class MyScoreTest extends Screens {
    /**
     * The user must be stored before MainActivity is built, because the my tab reads it; checkId
     * selects that tab. Building from getNextStartedActivity keeps the extras the real tap put on
     * the intent.
     */
    private MyScoreActivity openFromMyTab(String userId) {
        // Passing the record through its JSON string turns the server's JSONObject into the User
        // model.
        UserUtils.setUser(RuntimeEnvironment.getApplication(), JsonTools.getObject(server.find("users", userId).toJSONString(), User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("checkId", R.id.radioMy)).setup().get();
        main.findViewById(R.id.txtMyGrade).performClick();
        return Robolectric.buildActivity(MyScoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void roundsAndChartOfAPlayer() throws Exception {
        MyScoreActivity a = openFromMyTab("10002");
        final TextView name = a.findViewById(R.id.txtNickName);
        // The nickname is filled by its own request, so waiting for it shows the header load has
        // finished.
        Backend.await(() -> "李四".equals(name.getText().toString()));
        View all = page(a, R.id.rdbSportType, 0);
        assertEquals(7, ((android.widget.RadioGroup) a.findViewById(R.id.rdbSportType)).getChildCount());
        final ListView rounds = all.findViewById(R.id.lsvScore);
        // Over all race types, user 10002 has two rounds.
        Backend.await(() -> rounds.getAdapter().getCount() == 2);

        WebView web = all.findViewById(R.id.webView);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        JSInterface data = (JSInterface) shadowOf(web).getJavascriptInterface("myObject");
        assertEquals("比赛 2场", data.getTitle());
        // One win in two rounds: 1 / 2 = 50%.
        assertEquals("胜率50%", data.getWinRate());
        // Each slice is flattened to name, value and colour in order, so one assertion covers the
        // draw, win and loss slices, their counts and their colours.
        StringBuilder slices = new StringBuilder();
        for (Object o : JSON.parseArray(data.getJsonData())) {
            JSONObject j = (JSONObject) o;
            slices.append(j.get("name")).append(j.get("value")).append(j.get("color")).append('|');
        }
        assertEquals("平0#3398ff|赢1#ff9f40|负1#9b9b9b|", slices.toString());
        // the page reads the same three getters from myObject
        String html = new Scanner(a.getAssets().open("index.html"), "UTF-8").useDelimiter("\\A").next();
        for (String getter : new String[]{"window.myObject", "getTitle()", "getWinRate()", "getJsonData()"}) {
            assertTrue(getter, html.contains(getter));
        }

        // The tab at index 5 holds both of this user's rounds.
        final ListView pingPong = page(a, R.id.rdbSportType, 5).findViewById(R.id.lsvScore);
        Backend.await(() -> pingPong.getAdapter().getCount() == 2);
        View basketball = page(a, R.id.rdbSportType, 1);
        // The no-data view may not exist until the load ends, hence the null check rather than a
        // text check.
        Backend.await(() -> basketball.findViewById(R.id.txtNoData) != null);
        assertEquals("暂无个人战绩！", text(basketball, R.id.txtNoData));
        // Sharing from an empty tab only toasts a message that names that tab's race type.
        a.findViewById(R.id.imbRight).performClick();
        assertEquals("您在篮球比赛中暂无个人战绩", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutRounds() throws Exception {
        // User 10004 has no rounds at all, so even the all tab is empty and its toast names no
        // race type.
        MyScoreActivity a = openFromMyTab("10004");
        final TextView name = a.findViewById(R.id.txtNickName);
        Backend.await(() -> "赵六".equals(name.getText().toString()));
        View all = page(a, R.id.rdbSportType, 0);
        Backend.await(() -> all.findViewById(R.id.txtNoData) != null);
        a.findViewById(R.id.imbRight).performClick();
        assertEquals("您暂无个人战绩", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBeforeRaceTypesArriveKeepsScreen() throws Exception {
        // Registered before opening, so the very first race type request fails with this message.
        server.on("race.findRaceType", (req, srv) -> StandInServer.fail("1", "服务器繁忙"));
        MyScoreActivity a = openFromMyTab("10002");
        final TextView name = a.findViewById(R.id.txtNickName);
        // The header and the failing race type request finish independently, so the test waits for
        // both.
        Backend.await(() -> "李四".equals(name.getText().toString()) && "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // With no tabs loaded, share repeats the server's error and leaves the screen open.
        a.findViewById(R.id.imbRight).performClick();
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
