/*
 * Public entry points of the logging library: crash-handler registration, the periodic upload
 * loop, file upload and event recording. Each saveCollect method builds a map through
 * BerLogCollect on a new thread, converts it to JSON and appends it to
 * BerLogConfig.berlog_cache_path, the same file BerLogTimerTask uploads and clears. The home-key
 * methods share the BerLogConfig.isHomeDown flag, so a switch back is recorded only after a
 * recorded switch to the background.
 */
package com.gardarel.manager.log.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.gardarel.manager.log.BerLogConfig;
import com.gardarel.manager.log.http.HttpReq;
import com.gardarel.manager.log.http.RespHandler;
import com.gardarel.manager.log.http.RespListener;
import com.gardarel.manager.log.service.HandlerService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计日志,对外开放类
 * 
 */
public class BerLogController {
	
	//------------------异常信息处理------------------------------
	/**
	 * 注册异常信息处理事件
	 */
	public static void registerCrashHandler(Context context){
		// The crash handler is installed only when isExceptionOn is set, with berlog_chche_dir as
		// its directory.
		if(BerLogConfig.isExceptionOn){
			CrashHandler crashHandler=CrashHandler.getInstance();
			crashHandler.init(context,BerLogConfig.berlog_chche_dir);
		}
	}

	//------------------上传打点文件------------------------------
	/**
	 * 开启定时上传日志任务
	 * @param context
	 */
	public static void startTimerTaskService(Context context){
		// Repeated calls don't start a second loop, because HandlerService keeps a single
		// instance.
		HandlerService.startHandlerService(context);
	}
	
	/**
	 * 上传文件
	 * @param context
	 * @param localPath
	 */
	public static void uploadFile(Context context,String localPath,RespListener<String> listener){
		// The file path reaches HttpReq as the "localPath" parameter. The request runs on its own
		// thread and the result reaches the listener through RespHandler, so this method returns
		// before the upload finishes.
		Map<String,String> params=new LinkedHashMap<String, String>();
		params.put("localPath", localPath);
		RespHandler handler = new RespHandler(listener);
		HttpReq httpReq = new HttpReq(params,handler,BerLogConfig.server_url,BerLogConfig.UPLOAD_FILE_CODE);
		new Thread(httpReq).start();
	}
	
	//------------------数据采集-----------------------------------
	
	/**
	 * 首次安装或App升级数据采集
	 * @param context
	 */
	public static void saveCollectInstall(final Context context){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> params=BerLogCollect.getParamsInstall(context);
				// A null or empty map means the builder chose to skip the event, for example when
				// the same version is already stored, so nothing is appended.
				if(params!=null&&params.size()>0){
					String dataInstall=Utils.mapToJson(params);
					// Appended (append true), so earlier records stay in the file until a
					// successful upload clears it.
					FileUtils.writeFile(BerLogConfig.berlog_cache_path, dataInstall, true);
					BerLogDebug.writeFileDebug("数据采集，首次安装或升级 :" + dataInstall);
				}
			}
		}).start();
	}
	
	/**
	 * 页面停留时间
	 * @param context
	 * @param stay_time
	 * @param fragement
	 */
	public static void saveCollectPagerTime(final Context context,final long stay_time,final Fragment fragement){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> params=BerLogCollect.getParamsPagerTime(context,stay_time,fragement);
				if(params!=null&&params.size()>0){
					String data=Utils.mapToJson(params);
					FileUtils.writeFile(BerLogConfig.berlog_cache_path, data, true);
					BerLogDebug.writeFileDebug("数据采集，页面停留时间 :" + data);
				}
			}
		}).start();
	}

	/**
	 * 当天用户首次打开记录
	 * @param context
	 */
	public static void saveCollectUserDayOpen1St(final Context context){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> params=BerLogCollect.getParamsUserDayOpen1St(context);
				if(params!=null&&params.size()>0){
					String data=Utils.mapToJson(params);
					FileUtils.writeFile(BerLogConfig.berlog_cache_path, data, true);
					BerLogDebug.writeFileDebug("数据采集，用户当天首次打开app记录 :" + data);
				}
			}
		}).start();
	}

	/**
	 * 用户退出应用记录
	 * @param context
	 * @param fragement
	 */
	public static void saveCollectUserExitApp(final Context context,final Fragment fragement){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> params;
				// With a null context, the Fragment's Activity serves as the Context and the
				// Fragment names the page; otherwise the Context's own class names the page.
				if(context==null)
					params=BerLogCollect.getParamsUserExitApp(fragement.getActivity(), fragement);
				else
					params=BerLogCollect.getParamsUserExitApp(context, null);
				if(params!=null&&params.size()>0){
					String data=Utils.mapToJson(params);
					FileUtils.writeFile(BerLogConfig.berlog_cache_path, data, true);
					BerLogDebug.writeFileDebug("数据采集，用户退出app :" + data);
				}
			}
		}).start();
	}

	/**
	 * 用户按home键盘，程序在后台运行记录
	 * @param context
	 * @param fragement
	 */
	public static void saveCollectUserHomeDown(final Context context,final Fragment fragement){
		// The flag is set on the calling thread before the worker starts, so a following
		// saveCollectUserHomeUp sees it at once.
		BerLogConfig.isHomeDown=true;//设置按Home按钮标示
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> params;
				if(context==null)
					params=BerLogCollect.getParamsUserHomeDown(fragement.getActivity(), fragement);
				else
					params=BerLogCollect.getParamsUserHomeDown(context, null);
				if(params!=null&&params.size()>0){
					String data=Utils.mapToJson(params);
					FileUtils.writeFile(BerLogConfig.berlog_cache_path, data, true);
					BerLogDebug.writeFileDebug("数据采集，用户按home键盘,程序在后台执行 :" + data);
				}
			}
		}).start();
	}

	/**
	 * 用户按home键盘，切换回app记录
	 * @param context
	 * @param fragement
	 */
	public static void saveCollectUserHomeUp(final Context context,final Fragment fragement){
		// Consumes the flag, so only the first switch back after a background event is recorded;
		// for example, two HomeUp calls after one HomeDown record one event.
		if(BerLogConfig.isHomeDown){
			BerLogConfig.isHomeDown=false;//取消标示
		}else{
			//如果用户没有按Home键，则不做处理。
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> params;
				if(context==null)
					params=BerLogCollect.getParamsUserHomeUp(fragement.getActivity(), fragement);
				else
					params=BerLogCollect.getParamsUserHomeUp(context, null);
				if(params!=null&&params.size()>0){
					String data=Utils.mapToJson(params);
					FileUtils.writeFile(BerLogConfig.berlog_cache_path, data, true);
					BerLogDebug.writeFileDebug("数据采集，用户按home键盘,切换回app :" + data);
				}
			}
		}).start();
	}
}
