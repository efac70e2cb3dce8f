/*
 * Lazily creates one Handler bound to the calling thread's Looper and posts the upload task to it
 * once, 10 seconds later; later calls return the same instance without posting again.
 */
package com.gardarel.manager.log.service;

import android.content.Context;
import android.os.Handler;

import com.gardarel.manager.log.util.BerLogDebug;

/**
 * 服务类,开启定时任务
 * 
 *
 */
public class HandlerService extends Handler {
	
	private static HandlerService instance; 
	
	private HandlerService() {
		super();
	}
	
	/**
	 * 开启定时任务
	 */
	public static synchronized HandlerService startHandlerService(Context context){
		if(instance==null){
			instance=new HandlerService();
			//10秒后执行定时任务
			instance.postDelayed(BerLogTimerTask.getInstance(context, instance), 10*1000);
			BerLogDebug.writeFileDebug("启动任务成功...10秒后执行...");
		}
		return instance;
	}

}
