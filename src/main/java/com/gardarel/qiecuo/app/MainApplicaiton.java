/*
 * Runs app start-up. It reads manifest meta-data into Config and the HTTP and log globals,
 * installs a crash handler outside debug mode, and initializes the map SDK, share platforms, the
 * global ImageLoader, screen and image-scale values and logging. Database set-up runs on a worker
 * thread. initCusConfig must precede registerCrashHandler, which reads Config.IS_DEBUG.
 */
package com.gardarel.qiecuo.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.SDKInitializer;
import com.gardarel.manager.log.BerLogEntry;
import com.gardarel.mobilelib.base.BerApplication;
import com.gardarel.mobilelib.util.basic.GolbalUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.service.SynDataService;
import com.gardarel.qiecuo.util.CrashHandler;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.UserUtils;
import com.gardarel.qiecuo.util.XingeUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.HashMap;

public class MainApplicaiton extends BerApplication {

	/**
	 * Static flags default to true on every process start; nothing here stores or reloads them.
	 */
	public static boolean isReceiveNewMessage = true;
	public static boolean isHintSound = true; // 是否开启新消息提示声音
	public static boolean isShakeSond = true; // 是否开启震动提示消息到来

	@Override
	public void onCreate() {
		super.onCreate();
		// startService only requests the start; the service's callbacks run later on the main
		// thread, after this onCreate has set Config.
		initService();
		initCusConfig();
		registerCrashHandler();
		SDKInitializer.initialize(getApplicationContext());
		initShareSDK();
		initImageLoader(this);
		initScreenSetting();
		initImgScaleConfig();
		initBerLog();
		initDatabase(this);
		// 注册信鸽
		XingeUtils.registerXinge(getApplicationContext());
	}

