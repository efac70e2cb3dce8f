/*
 * Fetches the list of race formats and shows each one by its key. Tapping a format stores its
 * value as the schedule type on the "easy" extra from the previous step and opens
 * EasyCreateActivity with that extra. initView sets up the adapter and the click handler, then
 * sends the request. The response fills listEasyP, which both the adapter and the click handler
 * use.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Easy;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛制选择
 */
@ContentView(R.layout.easy_project_activity)
public class EasyRaceSelectActivity extends BerActivity {
	@ViewInject(R.id.lsvEasyProject)
	private DropDownListView lsvEasyP;// 赛制列表
	private BerHttpClient client;
	/**
	 * Filled from the response; row clicks look up the chosen value here by position.
	 */
	private List<RaceMap> listEasyP = new ArrayList<RaceMap>();
	private BerCommonAdapter<RaceMap> adapterEasyP;

	@Override
	public void initView() {
		client = BerHttpClient.getInstance(this);
		// 标题栏内容
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.easy_race_select, 0, null, null);
		// 赛制列表
		adapterEasyP = new BerCommonAdapter<RaceMap>(context, R.layout.easy_project_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, RaceMap item) {
				helper.setText(R.id.txtEasyProject, item.getKey());
				// Rows reuse the project item layout with its image hidden, because a format shows
				// only its key.
				helper.setVisible(R.id.imgEasyProject,false);
			}
		};
		lsvEasyP.setAdapter(adapterEasyP);
		// 列表点击事件
		lsvEasyP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The incoming Easy is updated with the chosen format's value and passed on under
				// the same key.
				Easy easy = (Easy)getSerializableExtra("easy");
				easy.setScheduleType(listEasyP.get(position).getValue());
				
				// This activity is registered as temporary before the next step opens.
				BerAppManager.getInstance().addTempActivity(activity);
				Bundle extras = new Bundle();
				extras.putSerializable("easy", easy);
				showActivity(EasyCreateActivity.class, extras);
			}
		});
		// 执行获取列表的动态数据
		doDynamicListMyRace();
	}

	/**
	 * ---------------------以下为请求服务数据------------------------------
	 */

	/**
	 * 请求赛制列表
	 */
	private void doDynamicListMyRace() {
		// Unlike the project list, this request sends no form fields.
		String url = Config.SERVER_URL + "/simple_race.find_schedule_type";
		// 表单参数
		Map<String, Object> param = new HashMap<String, Object>();
		// 执行请求
		client.post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// 关闭请求loading
				LoadingUtils.closeLoadingDialog();
				// Code "0" means success; otherwise the server's description is shown as a toast.
				// A missing or empty list shows the "暂无赛制" view.
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					List<RaceMap> list = JsonTools.getListObject(data, RaceMap.class);
					if (NotNull.isNotNull(list)) {
						// 如果返回的结果不为空，则填充列表数据
						listEasyP.clear();
						listEasyP.addAll(list);
						adapterEasyP.replaceAll(listEasyP);
					} else {
						NoDataUtils.showNodataView(EasyRaceSelectActivity.this, lsvEasyP, "暂无赛制");
					}
				} else {
					CustomToast.showToast(EasyRaceSelectActivity.this, jsonResult.getDesc());
				}
			}
		});

	}
}
