/*
 * Builds String maps that each describe one analytics event: a shared base set (device id, local
 * time, IP, user, network, carrier, page and referring page, orientation) plus event keys such as
 * view_act or stay_time. Some builders check ACache to decide whether the event should be recorded
 * at all, and return null to skip it. Every public builder returns null when the Context is null.
 * BerLogController serializes the maps to JSON and appends them to the cache file.
 */
package com.gardarel.manager.log.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.gardarel.manager.log.BerLogConfig;
import com.gardarel.manager.log.bean.Network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据采集类
 *
 */
public class BerLogCollect {
	
	/**
	 * 基类参数获取
	 * @param context
	 * @return
	 */
	private static Map<String,String> getParamsBase(Context context,Fragment fragement){
		// Stays null for a null context; the public callers turn a null result into an empty map.
		Map<String,String> params=null;
		if(context!=null){
			params=new HashMap<String,String>();
			//应用终端号
			String app_id=Utils.getIMEI(context);
			//客户端本地时间
			String log_time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			//用户公网ip
			String ip=Utils.getNetIpAddress();
			// Falls back to the local address when the public IP lookup gives null or an empty
			// string.
			if(ip==null||"".equals(ip))
				ip=Utils.getLocalIpAddress();
			//用户名
			String user_id=BerLogConfig.userId;
			//获取网络类型
			String net_type=Network.getNetworkValue(Utils.getNetworkState(context));
			//获取网关商
			String net_carrier=ACache.get(context).getAsString("net_carrier");
			// The carrier is cached under "net_carrier" with a lifetime argument of 60*60*24, so
			// the operator lookup runs only when the cached value is missing or empty.
			if(net_carrier==null||"".equals(net_carrier)){
				net_carrier=Utils.getNetworkOperator(context);
				ACache.get(context).put("net_carrier", net_carrier, 60*60*24);
			}
			//页面地址
			String url="";
			//来源地址
			String ref_url="";
			// A Fragment names the page by its class and takes ref_url from
			// BerLogConfig.fragmentOld; without one, the Context's class and contextOld are used.
			// ref_url stays empty when the matching previous page is null.
			if(fragement!=null){
				url=fragement.getClass().getName();
				if(BerLogConfig.fragmentOld!=null){
					ref_url=BerLogConfig.fragmentOld.getClass().getName();
				}
			}else{
				url=context.getClass().getName();
				if(BerLogConfig.contextOld!=null){
					ref_url=BerLogConfig.contextOld.getClass().getName();
				}
			}
			//是否是竖屏
			boolean isPortrait=Utils.isScreenOriatationPortrait(context);
			String landscape_mode;//横屏、竖屏
			if(isPortrait)
				landscape_mode="Portrait";//竖屏
			else
				landscape_mode="Landscape";//横屏
			
			params.put("app_id", app_id);
			params.put("log_time", log_time+"");
			params.put("ip", ip);
			params.put("user_id", user_id);
			params.put("net_type", net_type);
			params.put("net_carrier", net_carrier);
			params.put("url", url);
			params.put("ref_url", ref_url);
			params.put("landscape_mode", landscape_mode+"");
		}
		return params;
	}
	
	/**
	 * 首次安装或升级参数获取
	 * @param context
	 * @return
	 */
	public static Map<String,String> getParamsInstall(Context context){
		//首次安装或更新
		Map<String,String> params=null;
		if(context!=null){
			//基类参数
			params=getParamsBase(context,null);
			if(params==null)
				params=new HashMap<String,String>();
			//获取版本名称
			String app_ver=Utils.getAppVersionName(context);
			//获取本地版本名称
			String versionName=ACache.get(context).getAsString("versionName");
			if(versionName==null||"".equals(versionName))
				//首次安装标示
				params.put("view_act", "1st_op_life");
			// Three cases: nothing stored gives view_act "1st_op_life" plus device fields; a
			// stored value equal to the current app_ver gives null, so nothing is recorded; a
			// different stored value gives device fields without view_act. For example, stored
			// "1.0" and current "1.1" records app_ver "1.1" and stores "1.1", so the next call
			// returns null.
			if((versionName!=null&&!"".equals(versionName))&&app_ver.equals(versionName)){
				//版本名称一致,不获取参数
				params=null;
			}else{
				//版本名称不一致,获取参数
				ACache.get(context).put("versionName", app_ver);
				//获取屏幕宽*高
				String resolution=Utils.getScreenDisplay(context);
				//细化到终端制造商
				String ua_brand=Build.MANUFACTURER;
				//终端型号
				String ua_model=Build.MODEL;
				//终端操作系统
				String ua_os=Build.PRODUCT;
				//终端操作系统版本
				String ua_os_ver=Build.VERSION.RELEASE;
				//渠道标示
				String ua_market=BerLogConfig.channel;
				
				params.put("resolution", resolution);
				params.put("ua_brand", ua_brand);
				params.put("ua_model", ua_model);
				params.put("ua_os", ua_os);
				params.put("ua_os_ver", ua_os_ver);
				params.put("ua_market", ua_market);
				params.put("app_ver", app_ver);
			}
		}
		return params;
	}

