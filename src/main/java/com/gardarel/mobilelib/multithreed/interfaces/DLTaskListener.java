package com.gardarel.mobilelib.multithreed.interfaces;

import java.io.File;

/**
 * 下载任务回调, 在主线程调用
 */
public interface DLTaskListener {

	/** 已下载的百分比 0-100 */
	void onProgress(int progress);

	/** 下载完成, file 为保存的文件 */
	void onFinish(File file);

}
