/*
 * Checks two mappings keyed by a message's type2 value: MessageUtils.parseContent, which turns a
 * push's custom JSON into the Intent of the screen to open, and BaseMsgTemplate.create, which
 * picks a row layout for a Message. The routing test depends on call order, because its first
 * route runs before any user is stored and so must come before UserUtils.setUser. The template
 * test builds a real Activity for the templates to inflate their views into. It clears the shared
 * BaseMsgTemplate instance so that getInstance binds to that activity.
 */
package com.gardarel.qiecuo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.BaseMsgTemplate;
import com.gardarel.qiecuo.model.Message;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.DynamicListActivity;
import com.gardarel.qiecuo.ui.activity.GameAuthPagerListActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.MyGameListActivity;
import com.gardarel.qiecuo.ui.activity.RaceNoticeDetailsActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleScoreActivity;
import com.gardarel.qiecuo.util.MessageUtils;
import com.gardarel.qiecuo.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    /**
     * The Robolectric application, used both as the Context for routing and as the place UserUtils
     * stores the logged-in user.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The flag tells whether the custom JSON came from a notification tap or from a tap in a list,
     * which changes the answer for types 8 and 9 below.
     */
    private Intent route(String custom, boolean fromNotification) {
        return MessageUtils.parseContent(app, custom, fromNotification);
    }

    /**
     * Compares class names because the Intent holds only a ComponentName, not a Class object.
     */
    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void parseContentRoutesByType2() {
        // This call must stay before setUser, because with no stored user every type routes to
        // LoginActivity.
        opens(LoginActivity.class, route("{\"type2\":4,\"id\":\"3\"}", true)); // logged out, whatever the type
        User user = new User();
        user.setId("10001");
        UserUtils.setUser(app, user);
        // An empty custom string with a user logged in still yields an Intent, pointing at
        // MainActivity.
        opens(MainActivity.class, route("", true));
        opens(MyGameListActivity.class, route("{\"type2\":1}", true));
        for (String t : new String[] {"2", "3"}) {
            Intent i = route("{\"type2\":" + t + ",\"id\":\"1002\"}", true);
            opens(RaceScheduleScoreActivity.class, i);
            assertEquals("1002", i.getStringExtra("raceId"));
        }
        // Passes false to show that type 4 does not depend on the notification flag, and carries
        // both the notice id and its race id through as extras.
        Intent notice = route("{\"type2\":4,\"id\":\"3\",\"raceId\":\"1002\"}", false);
        opens(RaceNoticeDetailsActivity.class, notice);
        assertEquals("3", notice.getStringExtra("id"));
        assertEquals("1002", notice.getStringExtra("raceId"));
        Intent race = route("{\"type2\":5,\"id\":\"1002\"}", false);
        opens(GameDetailSingleActivity.class, race);
        // Type 5 puts a Race built from the id, not the id string. raceIndex is compared against a
        // default of -1 to prove that 0 was actually set.
        assertEquals("1002", ((Race) race.getSerializableExtra("race")).getId());
        assertEquals(0, race.getIntExtra("raceIndex", -1));
        opens(GameAuthPagerListActivity.class, route("{\"type2\":6}", true));
        opens(DynamicListActivity.class, route("{\"type2\":7}", true));
        for (String t : new String[] {"8", "9"}) { // kicked or joined: the My tab from a notification, nothing from a list
            Intent i = route("{\"type2\":" + t + "}", true);
            opens(MainActivity.class, i);
            // A notification for 8 or 9 selects the My radio button through the checkId extra.
            // From a list, parseContent returns null, so the caller opens nothing.
            assertEquals(R.id.radioMy, i.getIntExtra("checkId", 0));
            assertNull(route("{\"type2\":" + t + "}", false));
        }
        // Types with no route of their own open MainActivity with no extras at all, so no tab is
        // preselected, unlike 8 and 9.
        for (String t : new String[] {"10", "13", "99"}) {
            Intent i = route("{\"type2\":" + t + "}", true);
            opens(MainActivity.class, i);
            assertNull(i.getExtras());
        }
    }

    @Test
    public void templateChosenPerType2() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this reset, getInstance would hand back an instance left by an earlier test and
        // bound to another activity.
        BaseMsgTemplate.instance = null;
        BaseMsgTemplate base = BaseMsgTemplate.getInstance(activity);
        // Each array lists the type2 values whose inflated view contains that template's title
        // view. Types 0, 10 and 14 have no template and yield null.
        int[] t1 = {12}, t2 = {1, 3, 5, 6, 9}, t3 = {2}, t4 = {4, 7, 8, 11, 13};
        check(base, t1, R.id.txtMsgTemplate1Title);
        check(base, t2, R.id.txtMsgTemplate2Title);
        check(base, t3, R.id.txtMsgTemplate3Title);
        check(base, t4, R.id.txtMsgTemplate4Title);
        for (int type : new int[] {0, 10, 14}) {
            assertNull(base.create(msg(type)));
        }
        // "look detail" is hidden for race ended (8) and rejected report (9) only
        assertEquals(View.GONE, base.create(msg(9)).findViewById(R.id.txtLookDetail).getVisibility());
        assertEquals(View.GONE, base.create(msg(8)).findViewById(R.id.txtLookDetail).getVisibility());
        assertEquals(View.VISIBLE, base.create(msg(4)).findViewById(R.id.txtLookDetail).getVisibility());
        // a score whose both teams gave up
        Message both = msg(2);
        both.setContent("{\"team1Score\":-1,\"team2Score\":-1,\"hasBothGiveup\":true}");
        // Both scores at -1 with hasBothGiveup set render the same given-up word on both sides of
        // the colon instead of numbers.
        assertEquals("弃权:弃权", ((android.widget.TextView) base.create(both).findViewById(R.id.txtMsgTemplate3Desc)).getText().toString());
    }

    /**
     * The failure message names the type2, so a single wrongly mapped type can be read from the
     * report.
     */
    private static void check(BaseMsgTemplate base, int[] types, int titleId) {
        for (int type : types) {
            View v = base.create(msg(type));
            assertNotNull("type2 " + type, v.findViewById(titleId));
        }
    }

    /**
     * Parses the Message from JSON with fastjson so its fields are set as the app's own parsing
     * sets them. sendTime is a fixed millisecond value so the templates' time formatting has
     * input.
     */
    private static Message msg(int type2) {
        return JSON.parseObject("{\"type2\":" + type2 + ",\"title\":\"t\",\"summary\":\"s\",\"sendTime\":1500000000000}", Message.class);
    }
}
