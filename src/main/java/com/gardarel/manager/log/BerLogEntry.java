/*
 * Entry point that apps call to configure log collection and to report page lifecycle events.
 * Either init overload fills BerLogConfig, from its arguments or from the manifest meta-data, then
 * starts the timer upload service and the Home-key listener. Activities and fragments then call
 * onResume and onPause in pairs. The static start timestamps and mContext/mFragment hold the
 * current page, so onPause can compute the time spent and onHomeDown knows which page was showing.
 * All state is static, so only one page is tracked at a time.
 */
package com.gardarel.manager.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.gardarel.manager.log.util.BerLogController;
import com.gardarel.manager.log.util.BerLogDebug;
import com.gardarel.manager.log.util.FileUtils;
import com.gardarel.manager.log.util.HomeUtils;
import com.gardarel.manager.log.util.Utils;

public class BerLogEntry {

	/**
	 * Zero means no onResume has been seen since the last onPause; savePagerTime relies on this to
	 * skip recording.
	 */
	private static long startTime = 0;			// 当前页面开始时间
	private static long endTime = 0;			// 当前页面结束时间
	private static long startFragTime = 0;		// 当前Fragment开始时间
	private static long endFragTime = 0;		// 当前Fragment结束时间

	/**
	 * 初始化数据，建议在BerApplication进行调用
	 * @param appKey	APPkey
	 * @param server_url	数据传输的地址
	 * @param channel 安装渠道
	 * @param isDebug 是否开启日志-->用于测试的时候开启，上传到应用市场则需改为false
	 */
	public static void init(Context context, String appKey, String server_url, String channel, boolean isDebug){
		
		// 创建缓存目录
		initCachePath(context);
		// 初始化数据
		setAppKey(appKey);						// 程序key值
		setIsDebug(isDebug);				// 暂时
		setOnlyWifi(false);				// 暂时
		// One hour gives 3,600,000 ms, overriding the 60,000 ms default.
		setTimeSpacingUploadHour(1);			// 而间隔
		BerLogConfig.channel = channel;			// 渠道
		BerLogConfig.server_url = server_url;	// 服务器地址
		// 开启服务类
		BerLogController.startTimerTaskService(context); 
		// 注册Home键监听
		HomeUtils.getInstance().registerHomeListener(context);
		// The logged interval is the literal 0.2, not the value just set.
		String debugTxt = "参数配置：appKey: " + appKey + ", isDebug: " + isDebug + ", isOnlyWifi: false, timeSpacingUpload: " + 0.2;
		BerLogDebug.writeFileDebug(debugTxt);
	}

	/**
	 * 初始化缓存地址
	 * @param context
	 */
	private static void initCachePath(Context context){
		// 没有程序目录则退出sd卡目录
		if(!FileUtils.isExistSDCard()){
			// Without external storage, falls back to the app's private files directory; this path
			// has no trailing separator, and the IMEI file name below is appended to it as is.
			BerLogConfig.berlog_chche_dir = context.getFilesDir().getAbsolutePath();
		}
		// 用IMEI号命名日志文件
		String IMEI = Utils.getIMEI(context);
		// A null or empty IMEI keeps the default BER_LOG_DATA.TXT path.
		if(IMEI != null && !"".equals(IMEI)){
			BerLogConfig.berlog_cache_path = BerLogConfig.berlog_chche_dir + IMEI + ".txt";
		}
		BerLogDebug.s("手机缓存目录---------->:" + BerLogConfig.berlog_chche_dir);
	}
	
