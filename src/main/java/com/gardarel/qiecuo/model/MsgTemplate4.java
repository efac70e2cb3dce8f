/*
 * Builds a message view with a time, title, summary, an optional network image and a "look detail"
 * link. It combines MsgTemplate2's rule for showing the link by templateType with MsgTemplate1's
 * rule of hiding the image when no URL exists.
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
public class MsgTemplate4 extends BaseMsgTemplate {

	public MsgTemplate4(Activity activity) {
		super(activity);
	}
	@Override
	public View getView(int templateType) {
		View view = mInflater.inflate(R.layout.msg_template_4, null);
		TextView txtMsgTemplate4Time = (TextView) view.findViewById(R.id.txtMsgTemplate4Time);
		TextView txtMsgTemplate4Title = (TextView) view.findViewById(R.id.txtMsgTemplate4Title);
		TextView txtMsgTemplate4Desc = (TextView) view.findViewById(R.id.txtMsgTemplate4Desc);
		ImageView imgMsgTemplate4 = (ImageView) view.findViewById(R.id.imgMsgTemplate4);
		TextView txtLookDetail = (TextView) view.findViewById(R.id.txtLookDetail);
		if(NotNull.isNotNull(msgData)) {
			// Every template type except TYPE2_8 and TYPE2_9 shows the link; for example,
			// templateType 9 hides it.
			if(templateType != Message.TYPE2_8 && templateType != Message.TYPE2_9) {
				txtLookDetail.setVisibility(View.VISIBLE);
			} else {
				txtLookDetail.setVisibility(View.GONE);
			}
			txtMsgTemplate4Time.setText(DateUtils.getSessionTime(msgData.getSendTime()));
			txtMsgTemplate4Title.setText(msgData.getTitle());
			txtMsgTemplate4Desc.setText(msgData.getSummary());
			// A missing URL sets the image to GONE, so it takes no space; otherwise the default
			// scale type is used, not the avatar one.
			if(NotNull.isNotNull(msgData.getUrl())) {
				ImageLoadUtils.displayNetImage(msgData.getUrl(), imgMsgTemplate4);
			} else {
				imgMsgTemplate4.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
