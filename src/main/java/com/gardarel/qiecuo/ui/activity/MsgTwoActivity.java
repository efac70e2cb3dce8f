/*
 * Shows the child messages under one parent message, which arrives as the intent extra "msgOne",
 * in a list inside a pull-to-refresh scroll view. initView reads the parent, builds the adapter
 * and HTTP client, and sends the first request; bindEvent then wires item clicks and pull
 * gestures. doGetMsgList posts one page of the list, and its callback either replaces the adapter
 * contents (type "1") or appends to them (type "2"). The fields currentPage and hasMoreData are
 * shared by the pull handlers and the callback to keep paging in step. When the parent's type1 is
 * 1, three tabs open race screens for its businessId.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.DeviceInfoUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.LvGvHightUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.MsgTwoCommonAdapter;
import com.gardarel.qiecuo.model.Message;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.MessageUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* @desc 消息二级列表页面
 *
 */
@ContentView(R.layout.msg_two_layout)
public class MsgTwoActivity extends BerActivity {

	@ViewInject(R.id.scllTop) // 刷新控件
	private PullToRefreshScrollView scllTop;
	@ViewInject(R.id.lsvMsgTwo)
	private ListView lsvMsgTwo;
	@ViewInject(R.id.linearMsgTab) // tab
	private LinearLayout linearMsgTab;
	@ViewInject(R.id.txtMsgTab1)
	private TextView txtMsgTab1;
	@ViewInject(R.id.txtMsgTab2)
	private TextView txtMsgTab2;
	@ViewInject(R.id.txtMsgTab3)
	private TextView txtMsgTab3;

	private BerHttpClient client;
	/**
	 * Holds only the most recent page returned by the server, not the whole list; the adapter
	 * keeps the accumulated items.
	 */
	private List<Message> listMsgTwo = new ArrayList<Message>();// 请求到的数据
	private List<Message> listMsgTwoOld = null;
	private MsgTwoCommonAdapter adapterMsgTwo = null;
	private Message msgOne = null;
	/**
	 * Zero-based page number sent to the server: pull-down resets it to 0, pull-up adds one first,
	 * and a failed load-more subtracts it back, so going 2 to 3 then failing leaves 2 for the next
	 * retry.
	 */
	private int currentPage = 0;
	/**
	 * Set false when a load-more returns an empty page; while false, pull-up sends no request, and
	 * only pull-down sets it true again.
	 */
	private boolean hasMoreData = true; // 用来判断是否有更多的数据可以加载

	/**
	 * On message 1 it closes the loading dialog and gives the latest page to the adapter;
	 * returning false lets the Handler's own handleMessage also run.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 关闭加载框并刷新列表
				LoadingUtils.closeLoadingDialog();
				if (NotNull.isNotNull(listMsgTwo)) {
					adapterMsgTwo.setList(listMsgTwo);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void initView() {
		// 设置刷新样式
		scllTop.setMode(PullToRefreshBase.Mode.BOTH);
		// 用listview这一句必须要加
		scllTop.setMeasureWithLargestChildEnabled(true);
		// initData must run before the tab check below because it is what assigns msgOne; if the
		// extra is missing, msgOne stays null and the tabs are hidden.
		initData();
		bindEvent();
		
		if(msgOne != null && msgOne.getType1() == 1){
			linearMsgTab.setVisibility(View.VISIBLE);
			txtMsgTab1.setText("比赛详情");
			txtMsgTab2.setText("赛程比分");
			txtMsgTab3.setText("动态");
		}else{
			linearMsgTab.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Every tab passes the parent's businessId on; the details tab wraps it in a Race with both
	 * indexes set to 0.
	 */
	@OnClick({ R.id.txtMsgTab1,R.id.txtMsgTab2,R.id.txtMsgTab3})
	private void onTabClick(View v) {
		Bundle bundle = new Bundle();
		
		switch (v.getId()) {
		case R.id.txtMsgTab1:

			//跳转比赛详情
			Race race = new Race();
			race.setId(msgOne.getBusinessId());
			bundle.putSerializable("race", race);
			bundle.putInt("raceIndex", 0);
			bundle.putInt("raceDetailIndex",0);
			showActivity(GameDetailSingleActivity.class,bundle);
			break;
		case R.id.txtMsgTab2:
			
			//跳转赛程比分
			bundle.putString("raceId", msgOne.getBusinessId());
			showActivity(RaceScheduleScoreActivity.class,bundle);
			break;
		case R.id.txtMsgTab3:
			
			//跳转比赛动态
			bundle.putString("raceId", msgOne.getBusinessId());
			showActivity(DynamicDetailActivity.class,bundle);
			break;
		}
	}
	

