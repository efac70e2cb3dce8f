/*
 * Shows a paged, searchable list of races with pull-down to restart and pull-up to append. The
 * search button and pull-down both reset paging and call getRaceList with type "1", which replaces
 * the adapter's contents. Pull-up calls it with type "2" and the next page number, which appends.
 * mCurrentPage, hasMoreData and searchKey are shared across these paths, and the response callback
 * rolls the page back when an append fails. The cityId and areaId extras are read once in initView
 * and passed with every request. Tapping a row opens the race's detail screen.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceAddress;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索比赛
 */
@ContentView(R.layout.race_search_layout)
public class RaceSearchActivity extends BerActivity {
	/**
	 * Holds the races currently shown; replaced on a fresh search and appended to on load-more.
	 */
	private BerCommonAdapter<Race> adapter;
	private BerHttpClient client;
	@ViewInject(R.id.edtSearch)
	private ClearEditText  edtSearch;
	@ViewInject(R.id.imgSearch)
	private ImageView imgSearch;
	
	@ViewInject(R.id.lsvRace)
	private PullToRefreshListView lsvRace;
	/**
	 * Built by initNodataView and set as the list's empty view when a fresh search returns no
	 * races.
	 */
	private LinearLayout linearNoData;
	
	/**
	 * Zero-based page index sent as currentPage; incremented before each load-more request and
	 * decremented again if that request fails.
	 */
	private int mCurrentPage=0;
	/**
	 * Cleared when a load-more returns no races, so later pull-ups only show the no-more-data
	 * toast until a reset sets it back to true.
	 */
	private boolean hasMoreData=true;
	/**
	 * Last text submitted through the search button; pull-down reuses it, and while it is still
	 * null no title filter is sent.
	 */
	private String searchKey=null;
	private String cityId ="";
	private String areaId = "";
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which is where the views are set up, since bindEvent attaches
		// listeners to lsvRace.
		bindEvent();
	}
	
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.search, 0, null, null);
		client = BerHttpClient.getInstance(this);
		cityId = getStringExtra("cityId");
		areaId = getStringExtra("areaId");
		initNodataView();
		// BOTH enables pull-down (restart) and pull-up (load more) on the same list.
		lsvRace.setMode(PullToRefreshBase.Mode.BOTH);
		lsvRace.setMeasureWithLargestChildEnabled(true);
		adapter=new BerCommonAdapter<Race>(this,R.layout.race_list_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, Race item) {
				ImageView imageView = (ImageView) helper.getView().findViewById(R.id.imgRaceLogo);
				ImageLoadUtils.displayNetImage(item.getPic(),imageView,IConstant.SCALETYPE_SMALL);
				String title = item.getTitle();
				String raceTitleFormat = getString(R.string.race_title_format);
				// The format string is applied in both branches so a missing title still shows the
				// format's fixed text, just with an empty slot.
				if(NotNull.isNotNull(title)) {
					title = String.format(raceTitleFormat, title);
				} else {
					title = String.format(raceTitleFormat, "");
				}
				helper.setText(R.id.txtRaceTitle,title);
				Integer isPuclic = item.getIsPublic();
				TextView txtRaceType = helper.getView(R.id.txtRaceType);
				// Only isPublic equal to 2 is shown as an invite race in red; null or any other
				// value falls through to the public label in blue.
				if (NotNull.isNotNull(isPuclic)&&2==isPuclic) {
					String raceType = getString(R.string.race_invite);
					helper.setText(R.id.txtRaceType,raceType);
					txtRaceType.setBackgroundResource(R.drawable.bg_red_common_round);
				} else {
					String raceType = getString(R.string.race_public);
					helper.setText(R.id.txtRaceType,raceType);
					txtRaceType.setBackgroundResource(R.drawable.bg_blue_common_round);
				}
				// A null race type becomes 0, which takes the team branch below.
				int raceType = 0; //1：个人赛,2：团队赛（车队）
				if (item.getRaceType()!=null) {
					raceType = item.getRaceType();
				}
				
				Integer joinunm = item.getJoinnum();
				Integer teamLimit = item.getTeamLimit();
				String joinNumDesc = "";
				String limitDesc = "";
				// Type 1 counts people and any other type counts teams; e.g. joinnum 5 and
				// teamLimit 20 give "5" and "/20人" for type 1, and "5" and "/20队" otherwise, while
				// a null or zero limit gives the "不限" wording.
				if (1==raceType){
					if(NotNull.isNotNull(joinunm)&&joinunm>=0) {
						joinNumDesc = joinunm+"";
					}
					if(NotNull.isNotNull(teamLimit)&&teamLimit.intValue()>0) {
						limitDesc = "/"+teamLimit+"人";
					} else {
						limitDesc = "/人数不限";
					}
					
				} else {
					if(NotNull.isNotNull(joinunm)&&joinunm>=0) {
						joinNumDesc = joinunm+"";
					}
					if(NotNull.isNotNull(teamLimit)&&teamLimit.intValue()>0) {
						limitDesc = "/"+teamLimit+"队";
					} else {
						limitDesc = "/队伍不限";
					}
				}
				
				helper.setText(R.id.txtApplyNum, joinNumDesc);
				helper.setText(R.id.txtSumNum, limitDesc);
				Integer raceStatus = item.getRaceStatus();
				// Status 1 shows the start date with the start-time label; every other or null
				// status shows the end date with the end label.
				if (NotNull.isNotNull(raceStatus)&&1 == raceStatus) {
					Long startTime = item.getRaceStart();						
					String startTimeStr = DateUtils.timestamp2String(startTime, "yyyy-MM-dd");
					helper.setText(R.id.txtStartTime, startTimeStr);
					helper.setText(R.id.txtRaceDateLable, getResources().getString(R.string.race_start_time));
				} else {
					Long endTime = item.getRaceEnd();
					String endTimeStr = DateUtils.timestamp2String(endTime, "yyyy-MM-dd");
					helper.setText(R.id.txtStartTime, endTimeStr);
					helper.setText(R.id.txtRaceDateLable, getResources().getString(R.string.race_end));
				}
				helper.setText(R.id.txtRaceStatus, item.getRaceStatusDesc());
				
				List<RaceAddress> list = item.getAddrs();
				if(NotNull.isNotNull(list)) {
					// Only the first address is shown; its area is preferred, with the city as the
					// fallback.
					RaceAddress addr = list.get(0);
					if(NotNull.isNotNull(addr.getArea())) {
						helper.setText(R.id.txtArea, addr.getArea());
					} else if(NotNull.isNotNull(item.getCity())) {
						helper.setText(R.id.txtArea, addr.getCity());
					} else {
						helper.setText(R.id.txtArea, "");
					}
				} else {
					helper.setText(R.id.txtArea, "");
				}
				
			}
		};
		lsvRace.setAdapter(adapter);
	}
	
	private void initNodataView() {

		linearNoData = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.no_data_layout,null);
		TextView txtNoData = (TextView) linearNoData.findViewById(R.id.txtNoData);
		txtNoData.setText("没有查询到比赛信息");		
		TextView txtOpertor = (TextView) linearNoData.findViewById(R.id.txtOpertor);
		txtOpertor.setBackgroundResource(R.drawable.bg_redborder_white_round);
		txtOpertor.setVisibility(View.VISIBLE);
		txtOpertor.setText(R.string.org_race_1);

		txtOpertor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getResources().getString(R.string.org_race_title);
				String url = Config.HTML5_URL+Config.FUNCTION_DESC;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				IntentUtils.showActivity(RaceSearchActivity.this, CommonWebActivity.class, bundle);
			}
		});
	}
	
	/**
	 * refreashType "1" replaces the list and "2" appends to it; cityId, areaId and title are only
	 * added to the request when NotNull accepts them.
	 */
	private void getRaceList(final String refreashType, int currentPage, String title) {
    	String url  = Config.SERVER_URL + "/race.findIndexRace";
    	Map<String, Object> params = new HashMap<>();
    	params.put("currentPage", currentPage);
    	params.put("pageSize", IConstant.PAGE_SIZE);
    	
    	if (NotNull.isNotNull(cityId)) {
    		params.put("cityId", cityId);
    	}
    	if (NotNull.isNotNull(areaId)) {
    		params.put("areaId", areaId);
    	}
    	if(NotNull.isNotNull(title)) {
    		params.put("title", title);
    	}
    	
    	client.post(url, params, new BerRequestCallBack<String>(RaceSearchActivity.this){

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					String json = JsonTools.getString(jsonResult.getData(), "resultList", "");
					List<Race> list = JsonTools.getListObject(json,Race.class);
					// On a replace, the empty view is attached when the result is empty and
					// removed when it is not, before the adapter contents are swapped.
					if ("1".equals(refreashType)) {
						if(NotNull.isNotNull(list)) {
							lsvRace.removeView(linearNoData);
						} else {
							lsvRace.setEmptyView(linearNoData);
						}
						adapter.replaceAll(list);
					} else {
						// An append with no rows marks the end of the data, so hasMoreData stops
						// further page requests.
						if(NotNull.isNotNull(list)) {
							hasMoreData = true;
							adapter.addAll(list);
						} else {
							hasMoreData = false;
						}
					}
					lsvRace.onRefreshComplete();
				} else {
					// Rolls back the increment made in onPullUpToRefresh so the next pull-up asks
					// for the same page again; e.g. page 2 becomes 3, fails, and returns to 2.
					if ("2".equals(refreashType)) {
						mCurrentPage--;
					}
					lsvRace.onRefreshComplete();
					CustomToast.showToast(RaceSearchActivity.this, jsonResult.getDesc());
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				super.proFailure(e, msg);
				// The same rollback for a transport failure; onRefreshComplete must still run or
				// the refresh indicator stays visible.
				if ("2".equals(refreashType)) {
					mCurrentPage--;
				}
				lsvRace.onRefreshComplete();
			}});
    
	}
	
	private void bindEvent() {
		lsvRace.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String template=getResources().getString(R.string.last_update_time);
				String datestr=DateUtils.getMonDayHourMin(new Date());
				String desc=String.format(template, datestr);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
				// Pull-down always starts over at page 0 and re-allows load-more.
				mCurrentPage=0;
				hasMoreData=true;
				getRaceList("1", mCurrentPage,searchKey);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMoreData) {
					mCurrentPage++;
					getRaceList("2", mCurrentPage,searchKey);
				} else {
					// The short delay lets the pull-up gesture finish before the refresh indicator
					// is closed and the toast is shown.
					lsvRace.postDelayed(new Runnable() {
						@Override
						public void run() {
							lsvRace.onRefreshComplete();
							CustomToast.showToast(RaceSearchActivity.this, R.string.no_more_data);
						}
					}, 500);
				}
			}
		});
		lsvRace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Bundle bundle = new Bundle();
					// Subtracts one from the ListView position to get the adapter index, so the
					// row at position 1 maps to item 0.
					bundle.putSerializable("race", (Serializable) adapter.getItem(position - 1));
					bundle.putInt("raceIndex", 0);
					bundle.putInt("raceDetailIndex", 0);
					IntentUtils.showActivity(RaceSearchActivity.this, GameDetailSingleActivity.class, bundle);
			}
			
		});
	}
	

	@OnClick({R.id.imgSearch})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgSearch:
			// searchKey is stored before the check, so the trimmed text is also what later
			// pull-downs and pull-ups send.
			searchKey = edtSearch.getText().toString().trim();
			if(NotNull.isNotNull(searchKey)) {
				mCurrentPage = 0;
				hasMoreData = true;
				getRaceList("1", mCurrentPage, searchKey);
			} else {
				CustomToast.showToast(this, "请输入搜索关键字...");
			}
			
			break;
		default:
			break;
		}
	}
}
