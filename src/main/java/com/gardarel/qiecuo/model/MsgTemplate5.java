/*
 * A template whose getView returns null for every template type, so it supplies no view.
 */
package com.gardarel.qiecuo.model;

import android.app.Activity;
import android.view.View;

public class MsgTemplate5 extends BaseMsgTemplate {

	public MsgTemplate5(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int templateType) {
		return null;
	}

}
