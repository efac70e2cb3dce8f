/*
 * Builds the view for a message. create reads the message's getType2 value, picks one of five
 * template subclasses, gives it the message and asks it for a View. getInstance caches one static
 * instance, tied to the activity it was built with.
 */
package com.gardarel.qiecuo.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public class BaseMsgTemplate {

	public Activity activity;
	public LayoutInflater mInflater;
	public Message msgData;
	public static BaseMsgTemplate instance;
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Calls with the same activity share one instance; a call with a different activity
	 * replaces it.
	 */
	public static BaseMsgTemplate getInstance(Activity activity){
		if(instance == null || instance.activity != activity){
			instance = new BaseMsgTemplate(activity);
		}
		return instance;
	}

	public Message getMsgData() {
		return msgData;
	}

	public void setMsgData(Message msgData) {
		this.msgData = msgData;
	}
	
	public BaseMsgTemplate(Activity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	public View create(Message msg) {
		View v = null;
		BaseMsgTemplate baseTemplate = null;
		// Types 1 to 13 each map to a template, for example 7 to MsgTemplate4 and 12 to
		// MsgTemplate1. Any other type leaves baseTemplate null, and create returns null.
		int type = msg.getType2();
		// the message type selects the layout template
		switch (type) {
			case 1:
			case 3:
			case 5:
			case 6:
			case 9:
				baseTemplate = new MsgTemplate2(activity);
				break;
			case 2:
				baseTemplate = new MsgTemplate3(activity);
				break;
			case 4:
			case 7:
			case 8:
			case 11:
			case 13:
				baseTemplate = new MsgTemplate4(activity);
				break;
			case 10:
				baseTemplate = new MsgTemplate5(activity);
				break;
			case 12:
				baseTemplate = new MsgTemplate1(activity);
				break;
		}
		if(baseTemplate != null){
			baseTemplate.setMsgData(msg);
			// The message type is passed as getView's position argument.
			v = baseTemplate.getView(type);
		}
		return v;
	}

	/**
	 * Returns null in this class, so create yields a View only when the chosen subclass overrides
	 * this method.
	 */
	public View getView(int position) {
		return null;
	}
	
}
