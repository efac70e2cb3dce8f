/*
 * Shows stored message feeds in a pull-to-refresh list. Pages of ten rows are read from the local
 * database on a worker thread and handed back to the UI thread through mHandler. Pulling down
 * resets to page 0 with refresh type "1", and the handler then clears the accumulated list before
 * showing the page. Reaching the bottom moves to the next page with type "2", so the page is
 * appended. Opening the screen marks these messages as read, and both exit paths return result
 * 20001.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.MsgFeed;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.DbQcUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.dynamic_msg_list_activity)
@SuppressLint("HandlerLeak")
public class DynamicMsgListActivity extends BerActivity {

	@ViewInject(R.id.lsvDynamicMsg)
	private DropDownListView lsvDynamicMsg;

	private BerCommonAdapter<MsgFeed> adapterMsg;
	private List<MsgFeed> listMsgTotal = new ArrayList<MsgFeed>();

	/**
	 * Zero-based page index. The query offset is currentPage * 10, so page 2 starts at row 20.
	 */
	private int currentPage = 0;
	/**
	 * "1" marks a full refresh (pull-down) and "2" an append (bottom load). The handler reads it
	 * when the page arrives and passes it to showListView.
	 */
	private String freashType = "1";

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.dynamic_msg, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 20001 is also the result set by the back key, so the caller sees the
						// same code on either exit.
						setResult(20001);
						finish();
					}
				}, null);

		lsvDynamicMsg.setDropDownStyle(true);
		lsvDynamicMsg.setOnBottomStyle(true);
		lsvDynamicMsg.setShowFooterWhenNoMore(false);
		lsvDynamicMsg.setAutoLoadOnBottom(true);
		bindEvent();
		
		// Runs each time the view is set up, whether or not the first page has loaded yet.
		DbQcUtils.saveDynamicMsgRead(context);//保存为点击过

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(20001);
			finish();
		}
		return false;
	}

	private void bindEvent() {
		lsvDynamicMsg.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Going back to page 0 makes the refresh reload the first ten rows.
				currentPage = 0;
				freashType = "1";
				getDynamicMsgList();
			}
		});
		lsvDynamicMsg.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				freashType = "2";
				// The page is advanced before the query, so moving from page 0 to 1 skips the
				// first 10 rows.
				currentPage++;
				getDynamicMsgList();
			}
		});

		lsvDynamicMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		adapterMsg = new BerCommonAdapter<MsgFeed>(context,
				R.layout.dynamic_msg_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, MsgFeed item) {
				ImageView imgDynamicMsgHead = (ImageView) helper.getView()
						.findViewById(R.id.imgDynamicMsgHead);
				ImageView imgDynamicMsgPic = (ImageView) helper.getView()
						.findViewById(R.id.imgDynamicMsgPic);
				// Rows without an avatar URL fall back to the bundled default avatar.
				if (NotNull.isNotNull(item.getAvatar())) {
					ImageLoadUtils.displayNetImage(item.getAvatar(),
							imgDynamicMsgHead, IConstant.SCALETYPE_AVATAR);
				} else {
					imgDynamicMsgHead
							.setImageResource(R.drawable.ic_default_avatar);
				}

				// A row shows either the picture or the text content, never both, and each branch
				// sets the visibility of both views explicitly.
				if (NotNull.isNotNull(item.getPic())) {
					ImageLoadUtils.displayNetImage(item.getPic(),
							imgDynamicMsgPic, IConstant.SCALETYPE_SMALL);
					helper.setVisible(R.id.imgDynamicMsgPic, true);
					helper.setVisible(R.id.txtDynamicMsgContent, false);
				} else {
					helper.setText(R.id.txtDynamicMsgContent, item.getContent());
					helper.setVisible(R.id.imgDynamicMsgPic, false);
					helper.setVisible(R.id.txtDynamicMsgContent, true);
				}
				helper.setText(R.id.txtDynamicMsgTitle, item.getNickname());
				TextView txtDynamicMsgComment = (TextView) helper.getView()
						.findViewById(R.id.txtDynamicMsgComment);
				// Without comment text, the field shows a single space with the ic_hot icon.
				// setBounds with the drawable's minimum size is needed because
				// setCompoundDrawables draws using the bounds already set.
				if (NotNull.isNotNull(item.getComment())) {
					txtDynamicMsgComment.setText(item.getComment());
				} else {
					txtDynamicMsgComment.setText(" ");
					Drawable drawable = getResources().getDrawable(
							R.drawable.ic_hot);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					txtDynamicMsgComment.setCompoundDrawables(drawable, null,
							null, null);
				}
				// Shows only month, day, hour and minute, with no year.
				helper.setText(
						R.id.txtDynamicMsgTime,
						DateUtils.timestamp2String(item.getAddtime(),
								"MM-dd HH:mm"));
			}
		};

		lsvDynamicMsg.setAdapter(adapterMsg);
		getDynamicMsgList();
	}

	/**
	 * 通知消息列表
	 */
	private void getDynamicMsgList() {
		// The dialog opened here is closed in mHandler once the page has been read.
		LoadingUtils.showLoadingDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// currentPage is read when the thread runs, not when it is created, so a change
				// made before then shifts the offset.
				Selector selector = Selector.from(MsgFeed.class).orderBy("addtime", true).limit(10).offset(currentPage * 10);
				List<MsgFeed> list = DbCusUtils.getInstance(context).findAll(selector);
				// The page is posted as what = 1 so that list and adapter changes happen on the
				// thread that owns mHandler.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingUtils.closeLoadingDialog();
			@SuppressWarnings("unchecked")
			List<MsgFeed> list = (List<MsgFeed>) msg.obj;
			// A full refresh drops every row gathered so far before the new page is added.
			if (freashType == "1") {
				listMsgTotal.clear();
			}
			lsvDynamicMsg.showListView(freashType, adapterMsg, list, 100, 10);
			// listMsgTotal holds every page loaded since the last full refresh.
			listMsgTotal.addAll(list);
		}
	};

}
