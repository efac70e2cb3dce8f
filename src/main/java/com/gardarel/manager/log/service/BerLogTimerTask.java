/*
 * Runs a self-rescheduling upload loop on a Handler: each run() checks the shared cache file, then
 * the network state, and then either uploads the file or only reposts itself with a delay that
 * depends on the branch taken. A single instance is kept, so the Context and Handler from the
 * first getInstance call are used for every cycle. The upload is asynchronous through
 * BerLogController.uploadFile, and only a success code empties the cache file; any other result
 * leaves the data for the next cycle.
 */
package com.gardarel.manager.log.service;

import android.content.Context;
import android.os.Handler;

import com.gardarel.manager.log.BerLogConfig;
import com.gardarel.manager.log.http.RespListener;
import com.gardarel.manager.log.util.BerLogController;
import com.gardarel.manager.log.util.BerLogDebug;
import com.gardarel.manager.log.util.FileUtils;
import com.gardarel.manager.log.util.Utils;

/**
 * 定时任务类
 *
 */
public class BerLogTimerTask implements Runnable {

	/**
	 * Process-wide singleton; once it exists, the arguments of later getInstance calls are
	 * ignored.
	 */
	private static BerLogTimerTask instance=null;
	
	private Handler handler;
	private Context context;
	
	public static synchronized BerLogTimerTask getInstance(Context context,Handler handler){
		if(instance==null)
			instance=new BerLogTimerTask(context, handler);
		return instance;
	}
	
	private BerLogTimerTask(Context context,Handler handler) {
		this.context=context;
		this.handler=handler;
	}

	@Override
	public void run() {
		boolean isNullFile=FileUtils.isNullFile(BerLogConfig.berlog_cache_path);
		if(isNullFile){
			BerLogDebug.writeFileDebug("文件内容为null...不做处理。");
			// Nothing to send, so wait a full upload interval before checking the file again.
			handler.postDelayed(this, BerLogConfig.timeSpacingUpload);
		}else{
			int networkState=Utils.getNetworkState(context);
			//0:无网络
			if(networkState==0){
				BerLogDebug.writeFileDebug("当前没有网络，重复检测网络...检测时间间隔:"+BerLogConfig.NETWORK_NO_TIME/1000);
				handler.postDelayed(this, BerLogConfig.NETWORK_NO_TIME);
			}else{
				// With isOnlyWifi set, only state 2 uploads; any other nonzero state polls again
				// every 30 seconds without uploading.
				if(BerLogConfig.isOnlyWifi){
					BerLogDebug.writeFileDebug("只有在wifi下才上传日志...");
					//2:wifi
					if(networkState==2){
						//只在wifi下上传日志
						BerLogDebug.writeFileDebug("有wifi，执行上传日志操作...上传时间间隔:"+BerLogConfig.timeSpacingUpload/1000);
						//上传日志文件
						execUpload();
						// The task is reposted right after the upload starts, not when it
						// finishes, because execUpload returns before the response arrives.
						handler.postDelayed(this, BerLogConfig.timeSpacingUpload);
					}else{
						//无wifi时，30秒检测一次wifi
						BerLogDebug.writeFileDebug("当前没有wifi，重复检测是否有wifi...检测时间间隔:30");
						handler.postDelayed(this, 30*1000);
					}
				}else{
					//所有网络上传日志
					BerLogDebug.writeFileDebug("所有网络都上传日志...上传时间间隔:"+BerLogConfig.timeSpacingUpload/1000);
					//上传日志文件
					execUpload();
					handler.postDelayed(this, BerLogConfig.timeSpacingUpload);
				}
			}
		}
	}

	/**
	 * 执行上传操作
	 */
	private void execUpload() {
		BerLogDebug.writeFileDebug("开始执行上传文件操作...");
		BerLogController.uploadFile(context, BerLogConfig.berlog_cache_path, new RespListener<String>(){
			@Override
			public void onResponse(int code, String t) {
				if(code==BerLogConfig.CODE_SUCCESS){
					// Overwrites the cache with an empty string (append false) so the uploaded
					// records are not sent again; a non-success code skips this, and the next
					// cycle sends the same file again.
					boolean isCleanSuccess=FileUtils.writeFile(BerLogConfig.berlog_cache_path,"",false);
					if(isCleanSuccess)
						BerLogDebug.writeFileDebug("上传成功，清空本地数据成功！");
					else
						BerLogDebug.writeFileDebug("上传成功，清空本地数据失败！");
				}
			}
		});
	}

}
