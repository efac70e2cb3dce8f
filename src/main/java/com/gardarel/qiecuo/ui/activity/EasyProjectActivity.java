/*
 * Fetches the server's project types for the current user and lists them with one extra "自定义"
 * entry added at the end. Tapping a row starts the next step of race creation. initView builds the
 * title bar, the adapter and the click handler, then sends the request; the response fills
 * listEasyP, which the click handler reads by position, so the list and the adapter must hold the
 * same rows. The tapped project is wrapped in a new Easy and passed as the "easy" extra, to
 * EasyProjectCustomActivity for the custom entry or to EasyTeamCountActivity for any other entry.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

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
import com.gardarel.qiecuo.model.EasyProject;
import com.gardarel.qiecuo.util.DialogUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目选择
 */
@ContentView(R.layout.easy_project_activity)
public class EasyProjectActivity extends BerActivity {
	@ViewInject(R.id.lsvEasyProject)
	private DropDownListView lsvEasyP;// 项目列表
	/**
	 * Shared HTTP client, set at the start of initView before the request that uses it.
	 */
	private BerHttpClient client;
	/**
	 * Backing data for row clicks; replaceAll is given these same contents, so a clicked position
	 * matches the item shown.
	 */
	private List<EasyProject> listEasyP = new ArrayList<EasyProject>();
	private BerCommonAdapter<EasyProject> adapterEasyP;

	@Override
	public void initView() {
		client = BerHttpClient.getInstance(this);
		// 标题栏内容
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.easy_project_select, 0,

		new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back leaves the screen only after the user confirms giving up; cancelling stays
				// here.
				DialogUtils.showCusDialog(EasyProjectActivity.this, null, "继续返回将放弃创建比赛?", "取消", "放弃", new DialogUtils.OnConfirmListener() {
					@Override
					public void onConfirm() {
						finish();
					}
				});
			}
		}, null);
		// 快捷项目列表
		adapterEasyP = new BerCommonAdapter<EasyProject>(context, R.layout.easy_project_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, EasyProject item) {
				ImageView imgEasyProject = helper.getView(R.id.imgEasyProject);
				helper.setText(R.id.txtEasyProject, item.getName());
				
				// The custom entry built in the response handler has no icon URL, so it uses a
				// bundled drawable, while server rows load their icon from the network.
				if(item.isCustom()){
					imgEasyProject.setImageResource(R.drawable.easy_type7);
				}else{
					ImageLoadUtils.displayNetImage(item.getIcon(),imgEasyProject, IConstant.SCALETYPE_SMALL);
				}
			}
		};
		lsvEasyP.setAdapter(adapterEasyP);
		// 列表点击事件
		lsvEasyP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A fresh Easy starts each creation flow and carries only the chosen project at
				// this point.
				Easy easy = new Easy();
				EasyProject item=listEasyP.get(position);
				easy.setEasyProject(item);
				
				// This activity is registered with BerAppManager as a temporary activity before
				// the next screen opens.
				BerAppManager.getInstance().addTempActivity(activity);
				Bundle extras = new Bundle();
				extras.putSerializable("easy", easy);
				if(item.isCustom()){
					showActivity(EasyProjectCustomActivity.class, extras);
				}else{
					showActivity(EasyTeamCountActivity.class, extras);
				}
			}
		});
		// 执行获取列表的动态数据
		doDynamicListMyRace();
	}

	/**
	 * ---------------------以下为请求服务数据------------------------------
	 */

	/**
	 * 请求项目类型列表
	 */
	private void doDynamicListMyRace() {
		String url = Config.SERVER_URL + "/simple_race.find_race_type";
		// 表单参数
		Map<String, Object> param = new HashMap<String, Object>();
		// UserUtils.getUser is dereferenced directly, so a logged-in user is required here.
		param.put("userid", UserUtils.getUser(context).getId());
		// 执行请求
		client.post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// 关闭请求loading
				LoadingUtils.closeLoadingDialog();
				// A code of "0" means success; any other code shows the server's description as a
				// toast.
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					List<EasyProject> list = JsonTools.getListObject(data, EasyProject.class);
					if (NotNull.isNotNull(list)) {
						// 如果返回的结果不为空，则填充列表数据
						listEasyP.clear();
						listEasyP.addAll(list);
						// The custom entry goes last, after the server types, and only when the
						// server returned types; an empty result shows the no-data view and no
						// custom entry. For example, three server types give four rows, the fourth
						// being "自定义".
						EasyProject ep=new EasyProject();
						ep.setCustom(true);
						ep.setName("自定义");
						listEasyP.add(ep);
						adapterEasyP.replaceAll(listEasyP);
					} else {
						NoDataUtils.showNodataView(EasyProjectActivity.this, lsvEasyP, "暂无项目");
					}
				} else {
					CustomToast.showToast(EasyProjectActivity.this, jsonResult.getDesc());
				}
			}
		});

	}
}
