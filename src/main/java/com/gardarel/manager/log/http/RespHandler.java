/*
 * Handles upload replies on the Handler's thread: parses the "response" string as JSON and calls
 * the listener only when its code equals CODE_SUCCESS.
 */
package com.gardarel.manager.log.http;

import android.os.Handler;
import android.os.Message;

import com.gardarel.manager.log.BerLogConfig;
import com.gardarel.manager.log.util.BerLogDebug;

import org.json.JSONObject;

/**
* 返回处理类
*/
public class RespHandler extends Handler{
	private RespListener mListener;

	public RespHandler(RespListener listener){
	    this.mListener = listener;
	}
	public void handleMessage(Message msg) {
		if (msg != null) {
			// Messages with any other what value are ignored.
			if (msg.what == BerLogConfig.UPLOAD_FILE_CODE) {
				try {
					// 上传返回结果
					String response = (String) msg.getData().get("response");
					
					JSONObject jo = new JSONObject(response);
					int code = jo.getInt("code");	// 0：成功
					if (code == BerLogConfig.CODE_SUCCESS) {
						BerLogDebug.writeFileDebug("上传成功... code:" + code);
						mListener.onResponse(BerLogConfig.CODE_SUCCESS, response);
					}else{	
						// A failure is only written to the debug file; the listener is not called.
						String desc = jo.getString("desc");
						BerLogDebug.writeFileDebug("上传失败... " + desc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
