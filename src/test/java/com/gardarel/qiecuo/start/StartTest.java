/*
 * Robolectric tests that walk the app's start path against a local server. They cover the
 * boot-time request for SynDataService, which the test runs by hand to fill the city table and
 * fetch the splash image. They cover SplashActivity's routing: to the guide on first run, to
 * MainActivity after its delay, or straight to a race for a race link. They also cover
 * MainActivity's tabs, its unread spot and its more menu. Screens are chained through
 * Robolectric's record of started activities: launch() builds the splash, the main looper is
 * advanced past any delay, and follow() builds whatever was started last.
 */
package com.gardarel.qiecuo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import backend.StandInServer;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.service.SynDataService;
import com.gardarel.qiecuo.ui.activity.DynamicDetailActivity;
import com.gardarel.qiecuo.ui.activity.EasyProjectActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.GuideActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.SplashActivity;
import com.gardarel.qiecuo.ui.fragment.DynamicFragment;
import com.gardarel.qiecuo.ui.fragment.HomeFragment;
import com.gardarel.qiecuo.ui.fragment.MyFragment;
import com.gardarel.qiecuo.ui.fragment.MyMessageFragment;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The app's start: Application boot and data sync, splash, guide, the main tabs and the more menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    /**
     * Created anew in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before the Application exists, so nothing the app does at boot runs without a
        // server.
        server = Backend.start();
        // as on a phone, external storage is mounted before the app boots
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With LazyApplication ON, this first getApplication() call is what creates the
        // Application, so it must stay after the storage state is set; moving it up would boot the
        // app with storage unmounted.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Every test starts its own server, so each one is stopped here, even when the test
        // failed.
        server.stop();
    }

    /** Builds the screen the app asked for last. */
    private Activity follow() throws Exception {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call
        // consumes one start; calling follow() again with nothing new started gives null and fails
        // on getComponent().
        Intent next = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // setup() runs the new screen through create, start and resume, so its own onCreate may
        // start yet another activity for the next follow().
        return Robolectric.buildActivity(c, next).setup().get();
    }

    /**
     * Only the component is overwritten; the action, category and data are kept, so launcher
     * starts and deep links both reach SplashActivity as the caller built them.
     */
    private Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(SplashActivity.class,
                intent.setClassName(app, SplashActivity.class.getName())).setup().get();
    }

    /**
     * The action and category pair a home screen sends when the app icon is tapped.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Returns whichever fragment currently sits in the tabContent container, or null if none has
     * been added.
     */
    private Fragment tab(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    private String cityNames(String... ids) {
        StringBuilder names = new StringBuilder();
        // The returned instance is not used; the call is made for its effect, ahead of the static
        // findById lookups below.
        DbCusUtils.getInstance(app);
        for (String id : ids) {
            CityArea c = DbCusUtils.findById(CityArea.class, id);
            // A missing id adds nothing, and a space goes only between names already found. With
            // 440300 and 440100 stored this gives "深圳 广州"; if no id is found the result is "",
            // which is how the test checks that a city was not stored.
            names.append(c == null ? "" : (names.length() > 0 ? " " : "") + c.getName());
        }
        return names.toString();
    }

    @Test
    public void bootSyncsCitiesIntoTheDatabaseAndSavesTheSplashImage() throws Exception {
        // Confirms the app's service URL points at the local server's base, so the sync below
        // talks to it.
        assertEquals(Backend.BASE + "/qiecuo/service", Config.SERVER_URL);
        // Robolectric only records the service request made at boot and never runs it, so the next
        // line creates the service and calls startCommand (flags 0, startId 1) itself.
        Intent requested = shadowOf(app).getNextStartedService();
        assertEquals(SynDataService.class.getName(), requested.getComponent().getClassName());
        Robolectric.buildService(SynDataService.class, requested).create().startCommand(0, 1);

        // the hot cities (level 3) from the stand-in, by id and name; 珠海 is not hot
        Backend.await(() -> "深圳 广州 北京 上海".equals(cityNames("440300", "440100", "110100", "310100")));
        // An empty result means no row exists for 440400, so the sync stored only the hot cities.
        assertEquals("", cityNames("440400"));
        // Besides the rows, the sync leaves a default city id in preferences and a "1.0" sync tag
        // in ACache.
        assertEquals("440300", BerSharedPreferences.getInstance(app).getStringValue("cityId"));
        assertEquals("1.0", ACache.get(app).getAsString("sync_city_tag"));
        File splash = new File(IConstant.QIECUO_CACHE_DIR, "qcloading.png");
        // A length above zero shows that image bytes were written, not just an empty file created;
        // the test waits because the file may appear after startCommand returns.
        Backend.await(() -> splash.length() > 0);
    }

    @Test
    public void firstRunGoesThroughTheGuideIntoMainOnTheHomeTab() throws Exception {
        launch(launcher());
        // The splash routes only after a delay, so the main looper clock is advanced by one second
        // to run it; with no "guide" preference set, the route leads to GuideActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Activity guide = follow();
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPagerGuide);
        // Five pages; the enter button stays hidden on page index 3 and is shown only on the last
        // page, index 4.
        assertEquals(5, pager.getAdapter().getCount());
        View enter = guide.findViewById(R.id.txtExperience);
        pager.setCurrentItem(3);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // The click stores guide = "1.0", the same value laterRunGoesToMainAfterTheDelay presets
        // to skip the guide.
        assertEquals("1.0", BerSharedPreferences.getInstance(app).getStringValue("guide"));
        Activity main = follow();
        assertTrue(tab(main) instanceof HomeFragment);
    }

    @Test
    public void laterRunGoesToMainAfterTheDelay() throws Exception {
        BerSharedPreferences.getInstance(app).putValue("guide", "1.0");
        BerSharedPreferences.getInstance(app).putValue("cityName", "广州");
        launch(launcher());
        // peekNextStartedActivity does not consume the intent, and null here proves nothing starts
        // before the delay has elapsed.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(follow() instanceof MainActivity);
        // a later run keeps what the user stored; only a new version clears it
        assertEquals("广州", BerSharedPreferences.getInstance(app).getStringValue("cityName"));
    }

    @Test
    public void raceLinkOpensThatRace() throws Exception {
        // The link carries URL-encoded JSON in its data parameter; the splash acts on it without
        // waiting for the delay.
        Uri link = Uri.parse("qiecuo://race?data=" + Uri.encode("{\"raceId\":\"1001\"}"));
        Activity splash = launch(new Intent(Intent.ACTION_VIEW, link));
        // The splash finishes at once and hands over a Race built from the link, with only the
        // raceId needed to carry 1001.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameDetailSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", ((Race) next.getSerializableExtra("race")).getId());
        // Building the detail screen from that intent checks that it accepts a Race holding only
        // an id.
        Robolectric.buildActivity(GameDetailSingleActivity.class, next).setup();
    }

    @Test
    public void eachTabShowsItsFragmentAndCheckIdPicksOne() throws Exception {
        // The checkId extra holds a radio button id and selects the starting tab; radioMy gives
        // MyFragment, which shows no_login while no user is stored.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("checkId", R.id.radioMy)).setup().get();
        assertTrue(tab(main) instanceof MyFragment);
        assertEquals(app.getString(R.string.no_login), ((TextView) main.findViewById(R.id.txtNickName)).getText().toString());

        main.findViewById(R.id.radioDiscover).performClick();
        // Fragment transactions commit on the main looper, so without idle() tab() would still
        // return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(main) instanceof DynamicFragment);
        main.findViewById(R.id.radioMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(main) instanceof MyMessageFragment);
        main.findViewById(R.id.radioHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(main) instanceof HomeFragment);
        // The home tab's race entry starts RaceAndActListActivity; the class is named by string
        // because the test never imports it.
        main.findViewById(R.id.linearHomeRace).performClick();
        assertEquals("com.gardarel.qiecuo.ui.activity.RaceAndActListActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTabShowsTheLoggedInUser() throws Exception {
        User user = new User();
        user.setId("10003");
        user.setNickname("王芳");
        user.setSign("羽毛球爱好者");
        user.setAvatar("/seed/avatar3.png");
        user.setGender(2);
        // The user is stored before MainActivity is built, so the My tab reads it when it is
        // created.
        UserUtils.setUser(app, user);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("checkId", R.id.radioMy)).setup().get();
        assertEquals("王芳", ((TextView) main.findViewById(R.id.txtNickName)).getText().toString());
        assertEquals("羽毛球爱好者", ((TextView) main.findViewById(R.id.txtPersonSign)).getText().toString());
        // Index 2 is the right-hand compound drawable, which is present next to the nickname for
        // this logged-in user.
        assertTrue(((TextView) main.findViewById(R.id.txtNickName)).getCompoundDrawables()[2] != null);
    }

    @Test
    public void unreadFlagShowsTheSpotUntilTheMessageTabOpens() throws Exception {
        // The unread flag must be in ACache before MainActivity is built, so the message button
        // starts with the spot icon.
        ACache.get(app).put("isUnReadNum", "1");
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        TextView message = (TextView) main.findViewById(R.id.radioMessage);
        // Index 1 is the top drawable; getCreatedFromResId tells which drawable resource it was
        // loaded from.
        assertEquals(R.drawable.menu_message_spot, shadowOf(message.getCompoundDrawables()[1]).getCreatedFromResId());
        message.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.menu_message, shadowOf(message.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void moreMenuEntriesOpenTheirScreensOrAskForLogin() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View menu = main.findViewById(R.id.linearMoreMenu);
        // radioMenuAdd opens the menu, and picking any entry closes it again, so the menu is
        // reopened before every later pick.
        main.findViewById(R.id.radioMenuAdd).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.findViewById(R.id.txtOrgRace).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        // While logged out, the org-race entry shows the please_login toast and starts
        // LoginActivity instead of its own screen.
        assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        User user = new User();
        user.setId("10001");
        UserUtils.setUser(app, user);
        main.findViewById(R.id.radioMenuAdd).performClick();
        main.findViewById(R.id.txtOrgRace).performClick();
        assertEquals(EasyProjectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.radioMenuAdd).performClick();
        main.findViewById(R.id.txtShareFeel).performClick();
        // The start of DynamicDetailActivity is waited for, since it can be recorded after the
        // click returns, and it is peeked so that the next line can consume it.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), feed.getComponent().getClassName());
        assertTrue(feed.getBooleanExtra("isIndex", false));
        Activity detail = Robolectric.buildActivity(DynamicDetailActivity.class, feed).setup().get();
        // Opened with isIndex true, the detail screen at once starts DynamicSendActivity for a
        // result.
        assertEquals("com.gardarel.qiecuo.ui.activity.DynamicSendActivity",
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
