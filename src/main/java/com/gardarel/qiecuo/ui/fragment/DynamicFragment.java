/*
 * Shows a paged, pull-to-refresh list of races from the server, filtered by category, city area
 * and signup status picked in three drop-down grids. onCreateView injects the views, builds the
 * list adapter, and starts loading the filter options and the first page. bindEvent runs later,
 * from onActivityCreated, and wires the pull gestures, item taps, filter buttons, search and city
 * selection. The chosen filters and mCurrentPage are shared fields that every getRaceList call
 * reads. Each filter change sets the page back to 0 and reloads with refresh type "1", while
 * pulling up appends the next page with type "2".
 */
package com.gardarel.qiecuo.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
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
import com.gardarel.qiecuo.ui.activity.CitySelectActivity;
import com.gardarel.qiecuo.ui.activity.DynamicDetailActivity;
import com.gardarel.qiecuo.ui.activity.RaceSearchActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.widget.CusRadioButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the filter state for the race list and the lazily built popups that edit it; each popup
 * and its adapter is created on first show and then reused.
 */
public class DynamicFragment extends BerFragment {
	
	private View rootView;
	
	private LayoutInflater mInflater;
	
	@ViewInject(R.id.txtTitle) private TextView txtTitle;
	@ViewInject(R.id.lsvRace) private PullToRefreshListView lsvRace;
	
	private BerHttpClient client;
	private BerCommonAdapter<Race> adapter;
	
	@ViewInject(R.id.imbSearch) private ImageButton imbSearch; //查找
	@ViewInject(R.id.txtCity) private TextView txtCity; //当前城市
	@ViewInject(R.id.radioRaceType) private CusRadioButton radioRaceType; //赛事类别
	@ViewInject(R.id.radioRaceArea) private CusRadioButton radioRaceArea; //赛事区域
	@ViewInject(R.id.radioRaceStatus) private CusRadioButton radioRaceStatus; //赛事状态
	@ViewInject(R.id.radioGroup)private RadioGroup radioGroup;
	@ViewInject(R.id.linearCondition)private LinearLayout linearCondition;
	
	private PopupWindow raceTypePopup;
	private PopupWindow raceAreaPopup;
	private PopupWindow raceStatusPopup;
	
	private MyGridView gridRaceType;
	private MyGridView gridRaceStatus;
	private MyGridView gridRaceArea;
	
	private TextView txtCurrCity;
	
	private BerCommonAdapter<RaceType> adapterRaceType;
	private BerCommonAdapter<CityArea> adapterRaceArea;
	private BerCommonAdapter<RaceStatus> adapterRaceStatus;
	
	private List<RaceType> raceTypeList=new ArrayList<RaceType>();
	private List<CityArea> cityAreaList=new ArrayList<CityArea>();
	private List<RaceStatus> raceStatusList=new ArrayList<RaceStatus>();
	
	/**
	 * Status 0 stands for "全部" and is left out of the request, so no status filter is sent; 1 to 3
	 * come from the entries built in getRaceStatusData.
	 */
	private Integer curRaceStatus=0; //默认全部
	/**
	 * Read from shared preferences in initView and replaced with "440300" in initData when empty,
	 * so it is non-null by the time onActivityResult compares it.
	 */
	private String curCityId;//所选择的城市
	/**
	 * Null means every area; it stays null until an area is picked, and picking the "全部" entry
	 * sets it back to null.
	 */
	private String curAreaId;//所在区
	/**
	 * Null means every category; the "全部" entry added in getRaceType has no id set, so selecting
	 * it sends no category.
	 */
	private String curRaceType;//赛事类别
	
	/**
	 * Zero-based page sent as currentPage; pull-up raises it before the request, and a failed
	 * pull-up lowers it again.
	 */
	private int mCurrentPage = 0;
	/**
	 * Set to false only when a later page comes back empty; pull-up then shows a toast instead of
	 * requesting, until a pull-down or filter reload resets it.
	 */
	private boolean hasMoreData = true;
	private LinearLayout linearNoData;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The views must be inflated and injected before initView, because initView dereferences
		// the injected fields such as txtTitle and lsvRace.
		rootView = inflater.inflate(R.layout.menu_dynamic_fragment, container, false);
		mInflater=inflater;
		ViewUtils.inject(this, rootView);
		initView(rootView);
		// initData fires the network requests, so the list adapter created in initView has to
		// exist before any response arrives.
		initData();
		return rootView;
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		client=BerHttpClient.getInstance(getContext());
		txtTitle.setText(R.string.menu_dynamic_new);
		
