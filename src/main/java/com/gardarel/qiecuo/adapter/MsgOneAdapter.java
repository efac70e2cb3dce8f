/*
 * Binds one row of a first-level message list. Each call inflates a new row and attaches a fresh
 * unread badge to the avatar. It fills the avatar, title, summary and a friendly send time from
 * the Message at that position, and splits the row into a full-width left panel and a right panel
 * as wide as setRightWidth last set. Taps on the delete text go, with the row position, to the
 * listener registered through setOnRightItemClickListener. Rows already bound keep the right width
 * in force when they were built.
 */
package com.gardarel.qiecuo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Message;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Date;

/**
 * 通用消息模板：一级消息列表Adapter
 */
public class MsgOneAdapter extends CommonListAdapter<Message> {
	// item布局中右边部分布局的宽
	private int mRightWidth = 0;

	/**
	 * Stays null until setOnRightItemClickListener runs; the click handler checks for null, so
	 * delete taps are ignored until then.
	 */
	private onRightItemClickListener mListener = null;

	public MsgOneAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final View curView = inflater.inflate(R.layout.msg_one_item, viewGroup,
				false);
		LinearLayout linearSwipeLeft = (LinearLayout) curView
				.findViewById(R.id.linearSwipeLeft);
		LinearLayout linearSwipeRight = (LinearLayout) curView
				.findViewById(R.id.linearSwipeRight);
		TextView txtSwipeDel = (TextView) curView
				.findViewById(R.id.txtSwipeDel);

		ImageView imgHead = (ImageView) curView.findViewById(R.id.imgHead);
		TextView txtMsgOneTitle = (TextView) curView
				.findViewById(R.id.txtMsgOneTitle);
		TextView txtMsgOneTime = (TextView) curView
				.findViewById(R.id.txtMsgOneTime);
		TextView txtMsgOneDesc = (TextView) curView
				.findViewById(R.id.txtMsgOneDesc);
		BadgeView adgeView = getAdgeView(imgHead);

		LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearSwipeLeft.setLayoutParams(lpLeft);
		// mRightWidth starts at 0, so before setRightWidth is called the right panel has zero
		// width and only the left one shows.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearSwipeRight.setLayoutParams(lp2);
		// 获取指定数据
		final Message msgOne = mList.get(position);

		// Count 0 hides the badge, counts below 100 such as 7 show the number, and larger ones
		// such as 150 show "99+".
		int count = msgOne.getUnReadNum();
		if (count == 0) {
			adgeView.setVisibility(View.GONE);
		} else if (count < 100) {
			adgeView.setText(count + "");
			adgeView.setVisibility(View.VISIBLE);
		} else {
			adgeView.setText("99+");
			adgeView.setVisibility(View.VISIBLE);
		}

		String url = msgOne.getUrl();
		ImageLoadUtils.displayNetImage(url, imgHead,
				IConstant.SCALETYPE_AVATAR);
		txtMsgOneTitle.setText(msgOne.getTitle());
		txtMsgOneDesc.setText(msgOne.getSummary());
		txtMsgOneTime.setText(DateUtils.getFriendlyTime1(new Date(msgOne
				.getSendTime())));
		// 右边按钮点击的事件
		txtSwipeDel.setOnClickListener(new View.OnClickListener() {
			// position is the final parameter captured when the row was bound, so the listener
			// receives the index the row had at that moment.
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		return curView;
	}

	/**
	 * Builds the badge on the avatar with margins from a 0-dip conversion and shows it at once;
	 * getView then sets its text or hides it.
	 */
	private BadgeView getAdgeView(ImageView imgHead) {
		BadgeView adgeView = new BadgeView(mContext, imgHead);
		adgeView.setBadgePosition(2);
		adgeView.setBackgroundResource(R.drawable.icon_red_circle);
		adgeView.setGravity(Gravity.CENTER);
		int pixels = ScreenUtils.dipToPixels(mContext, 0);
		adgeView.setBadgeMargin(pixels, pixels);
		adgeView.show();
		return adgeView;
	}

	public void setRightWidth(int mRightWidth) {
		this.mRightWidth = mRightWidth;
	}

	/**
	 * 设置删除按钮的回调
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
}
