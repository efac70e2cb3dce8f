/*
 * Shows a launch screen whose window background is a cached loading image when external storage is
 * mounted and the file exists, else the bundled splash drawable, and then decides where to go. If
 * the launch intent's data URI has a "data" query parameter holding JSON with a raceId, it opens
 * that race's detail screen at once. Otherwise it compares the stored "guide" value with the app
 * version name, and after a one-second delayed handler message opens the guide screen or the main
 * screen. On a mismatch it first wipes all stored preferences. The handler logs the time since
 * onCreate, and onDestory recycles any decoded bitmap.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.VersionsUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.util.IConstant;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 *启动屏
 */
public class SplashActivity extends BerActivity {
    // 加载等待时间一秒
    private final int SPLASH_DISPLAY_TIME = 1000;

    // 进入主页
    private  final int	GO_HOME = 10;
    // 进入引导页面
    private  final int	GO_GUIDE = 20;

    /**
     * Holds the result of getGuide: true only when the stored "guide" value equals the current
     * version name.
     */
    private Boolean isGuide;

    /**
     * Epoch milliseconds; onCreate sets startDate before posting any message, so the handler's
     * subtraction always has a start value.
     */
    Long endDate, startDate;


    /**
     * 延时跳转主页或引导页
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than GO_HOME or GO_GUIDE opens nothing, but the timing log below
            // still runs.
            switch (msg.what) {
                case GO_HOME:
                    showActivity(MainActivity.class);
                    finish();
                    break;
                case GO_GUIDE:
                    showActivity(GuideActivity.class);
                    finish();
                    break;
            }

            endDate = new Date().getTime();
            // Long division truncates, so 1450 ms gives 1 second.
            Long useTime = (endDate - startDate) / 1000; //秒
            LogUtils.i(SplashActivity.class, "离开启动页,时间" + (DateUtils.TimeStamp2Date(endDate)) + "耗时" + useTime + "秒");
            super.handleMessage(msg);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the logged duration includes activity setup.
        startDate = new Date().getTime();
        LogUtils.i(SplashActivity.class, "进入启动页,时间" + (DateUtils.TimeStamp2Date(startDate)));
        super.onCreate(savedInstanceState);
        //显示本地启动图片
        showLocalLoadingImg();
        // An empty raceId sends control to the normal guide/home path, including when parsing
        // below fails.
        String raceId = "";
        try {
            // A launch without a data URI makes getData() return null, and a JSON string without
            // raceId makes getString throw; the catch handles both and leaves raceId empty.
            String data = getIntent().getData().getQueryParameter("data");
            if (NotNull.isNotNull(data)) {
                raceId = new JSONObject(data).getString("raceId");
            }
            LogUtils.s("raceId -------------------------------->" + raceId);
            LogUtils.s("data -------------------------------->" + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NotNull.isNotNull(raceId)) {
            //跳转比赛详情页面
            Race race = new Race();
            race.setId(raceId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("race", race);
            IntentUtils.showActivity(this, GameDetailSingleActivity.class, bundle);
            // Finishing here keeps Back from returning to the splash screen.
            finish();
        } else {
            //判断当前版本是否存在（引导页是拿版本号作为值）
            isGuide = getGuide();
            //当前版本不存在
            if (!isGuide) {
                // Runs on first install or after a version change, so no preference from an older
                // version survives into the guide flow.
                BerSharedPreferences.getInstance(this).clearPreferences();
                mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DISPLAY_TIME);
            }
            else {

                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DISPLAY_TIME);
            }
        }
    }

    @Override
    public void initView() {
    }

    private Bitmap bmpSplash = null;

    /**
     * 显示本地下载启动图片
     */
    private void showLocalLoadingImg() {
        String sdcardState = Environment.getExternalStorageState();
        // Reads the cached image only from mounted external storage, otherwise it uses the bundled
        // drawable.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                String qcloadingPath = IConstant.QIECUO_CACHE_DIR + "/qcloading.png";
                File qcloading = new File(qcloadingPath);
                if (qcloading.exists()) {
                    bmpSplash = BitmapFactory.decodeFile(qcloadingPath);
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bmpSplash);
                    getWindow().setBackgroundDrawable(bd);
                    LogUtils.i("读取loading成功");
                } else {
                    getWindow().setBackgroundDrawableResource(R.drawable.bg_splash);
                }
            } catch (Exception e) {
                // Any failure while reading or decoding the cached image falls back to the bundled
                // splash drawable.
                getWindow().setBackgroundDrawableResource(R.drawable.bg_splash);
                LogUtils.i("读取loading失败");
            }

        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.bg_splash);
            LogUtils.i("此时SDcard不存在或者不能进行读写操作");
        }
    }

    /**
     * 判断当前版本是否存在
     */
    private Boolean getGuide() {
        //引导页是拿版本号作为值
        String guideFromShare = (String) BerSharedPreferences.getInstance(this).getValue("guide",
                String.class);
        //判断从共享参数中，拿到的信息是否与当前app版本一致
        if (guideFromShare.equals(VersionsUtils.getAppVersionName(this))) {
            // For example, stored "1.2" against current "1.3" returns false and shows the guide.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestory() {
        // Frees the splash bitmap's pixel memory when it was decoded from the cached file.
        if (bmpSplash != null) {
            bmpSplash.recycle();
        }
        super.onDestory();
    }

    /**
     * 点击物理返回键退出程序
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // A Back press starts an app exit, and the event is still passed on to super
                    // below.
                    BerAppManager.getInstance().AppExit(context, false);
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
