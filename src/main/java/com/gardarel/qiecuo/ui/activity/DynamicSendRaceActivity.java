/*
 * Lets the user pick one of the races they joined or follow: pages of races are fetched from the
 * server and the chosen entry is returned to the caller. initView sets up the list and loads page
 * 0. Pull-down and load-more change currentPage and freashType before calling doDynamicListMyRace.
 * Every loaded race is kept in listDynamicAddressTotal, which the text box filters locally by
 * title without a new request.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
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
import com.gardarel.qiecuo.model.MyRace;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.dynamic_send_race_activity)
public class DynamicSendRaceActivity extends BerActivity {

	@ViewInject(R.id.edtSearch)
	private EditText edtSearch;// 关键词
	@ViewInject(R.id.imgSearch)
	private ImageView imgSearch;

	@ViewInject(R.id.lsvDynamicMyRace)
	private DropDownListView lsvDynamicMyRace;

	private BerCommonAdapter<MyRace> adapterDynamicMyRace;

	// 用于存放所有赛事
	private List<MyRace> listDynamicAddressTotal = new ArrayList<MyRace>();
	/**
	 * Page sent to the server as currentPage; it is 0 on refresh and incremented on load more.
	 */
	private int currentPage = 0;
	private String freashType = "1";// 刷新类型 :1 下拉刷新（默认），2 加载更多
	private String search = "";// 关键词搜索时的关键词
	private BerHttpClient client;

	@Override
	public void initView() {
		client = BerHttpClient.getInstance(this);
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0,
				R.string.my_race, 0, null, null);
		edtSearch.setHint(getString(R.string.my_race_search));

		lsvDynamicMyRace.setDropDownStyle(true);// 可以下拉刷新
		lsvDynamicMyRace.setOnBottomStyle(true);// 底部加载更多
		lsvDynamicMyRace.setShowFooterWhenNoMore(false);
		lsvDynamicMyRace.setAutoLoadOnBottom(true);
		adapterDynamicMyRace = new BerCommonAdapter<MyRace>(context,
				R.layout.dynamic_myrace_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, MyRace item) {
				helper.setText(R.id.txtDynamicMyRace, item.getTitle());
			}
		};
		lsvDynamicMyRace.setAdapter(adapterDynamicMyRace);

		bindEvent();
		// The first load runs after the listeners are bound, with page 0 and refresh type 1.
		doDynamicListMyRace();
	}

	private void bindEvent() {
		// 刷新
		lsvDynamicMyRace.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				currentPage = 0;
				freashType = "1";
				doDynamicListMyRace();
			}
		});

		// 加载更多
		lsvDynamicMyRace.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				freashType = "2";
				currentPage++;
				doDynamicListMyRace();
			}
		});

		lsvDynamicMyRace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 indexes the adapter, not the accumulated list, so the pick stays
				// correct while a filter is applied.
				if (position > 0) {
					Intent intent = new Intent();
					intent.putExtra("myRace", (Serializable)adapterDynamicMyRace.getItem(position - 1));
					// The chosen race, including the placeholder row, is returned under the extra
					// key myRace with result 6001.
					setResult(6001, intent);
					finish();
				}

			}
		});

		/** 按钮搜索条件 **/
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only rejects an empty keyword; the filtering itself happens in the text watcher.
				search = getText(edtSearch).replace(" ", "");
				if (!NotNull.isNotNull(search)) {
					CustomToast.showToast(context, "关键词不能为空");
					return;
				}
			}
		});

		/** editText搜索条件 **/
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text restores every loaded race; otherwise only rows whose title contains
				// the text are shown. Example: with loaded titles Cup A, Cup B and League, the
				// text Cup leaves two rows.
				search = getText(edtSearch).replace(" ", "");
				if (!NotNull.isNotNull(search)) {
					adapterDynamicMyRace.replaceAll(listDynamicAddressTotal);
				} else {
					if (NotNull.isNotNull(listDynamicAddressTotal)) {
						List<MyRace> list = new ArrayList<MyRace>();
						for (MyRace myRace : listDynamicAddressTotal) {
							String name = myRace.getTitle();
							if (name.contains(search)) {
								list.add(myRace);
							}
						}
						adapterDynamicMyRace.replaceAll(list);
					}
				}
			}
		});
	}

	private void doDynamicListMyRace() {
		// Posts currentPage, pageSize and the current user's id; the response is handled in
		// proSuccessData.
		String queryListMyRaceDynamic = Config.SERVER_URL + "/race.findRace4Join";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("currentPage", currentPage);
		param.put("pageSize", IConstant.PAGE_SIZE);
		param.put("userid", UserUtils.getUser(context).getId());

		client.post(queryListMyRaceDynamic, param,
				new BerRequestCallBack<String>(this){
					@Override
					public void proSuccessData(JsonResult jsonResult) {
						LoadingUtils.closeLoadingDialog();
						// Code "0" means success; any other code shows the server's desc as a
						// toast.
						if ("0".equals(jsonResult.getCode())) {
							String resultList = JsonTools.getString(
									jsonResult.getData(), "resultList", "");
							List<MyRace> list = JsonTools.getListObject(resultList,
									MyRace.class);

							// A missing or empty list shows the no-data view, on a load-more as
							// well as on a refresh.
							if (NotNull.isNotNull(list)) {
								// On refresh a placeholder race titled 不显示赛事 is put first and the
								// accumulated list is cleared, so the list starts again with the
								// placeholder.
								if (freashType == "1") {
									MyRace myRace = new MyRace();
									myRace.setTitle("不显示赛事");
									list.add(0, myRace);
									listDynamicAddressTotal.clear();
								}
									
								// Each page is appended to listDynamicAddressTotal, so the filter
								// covers every loaded page.
								listDynamicAddressTotal.addAll(list);
								lsvDynamicMyRace.showListView(freashType, adapterDynamicMyRace,
										list, 100, 10);
							} else {
								NoDataUtils.showNodataView(DynamicSendRaceActivity.this, lsvDynamicMyRace, "你暂无参加或关注赛事");
							}
						} else {
							CustomToast.showToast(DynamicSendRaceActivity.this,
									jsonResult.getDesc());
						}
						
					}
				});
	}

}
