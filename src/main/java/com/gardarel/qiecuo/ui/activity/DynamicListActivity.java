/*
 * Shows a paged, pull-to-refresh list of races fetched from the server, filtered by race type,
 * city area, signup status and city. onCreate wires the listeners and then calls initData, which
 * uses the client and list adapter prepared in initView. initData loads the type and area choices
 * from the server, builds the status choices locally and requests the first page. Each filter is a
 * full-size popup holding a grid, created the first time its radio button is checked; picking an
 * entry updates the cur* fields and reloads page 0. The cur* fields, mCurrentPage and hasMoreData
 * are the shared query state that every getRaceList call reads, and choosing a different city
 * resets every filter.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceStatus;
import com.gardarel.qiecuo.model.RaceType;
import com.gardarel.qiecuo.ui.fragment.RaceFragment;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.widget.CusRadioButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.menu_dynamic_fragment)
public class DynamicListActivity extends BerActivity{
	@ViewInject(R.id.imbBack)
	private ImageButton imbBack;
	@ViewInject(R.id.imbSearch)
	private ImageButton imbSearch;
	@ViewInject(R.id.lsvRace)
	private PullToRefreshListView lsvRace;
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;
	@ViewInject(R.id.radioRaceType)
	private CusRadioButton radioRaceType;
	@ViewInject(R.id.radioRaceArea)
	private CusRadioButton radioRaceArea;
	@ViewInject(R.id.radioRaceStatus)
	private CusRadioButton radioRaceStatus;
	@ViewInject(R.id.txtCity)
	private TextView txtCity;
	@ViewInject(R.id.linearCondition)
	private LinearLayout linearCondition;
	

	private BerCommonAdapter<Race> adapter;
	private BerHttpClient client;
	private LayoutInflater mInflater;
	private PopupWindow raceTypePopup;
	private PopupWindow raceAreaPopup;
	private PopupWindow raceStatusPopup;
	private MyGridView gridRaceType;
	private MyGridView gridRaceArea;
	private MyGridView gridRaceStatus;
	private List<RaceType> raceTypeList = new ArrayList<RaceType>();
	private List<CityArea> cityAreaList = new ArrayList<CityArea>();
	private List<RaceStatus> raceStatusList = new ArrayList<RaceStatus>();
	private BerCommonAdapter<RaceStatus> adapterRaceStatus;
	private BerCommonAdapter<RaceType> adapterRaceType;
	private BerCommonAdapter<CityArea> adapterRaceArea;
	/**
	 * City filter sent with every list request; initData gives it a fixed fallback, and afterwards
	 * only onActivityResult replaces it.
	 */
	private String curCityId;
	/**
	 * Id of the chosen RaceType, taken from raceTypeList by setRaceTypeSelected.
	 */
	private String curRaceType;
	/**
	 * The leading area entry has its id set to null, so selecting it leaves this null and
	 * getRaceList sends no areaId.
	 */
	private String curAreaId;
	/**
	 * 0 is the leading status entry; getRaceList sends signupStatus only when it is above 0, so 0
	 * applies no status filter.
	 */
	private Integer curRaceStatus=0;
	/**
	 * Page index sent to the server: reset to 0 for a reload, raised by one on pull-up, and
	 * lowered again when an appended page fails.
	 */
	private int mCurrentPage = 0;
	/**
	 * Cleared when an appended page comes back empty; pull-up then makes no request and only ends
	 * the refresh.
	 */
	private boolean hasMoreData = true;
	private LinearLayout linearNoData;
	/**
	 * Stays null until the area popup is first built, which is why every use is null-checked.
	 */
	private TextView txtCurrCity;
	/**
	 * Null until a type is picked; if set when the type list arrives, that position is selected
	 * again and the list reloaded.
	 */
	private Integer curRaceTypePos = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindEvent();
		initData();
	}

	@Override
	public void initView() {
		client = BerHttpClient.getInstance(this);
		mInflater = LayoutInflater.from(this);
		imbBack.setVisibility(View.VISIBLE);
		// Inflated with no parent, so it is shown only once it is set as the list's empty view.
		linearNoData = (LinearLayout) mInflater.inflate(R.layout.no_data_layout, null);
		TextView textView = (TextView) linearNoData.findViewById(R.id.txtNoData);
		textView.setText("没有查询到动态信息");
		
		curCityId = BerSharedPreferences.getInstance(this).getStringValue("cityId");
		String cityName=BerSharedPreferences.getInstance(this).getStringValue("cityName");
		// Falls back to a fixed city name when the preferences hold none.
		if(!NotNull.isNotNull(cityName)){
			cityName="深圳";
		}
		txtCity.setText(cityName);
		if(NotNull.isNotNull(txtCurrCity)){
			txtCurrCity.setText(cityName);
		}
		
		// BOTH enables the two handlers in bindEvent: pull down reloads page 0 and pull up fetches
		// the next page.
		lsvRace.setMode(Mode.BOTH);
		lsvRace.setMeasureWithLargestChildEnabled(true);
		// Each row shows the race picture through ImageLoadUtils at the small scale type, plus the
		// race title.
		adapter = new BerCommonAdapter<Race>(DynamicListActivity.this, R.layout.race_dynamic_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, Race item) {
				ImageView imgRaceLogo = (ImageView) helper.getView().findViewById(R.id.imgRaceLogo);
				ImageLoadUtils.displayNetImage(item.getPic(), imgRaceLogo, IConstant.SCALETYPE_SMALL);
				helper.setText(R.id.txtRaceTitle, item.getTitle());
			}

		};
		lsvRace.setAdapter(adapter);
	}

	private void initData() {
		// The type and area requests are asynchronous, so their lists can still be empty when the
		// first page is requested below.
		getRaceType();
		if(!NotNull.isNotNull(curCityId)){
			// The city id must be set here because the area request and the equals call in
			// onActivityResult use it.
			curCityId="440300";
		}
		getRaceAreaByCityId(curCityId);
		getRaceStatusData();
		
		mCurrentPage = 0;
		// Type "1" replaces the adapter contents; type "2", used by pull-up, appends to them.
		getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
	}

	private void bindEvent() {
		imbBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lsvRace.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String template = getResources().getString(R.string.last_update_time);
				String datestr = DateUtils.getMonDayHourMin(new Date());
				String desc = String.format(template, datestr);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
				// A pull-down restarts paging, so a list that had run out of pages can page again.
				mCurrentPage = 0;
				hasMoreData = true;
				getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (hasMoreData) {
					mCurrentPage++;
					getRaceList("2", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				} else {
					// With no further pages no request is made; after 500 ms the refresh indicator
					// is ended and a no-more-data toast is shown.
					lsvRace.postDelayed(new Runnable() {
						@Override
						public void run() {
							lsvRace.onRefreshComplete();
							CustomToast.showToast(DynamicListActivity.this, R.string.no_more_data);
						}
					}, 500);
				}
			}
		});
		
		lsvRace.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item from the adapter that reported the click, so the position is
				// resolved by that same adapter.
				Race mRace=(Race) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("raceId", mRace.getId());
				IntentUtils.showActivity(DynamicListActivity.this, DynamicDetailActivity.class,bundle);
			}
		});
		
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Opens the popup for whichever button is checked; clearCheck in each popup's
				// onDismiss fires this again with none checked, so nothing opens.
				if(radioRaceType.isChecked()){
					showRaceTypePopup();
				}else if(radioRaceArea.isChecked()){
					showRaceAreaPopup();
				}else if(radioRaceStatus.isChecked()){
					showRaceStatusPopup();
				}
			}
		});
		// An id of -1 clears the group's selection, so no popup opens at start.
		radioGroup.check(-1);
		
		imbSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DynamicListActivity.this,RaceSearchActivity.class);
				// Results are routed by result code only, in onActivityResult, so request codes
				// 3000 and 1000 are not compared there.
				startActivityForResult(intent, 3000);
			}
		});
		
		txtCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent intent=new Intent(DynamicListActivity.this,CitySelectActivity.class);
			    Bundle bundle=new Bundle();
			    // The city selector receives RaceFragment's class name under "fromPage".
			    bundle.putString("fromPage", RaceFragment.class.getName());
			    intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			}
		});
	}
	
	/**
	 * Builds the request parameters; page and page size are always sent, the filters only when
	 * NotNull.isNotNull accepts them. Every caller in this activity passes null for title.
	 */
	private void getRaceList(final String refreashType, int currentPage, String raceType, String cityId, String areaId,
			Integer signupStatus, String title) {

		String url = Config.SERVER_URL + "/race.findIndexRace";
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("currentPage", currentPage);
		params.put("pageSize", IConstant.PAGE_SIZE);

		if (NotNull.isNotNull(raceType)) {
			params.put("category", raceType);
		}
		if (NotNull.isNotNull(cityId)) {
			params.put("cityId", cityId);
		}
		if (NotNull.isNotNull(areaId)) {
			params.put("areaId", areaId);
		}
		// The leading status value 0 is deliberately left out, so it means "any status".
		if (NotNull.isNotNull(signupStatus) && signupStatus>0) {
			params.put("signupStatus", signupStatus);
		}
		
		if (NotNull.isNotNull(title)) {
			params.put("title", title); // 赛事名称
		}

		client.post(url, params, new BerRequestCallBack<String>(DynamicListActivity.this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// Code "0" is treated as success; any other code shows the server's description.
				if ("0".equals(jsonResult.getCode())) {
					// The list lives in the data's resultList field; an absent field yields ""
					// before parsing.
					String resultList = JsonTools.getString(jsonResult.getData(), "resultList", "");
					List<Race> list = JsonTools.getListObject(resultList, Race.class);
					if ("1".equals(refreashType)) {
						hasMoreData = true;
						// On a reload, an empty result makes linearNoData the empty view,
						// otherwise it is removed from the list.
						if (NotNull.isNotNull(list)) {
							lsvRace.removeView(linearNoData);
						} else {
							lsvRace.setEmptyView(linearNoData);
						}

						adapter.replaceAll(list);
					} else {
						if (NotNull.isNotNull(list)) {
							hasMoreData = true;
							adapter.addAll(list);
						} else {
							// An empty appended page ends paging until the next first page sets
							// hasMoreData back to true.
							hasMoreData = false;
						}
					}
					lsvRace.onRefreshComplete();
				} else {
					CustomToast.showToast(DynamicListActivity.this, jsonResult.getDesc());
					// A failed append gives back its page number, e.g. a failed request for page 3
					// sets mCurrentPage back to 2, so the next pull-up asks for page 3 again.
					if ("2".equals(refreashType)) {
						mCurrentPage--;
					}
					// The refresh is ended on both paths so the pull indicator never stays
					// spinning.
					lsvRace.onRefreshComplete();
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				super.proFailure(e, msg);
				if ("2".equals(refreashType)) {
					// Same rollback as for an error code, applied after the base class has handled
					// the failure.
					mCurrentPage--;
				}
				lsvRace.onRefreshComplete();
			}
		});
	}

	/**
	 * Requests the race types with no parameters and rebuilds raceTypeList as a leading, selected
	 * entry followed by the server's list.
	 */
	private void getRaceType() {
		String url = Config.SERVER_URL + "/race.findRaceType";
		Map<String, Object> params = new HashMap<String, Object>();
		client.post(url, params, new BerRequestCallBack<Object>() {

			@Override
			public void onStart() {
			}
			
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					List<RaceType>list=JsonTools.getListObject(data, RaceType.class);
					raceTypeList.clear();
					RaceType raceTypeAll=new RaceType();
					raceTypeAll.setName("全部");
					raceTypeAll.setIsSelected(true);
					raceTypeList.add(raceTypeAll);
					if(NotNull.isNotNull(list)){
						raceTypeList.addAll(list);
					}
					// Reapplies an earlier choice by its position, which relies on the server
					// returning the types in the same order, then reloads page 0 with that type.
					if(NotNull.isNotNull(curRaceTypePos)){
						setRaceTypeSelected(curRaceTypePos);
						mCurrentPage = 0;
						getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
					}
				} else {
					CustomToast.showToast(DynamicListActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	/**
	 * Rebuilds cityAreaList for the given city: a leading selected entry with a null id, followed
	 * by the areas returned for parentId.
	 */
	private void getRaceAreaByCityId(String cityId) {
		String url = Config.SERVER_URL + "/race.findRaceArea";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", cityId);
		client.post(url, params, new BerRequestCallBack<Object>() {

			@Override
			public void onStart() {
			}
			
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					List<CityArea>list=JsonTools.getListObject(data, CityArea.class);
					cityAreaList.clear();
					CityArea cityArea=new CityArea();
					cityArea.setId(null);
					cityArea.setName("全部");
					cityArea.setIsSelected(true);
					cityAreaList.add(cityArea);
					if(NotNull.isNotNull(list)){
						cityAreaList.addAll(list);
					}
					// the adapter only exists once the area popup has been shown
					if(NotNull.isNotNull(adapterRaceArea)){
						adapterRaceArea.replaceAll(cityAreaList);
					}
				} else {
					CustomToast.showToast(DynamicListActivity.this, jsonResult.getDesc());
				}
			}
		});
		
	}
	
	
	/**
	 * Statuses are fixed locally: entries 0 to 3, with 0 selected first; only values above 0 reach
	 * the server as filters.
	 */
	private void getRaceStatusData() {
		raceStatusList.clear();
		RaceStatus raceStatus0=new RaceStatus();
		raceStatus0.setStatus(0);
		raceStatus0.setIsSelected(true);
		raceStatus0.setStatusDesc("全部");
		
		RaceStatus raceStatus1=new RaceStatus();
		raceStatus1.setStatus(1);
		raceStatus1.setStatusDesc("报名中");
		
		RaceStatus raceStatus2=new RaceStatus();
		raceStatus2.setStatus(2);
		raceStatus2.setStatusDesc("进行中");
		
		RaceStatus raceStatus3=new RaceStatus();
		raceStatus3.setStatus(3);
		raceStatus3.setStatusDesc("已结束");
		
		raceStatusList.add(raceStatus0);
		raceStatusList.add(raceStatus1);
		raceStatusList.add(raceStatus2);
		raceStatusList.add(raceStatus3);
	}
	
	/**
	 * Records the position and id, marks only that entry selected, and shows the default label for
	 * position 0 or the type name otherwise. Unlike the area and status versions, it works before
	 * the popup's adapter exists.
	 */
	private void setRaceTypeSelected(int position){
		if(NotNull.isNotNull(raceTypeList)){
			curRaceTypePos=position;
			curRaceType=raceTypeList.get(position).getId();
			int size=raceTypeList.size();
			for(int i=0;i<size;i++){
				RaceType raceType=raceTypeList.get(i);
				if(i==position){
					raceType.setIsSelected(true);
				}else{
					raceType.setIsSelected(false);
				}
			}
			
			if(position==0){
				radioRaceType.setText(R.string.race_type);
			}else{
				radioRaceType.setText(raceTypeList.get(position).getName());
			}
			
			if(NotNull.isNotNull(adapterRaceType)){
				adapterRaceType.replaceAll(raceTypeList);
			}
		}
	}
	
	/**
	 * Does nothing until the area popup has created adapterRaceArea, so before that curAreaId is
	 * not changed by this call.
	 */
	private void setRaceAreaSelected(int position){
		if(NotNull.isNotNull(adapterRaceArea)&&NotNull.isNotNull(cityAreaList)){
			curAreaId=cityAreaList.get(position).getId();
			int size=cityAreaList.size();
			for(int i=0;i<size;i++){
				CityArea cityArea=cityAreaList.get(i);
				if(i==position){
					cityArea.setIsSelected(true);
				}else{
					cityArea.setIsSelected(false);
				}
			}
			if(position==0){
				radioRaceArea.setText(R.string.race_area);
			}else{
				radioRaceArea.setText(cityAreaList.get(position).getName());
			}
			adapterRaceArea.replaceAll(cityAreaList);
		}
	}
	
	/**
	 * Also dismisses the status popup itself, whereas the type and area callers dismiss their
	 * popup after calling. It does nothing until adapterRaceStatus exists.
	 */
	private void setRaceStatusSelected(int position){
		if(NotNull.isNotNull(adapterRaceStatus)&&NotNull.isNotNull(raceStatusList)){
			
			curRaceStatus=raceStatusList.get(position).getStatus();
			int size=raceStatusList.size();
			for(int i=0;i<size;i++){
				RaceStatus raceStatus=raceStatusList.get(i);
				if(i==position){
					raceStatus.setIsSelected(true);
				}else{
					raceStatus.setIsSelected(false);
				}
			}
			adapterRaceStatus.replaceAll(raceStatusList);
			raceStatusPopup.dismiss();
			
			if(position==0){
				radioRaceStatus.setText(R.string.race_status);
			}else{
				radioRaceStatus.setText(raceStatusList.get(position).getStatusDesc());
			}
		}
	}
	
	
	
	
	
	/**
	 * The popup and its view are built once and reused. Clearing the radio check on dismiss
	 * matters because checking an already checked button fires no change, so the same button could
	 * not reopen its popup.
	 */
	private void showRaceTypePopup(){
		if(raceTypePopup==null){
			View view=mInflater.inflate(R.layout.race_type_popup_layout, null);
			gridRaceType=(MyGridView) view.findViewById(R.id.gridRaceType);
			raceTypePopup=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			raceTypePopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					radioGroup.clearCheck();
				}
			});
			// The popup fills the screen; tapping its blank area dismisses it.
			View blankView=view.findViewById(R.id.blankView);
			blankView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					raceTypePopup.dismiss();
				}
			});
		}
		
		// The adapter shares raceTypeList, so later rebuilds of that list reach the grid through
		// replaceAll.
		if(adapterRaceType==null){
			adapterRaceType=new BerCommonAdapter<RaceType>(this,R.layout.race_condition_item, raceTypeList) {
				@Override
				protected void convert(BaseAdapterHelper helper, RaceType item) {
					TextView txtName=(TextView) helper.getView(R.id.txtCondition);
					txtName.setText(item.getName());
					if(item.getIsSelected()){
						txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
					}else{
						txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
					}
				}
			};
			
			gridRaceType.setAdapter(adapterRaceType);
			gridRaceType.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setRaceTypeSelected(position);
					raceTypePopup.dismiss();
					mCurrentPage = 0;
					// A new type filter always starts again from page 0 in replace mode.
					getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				}
			});
		}
		raceTypePopup.setFocusable(true);
		raceTypePopup.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		raceTypePopup.setBackgroundDrawable(new BitmapDrawable());
		// Anchored below the filter bar so the bar stays visible.
		raceTypePopup.showAsDropDown(linearCondition);
	}
	
	private void showRaceStatusPopup(){
		if(raceStatusPopup==null){
			View view=mInflater.inflate(R.layout.race_status_popup_layout, null);
			gridRaceStatus=(MyGridView) view.findViewById(R.id.gridRaceStatus);
			raceStatusPopup=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			raceStatusPopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					radioGroup.clearCheck();
				}
			});
			View blankView=view.findViewById(R.id.blankView);
			blankView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					raceStatusPopup.dismiss();
				}
			});
		}
		if(adapterRaceStatus==null){
			adapterRaceStatus=new BerCommonAdapter<RaceStatus>(this,R.layout.race_condition_item, raceStatusList) {
				@Override
				protected void convert(BaseAdapterHelper helper, RaceStatus item) {
					TextView txtName=(TextView) helper.getView(R.id.txtCondition);
					txtName.setText(item.getStatusDesc());
					if(item.getIsSelected()){
						txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
					}else{
						txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
					}
				}
			};
			
			gridRaceStatus.setAdapter(adapterRaceStatus);
			gridRaceStatus.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// setRaceStatusSelected already dismissed the popup, so only the reload
					// follows here.
					setRaceStatusSelected(position);
					mCurrentPage = 0;
					getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				}
			});
		}
		
		
		raceStatusPopup.setFocusable(true);
		raceStatusPopup.setOutsideTouchable(true);
		raceStatusPopup.setBackgroundDrawable(new BitmapDrawable());
		raceStatusPopup.showAsDropDown(linearCondition);
	}
	
	
	
	/**
	 * Besides the area grid, this popup shows the current city name and a link that opens the same
	 * city selector as txtCity, with request code 1000.
	 */
	private void showRaceAreaPopup(){
		if(raceAreaPopup==null){
			View view=mInflater.inflate(R.layout.race_area_popup_layout, null);
			gridRaceArea=(MyGridView) view.findViewById(R.id.gridRaceArea);
			txtCurrCity=(TextView) view.findViewById(R.id.txtCurrCity);
			// Repeats initView's fallback so the popup and the top bar show the same city name.
			String cityName=BerSharedPreferences.getInstance(this).getStringValue("cityName");
			if(!NotNull.isNotNull(cityName)){
				cityName="深圳";
			}
			txtCurrCity.setText(cityName);
			
			raceAreaPopup=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			raceAreaPopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					radioGroup.clearCheck();
				}
			});
			TextView txtSwithCity=(TextView) view.findViewById(R.id.txtSwithCity);
			txtSwithCity.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//切换地址
					Intent intent=new Intent(DynamicListActivity.this,CitySelectActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("fromPage", RaceFragment.class.getName());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
				}
			});
			
			View blankView=view.findViewById(R.id.blankView);
			blankView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					raceAreaPopup.dismiss();
				}
			});
		}
		
		// Built with cityAreaList, which getRaceAreaByCityId keeps refreshing through replaceAll
		// once this adapter exists.
		if(adapterRaceArea==null){
			adapterRaceArea=new BerCommonAdapter<CityArea>(this,R.layout.race_condition_item, cityAreaList) {
				@Override
				protected void convert(BaseAdapterHelper helper, CityArea item) {
					TextView txtName=(TextView) helper.getView(R.id.txtCondition);
					txtName.setText(item.getName());
					if(item.getIsSelected()){
						txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
					}else{
						txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
					}
				}
			};
			
			gridRaceArea.setAdapter(adapterRaceArea);
			gridRaceArea.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setRaceAreaSelected(position);
					raceAreaPopup.dismiss();
					mCurrentPage = 0;
					getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				}
			});
			
			
		}
		
		
		raceAreaPopup.setFocusable(true);
		raceAreaPopup.setOutsideTouchable(true);
		raceAreaPopup.setBackgroundDrawable(new BitmapDrawable());
		raceAreaPopup.showAsDropDown(linearCondition);
		
	}
	
	/**
	 * Resets the three labels, then selects position 0 of each filter; the area and status resets
	 * only take effect once their popups have been built.
	 */
	private void resetQueryCondition(){
		radioRaceType.setText(R.string.race_type);
		radioRaceArea.setText(R.string.race_area);
		radioRaceStatus.setText(R.string.race_status);
		setRaceTypeSelected(0);
		setRaceAreaSelected(0);
		setRaceStatusSelected(0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2000 is handled, whatever the request code was.
		switch (resultCode) {
		case 2000:
			if(NotNull.isNotNull(data)){
				String cityId=data.getStringExtra("cityId");
				String cityName=data.getStringExtra("cityName");
				// Ignored when no id comes back or the same city is chosen again; otherwise the
				// labels are updated, filters reset and areas re-requested. The area request is
				// asynchronous, so the reset runs on the old area list and the page request goes
				// out before the new areas arrive.
				if(NotNull.isNotNull(cityId)&&!curCityId.equals(cityId)){
					curCityId=cityId;
					if(NotNull.isNotNull(txtCurrCity)){
						txtCurrCity.setText(cityName);
					}
					txtCity.setText(cityName);
					resetQueryCondition();
					getRaceAreaByCityId(curCityId);
					// mCurrentPage is reset to 0 inline so pull-up paging restarts for the new
					// city.
					getRaceList("1", mCurrentPage = 0, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				}
			}
			
			break;
		default:
			break;
		}
		

	}
}
