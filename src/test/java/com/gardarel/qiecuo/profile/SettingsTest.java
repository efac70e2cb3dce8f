/*
 * Drives the settings screens and the screens they lead to under Robolectric, against a server
 * started in up() and stopped in down(). Before each test, up() logs the app in as user 10001,
 * built from that user's server record. Most tests reach a screen through openSettings() and
 * follow(): each clicks an entry, checks which activity was asked for, and builds that activity
 * from the captured intent. Results are read back from the server through find() and list(), from
 * UserUtils, from toasts and from the shadow NotificationManager. The city tests share
 * citySelect(), which waits for a data sync and the hot-city list before the picker is used.
 */
package com.gardarel.qiecuo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.service.DownloaderService;
import com.gardarel.qiecuo.service.SynDataService;
import com.gardarel.qiecuo.ui.activity.AboutActivity;
import com.gardarel.qiecuo.ui.activity.CitySelectActivity;
import com.gardarel.qiecuo.ui.activity.CommonWebActivity;
import com.gardarel.qiecuo.ui.activity.InfoPersonalActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.SetFeedbackActivity;
import com.gardarel.qiecuo.ui.activity.SetMessageActivity;
import com.gardarel.qiecuo.ui.activity.SettingBindActivity;
import com.gardarel.qiecuo.ui.activity.SettingSystemActivity;
import com.gardarel.qiecuo.ui.fragment.DynamicFragment;
import com.gardarel.qiecuo.ui.fragment.RaceFragment;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.UserUtils;
import com.tencent.android.tpush.XGPushManager;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** System settings from Main > My > settings, and the screens it leads to; city select; the update download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started in up() and stopped in down(); every test that needs server data reads or edits it
     * through find(), list() or on().
     */
    private StandInServer server;
    /**
     * Read after actions to see what the app wrote back, such as weixinUid, weiboUid or area. up()
     * clones it before removing the password, so this record keeps every field.
     */
    private JSONObject stored;
    private Application app;

    @Before
    public void up() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        stored = server.find("users", "10001");
        // The clone is what loses the password, so only the copy handed to the app is stripped and
        // the server's record is left whole.
        JSONObject member = stored.clone();
        member.remove("password");
        // Stores a User parsed from the record's JSON, so every screen opened later behaves as for
        // signed-in member 10001.
        UserUtils.setUser(app, JsonTools.getObject(member.toJSONString(), User.class));
    }

    @After
    public void down() {
        // Clears both platform test accounts a test may have set, so an authorised identity is not
        // carried into the next test.
        Platform.setTestAccount(Wechat.NAME, null, null, null);
        Platform.setTestAccount(SinaWeibo.NAME, null, null, null);
        server.stop();
    }

    /**
     * Opens MainActivity on the My tab, taps the settings entry until a start is recorded, checks
     * it targets SettingSystemActivity and returns that activity built from the captured intent.
     */
    private SettingSystemActivity openSettings() throws Exception {
        Intent toMain = new Intent(app, MainActivity.class).putExtra("checkId", R.id.radioMy);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // the settings entry ignores a tap within a second of the last one it took (maybe another test's)
        Backend.await(() -> {
            main.findViewById(R.id.txtSetting).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below takes the same one;
            // the retry loop ends at the first recorded start.
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingSystemActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingSystemActivity.class, next).setup().get();
    }

    /**
     * Clicks view once, asserts that the next started activity is to, and builds it from that
     * intent; a click that starts nothing leaves next null and the call fails.
     */
    private static <T extends Activity> T follow(Activity from, int view, Class<T> to) {
        from.findViewById(view).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsMaskTheMobileCleanTheCacheAndExit() throws Exception {
        SettingSystemActivity settings = openSettings();
        // The mobile of user 10001 is shown only in this masked form.
        assertEquals("1380000**01", text(settings, R.id.txtBindingPhone));
        // An empty file under the cache directory gives the clean something to delete.
        File cached = new File(IConstant.QIECUO_CACHE_DIR + "img/a.png");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        settings.findViewById(R.id.relCleanStorage).performClick();
        // Cleaning finishes asynchronously, so the test waits for the size label to read 0.0M;
        // afterwards the whole cache directory is gone, not just its files.
        Backend.await(() -> "0.0M".equals(text(settings, R.id.txtCleanStorage)));
        assertFalse(new File(IConstant.QIECUO_CACHE_DIR).exists());

        settings.findViewById(R.id.btnExit).performClick();
        // Exit clears the stored user and starts the login screen.
        assertNull(UserUtils.getUser(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindAndUnbindAPlatform() throws Exception {
        SettingBindActivity bind = follow(openSettings(), R.id.relBindingAccount, SettingBindActivity.class);
        assertEquals(bind.getString(R.string.bind), text(bind, R.id.btnBindWx));
        // The next Wechat authorisation yields uid wx-777, so the tap binds that uid both on the
        // server record and in the local user.
        Platform.setTestAccount(Wechat.NAME, "wx-777", "张三微信", null);
        bind.findViewById(R.id.btnBindWx).performClick();
        Backend.await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx-777", stored.getString("weixinUid"));
        assertEquals("wx-777", UserUtils.getUser(app).getWeixinUid());
        // The same button now reads as unbind, and the next tap uses it that way.
        assertEquals(bind.getString(R.string.bind_cancel), text(bind, R.id.btnBindWx));

        bind.findViewById(R.id.btnBindWx).performClick();
        Backend.await(() -> "取消绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // After unbinding, the server record holds no weixinUid value and the label returns to
        // bind.
        assertNull(stored.get("weixinUid"));
        assertEquals(bind.getString(R.string.bind), text(bind, R.id.btnBindWx));
    }

    @Test
    public void aPlatformAccountOfAnotherUserIsNotBound() throws Exception {
        // User 10002 already owns uid wb-9, so the bind by 10001 is refused with a toast and its
        // own record stays without weiboUid.
        server.find("users", "10002").put("weiboUid", "wb-9");
        Platform.setTestAccount(SinaWeibo.NAME, "wb-9", "李四微博", null);
        // Built without an intent; the user logged in by up() is all the screen needs.
        SettingBindActivity bind = Robolectric.buildActivity(SettingBindActivity.class).setup().get();
        bind.findViewById(R.id.btnBindSina).performClick();
        Backend.await(() -> "此第三方帐号已绑定其它帐户".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stored.get("weiboUid"));
        assertEquals(bind.getString(R.string.bind), text(bind, R.id.btnBindSina));
    }

    @Test
    public void theNewMessageSwitchDecidesWhetherAPushIsNotified() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SetMessageActivity message = follow(openSettings(), R.id.relMessage, SetMessageActivity.class);
        // The first tap turns new-message notices off, and Finish closes the screen.
        message.findViewById(R.id.btnSysNewMessage).performClick();
        message.findViewById(R.id.btnFinish).performClick();
        assertTrue(message.isFinishing());
        // Idling the main looper lets any notification post before the count, so zero means the
        // push was dropped.
        XGPushManager.deliverTextMessage(app, "新动态", "有新的动态", "{type2:7}");
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(nm).size());

        // A second tap turns notices back on. Finish is not pressed this time, so the tap alone is
        // enough for the next push to notify.
        message = follow(openSettings(), R.id.relMessage, SetMessageActivity.class);
        message.findViewById(R.id.btnSysNewMessage).performClick();
        XGPushManager.deliverTextMessage(app, "新动态", "有新的动态", "{type2:7}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void feedbackShorterThanFiveIsRefusedElseStored() throws Exception {
        SetFeedbackActivity feedback = follow(openSettings(), R.id.relFeedback, SetFeedbackActivity.class);
        EditText edit = (EditText) feedback.findViewById(R.id.edtFeedBack);
        // Three characters is under the five-character minimum, so a toast refuses the text and
        // nothing is stored; list() below holds only the second try.
        edit.setText("太慢了");
        feedback.findViewById(R.id.btnRight).performClick();
        assertEquals(feedback.getString(R.string.feed_back_len_less5), ShadowToast.getTextOfLatestToast());
        edit.setText("比赛列表加载太慢了");
        feedback.findViewById(R.id.btnRight).performClick();
        // The screen finishes only after submitting. The server then holds exactly one feedback,
        // with the second text and userid 10001.
        Backend.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.list("feedbacks").size());
        assertEquals("比赛列表加载太慢了", server.list("feedbacks").get(0).getString("content"));
        assertEquals("10001", server.list("feedbacks").get(0).getString("userid"));
    }

    @Test
    public void aboutOpensTheAgreementPageOfTheStandIn() throws Exception {
        AboutActivity about = follow(openSettings(), R.id.relAbout, AboutActivity.class);
        // The agreement link opens the common web screen, titled with the register agreement
        // string and loading agreement.html under Backend.BASE.
        CommonWebActivity web = follow(about, R.id.txtQcProtocal, CommonWebActivity.class);
        assertEquals(about.getString(R.string.register_agreement), text(web, R.id.txtTitle));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Backend.BASE + "/api/agreement.html", url);
        // The URL is then fetched directly, to show that it really serves HTML that contains the
        // agreement heading.
        URLConnection page = new URL(url).openConnection();
        assertTrue(page.getContentType().startsWith("text/html"));
        // The \A delimiter makes the Scanner return the whole stream as one token.
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
    }

    /** The data sync fills the local cities; the list adds the server's hot ones. */
    private CitySelectActivity citySelect(Intent intent) throws Exception {
        // Creating the sync service starts filling the local cities; waiting for 4 rows keeps the
        // picker from opening on a partial table.
        Robolectric.buildService(SynDataService.class).create();
        Backend.await(() -> DbCusUtils.getInstance(app).findAll(CityArea.class).size() == 4);
        CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        ListView list = (ListView) city.findViewById(R.id.listCity);
        // The list reaches 8 rows only after the hot cities arrive, so callers always work with
        // the final list.
        Backend.await(() -> list.getAdapter().getCount() == 8);
        return city;
    }

    @Test
    public void cityChosenFromPersonalInfoByPinyinUpdatesTheUsersArea() throws Exception {
        InfoPersonalActivity info = Robolectric.buildActivity(InfoPersonalActivity.class).setup().get();
        info.findViewById(R.id.relArea).performClick();
        // Personal info starts the picker for a result; building the picker from that intent keeps
        // its extras, and with them its behaviour for this caller.
        ShadowActivity.IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
        CitySelectActivity city = citySelect(req.intent);
        ListView list = (ListView) city.findViewById(R.id.listCity);
        ((EditText) city.findViewById(R.id.edtSearch)).setText("guang");
        // Typing the pinyin filters the list at once, down to one match.
        assertEquals(1, list.getAdapter().getCount());
        // Selecting a city only fills the area label; btnRight submits it, and the picker finishes
        // after the server stores the area.
        list.performItemClick(null, 0, 0);
        assertEquals("广州", text(city, R.id.txtArea));
        city.findViewById(R.id.btnRight).performClick();
        Backend.await(city::isFinishing);
        assertEquals("广州", stored.getString("area"));
        assertEquals("广州", UserUtils.getUser(app).getArea());
        // Robolectric does not pass results between activities built separately, so the picker's
        // result is handed to info by hand before its label is checked.
        shadowOf(info).receiveResult(req.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广州", text(info, R.id.txtArea));
    }

    @Test
    public void cityChosenForARaceListReturnsToItsOpener() throws Exception {
        // Opened from the race list, the picker returns on the first item tap with no submit step.
        Intent intent = new Intent(app, CitySelectActivity.class).putExtra("fromPage", RaceFragment.class.getName());
        CitySelectActivity city = citySelect(intent);
        ListView list = (ListView) city.findViewById(R.id.listCity);
        CityArea first = (CityArea) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        // The result carries code 2000 and the city id. The name goes to shared preferences under
        // cityName, and no user on the server gets it as area.
        assertEquals(2000, shadowOf(city).getResultCode());
        assertEquals(first.getId(), shadowOf(city).getResultIntent().getStringExtra("cityId"));
        assertEquals(first.getName(), BerSharedPreferences.getInstance(app).getStringValue("cityName"));
        assertEquals(0, server.list("users").stream().filter(u -> first.getName().equals(u.getString("area"))).count());
    }

    @Test
    public void nextOnTheFeedsCityPickerLeavesALoggedOutUserOnIt() throws Exception {
        // Logged out and on the discover tab, so the picker is opened for DynamicFragment.
        UserUtils.clearUser(app);
        Intent toMain = new Intent(app, MainActivity.class).putExtra("checkId", R.id.radioDiscover);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.txtCity).performClick();
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DynamicFragment.class.getName(), req.intent.getStringExtra("fromPage"));
        CitySelectActivity city = citySelect(req.intent);
        assertEquals(View.VISIBLE, city.findViewById(R.id.btnRight).getVisibility());
        city.findViewById(R.id.btnRight).performClick();
        // Next is visible, but for a logged-out user the tap leaves the picker open.
        assertFalse(city.isFinishing());
    }

    @Test
    public void downloaderServiceWritesTheServedFileAndOpensTheInstaller() throws Exception {
        String dir = app.getCacheDir() + "/update/";
        // The service gets a file URL on the image server, a target directory and notification id
        // 7.
        Intent start = new Intent(app, DownloaderService.class).putExtra("url", Config.IMAGE_SER_URL + "/fileServer/imageTemp/seed/qiecuo.apk")
                .putExtra("path", dir).putExtra("id", 7);
        // startCommand runs onStartCommand once. The download completes in the background, so the
        // test waits for the installer intent started through the application.
        Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 1);
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer is asked for with the APK MIME type and the written file as its data.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(dir + "qiecuo.apk");
        assertEquals(file.getPath(), install.getData().getPath());
        // The first four bytes are the PNG signature, showing the served bytes are written
        // unchanged under the URL's last segment.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(file.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 7, the one passed in, ends with the completion text.
        assertEquals("下载完成!", shadowOf(nm).getNotification(7).extras.getString("android.text"));
    }
}
