/*
 * Builds a message view with a time, title, summary, an avatar-style network image and a "look
 * detail" link. The templateType argument decides whether the link is shown, and all text comes
 * from the inherited msgData.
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
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;

@SuppressLint("InflateParams")
public class MsgTemplate2 extends BaseMsgTemplate {

	public MsgTemplate2(Activity activity) {
		super(activity);
	}
	@Override
	public View getView(int templateType) {
		View view = mInflater.inflate(R.layout.msg_template_2, null);
		TextView txtMsgTemplate2Time = (TextView) view.findViewById(R.id.txtMsgTemplate2Time);
		TextView txtMsgTemplate2Title = (TextView) view.findViewById(R.id.txtMsgTemplate2Title);
		TextView txtMsgTemplate2Desc = (TextView) view.findViewById(R.id.txtMsgTemplate2Desc);
		ImageView imgMsgTemplate2 = (ImageView) view.findViewById(R.id.imgMsgTemplate2);
		TextView txtLookDetail = (TextView) view.findViewById(R.id.txtLookDetail);
		if(NotNull.isNotNull(msgData)) {
			// The link is hidden only for TYPE2_8 and TYPE2_9; for example, templateType 5 shows
			// it and 8 hides it. Visibility is set explicitly in both branches, so the layout's
			// default visibility never applies.
			if(templateType != Message.TYPE2_8 && templateType != Message.TYPE2_9) {
				txtLookDetail.setVisibility(View.VISIBLE);
			} else {
				txtLookDetail.setVisibility(View.GONE);
			}
			txtMsgTemplate2Time.setText(DateUtils.getSessionTime(msgData.getSendTime()));
			txtMsgTemplate2Title.setText(msgData.getTitle());
			txtMsgTemplate2Desc.setText(msgData.getSummary());
			// Loaded whether or not the URL is present, using the avatar scale type; unlike
			// MsgTemplate1, the image view is never hidden here.
			ImageLoadUtils.displayNetImage(msgData.getUrl(), imgMsgTemplate2, IConstant.SCALETYPE_AVATAR);
		}
		return view;
	}

}