		// Inflated once and kept, so getRaceList can attach it as the list's empty view or remove
		// it, depending on whether the first page had rows.
		linearNoData = (LinearLayout) mInflater.inflate(R.layout.no_data_layout, null);
		((TextView)linearNoData.findViewById(R.id.txtNoData)).setText("没有查询到动态信息");
		
		
		// The same saved city is read again when the area popup is first built, and both places
		// fall back to "深圳" when no name is stored.
		curCityId=BerSharedPreferences.getInstance(getContext()).getStringValue("cityId");
		String cityName=BerSharedPreferences.getInstance(getContext()).getStringValue("cityName");
		if(!NotNull.isNotNull(cityName)){
			cityName="深圳";
		}
		txtCity.setText(cityName);
		if(NotNull.isNotNull(txtCurrCity)){
			txtCurrCity.setText(cityName);
		}
		// BOTH enables pull-down to reload from page 0 and pull-up to load the next page; the
		// listeners are only attached later, in bindEvent.
		lsvRace.setMode(PullToRefreshBase.Mode.BOTH);
		lsvRace.setMeasureWithLargestChildEnabled(true);
		// Each row shows the race picture, loaded from its URL at the small scale type, and the
		// race title.
		adapter=new BerCommonAdapter<Race>(getContext(), R.layout.race_dynamic_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, Race item) {
				ImageView imgRaceLogo = (ImageView) helper.getView().findViewById(R.id.imgRaceLogo);
				ImageLoadUtils.displayNetImage(item.getPic(), imgRaceLogo, IConstant.SCALETYPE_SMALL);
				helper.setText(R.id.txtRaceTitle,item.getTitle());
			}
		};
		lsvRace.setAdapter(adapter);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		getRaceType();
		// Defaults the city before the area request and the first list request, so both of them
		// carry a cityId.
		if(!NotNull.isNotNull(curCityId)){
			curCityId="440300";
		}
		// The three filter sources fill independently: types and areas arrive asynchronously,
		// while statuses are built locally right away.
		getRaceAreaByCityId(curCityId);
		
		getRaceStatusData();
		mCurrentPage = 0;
		// Initial load uses refresh type "1" with no filters except the city, and curRaceStatus is
		// 0, so no signup status is sent.
		getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
	}
	
	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		lsvRace.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = getResources().getString(R.string.last_update_time);
				String datestr = DateUtils.getMonDayHourMin(new Date());
				String desc = String.format(label, datestr);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
				// Pull-down restarts from page 0 and re-enables paging, because a previous empty
				// page may have set hasMoreData to false.
				mCurrentPage = 0;
				hasMoreData = true;
				getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after pages 0 and 1, a pull-up raises mCurrentPage to 2 and requests
				// it; if it fails, getRaceList drops the counter back to 1.
				if(hasMoreData){
					mCurrentPage++;
					getRaceList("2", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				}else{
					// Posted with a delay, which lets the pull-up animation start before
					// onRefreshComplete closes it and the "no more data" toast appears.
					lsvRace.postDelayed(new Runnable() {
						@Override
						public void run() {
							lsvRace.onRefreshComplete();
							CustomToast.showToast(getContext(), R.string.no_more_data);
						}
					}, 500);
				}
			}
		});

		lsvRace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The item is taken from the parent's adapter by position, not from the race
				// adapter directly, then passed as the serialized "mRace" extra to the detail
				// screen.
				Race mRace=(Race) parent.getAdapter().getItem(position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("mRace", mRace);
				IntentUtils.showActivity(getActivity(),DynamicDetailActivity.class,bundle);
			}
		});
		
		// Only one filter button can be checked at a time, and each check opens its popup; every
		// popup clears the check when dismissed, so tapping the same button again changes the
		// selection and fires this listener.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
		         if(radioRaceType.isChecked()){
		        	 showRaceTypePopup();
		        	 
		         }else if(radioRaceArea.isChecked()){
		        	 showRaceAreaPopup();
		         }else if(radioRaceStatus.isChecked()){
		        	 showRaceStatusPopup();
		         }
			}
		});
		// Passing -1 to check means no button, so the group starts with nothing checked and no
		// popup open.
		radioGroup.check(-1);
		
		//查找赛事事件
		imbSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),RaceSearchActivity.class);
				// Request code 3000 has no branch in onActivityResult, which only acts on result
				// code 2000.
				startActivityForResult(intent, 3000);
			}
		});
		//点击当前城市事件
		txtCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),CitySelectActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("fromPage", DynamicFragment.class.getName());
				intent.putExtras(bundle);
				// Request code 1000; the chosen city comes back through onActivityResult with
				// result code 2000.
				startActivityForResult(intent, 1000);
			}
		});
	}
	
	
	
	
	/**
	 * 获取比赛动态列表
	 */
	private void getRaceList(final String refreashType,int currentPage,String raceType,String cityId,String areaId,Integer signupStatus,String title){
		// refreashType "1" replaces the list with the first page and "2" appends a later page;
		// both paths end by calling onRefreshComplete so the pull indicator stops.
		String url = Config.SERVER_URL+"/race.findIndexRace";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", currentPage);
		params.put("pageSize", IConstant.PAGE_SIZE);
		if(NotNull.isNotNull(raceType)){
			params.put("category", raceType);
		}
		if(NotNull.isNotNull(cityId)){
			params.put("cityId", cityId);
		}
		if(NotNull.isNotNull(areaId)){
			params.put("areaId", areaId);
		}
		// signupStatus is unboxed here, and status 0 ("全部") is left out; for example, picking
		// "进行中" sends signupStatus=2.
		if(signupStatus>0){
			params.put("signupStatus", signupStatus);
		}
		if(NotNull.isNotNull(title)){
			params.put("title", title);
		}
		// The callback gets the context here, unlike the filter requests, which pass none and
		// override onStart with an empty body.
		client.post(url, params, new BerRequestCallBack<String>(getContext()) {
			
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// Code "0" is the success code; the races are the "resultList" field inside the
				// data, which defaults to an empty string when the field is absent.
				LoadingUtils.closeLoadingDialog();
				if("0".equals(jsonResult.getCode())){
					String resultList=JsonTools.getString(jsonResult.getData(), "resultList", "");
					List<Race> list=JsonTools.getListObject(resultList, Race.class);
					// On a reload the empty view is attached when nothing came back and removed
					// when rows did, and the adapter contents are replaced even by an empty list.
					if("1".equals(refreashType)){
						if(NotNull.isNotNull(list)){//如果当前有数据
							lsvRace.removeView(linearNoData);
						}else{
							lsvRace.setEmptyView(linearNoData);
						}
						hasMoreData = true;
						adapter.replaceAll(list);
					}else{//不是第一页
						if(NotNull.isNotNull(list)){
							hasMoreData = true;
							adapter.addAll(list);
						}else{//没有数据了
							// An empty later page ends paging until the list is next reloaded.
							// mCurrentPage has already moved past the last real page.
							hasMoreData = false;
						}
					}
					lsvRace.onRefreshComplete();	
				}else{
					// A server error on a pull-up undoes the page increment made before the
					// request, so the next pull-up asks for the same page again.
					if(!"1".equals(refreashType)){
						mCurrentPage--;
					}
					lsvRace.onRefreshComplete();
					CustomToast.showToast(DynamicFragment.this.getContext(), jsonResult.getDesc());
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				super.proFailure(e, msg);
				// On transport failure only an append rolls back its page; a reload always uses
				// page 0, so it has nothing to undo.
				if("2".equals(refreashType)){
					mCurrentPage--;
				}
				lsvRace.onRefreshComplete();
			}
		});	
	}

	/**
	 * 获取比赛类型
	 */
	private void getRaceType(){
		String url = Config.SERVER_URL+"/race.findRaceType";
		Map<String, Object> params = new HashMap<String, Object>();
		client.post(url, params, new BerRequestCallBack<Object>() {

			// Empty onStart overrides the callback's start step for this background filter
			// request.
			@Override
			public void onStart() {
			}
			
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if("0".equals(jsonResult.getCode())){
					String data=jsonResult.getData();
					List<RaceType> list=JsonTools.getListObject(data,RaceType.class);
					
					raceTypeList.clear();
					// "全部" goes first and starts selected with no id; clearing the list first
					// keeps repeated loads from stacking duplicate entries.
					RaceType raceTypeAll = new RaceType();
					raceTypeAll.setName("全部");
					raceTypeAll.setIsSelected(true);
					raceTypeList.add(raceTypeAll);
					if(NotNull.isNotNull(list)){
						raceTypeList.addAll(list);
					}
				}else{
					CustomToast.showToast(DynamicFragment.this.getContext(), jsonResult.getDesc());
				}
			}
		});	
	}
	
	/**
	 * 根据城市Id获取比赛区域
	 * @param cityId
	 */
	private void getRaceAreaByCityId(String cityId){
		String url = Config.SERVER_URL+"/race.findRaceArea";
		Map<String, Object> params = new HashMap<String, Object>();
		// Areas are requested as children of the city id, so changing the city requires calling
		// this again; onActivityResult does that.
		params.put("parentId", cityId);
		
		client.post(url, params, new BerRequestCallBack<Object>() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if("0".equals(jsonResult.getCode())){
					String data=jsonResult.getData();
					List<CityArea> list=JsonTools.getListObject(data, CityArea.class);
					cityAreaList.clear();
					// Index 0 is always this catch-all entry with a null id, so selecting position
					// 0 clears curAreaId.
					CityArea cityArea = new CityArea();
					cityArea.setId(null);
					cityArea.setName("全部");
					cityArea.setIsSelected(true);
					cityAreaList.add(cityArea);
					if(NotNull.isNotNull(list)){
						cityAreaList.addAll(list);
					}
					// the area adapter only exists once the area popup has been shown
					if(NotNull.isNotNull(adapterRaceArea)){
						adapterRaceArea.replaceAll(cityAreaList);
					}
				}else{
					CustomToast.showToast(DynamicFragment.this.getContext(), jsonResult.getDesc());
				}
			}
		});
	}
	
	/**
	 * 获取比赛状态
	 */
	private void getRaceStatusData(){
		// Statuses are fixed locally: 0 all, 1 signing up, 2 in progress, 3 finished, with index 0
		// selected by default.
		raceStatusList.clear();
		RaceStatus raceStatus1=new RaceStatus();
		raceStatus1.setStatus(0);
		raceStatus1.setIsSelected(true);
		raceStatus1.setStatusDesc("全部");
		RaceStatus raceStatus2=new RaceStatus();
		raceStatus2.setStatus(1);
		raceStatus2.setStatusDesc("报名中");
		RaceStatus raceStatus3=new RaceStatus();
		raceStatus3.setStatus(2);
		raceStatus3.setStatusDesc("进行中");
		RaceStatus raceStatus4=new RaceStatus();
		raceStatus4.setStatus(3);
		raceStatus4.setStatusDesc("已结束");
		raceStatusList.add(raceStatus1);
		raceStatusList.add(raceStatus2);
		raceStatusList.add(raceStatus3);
		raceStatusList.add(raceStatus4);
	}
	
	
	/**
	 * Does nothing until showRaceTypePopup has created adapterRaceType; otherwise it copies the
	 * clicked entry's id into curRaceType, marks only that entry selected, and shows its name on
	 * the button, or the default label for position 0.
	 */
	private void setRaceTypeSelected(int position){
		if(NotNull.isNotNull(adapterRaceType) && NotNull.isNotNull(raceTypeList)){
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
			adapterRaceType.replaceAll(raceTypeList);	
		}
	}
	/**
	 * Same pattern for areas, guarded by adapterRaceArea, which exists only after the area popup
	 * has been shown once.
	 */
	private void setRaceAreaSelected(int position){
		if(NotNull.isNotNull(adapterRaceArea) && NotNull.isNotNull(cityAreaList)){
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
	 * Unlike the type and area setters, this one dismisses its own popup; the guard on
	 * adapterRaceStatus also ensures raceStatusPopup has already been created.
	 */
	private void setRaceStatusSelected(int position){
		if(NotNull.isNotNull(adapterRaceStatus) && NotNull.isNotNull(raceStatusList)){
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
	 * 显示比赛类型选择的popupwindow
	 */
	private void showRaceTypePopup(){
		
		
		// The view, the popup and its dismiss and blank-area handlers are created only on the
		// first show and reused afterwards.
		if(null==raceTypePopup){
			View view=mInflater.inflate(R.layout.race_type_popup_layout, null);
			gridRaceType=(MyGridView) view.findViewById(R.id.gridRaceType);
			raceTypePopup=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			//点击消失事件
			raceTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clearing the group on any dismissal lets the same button be checked again,
					// which is what reopens this popup.
					radioGroup.clearCheck();
				}
			});
			
			// The popup fills the screen, so taps on the blank area below the grid dismiss it.
			View blankView=view.findViewById(R.id.blankView);
			blankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					raceTypePopup.dismiss();
				}
			});

		}
		
		// The adapter is built from raceTypeList; if the types arrive after the first show, the
		// grid is only refreshed when a selection calls replaceAll.
		if(null==adapterRaceType){
			adapterRaceType=new BerCommonAdapter<RaceType>(getActivity(),R.layout.race_condition_item,raceTypeList) {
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
			gridRaceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// Order matters: the selection must update curRaceType before the reload reads
					// it.
					setRaceTypeSelected(arg2);
					raceTypePopup.dismiss();
					mCurrentPage = 0;
					getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				}
			});
		}
		raceTypePopup.setFocusable(true);
		raceTypePopup.setOutsideTouchable(true);
		// A background is set together with outside-touch and focus, which lets a touch outside
		// the popup or the back key dismiss it.
		raceTypePopup.setBackgroundDrawable(new BitmapDrawable());
		raceTypePopup.showAsDropDown(linearCondition);
		
	}
	
	/**
	 * 显示比赛状态选择的popupwindow
	 */
	private void showRaceStatusPopup(){
		
		
		if(null==raceStatusPopup){
			View view=mInflater.inflate(R.layout.race_status_popup_layout, null);
			gridRaceStatus=(MyGridView) view.findViewById(R.id.gridRaceStatus);
			raceStatusPopup=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			//点击消失事件
			raceStatusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					radioGroup.clearCheck();
				}
			});
			
			View blankView=view.findViewById(R.id.blankView);
			blankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					raceStatusPopup.dismiss();
				}
			});
			
		}
		
		if(null==adapterRaceStatus){
			adapterRaceStatus=new BerCommonAdapter<RaceStatus>(getActivity(),R.layout.race_condition_item,raceStatusList) {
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
			gridRaceStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// No dismiss call here, because setRaceStatusSelected dismisses the status
					// popup itself before the reload.
					setRaceStatusSelected(arg2);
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
	 * 显示比赛区域选择的popupwindow
	 */
	private void showRaceAreaPopup(){
		
		
		if(null==raceAreaPopup){
			View view=mInflater.inflate(R.layout.race_area_popup_layout, null);
			gridRaceArea=(MyGridView) view.findViewById(R.id.gridRaceArea);
			//当前城市
			txtCurrCity=(TextView) view.findViewById(R.id.txtCurrCity);
			String cityName=BerSharedPreferences.getInstance(getContext()).getStringValue("cityName");
			if(!NotNull.isNotNull(cityName)){
				cityName="深圳";
			}
			txtCurrCity.setText(cityName);
			
			raceAreaPopup=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			//点击消失事件
			raceAreaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					radioGroup.clearCheck();
				}
			});
			
			//切换城市事件
			TextView txtSwithCity=(TextView) view.findViewById(R.id.txtSwithCity);
			// Opens the same city picker as the header city label, with request code 1000.
			txtSwithCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getContext(),CitySelectActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("fromPage", DynamicFragment.class.getName());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
				}
			});
			
			View blankView=view.findViewById(R.id.blankView);
			blankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					raceAreaPopup.dismiss();
				}
			});
			
		}
		
		if(null==adapterRaceArea){
			adapterRaceArea=new BerCommonAdapter<CityArea>(getActivity(),R.layout.race_condition_item,cityAreaList) {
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
			gridRaceArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					setRaceAreaSelected(arg2);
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
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after onCreateView has injected the views and started the
		// first load.
		bindEvent();
	}
	
	/**
	 * 重置查询条件为默认值
	 */
	private void resetQueryCondition(){
		// Labels are set directly because the setters below change nothing while their adapters
		// are missing.
		radioRaceType.setText(R.string.race_type);
		radioRaceArea.setText(R.string.race_area);
		radioRaceStatus.setText(R.string.race_status);
		
		// Index 0 is the "全部" entry in each list, which clears the area and category filters and
		// sets the status back to 0, once each popup has been shown.
		setRaceTypeSelected(0);
		setRaceAreaSelected(0);
		setRaceStatusSelected(0);
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code, so any screen that returns 2000
		// with a cityId is treated as a city change.
		switch (resultCode) {
		// 从城市选择页面返回
		case 2000:
			if (NotNull.isNotNull(data)) {
				String cityId = data.getStringExtra("cityId");
				String cityName = data.getStringExtra("cityName");
				// Example: with curCityId "440300", returning "440300" changes nothing, while any
				// other non-empty id resets the filters and reloads.
				if (NotNull.isNotNull(cityId) && !curCityId.equals(cityId)) {//切换城市不一样时
					curCityId = cityId;
					if (NotNull.isNotNull(txtCurrCity)) {
						txtCurrCity.setText(cityName);
					}
					txtCity.setText(cityName);
					// The reset runs before the new areas are fetched, so any area id picked for
					// the old city is cleared before the list request.
					resetQueryCondition();
					// The area list reload and the race reload are separate requests; the race
					// request does not wait for the new areas.
					getRaceAreaByCityId(curCityId);
					mCurrentPage = 0;
					getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
				}
			}
			break;
		default:
			break;
		}
	}
	
}
