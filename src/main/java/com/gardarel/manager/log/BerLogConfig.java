/*
 * Holds the logging library's global settings as mutable static fields. BerLogEntry writes them
 * during init, and the upload, crash and page-tracking code reads them. Nothing synchronizes them,
 * so they are meant to be set once at startup, before the timer service runs.
 */
package com.gardarel.manager.log;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;

import java.io.File;

public class BerLogConfig {

	public static  final int NETWORK_WIFI_TIME_NO = 30000;	// wif网络不完好时，传输间隔
	public static boolean isDebug = false;		// 是否开启异常埋点、页面跳转统计调试
	public static String appKey = "";			// 程序的key值
	public static boolean isExceptionOn = false;	// 异常埋点、页面跳转统计	是否开启
	public static boolean isOnlyWifi = false;		// 收集的数据，是否只在wifi状态下传输
	/**
	 * Milliseconds; setTimeSpacingUploadHour replaces this default with a number of hours
	 * converted to milliseconds.
	 */
	public static int timeSpacingUpload = 60000;	// 收集的数据，间隔多长时间上传一次
	public static int NETWORK_NO_TIME = 30000;		// 网络不好时，传输间隔
	public static String userId = "0";			// 用户ID
	public static Context contextOld = null;		// 页面跳转时，记录前一个页面的值
	public static Fragment fragmentOld = null;		// 页面跳转时，记录前一个Fragment的值
	public static String berlog_chche_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +  "BerLog" +  File.separator;		// 缓存数据
	public static String berlog_cache_path = berlog_chche_dir  + "BER_LOG_DATA.TXT";	// 缓存路径
	/**
	 * Computed once at class load from the initial directory, so a later change to
	 * berlog_chche_dir does not move this file.
	 */
	public static final String BERLOGDEBUG_CACHE_FILENAME  = berlog_chche_dir + "BER_LOG_DEBUG.TXT".toString();	// 调试信息

	/** 日志管理*/
	public static int CODE_SUCCESS = 0;		// 上传成功状态码
	public static String server_url = "http://img.logserver.example/fileServer/uploadPvfile.xhtml";	// 当前程序日志服务器的地址
	public static int UPLOAD_FILE_CODE = 1001;			// 上传文件
	public static boolean isHomeDown = false;			// 是否是Home建
	public static String channel = "";			// 渠道定义

}
