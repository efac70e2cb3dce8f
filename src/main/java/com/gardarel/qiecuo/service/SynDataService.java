/*
 * Keeps the app's current city and splash image up to date once the service is created. onCreate
 * builds a Handler, then synData loads the saved city and, only when none is stored, writes a
 * default city and starts location. synData then sends the city-list and splash-image requests
 * through one shared HTTP client. The location and city-list callbacks do not save anything
 * themselves: they post message 2 or 1 to the Handler. The Handler writes preferences and starts a
 * background pass that stores the list in the database and matches the saved city name against it
 * to record a cityId. The city list, the city fields and cityId are shared between these callbacks
 * and threads.
 */
package com.gardarel.qiecuo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.GolbalUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.file.ImageLoading;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.Splash;
import com.gardarel.qiecuo.ui.activity.SplashActivity;
import com.gardarel.qiecuo.util.BaiduMapLocationUtil;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.IConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步城市地址数据和启动页图片
 */
public class SynDataService extends Service implements BaiduMapLocationUtil.BaiduMapLocation {
    /**
     * Used by both the city-list and the splash requests, and assigned in synData before either
     * request is sent, so both depend on synData running first.
     */
    private BerHttpClient client;
    /**
     * 所有城市
     */
    private List<CityArea> cityAreaList = new ArrayList<CityArea>();
    /**
     * Built in onCreate with no explicit Looper, so it handles messages on the thread that created
     * the service; message 1 follows a city-list download and message 2 follows a complete
     * location result.
     */
    private Handler mHandler;
    /**
     * 调用地图返回城市
     */
    private String province = "";
    /**
     * Starts empty and is filled from preferences in synData, from the default in setDefaultCity,
     * or from a location result; the other three fields are only set by a location result.
     */
    private String cityName = "";
    private String district = "";
    private String address = "";
    /**
     * 当前城市Id
     */
    private String cityId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(SynDataService.class, "SynDataService同步服务启动...");
        // The Handler must exist before synData runs, because the request and location callbacks
        // started there post messages to it.
        initHandler();
        synData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Returns the base Service result; the intent is not read, so all work starts from
        // onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    /*************************************
     * 同步数据
     *****************************************************/
    private void synData() {
        // 存储的cityId和cityName都为空的时候，先存默认城市再定位
        cityId = BerSharedPreferences.getInstance(getApplication()).getStringValue("cityId");
        cityName = BerSharedPreferences.getInstance(getApplication()).getStringValue("cityName");
        // The default city and location only apply when neither key is stored; if either one is
        // present, the saved city is kept and no location is requested.
        if (!NotNull.isNotNull(cityId) && !NotNull.isNotNull(cityName)) {
            // Storing the default before locating means preferences hold a usable city even if
            // location never answers.
            setDefaultCity();
            // 开始做定位
            BaiduMapLocationUtil.initParams(getApplication());
            BaiduMapLocationUtil.setLocation(this);
        }

        client = BerHttpClient.getInstance(getApplicationContext());
        LogUtils.i(SynDataService.class, "基础数据同步服务已启动...");
        // 同步城市数据
        synCityAddress();
        // 获取启动页图片
        getPicture();
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Case 1 runs after a city list is downloaded; case 2 runs after a location result
                // in which all four address values are present.
                switch (msg.what) {
                    // 存储城市信息
                    case 1:
                        saveCityData();
                        break;
                    case 2:
                        // This runs before saveCityData so that the background thread reads the
                        // newly located cityName from preferences when it matches.
                        saveCityDataToPerfer();
                        saveCityData();
                        //暂停定位
                        BaiduMapLocationUtil.Stop();
                        break;
                }
                return false;
            }
        });
    }

    /** 获取启动页图片 */
    private void getPicture() {
        LogUtils.i("启动服务请求加载页——————————————————————————————————————————————");
        String url = Config.SERVER_USER_URL + "/user.find_dictionary";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("type", "1");
        client.post(url, param, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                // 隐藏loading
                LoadingUtils.closeLoadingDialog();
                // Only code "0" is handled; any other code leaves the previously downloaded image
                // as it was.
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    List<Splash> mSplashList = JsonTools.getListObject(data,
                            Splash.class);
                    // Only the first Splash entry is used; its value is appended to the image
                    // server path to build the download URL.
                    if (NotNull.isNotNull(mSplashList)) {
                        try {
                            // 判断SD卡是否可以进行读写操作
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                // 下载路径
                                String url = Config.IMAGE_SER_URL
                                        + "/fileServer/imageTemp" + mSplashList.get(0).getValue();
                                // 下载加载页
                                downLoadLoadingImg(url);
                            } else {
                                // With storage unavailable, nothing is downloaded this time.
                                LogUtils.i("此时SDcard不存在或者不能进行读写操作");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.i("loading保存失败！");
                    }
                }
            }
        });

    }

    /**
     * 将同步过来的city数据，保存到数据库中
     */
    private void saveCityData() {
        // This runs off the main thread because the whole list is written to the database.
        // Matching uses the cityName in preferences at the moment the thread runs; a location
        // result stored later runs the match again.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty list is not written, and the lookup below then finds nothing.
                if (NotNull.isNotNull(cityAreaList)) {
                    DbCusUtils.getInstance(SynDataService.this.getApplication())
                            .saveOrUpdateAll(cityAreaList);
                }
                LogUtils.i(SynDataService.class, "分析城市数据时间"
                        + DateUtils.TimeStamp2Date(new Date().getTime()));
                String currCityName = BerSharedPreferences.getInstance(SynDataService.this.getApplication()).getStringValue("cityName");
                // Stops at the first CityArea whose name exactly equals the saved name; for
                // example, a saved "深圳" matches an entry named "深圳" but not one named "深圳市". If
                // nothing matches, cityId and the preferences keep their earlier values.
                for (int i = 0; i < cityAreaList.size(); i++) {
                    if (currCityName.equals(cityAreaList.get(i).getName())) {
                        //查询到了该城市，就把cityId赋值过去，并且也赋值给到SharedPreference
                        cityId = cityAreaList.get(i).getId();
                        // The id goes to preferences as well as the field, so the matched city
                        // persists beyond this service.
                        BerSharedPreferences.getInstance(SynDataService.this.getApplication()).putValue("cityId", cityId);
                        LogUtils.i(SynDataService.class, DateUtils.TimeStamp2Date(new Date().getTime()) + "遍历城市数据，匹配城市成功，当前城市ID:" + cityId + "当前城市:" + cityName);
                        return;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 下载加载图
     *
     * @param url
     */
    private void downLoadLoadingImg(final String url) {
        // Downloads on its own thread so the HTTP callback returns at once; each download targets
        // the fixed name qcloading.png in the cache directory, and any failure is only printed.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ImageLoading.downloadUpdateFile(url,
                            IConstant.QIECUO_CACHE_DIR, "qcloading.png");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /***
     * 同步城市地址数据****************************************************
     * */
    private void synCityAddress() {
        // The list is fetched only when the database has no CityArea, or when the app version
        // differs from the one recorded after the last non-empty download; for example, a tag
        // saved under the previous version causes a refetch after an upgrade.
        CityArea city = DbCusUtils.getInstance(this).findFirst(CityArea.class);
        String versionName = ACache.get(this).getAsString("sync_city_tag");
        //已有城市数据且当前版本跟cache里缓存的版本相同时不更新，升级版本时候才更新城市数据
        if (NotNull.isNotNull(city) && GolbalUtils.getVersionName(this).equals(versionName)) {
            LogUtils.s("----------------------------------->城市数据已更新，升级版本时候才更新数据");
        } else {
            // 获取所有城市地址的请求
            String findRaceareaUrl = Config.SERVER_URL
                    + "/race.findRaceArea";
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("level", "3");// 查询city层数据
            param.put("isHot", "1");
            client.post(findRaceareaUrl, param,
                    new BerRequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            LogUtils.i(SplashActivity.class, "获取城市数据开始,时间"
                                    + DateUtils.TimeStamp2Date(new Date()
                                    .getTime()));
                        }

                        @Override
                        public void proSuccessData(JsonResult jsonResult) {
                            LogUtils.i(SplashActivity.class, "服务返回城市数据,时间"
                                    + DateUtils.TimeStamp2Date(new Date()
                                    .getTime()));
                            if ("0".equals(jsonResult.getCode())) {
                                String data = jsonResult.getData();
                                // Replaces the whole shared list, which the Handler's save pass
                                // then reads.
                                cityAreaList = JsonTools.getListObject(data, CityArea.class);
                                // Posted whatever the list's size; the version tag below is
                                // recorded only for a non-empty list, so an empty response causes
                                // another fetch on the next start.
                                mHandler.sendEmptyMessage(1);
                                if (NotNull.isNotNull(cityAreaList)) {
                                    ACache.get(SynDataService.this).put("sync_city_tag", GolbalUtils.getVersionName(SynDataService.this));

                                }
                            }
                        }

                    });
        }
    }

    /**
     * 设置默认城市,默认为深圳
     */
    private void setDefaultCity() {
        // Fields and preferences are set together, so the in-memory city and the stored city
        // agree.
        cityId = "440300";
        BerSharedPreferences.getInstance(SynDataService.this).putValue("cityId", cityId);
        cityName = "深圳";
        BerSharedPreferences.getInstance(this).putValue("cityName", cityName);
    }

    /**
     * 将数据保存到SharedPreference中
     */
    private void saveCityDataToPerfer() {
        // 定位成功存到sharePreferences
        BerSharedPreferences.getInstance(getApplication()).putValue(
                "province", province);
        // Province, district and address are written only here, after a location result in which
        // all four were non-empty.
        BerSharedPreferences.getInstance(getApplication()).putValue(
                "cityName", cityName);
        BerSharedPreferences.getInstance(getApplication()).putValue(
                "district", district);
        BerSharedPreferences.getInstance(getApplication()).putValue(
                "address", address);

    }

    /**
     * Used only as a started service; returning null means clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Called by the location helper registered in synData. A null result writes the default city
     * again. A result with any empty value is ignored: nothing is posted, so the Handler does not
     * stop location in that case.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        //此处回调的location如果为空，则表明定位失败
        if (!NotNull.isNotNull(location)) {
            setDefaultCity();
        } else {
            LogUtils.i(SynDataService.class, "定位成功时间"
                    + DateUtils.TimeStamp2Date(new Date().getTime()));
            // 定位成功获取省份城市等数据
            province = location.getProvince();
            cityName = location.getCity();
            district = location.getDistrict();
            address = location.getAddrStr();
            // Every 市 is then removed from the city, so that "深圳市" becomes "深圳" and can equal a
            // CityArea name in saveCityData.
            if (NotNull.isNotNull(province) && NotNull.isNotNull(cityName)
                    && NotNull.isNotNull(district) && NotNull.isNotNull(address)) {
                // 去掉city中的'市'
                cityName = cityName.replace("市", "");
                LogUtils.i(SynDataService.class, "百度地图定位城市成功！省份"
                        + province + "城市" + cityName);
                // Hands off to the Handler, which stores these values, runs the city-id match and
                // stops location.
                mHandler.sendEmptyMessage(2);

            }
        }
    }


}