	/**
	 * 绑定事件
	 */
	private void bindEvent() {

		//点击列表项，处理逻辑
		lsvMsgTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.s("listMsgTwo----------------------->"+listMsgTwo.size()+"----------->position----------"+position);
				// The item comes from the adapter rather than listMsgTwo, because after load-more
				// the adapter holds several pages while listMsgTwo holds only the last, so
				// position would not line up.
				Message msg = (Message) adapterMsgTwo.getItem(position);
				// The message's custom payload is turned into an Intent; when parsing yields
				// nothing, the click does nothing.
				Intent intent = MessageUtils.parseContent(MsgTwoActivity.this,msg.getCustom(),false);
				if(NotNull.isNotNull(intent)){
					startActivity(intent);
				}
			}
		});
		
		/**
		 * 刷新监听
		 */
		scllTop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 显示最后更新的时间
				String template = getResources().getString(R.string.last_update_time); // 拼接上"上次更新:"
				String datestr = DateUtils.getMonDayHourMin(new Date());
				String desc = String.format(template, datestr);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);

				// 下拉刷新把页号currentPage重新设定为0，hasMoreData设定为true;
				currentPage = 0;
				// A fresh pull-down assumes more pages exist again, undoing a false left by an
				// earlier empty load-more.
				hasMoreData = true;
				
				// 向后台请求数据
				doGetMsgList("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// With no more data, no request is sent; after 500 ms the pull-up animation is
				// ended and a no-more-data toast is shown.
				if(hasMoreData){// 如果还有更多数据，就请求更多数据
					currentPage++;// 页号加一
					// 请求更多数据
					doGetMsgList("2");
				}else{
					// 没有更多数据，关闭更新动画
					hasMoreData = false;
					scllTop.postDelayed(new Runnable() { // 延迟一段时间执行
						@Override
						public void run() {
							scllTop.onRefreshComplete(); // 通知程序控件刷新动作完成了。
							CustomToast.showToast(activity, R.string.no_more_data);
						}
					}, 500);
				}
			}
		});
	}

	/**
	 * 初期数据
	 */
	private void initData() {

		msgOne = (Message) getSerializableExtra("msgOne");
		if(!NotNull.isNotNull(msgOne)){
			NoDataUtils.showNodataView(context,lsvMsgTwo,"暂无消息");
			return;
		}
		// 设置标题
		super.setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, msgOne.getTitle(), "", null, null);
		// 适配器
		adapterMsgTwo = new MsgTwoCommonAdapter(this);
		lsvMsgTwo.setAdapter(adapterMsgTwo);
		// 请求实例
		client = BerHttpClient.getInstance(context);

		// 向后台请求数据
		doGetMsgList("1");
	}

	/**
	 * http请求
	 */
	private void doGetMsgList(final String refreashType) {
		// 请求地址
		String url = Config.MESSAGE_URL + "/bermq/getMsgList";
		// 参数
		Map<String, Object> params = new HashMap<String, Object>();
		// receiver is added only for a logged-in user, and deviceId only when one is available, so
		// either may be absent from the request.
		if (UserUtils.isLogin(context)) {
			params.put("receiver", UserUtils.getUser(context).getId());
		}
		String deviceId = DeviceInfoUtils.getDeviceId(context);
		if (NotNull.isNotNull(deviceId)) {
			params.put("deviceId", deviceId);
		}
		// msgType is always 2, while parentType comes from the parent message's type1.
		params.put("msgType", 2);
		params.put("parentType", msgOne.getType1());
		// businessId is always sent, as an empty string when the parent has none.
		if(NotNull.isNotNull(msgOne.getBusinessId())){
			params.put("businessId", msgOne.getBusinessId());
		}else{
			params.put("businessId", "");
		}
		params.put("currentPage", currentPage); // 传页号
		params.put("pageSize", IConstant.PAGE_SIZE);

		client.post(url, params, new BerRequestCallBack<String>(MsgTwoActivity.this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				
				LoadingUtils.closeLoadingDialog();
				// Code "0" means success; the list is read from the "resultList" key of data, and
				// an empty string is parsed when data itself is empty.
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					String resutList = "";
					if (NotNull.isNotNull(data)) {
						resutList = JsonTools.getString(data, "resultList", "");
					}
					listMsgTwo = JsonTools.getListObject(resutList, Message.class);
			
					// Type "1" replaces the adapter contents or shows the no-data view on an empty
					// page; type "2" appends and turns hasMoreData off when a page comes back
					// empty.
					if("1".equals(refreashType)){
						if (NotNull.isNotNull(listMsgTwo)) {
							NoDataUtils.hideNodataView(activity, scllTop);
							adapterMsgTwo.replaceAll(listMsgTwo);
						}else{
							NoDataUtils.showNodataView(activity, scllTop, "暂无消息");
						}
					}else{
						if (NotNull.isNotNull(listMsgTwo)) {
							hasMoreData = true;
							adapterMsgTwo.addAll(listMsgTwo);
						}else{
							hasMoreData = false;
						}
					}

					//处理一下listview的高度
					if(msgOne.getType1() == 1){ 
						LvGvHightUtils.setListViewHeightBasedOnChildren(lsvMsgTwo,50); //比赛类型的listView独自处理
					}else{
						LvGvHightUtils.setListViewHeightBasedOnChildren(lsvMsgTwo);
					}
					// 下拉刷新完后,需要调用刷新完成来关闭控件动画
					scllTop.onRefreshComplete();
				} else {
					CustomToast.showToast(activity, jsonResult.getDesc());
					if("2".equals(refreashType)){
						currentPage--;
					}
					scllTop.onRefreshComplete();
					NoDataUtils.showNodataView(activity, scllTop, "暂无消息");
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				// A transport failure on load-more also gives back the page number, so the next
				// pull-up asks for the same page; onRefreshComplete stops the spinner.
				super.proFailure(e, msg);
				if("2".equals(refreashType)){
					currentPage--;
				}
				scllTop.onRefreshComplete();
			}
		});
	}

}