	/**
	 * 页面停留时间参数获取
	 * @param context
	 * @param stay_time
	 * @return
	 */
	public static Map<String, String> getParamsPagerTime(Context context,
			long stay_time,Fragment fragement) {
		Map<String,String> params=null;
		if(context!=null){
			params=getParamsBase(context,fragement);
			if(params==null)
				params=new HashMap<String,String>();
			//页面停留时间
			params.put("stay_time", stay_time+"");
		}
		return params;
	}

	/**
	 * 当天用户首次打开记录参数获取
	 * @param context
	 * @return
	 */
	public static Map<String, String> getParamsUserDayOpen1St(Context context) {
		Map<String,String> params=null;
		if(context!=null){
			String dateDay=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String dateTomorrow=ACache.get(context).getAsString("dateDay");
			// Compares today's "yyyy-MM-dd" with the date stored under "dateDay". Only the first
			// call on a new date builds a map, and it stores today's date so that later calls on
			// the same day return null.
			if(!(dateTomorrow==null||"".equals(dateTomorrow))&&dateDay.equals(dateTomorrow)){
				BerLogDebug.writeFileDebug("数据采集，用户当天不是首次打开app记录,不采集这部分数据");
			}else{
				//基类参数
				params=getParamsBase(context,null);
				if(params==null)
					params=new HashMap<String,String>();
				//View Action 标示
				params.put("view_act", "1st_op_day");
				ACache.get(context).put("dateDay", dateDay);
			}
		}
		return params;
	}
	
	/**
	 * 用户点击退出应用记录参数获取
	 * @param context
	 * @return
	 */
	public static Map<String, String> getParamsUserExitApp(Context context,Fragment fragement) {
		Map<String,String> params=null;
		if(context!=null){
			//基类参数
			params=getParamsBase(context,fragement);
			if(params==null)
				params=new HashMap<String,String>();
			//View Action 标示
			params.put("view_act", "user_close");
			BerLogDebug.writeFileDebug("数据采集，用户退出app----------------------user-------------------");
		}
		return params;
	}
	
	/**
	 * 用户按home键盘，程序在后台运行记录参数获取
	 * @param context
	 * @return
	 */
	public static Map<String, String> getParamsUserHomeDown(Context context,Fragment fragement) {
		Map<String,String> params=null;
		if(context!=null){
			//基类参数
			params=getParamsBase(context,fragement);
			if(params==null)
				params=new HashMap<String,String>();
			//View Action 标示
			params.put("view_act", "switch_bg");
			BerLogDebug.writeFileDebug("数据采集，用户按Home键，程序在后台运行----------------------user-------------------");
		}
		return params;
	}
	
	/**
	 * 用户按home键盘，切换回app记录参数获取
	 * @param context
	 * @return
	 */
	public static Map<String, String> getParamsUserHomeUp(Context context,Fragment fragement) {
		Map<String,String> params=null;
		if(context!=null){
			//基类参数
			params=getParamsBase(context,fragement);
			if(params==null)
				params=new HashMap<String,String>();
			//View Action 标示
			params.put("view_act", "switch_fr");
			BerLogDebug.writeFileDebug("数据采集，用户按Home键，切换回app----------------------user-------------------");
		}
		return params;
	}
}