	/**
	 * Returns at once; DbCusUtils.getInstance runs on a new thread, so database set-up does not
	 * block start-up and may finish after onCreate returns.
	 */
	public void initDatabase(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DbCusUtils.getInstance(context);
			}
		}).start();
	}

	/**
	 * 注册强制退出监听程序
	 */
	private void registerCrashHandler() {
		// The handler is installed only when the IS_DEBUG meta-data read in initCusConfig is
		// false.
		if (!Config.IS_DEBUG) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this.getApplicationContext());
		}
	}

	/**
	 * 初始化服务
	 */
	private void initService() {
		// 启动数据同步服务
		Intent intent = new Intent(this, SynDataService.class);
		this.startService(intent);
	}

	/**
	 * 初始化日志
	 */
	private void initBerLog() {
		// Uses the inherited context field; a user id is attached only when a stored user exists,
		// so guests are logged without one.
		BerLogEntry.init(context);
		// 是否为空，userid为空表示游客
		User user = UserUtils.getUser(this);
		if (NotNull.isNotNull(user)) {
			BerLogEntry.setUserId(user.getId());
		}
	}

	/**
	 * 加载自定义的全局变量
	 */
	protected void initCusConfig() {

		// 是否调试模式
		Config.IS_DEBUG = GolbalUtils.getAppBooleanMetaData(this, "IS_DEBUG");
		// The flag and the socket timeout are copied into LogUtils and BerHttpClient, so later
		// changes to Config do not reach them.
		LogUtils.isDebug = Config.IS_DEBUG;
		// Socket超时时间
		Config.SOCKET_TIME_OUT = GolbalUtils.getAppIntMetaData(this,
				Config.METADATA_SOCKET_TIME_OUT);
		BerHttpClient.DEFAULT_SOCKET_TIMEOUT = Config.SOCKET_TIME_OUT;

		Config.SERVER_URL = GolbalUtils.getAppStringMetaData(this, "SERVER_URL");
		Config.LOGIN_SERVER_URL = GolbalUtils.getAppStringMetaData(this, "LOGIN_SERVER_URL");
		Config.SERVER_USER_URL = GolbalUtils.getAppStringMetaData(this, "SERVER_USER_URL");
		Config.IMAGE_SER_URL = GolbalUtils.getAppStringMetaData(this, "IMG_SERVER_URL");
		// H5地址URL
		Config.HTML5_URL = GolbalUtils.getAppStringMetaData(this, "HTML5_URL");
		// 场次地址URL
		Config.RACE_ROUND_URL = GolbalUtils.getAppStringMetaData(this, "RACE_ROUND_URL");

		// 消息接口 地址
		Config.MESSAGE_URL = GolbalUtils.getAppStringMetaData(this, Config.META_DATA_MESSAGE_URL);

		// 动态的服务器地址
		Config.SERVER_DYNAMIC_URL = GolbalUtils.getAppStringMetaData(this, "SERVER_DYNAMIC_URL");
	}

	/**
	 * 初始化手机屏幕信息
	 */
	private void initScreenSetting() {
		int w = ScreenUtils.getScreenWidth(this);
		int h = ScreenUtils.getScreenHeight(this);
		BerSharedPreferences.getInstance(this).putValue("width", w);
		BerSharedPreferences.getInstance(this).putValue("height", h);
	}

	/**
	 * 初始化图片缩放尺寸
	 * 
	 */
	private void initImgScaleConfig() {
		int w = ScreenUtils.getScreenWidth(this);
		int h = ScreenUtils.getScreenHeight(this);

		// Scale sizes follow the screen: a screen reported as 1080 by 1920 gives middle width 1080
		// and large size 1080 by 1920.
		IConstant.SCALETYPE_MIDDLE_W = w;

		IConstant.SCALETYPE_LARGE_W = w;
		IConstant.SCALETYPE_LARGE_H = h;

	}

	/**
	 * ImageLoader.getInstance().init must run before images are displayed, so this call sits in
	 * onCreate.
	 */
	public void initImageLoader(Context context) {

		// DisplayImageOptions, 显示图片的参数
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_img_loading)
				.showImageForEmptyUri(R.drawable.bg_img_loading)
				.showImageOnFail(R.drawable.bg_img_loading).cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Ten loader threads run at NORM_PRIORITY - 2, which is 3. The options use one drawable
		// while loading, for empty URIs and on failure, and decode RGB_565 at 2 bytes per pixel,
		// downsampled by integer factors.
		int threadPoolSize = 10;
		// DISK_IMAGE_CACHE_DIR/cache
		File cacheDir = new File(IConstant.QIECUO_CACHE_DIR + "img/");

		// ImageLoaderConfiguration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 线程优先级
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 文件名加密，避免文件名过长
				.tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options)
				// 运行的线程数
				.threadPoolSize(threadPoolSize)
				// 磁盘缓存
				.diskCache(new UnlimitedDiscCache(cacheDir))
				// 内存缓存
				.memoryCache(new WeakMemoryCache()).build();
		// LIFO serves the newest requests first. The disk cache under "img/" has no size limit and
		// uses MD5 file names, and the memory cache holds weak references.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	// 初始化分享到第三方应用的相关信息
	private void initShareSDK() {
		// One HashMap serves every platform; clear() before each block keeps keys such as
		// RedirectUrl out of the next platform's settings.
		ShareSDK.initSDK(getApplicationContext(), "YOUR_SHARESDK_APP_KEY");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// SinaWeibo
		hashMap.put("Id", "1");
		hashMap.put("SortId", "3");
		hashMap.put("AppKey", "YOUR_WEIBO_APP_KEY");
		hashMap.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
		hashMap.put("RedirectUrl", "https://api.weibo.com/oauth2/default.html");
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		hashMap.put("ShortLinkConversationEnable", "true");
		ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, hashMap);

		// QZone
		hashMap.clear();
		hashMap.put("Id", "3");
		hashMap.put("SortId", "4");
		hashMap.put("AppId", "YOUR_QQ_APP_ID");
		hashMap.put("AppKey", "YOUR_QQ_APP_KEY");
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		hashMap.put("ShortLinkConversationEnable", "true");
		ShareSDK.setPlatformDevInfo(QZone.NAME, hashMap);

		// Wechat
		hashMap.clear();
		hashMap.put("Id", "4");
		hashMap.put("SortId", "1");
		hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
		hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
		hashMap.put("BypassApproval", "false");
		hashMap.put("Enable", "true");
		hashMap.put("ShortLinkConversationEnable", "true");
		ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);

		// WechatMoments
		hashMap.clear();
		hashMap.put("Id", "5");
		hashMap.put("SortId", "2");
		hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
		hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
		hashMap.put("BypassApproval", "false");
		hashMap.put("Enable", "true");
		hashMap.put("ShortLinkConversationEnable", "true");
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMap);

		// QQ
		hashMap.clear();
		hashMap.put("Id", "7");
		hashMap.put("SortId", "5");
		hashMap.put("AppId", "YOUR_QQ_APP_ID");
		hashMap.put("AppSecret", "YOUR_QQ_APP_KEY");
		hashMap.put("BypassApproval", "false");
		hashMap.put("ShareByAppClient", "true");
		hashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(QQ.NAME, hashMap);

		// 短信
		hashMap.clear();
		// The SMS entry sets only Id, SortId and Enable, with no app credentials.
		hashMap.put("Id", "13");
		hashMap.put("SortId", "13");
		hashMap.put("Enable", "true");
		ShareSDK.setPlatformDevInfo(ShortMessage.NAME, hashMap);

	}
}
