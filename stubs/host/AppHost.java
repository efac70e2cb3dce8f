// The host's part of the app's start under Robolectric: what a phone does around the app (the
// launcher's intent, starting requested services, drawing the screen, the user's taps), not the app.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandInServer;

import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.IConstant;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start command: mvn test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dstart.second=true | -Dstart.raceId=1001]. Starts the backend stand-in, boots the app from its
 * launcher through the real Application, follows the app's own navigation, prints each screen and
 * saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppHost {

    private static StandInServer server;
    private static final File SCREENS = new File("target/screens");
    private int shots;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + StandInServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        for (File f : SCREENS.listFiles()) {
            f.delete();
        }
        // a phone's external storage is mounted before the app starts (Robolectric's default: removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application booted: " + app.getClass().getName());
        runServices();
        await("cities in the local database", () -> DbCusUtils.getInstance(app).findFirst(CityArea.class) != null);
        await("splash image saved", () -> new File(IConstant.QIECUO_CACHE_DIR, "qcloading.png").exists());

        String raceId = System.getProperty("start.raceId", "");
        if (!raceId.isEmpty()) {
            Uri link = Uri.parse("qiecuo://race?data=" + Uri.encode("{\"raceId\":\"" + raceId + "\"}"));
            System.out.println("Launch with link " + link);
            show(launch(new Intent(Intent.ACTION_VIEW, link)));
            show(follow());
            return;
        }
        Activity main = firstLaunch();
        if (Boolean.getBoolean("start.second")) {
            System.out.println("Second launch");
            Activity splash = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            show(splash);
            main = afterSplash();
            show(main);
        }
        tour(main);
    }

    /** Splash, its delayed jump to the guide (or main), the guide's pages and its enter button. */
    private Activity firstLaunch() throws Exception {
        System.out.println("First launch");
        show(launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        Activity next = afterSplash();
        show(next);
        if (next.findViewById(R.id.viewPagerGuide) != null) {
            ViewPager pager = (ViewPager) next.findViewById(R.id.viewPagerGuide);
            for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                System.out.println("User: swipes the guide to page " + (i + 1));
                pager.setCurrentItem(i);
                settle();
            }
            show(next);
            System.out.println("User: taps the guide's enter button");
            next.findViewById(R.id.txtExperience).performClick();
            next = follow();
            show(next);
        }
        return next;
    }

    /** Each tab, the more menu and its entries; logged out, then logged in the way a user does. */
    private void tour(Activity main) throws Exception {
        int[] tabs = {R.id.radioHome, R.id.radioDiscover, R.id.radioMessage, R.id.radioMy};
        for (int tab : tabs) {
            tap(main, tab);
            show(main);
        }
        menuEntries(main);
        Activity login = lastFollowed;
        if (login != null && login.findViewById(R.id.btnLogin) != null) {
            System.out.println("User: logs in as 13800000001");
            ((EditText) login.findViewById(R.id.edtUsername)).setText("13800000001");
            ((EditText) login.findViewById(R.id.edtPassword)).setText("123456");
            login.findViewById(R.id.btnLogin).performClick();
            Activity next = followWhen();
            if (next == null) {
                System.out.println("Login did not open a screen: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            show(next);
            menuEntries(next);
        }
    }

    private Activity lastFollowed;

    private void menuEntries(Activity main) throws Exception {
        for (int entry : new int[]{R.id.txtOrgRace, R.id.txtShareFeel}) {
            tap(main, R.id.radioMenuAdd);
            show(main);
            tap(main, entry);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            Activity opened = follow();
            show(opened);
            lastFollowed = opened;
            for (Activity more = followIfAny(); more != null; more = followIfAny()) {
                show(more);
            }
        }
    }

    private void tap(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        System.out.println("User: taps " + a.getResources().getResourceEntryName(id)
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        v.performClick();
        settle();
    }

    // ---- the phone's part ----

    private Activity launch(Intent intent) throws Exception {
        // A phone resolves the intent through the manifest's filters; here every launch, the deep
        // link included, goes straight to SplashActivity.
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.gardarel.qiecuo.ui.activity.SplashActivity");
        // setup() takes the new screen to resumed, but the screen before it is never paused or
        // stopped as it would be on a phone, so every screen built here stays resumed.
        Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        settle();
        return a;
    }

    /** The splash's own delayed jump: the clock runs on until it has opened the next screen. */
    private Activity afterSplash() throws Exception {
        // A phone's clock just runs; here the main looper moves on by exactly 1000 ms, so a splash
        // delay longer than that would not have fired before follow looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return follow();
    }

    /** Builds the screen the app asked for last. */
    private Activity follow() throws Exception {
        Activity a = followIfAny();
        if (a == null) {
            throw new IllegalStateException("the app opened no screen");
        }
        return a;
    }

    /** Waits up to 10 s for the app to open a screen (after a server answer), then builds it. */
    private Activity followWhen() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Activity a = followIfAny();
        while (a == null && System.currentTimeMillis() < end) {
            settle();
            a = followIfAny();
        }
        return a;
    }

    private Activity followIfAny() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        runServices();
        settle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Starts the services the app asked for, as the system would: create, then the start command. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            System.out.println("Service started: " + i.getComponent().getClassName());
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            // Each request builds and creates a fresh service with start id 1; on a phone a
            // service already running is not created again, and it gets rising start ids.
            Robolectric.buildService(c, i).create().startCommand(0, 1);
        }
    }

    /** Lets the app's answers, image loads and posted work land on the main thread for a moment. */
    private static void settle() throws InterruptedException {
        // Robolectric's paused looper runs posted work only when idled. This loop idles 21 times
        // with 25 ms sleeps, about half a second, so that work from other threads can land, which
        // a phone's looper does on its own.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            settle();
        }
        System.out.println((done.call() ? "Done: " : "Not done in 10 s: ") + what);
    }

    /** Prints the screen (class and title) and saves its picture. */
    private void show(Activity a) throws Exception {
        settle();
        String name = a.getClass().getSimpleName();
        File png = new File(SCREENS, String.format("%02d-%s.png", ++shots, name));
        View decor = a.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View title = a.findViewById(R.id.txtTitle);
        String text = title instanceof TextView && title.isShown() ? ((TextView) title).getText().toString()
                : String.valueOf(a.getTitle());
        System.out.println("Screen: " + name + " \"" + text + "\" -> " + png.getPath());
    }
}
