/*
 * Checks the push path: push() adds a message to the server, delivers its content through
 * XGPushManager.deliverTextMessage, runs the main looper and examines the single notification
 * posted. It asserts the notification's texts, the unread flag and that a tap Intent is present.
 * Each test then opens the message tab to confirm the pushed message is listed. One test is logged
 * in, and the other is logged out with the message addressed to the device id.
 */
package com.gardarel.qiecuo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardarel.manager.log.util.ACache;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.RaceNoticeDetailsActivity;
import com.tencent.android.tpush.XGPushManager;

import backend.MessageHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

/** A message stored on the server and pushed through the XG stand-in reaches MessageReceiver's notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends MsgBase {

    /** Stores the message, pushes it as the push service would and returns the notification posted. */
    private Notification push(JSONObject msg) {
        synchronized (server) {
            MessageHandlers.add(server, msg);
        }
        // The notification's title and text come from the nested content object, not from the
        // message's top-level title and summary.
        JSONObject content = msg.getJSONObject("content");
        XGPushManager.deliverTextMessage(app, content.getString("title"), content.getString("summary"), msg.getString("custom"));
        // Runs the work queued on the main looper, so the notification is posted before it is
        // read.
        ShadowLooper.idleMainLooper();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, because each test pushes one message into a fresh
        // environment.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals(content.getString("title"), shadowOf(n).getContentTitle().toString());
        assertEquals(content.getString("summary"), shadowOf(n).getContentText().toString());
        // Delivery sets the unread flag that the message tab later clears, as MessageTabTest
        // shows.
        assertEquals("isUnReadNum", ACache.get(app).getAsString("isUnReadNum"));
        assertNotNull(n.contentIntent);
        return n;
    }

    @Test
    public void loggedInTheNotificationOpensWhatTheMessageNames() throws Exception {
        login("10001");
        Notification n = push(JSON.parseObject("{receiver:'10001',type1:1,businessId:'1002',type2:4,title:'赛程调整',"
                + "summary:'赛程调整',content:{title:'赛程调整',summary:'第二轮改到周日'},custom:{type2:4,id:'3',raceId:'1002'}}"));
        // getSavedIntent returns the Intent wrapped in the PendingIntent, the one a tap would
        // launch. It goes through the same type 4 routing that MessageRulesTest checks.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RaceNoticeDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("3", tap.getStringExtra("id"));
        assertEquals("1002", tap.getStringExtra("raceId"));
        Robolectric.buildActivity(RaceNoticeDetailsActivity.class, tap).setup();

        // the message tab shows it among the race group's unread ones
        MainActivity main = openTab(2);
        ListView list = main.findViewById(R.id.slvMsgOne);
        assertEquals("赛程调整", text(row(list, 0), R.id.txtMsgOneDesc));
        // The race group's seeded unread count of 2 plus the pushed message gives 3.
        assertEquals("3", badge(row(list, 0)));
    }

    @Test
    public void loggedOutTheNotificationOpensLoginAndTheDeviceSeesItsMessage() throws Exception {
        // The message is addressed by deviceId rather than receiver, so setting the phone's device
        // id lets this device see it without any login.
        ShadowTelephonyManager phone = shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("dev-1");
        Notification n = push(JSON.parseObject("{deviceId:'dev-1',type1:4,type2:7,title:'新动态',summary:'有新的动态',"
                + "content:{title:'新动态',summary:'有新的动态'},custom:{type2:7}}"));
        // With no user stored, the tap routes to LoginActivity whatever the type.
        assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Logged out, the tab lists a single group holding the device's message.
        MainActivity main = openTab(1);
        ListView list = main.findViewById(R.id.slvMsgOne);
        assertEquals("赛事通知", text(row(list, 0), R.id.txtMsgOneTitle));
        assertEquals("1", badge(row(list, 0)));
    }
}
