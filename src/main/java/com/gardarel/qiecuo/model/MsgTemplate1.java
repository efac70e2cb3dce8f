/*
 * Builds the list view for a message with a time, title, summary and an optional network image,
 * reading the msgData object inherited from BaseMsgTemplate.
 */
package com.gardarel.qiecuo.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.ImageLoadUtils;

@SuppressLint("InflateParams")
public class MsgTemplate1 extends BaseMsgTemplate {

	public MsgTemplate1(Activity activity) {
		super(activity);
	}
	@Override
	public View getView(int templateType) {
		// Inflated without a parent, so the caller is responsible for attaching the returned view.
		View view = mInflater.inflate(R.layout.msg_template_1, null);
		TextView txtMsgTemplate1Time = (TextView) view.findViewById(R.id.txtMsgTemplate1Time);
		ImageView imgMsgTemplate1 = (ImageView) view.findViewById(R.id.imgMsgTemplate1);
		TextView txtMsgTemplate1Title = (TextView) view.findViewById(R.id.txtMsgTemplate1Title);
		TextView txtMsgTemplate1Desc = (TextView) view.findViewById(R.id.txtMsgTemplate1Desc);
		// When msgData is null, the inflated layout is returned with its default content.
		if(NotNull.isNotNull(msgData)) {
			txtMsgTemplate1Time.setText(DateUtils.getSessionTime(msgData.getSendTime()));
			txtMsgTemplate1Title.setText(msgData.getTitle());
			txtMsgTemplate1Desc.setText(msgData.getSummary());
			// With no URL the image view is removed from layout (GONE), so no empty space is left
			// for it.
			if(NotNull.isNotNull(msgData.getUrl())) {
				ImageLoadUtils.displayNetImage(msgData.getUrl(), imgMsgTemplate1);
			} else {
				imgMsgTemplate1.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