	/**
	 * 初始化数据，在加载的类中调用
	 */
	public static void init(Context context){
		// 创建缓存目录
		initCachePath(context);
		try {
			ApplicationInfo	info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if(info != null){
				// 服务器路径
				BerLogConfig.server_url = info.metaData.getString("BerLogManager_SERVICEURL");	
				
				String BerLogManager_APP_KEY = info.metaData.getString("BerLogManager_APP_KEY");	// 程序的key值
				// An empty key leaves the previous appKey in place; a null one, as returned for a
				// missing entry, is still applied.
				if(info != null && !"".equals(BerLogManager_APP_KEY)){
					setAppKey(BerLogManager_APP_KEY);										// 程序key值
				}
				
				BerLogConfig.channel = info.metaData.getString("BerLogManager_CHANNEL");	// 渠道
				// Missing boolean entries read as false.
				boolean isException = info.metaData.getBoolean("BerLogManager_EXCEPTION_ON");	// 异常处理、页面跳转	是否开启
				setExceptionOn(context, isException);												// 是否开启日志收集
				boolean isDebug = info.metaData.getBoolean("BerLogManager_IS_DEBUG");	// 是否打开打印
				setIsDebug(isDebug);		// 是否打印日志
				boolean isOnlyWifi = info.metaData.getBoolean("BerLogManager_ONLY_WIFI");			// 是否只在wifi网络状态下传输
				setOnlyWifi(isOnlyWifi);
				float timeSpacingUpload = 0;
				try {
					// A missing entry yields the default 1, that is, one hour between uploads.
					timeSpacingUpload = info.metaData.getFloat("BerLogManager_SEND_TIME", 1);		// 日志传输间隔时间（小时为单位）
					setTimeSpacingUploadHour(timeSpacingUpload);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 开启服务类
				BerLogController.startTimerTaskService(context); 
				// 注册Home键监听
				HomeUtils.getInstance().registerHomeListener(context);
				String debugTxt = "参数配置：appKey: " + BerLogManager_APP_KEY + ", isExceptionOn: " + isException + ", isDebug: " + isDebug + ", channel: " 
				+ BerLogConfig.channel + ", server_url: " + BerLogConfig.server_url + ", isOnlyWifi: " + isOnlyWifi + ", timeSpacingUpload: " + timeSpacingUpload;
				BerLogDebug.writeFileDebug(debugTxt);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自定义缓存路径
	 * @param bercachpath   例：Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "cache" +  File.separator + "BerLog.txt"
	 */
	public static void setBerlogCachePath(String bercachpath){
		// Null or empty input is ignored, keeping the current path.
		if(bercachpath != null && !"".equals(bercachpath)){
			BerLogConfig.berlog_cache_path = bercachpath;
		}
	}
	
	/**
	 * 设置用户ID
	 * @param userId
	 */
	public static void setUserId(String userId) {
		// Null or empty IDs are ignored, so the default "0" or the last ID set stays.
		if(userId != null && !"".equals(userId)){
			BerLogConfig.userId = userId;
		}
	}

	/**
	 * 设置程序key值
	 * @param appKey
	 */
	public static void setAppKey(String appKey) {
		BerLogConfig.appKey = appKey;
	}
	
	/**
	 * 设置收集异常日志是否开启
	 * @param isException
	 */
	public static void setExceptionOn(Context context, boolean isException) {
		// The crash handler is registered whether isException is true or false.
		BerLogConfig.isExceptionOn = isException;
		// 注册获取异常的类
		BerLogController.registerCrashHandler(context);
	}

	/**
	 * 设置是否为调试状态
	 * @param isDebug   true:开启;false:不开启
	 */
	public static void setIsDebug(boolean isDebug) {
		BerLogConfig.isDebug = isDebug;
	}

	/**
	 * 设置是否只在wif网络下才请求
	 * @param isOnlyWifi
	 */
	public static void setOnlyWifi(boolean isOnlyWifi) {
		BerLogConfig.isOnlyWifi = isOnlyWifi;
	}

	/**
	 * 设置发送间隔小时数(默认一分钟)
	 * @param hour  日志时间间隔按小时为单位传
	 */
	public static void setTimeSpacingUploadHour(double hour) {
		// Non-positive values are ignored. Example: 0.5 gives 1,800,000 ms; 1000 hours exceeds the
		// int range, and the cast clamps it to Integer.MAX_VALUE.
		if(hour > 0){
			BerLogConfig.timeSpacingUpload = (int) (hour * 60 * 60 * 1000);
		}
	}
	
	/**
	 * activity的onResume事件方法
	 * @param context
	 */
	public static void onResume(Context context){
		// Makes the activity the current page for onHomeDown and clears any fragment.
		mContext = context;		
		mFragment = null;
		// 储存程序开始时间
		startTime = System.currentTimeMillis();
		// 记录程序进入日志
		BerLogController.saveCollectInstall(context);
		// 记录程序启动，第一个页面
		BerLogController.saveCollectUserDayOpen1St(context);
		// 记录程序启动，第一个页面
		BerLogController.saveCollectUserHomeUp(context, null);
	}
	
	/**
	 * activity的onPause事件方法
	 * @param context
	 */
	public static void onPause(Context context){
		// 记录在当前页面停留的时间
		savePagerTime(context, null);
	}
	
	/**
	 * fragment的onResume事件方法
	 * @param fragement
	 */
	public static void onResume(Fragment fragement){
		// A fragment resume makes the fragment the current page and clears the activity context.
		mContext = null;
		mFragment = fragement;
		// 储存程序开始时间
		startFragTime = System.currentTimeMillis();
		// 记录程序启动，第一个页面
		BerLogController.saveCollectUserHomeUp(null, fragement);
	}
	
	/**
	 * fragment的onPause事件方法
	 * @param fragement
	 */
	public static void onPause(Fragment fragement){
		// 记录在当前页面停留的时间
		savePagerTime(null, fragement);
	}
	
	/**
	 * 储存页面停留时间
	 * @param cotenxt1
	 * @param fragment
	 */
	private static void savePagerTime(Context cotenxt1, Fragment fragment){
		// A null fragment selects the activity branch. Each branch uses its own timestamps, so
		// activity and fragment durations never mix. Example: a resume at 10,000 and a pause at
		// 25,000 record 15,000 ms.
		if(fragment == null){
			// 当前页面结束时间
			endTime = System.currentTimeMillis();
			if(startTime != 0){
				BerLogController.saveCollectPagerTime(cotenxt1, endTime - startTime, null);	// 保存统计
			}
			// Resetting to zero means a second onPause without a new onResume records nothing.
			startTime = 0;
			endTime = 0;
			// Remembered as the previous page for the next page's records.
			BerLogConfig.contextOld = cotenxt1;		
		}else{
			// 当前页面结束时间
			endFragTime = System.currentTimeMillis();
			if(startFragTime != 0){
				// The fragment's host activity serves as the context for the record.
				BerLogController.saveCollectPagerTime(fragment.getActivity(), endFragTime - startFragTime, fragment);	// 保存统计
			}
			startFragTime = 0;
			endFragTime = 0;
			BerLogConfig.fragmentOld = fragment;
		}	
	}
	
	/**
	 * Set by the onResume overloads; at most one of the two is non-null.
	 */
	private static Context mContext = null;						// 记录前续页面上下文
	private static Fragment mFragment = null;					// 记录前续页面
	/**
	 * HOME建保存数据
	 * @throws Exception
	 */
	public static void onHomeDown() throws Exception{
		
		// When neither page is known, no onResume has run yet, so nothing is saved.
		if(mFragment == null){
			if(mContext == null){
				return;
			}
			
			// Home presses while another app is in front are logged and ignored.
			if(!Utils.isActiviyTop(mContext, mContext.getPackageName())){
				BerLogDebug.writeFileDebug("程序外Home键,不处理" + mContext.getPackageName());
				return;
			}
		}else{
			if(mFragment == null){
				return;
			}
			
			// Same check, made through the fragment's host activity.
			if(!Utils.isActiviyTop(mFragment.getActivity(), mFragment.getActivity().getPackageName())){
				BerLogDebug.writeFileDebug("程序外Home键,不处理" + mFragment.getActivity().getPackageName());
				return;
			}
		}
		// 监听到程序Home键
		BerLogController.saveCollectUserHomeDown(mContext, mFragment);
	}
	
	/**
	 * 退出程序
	 * @param context
	 * @param fragment
	 */
	public static void onExitApp(Context context, Fragment fragment){
		// 注销广播
		HomeUtils.getInstance().stopHomeListener();
		// 退出程序
		BerLogController.saveCollectUserExitApp(context, fragment);
	}
	
	/**
	 * 记录页面跳转起始信息
	 */
	public static void setActType(){
	}
	
	/**
	 * 记录页面跳转传递的参数信息
	 */
	public static void setActPara(){
	}
	
	/**
	 * 记录页面调回传递的参数信息
	 */
	public static void setActRes(){
	}
}
