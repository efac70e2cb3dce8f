/*
 * Posts one file to a URL as multipart form data on whatever thread runs it, then hands the
 * server's text reply to a Handler. The constructor captures the parameters, URL and message code,
 * and run performs the upload. The reply reaches the Handler's thread as a Message whose what is
 * the given code and whose data holds the body under "response". Failures are only logged, so the
 * caller gets no message at all when the request fails.
 */
package com.gardarel.manager.log.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gardarel.manager.log.util.BerLogDebug;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * http请求
 */
public class HttpReq implements Runnable{

	public static final String POST = "POST";
	public static final String GET = "GET";
	private String interfaceUrl;
	private Handler handler;
	private Message message;
	private Bundle bundle;
	private Map<String, String> params;
	private int messageCode;
	
	/**
	 * params must map "localPath" to the file to send; messageCode becomes Message.what, which
	 * RespHandler matches against UPLOAD_FILE_CODE.
	 */
	public HttpReq(Map<String, String> params, Handler handler, String interfaceUrl, int messageCode){
		this.handler = handler;
		this.messageCode = messageCode;
		this.params = params;
		this.interfaceUrl = interfaceUrl;
	}	 
	
	public void run() {
			postUpload(interfaceUrl, params);
	}
	
	/**
	 * 上传文件到服务器
	 * @param interfaceUrl
	 * @param data  localPath为待上传文件的路径
	 */
    public void postUpload(String interfaceUrl ,Map<String, String> data){  
        
        try {  
            HttpClient httpclient = new DefaultHttpClient();  
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);   
  
            HttpPost httppost = new HttpPost(interfaceUrl);            

            // A null or empty map sends nothing and posts no message.
            if(data != null && data.size() > 0){
            	File file = new File(data.get("localPath"));
            	
            	MultipartEntity mpEntity = new MultipartEntity();   
            	ContentBody cbFile = new FileBody(file);
            	// The server reads the file from the part named Filedata.
            	mpEntity.addPart("Filedata", cbFile); //filedata为接口中规定的名称
 
    	        httppost.setEntity(mpEntity);  
    	        BerLogDebug.s("上传地址----------->" + httppost.getRequestLine());  
    	        HttpResponse response = httpclient.execute(httppost);  
    	        HttpEntity resEntity = response.getEntity(); 			        	
    	        
    	        BerLogDebug.s("通信畅通？----------->" + response.getStatusLine());
    	
    	        
    	        String result = null;
    	        // Only a reply with a body is forwarded; the HTTP status is logged but not
    	        // checked, so an error page is passed on as well.
    	        if (resEntity != null) {
    	        	result = EntityUtils.toString(resEntity, "utf-8");
    	        	BerLogDebug.s("上传结果----------->" + result);
    	        	message = Message.obtain();
    				message.what = messageCode;
    				bundle = new Bundle();
    				bundle.putString("response", result);
    				message.setData(bundle);
    				// 在UI线程中显示结果
    				handler.sendMessage(message);
    	        }
    	        if (resEntity != null) {  
    	            // Releases the remaining response content before shutdown.
    	            resEntity.consumeContent();  
    	        }  
    	          
    	        // Shutdown happens only on the success path; an exception skips it.
    	        httpclient.getConnectionManager().shutdown();  
            }
  
        } catch (ClientProtocolException e) {  
        	// Each failure is logged and swallowed, and no message reaches the handler.
        	BerLogDebug.e(HttpReq.class, "ClientProtocolException Http请求异常------>" + e.getMessage());
            e.printStackTrace();  
        } catch (ParseException e) {  
        	BerLogDebug.e(HttpReq.class, "ParseException Http解析json异常------>" + e.getMessage());
            e.printStackTrace();  
        } catch (IOException e) {  
        	BerLogDebug.e(HttpReq.class, "IOException IO处理异常------>" + e.getMessage());
            e.printStackTrace();  
        }
    }  
}
