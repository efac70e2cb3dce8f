/*
 * Shows a team score ranking for one race schedule: a grid of group buttons picks the group, and a
 * pull-to-refresh list pages through ranked rows fetched from the server. initData reads the race
 * and round objects from the arguments, fills the group grid, selects the first group and requests
 * page 0. Each response carries rows plus header indicators that map a column title to
 * comma-separated row keys; formatHeadData turns these into headTitleList and headValueList, which
 * the row adapter and showHeadTitles then read. The refresh listeners and the group clicks share
 * currentPage, hasMoreData, curGroupId and scheduleId, and every request goes through
 * getIntegralRank.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.collection.CollectionUtils;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceGroup;
import com.gardarel.qiecuo.model.RaceSchedule;
import com.gardarel.qiecuo.model.RoundScheGroupVo;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.ui.activity.PersonRoundListActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleScoreActivity;
import com.gardarel.qiecuo.ui.activity.TeamMemberActivity;
import com.gardarel.qiecuo.util.AvatarUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 积分/排行 组件
 *
 */
public class LoopScoreFragment extends BerFragment {

	private View rootView;

	@ViewInject(R.id.gridRaceGroup)
	private MyGridView gridRaceGroup;//选择组的视图

	@ViewInject(R.id.lsvIntegralRank)
	private MyListView lsvIntegralRank;//积分排行视图

	@ViewInject(R.id.rfreashView)
	private PullToRefreshScrollView rfreashView;// 整个页面的

	@ViewInject(R.id.linearIntegralHead)
	private LinearLayout linearIntegralHead;// 积分表头布局

	private BerHttpClient httpClient;

	private BerCommonAdapter<RaceGroup> raceGroupAdapter;// 圈组adpter
	/**
	 * Rows are maps parsed from the server JSON; the adapter reads teamName, logo and teamId, plus
	 * whatever keys headValueList names.
	 */
	private BerCommonAdapter<Map<String, Object>> integralRankAdapter;// 积分排名adapter

	private Race mRace;//赛事对象
	private RoundScheGroupVo roundScheGroupVo ;//轮次组对象
	private String curGroupId;//当前选择圈组Id
	private String scheduleId;//轮次Id

	/**
	 * headTitleList and headValueList are parallel: index i holds a column title and the row keys
	 * whose values make up that column. formatHeadData rebuilds both on each refresh that returns
	 * rows.
	 */
	private List<String> headTitleList = new ArrayList<String>();
	private List<List<String>> headValueList = new ArrayList<List<String>>();

	/**
	 * After showRaceGroup, when there are more than defroupCount groups, this is a copy with a
	 * "更多" placeholder at index defroupCount, so grid positions index straight into it whether the
	 * grid is collapsed or expanded.
	 */
	private List<RaceGroup> mRaceGroupList = new ArrayList<RaceGroup>();// 所有圈组数据
	/**
	 * Only filled when there are more than defroupCount groups; it holds the first defroupCount
	 * groups plus the placeholder, all shared objects from mRaceGroupList.
	 */
	private List<RaceGroup> firstRaceGroupList = new ArrayList<RaceGroup>();// 默认显示的圈组数据

	/**
	 * Also the grid position of the more/collapse toggle, which is checked in both the item
	 * renderer and the click handler.
	 */
	private final int defroupCount = 5;// 默认显示圈组个数

	private int currentPage = 0;// 当前页，从0开始，上拉加载+1
	private boolean hasMoreData = true;  // 是否还有下一页数据

	private boolean groupIsExpand=false;// 圈组是否展开 true, 展开 false, 收缩

	/**
	 * Stores both objects as Serializable arguments under the keys initData reads back; if either
	 * is missing, initData returns before anything loads.
	 */
	public static LoopScoreFragment newInstant(RoundScheGroupVo roundScheGroupVo,Race race){
		LoopScoreFragment thisFragment=new LoopScoreFragment();
		Bundle bundle=new Bundle();

		bundle.putSerializable("roundScheGroupVo", roundScheGroupVo);
		bundle.putSerializable("race", race);

		thisFragment.setArguments(bundle);
		return thisFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.loop_score_fragment, container, false);
		// Injection must come first because initView and bindEvent use the injected views.
		// initData comes last because it fills adapters that initView creates.
		ViewUtils.inject(this, rootView);
		initView(rootView);
		bindEvent();
		initData();
		return rootView;
	}


	/**
	 *
	 *  初始化视图
	 */
	private void initView(View view) {
		// 可以上拉刷新或者下拉刷新
		rfreashView.setMode(PullToRefreshBase.Mode.BOTH);
		rfreashView.setMeasureWithLargestChildEnabled(true);
		// 网络请求库初始化
		httpClient=BerHttpClient.getInstance(getContext());
		//圈组选择adaper
		raceGroupAdapter = new BerCommonAdapter<RaceGroup>(getContext(), R.layout.game_detail_single_group_item) {

			@Override
			protected void convert(BaseAdapterHelper helper, RaceGroup item) {
				String groupName = item.getName();
				if (!NotNull.isNotNull(groupName)) {
					groupName = "A组";
				}
				helper.setText(R.id.txtRaceGroup, groupName);
				// 选中角标
				boolean isSelect = item.isSelected();
				TextView txtRaceGroup = helper.getView(R.id.txtRaceGroup);
				// The toggle sits at position defroupCount in both the collapsed and the expanded
				// list, so it stays blue whatever its selection flag is.
				if (helper.getPosition() == defroupCount) {
					txtRaceGroup.setTextColor(getResources().getColor(R.color.blue)); // 更多
				} else {
					if (isSelect) {
						txtRaceGroup.setTextColor(getResources().getColor(R.color.common));
					} else {
						txtRaceGroup.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			}
		};

		gridRaceGroup.setAdapter(raceGroupAdapter);// 绑定adapter

		//积分数据绑定adpter
		integralRankAdapter = new BerCommonAdapter<Map<String, Object>>(getContext(),R.layout.race_integral_item) {//赛程积分项
			@Override
			protected void convert(BaseAdapterHelper helper, Map<String, Object> item) {
				String teamName="";
				if(item.get("teamName")!=null){
					teamName=item.get("teamName").toString();
				}
				helper.setText(R.id.txtTeamName, teamName);//队名
				ImageView imgTeamLogo=helper.getView(R.id.imgTeamLogo);
				String logo="";
				if(item.get("logo")!=null){
					logo=item.get("logo").toString();
				}

				// Defaults to 2 when the race has no type, so AvatarUtils always gets a type for
				// the logo.
				Integer raceType=2;
				if(mRace.getRaceType()!=null){
					raceType=mRace.getRaceType();
				}

				AvatarUtils.showTeamLogo(raceType, logo, imgTeamLogo ); //图片

				// Rank and the three values are set only when at least three header columns exist.
				// Only the first three column key lists are shown, and the rank is just list
				// position + 1, so it follows the server's row order across appended pages.
				if(headValueList.size()>=3){
					List<String> valueList=headValueList.get(0);
					String value1=getIntegralDesc(valueList,item);

					int position=helper.getPosition();
					helper.setText(R.id.txtRank, (position+1)+"");//排名

					helper.setText(R.id.txtValue1, value1);//第1项分数

					valueList=headValueList.get(1);
					String value2=getIntegralDesc(valueList,item);
					helper.setText(R.id.txtValue2, value2);//第2项分数

					valueList=headValueList.get(2);
					String value3=getIntegralDesc(valueList,item);
					helper.setText(R.id.txtValue3, value3);//第3项分数
				}
			}

		};

		lsvIntegralRank.setAdapter(integralRankAdapter);
	}

	/**
	 *  组合积分展示字符串
	 * @param valueList
	 * @param item
	 * @return
	 */
	private String getIntegralDesc(List<String> valueList,Map<String, Object> item){
		String value="";
		int size=valueList.size();
		for (int i = 0; i < size; i++) {
			value+=item.get(valueList.get(i))!=null? item.get(valueList.get(i)).toString():"0";
			if(i<size-1){
				value+=" / ";
			}
		}
		return value;
	}

	/**
	 * 绑定事件
	 */
	private void bindEvent() {

		// 上拉，下拉刷新
		rfreashView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {// 下拉刷新

				String template=getResources().getString(R.string.last_update_time);
				String datestr=DateUtils.getMonDayHourMin(new Date());
				String desc=String.format(template, datestr);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);

				// Pull-down always restarts paging, and refresh type "1" makes the callback
				// replace the rows and rebuild the header.
				currentPage=0;
				hasMoreData=true;
				getIntegralRank(mRace.getId(),scheduleId,curGroupId,"1",currentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {// 上拉刷新
				if(hasMoreData){
					// The page is advanced before the request. The callback steps it back if the
					// call fails, the code is not "0", or the data is empty, so a failed load is
					// retried at the same page.
					currentPage++;
					getIntegralRank(mRace.getId(),scheduleId,curGroupId,"2",currentPage);

				}else{
					hasMoreData = false;
					// No request runs on this path, so the refreshing state is ended here after
					// 500 ms, together with the no-more-data toast.
					rfreashView.postDelayed(new Runnable() {
						@Override
						public void run() {
							rfreashView.onRefreshComplete();
							CustomToast.showToast(getContext(), R.string.no_more_data);
						}
					}, 500);
				}
			}
		});

		// grid 的圈组按钮事件
		gridRaceGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Collapsing shows firstRaceGroupList and expanding shows mRaceGroupList. Renaming
				// the placeholder through firstRaceGroupList also renames it in mRaceGroupList
				// because both lists hold the same object. With defroupCount or fewer groups, this
				// position does not exist.
				if (position == defroupCount) {// --- 更多，收起 按钮
					if (groupIsExpand) {
						firstRaceGroupList.get(defroupCount).setName("更多");
						raceGroupAdapter.replaceAll(firstRaceGroupList);
						groupIsExpand = false;
					} else {
						firstRaceGroupList.get(defroupCount).setName("收起");
						raceGroupAdapter.replaceAll(mRaceGroupList);
						groupIsExpand = true;
					}
				} else if(position != defroupCount){// --- 点击其他按钮
					//position  从为0开始

					List<RaceGroup> groupList= raceGroupAdapter.getDatas();
					// Selection flags are set on the list the grid currently shows.
					setGroupSelect(groupList, position);
					raceGroupAdapter.notifyDataSetChanged();

					//获取新的圈组Id进行数据获取
					curGroupId=mRaceGroupList.get(position).getId();
					currentPage=0;
					hasMoreData=true;
					getIntegralRank(mRace.getId(),scheduleId,curGroupId,"1",currentPage);
				}
			}
		});

		// listview 的item点击事件
		lsvIntegralRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A missing teamId is passed on as "". Type 2 races open team members with a Team
				// that carries only the id, and every other type opens the per-person round list.
				Map<String,Object> temap=integralRankAdapter.getItem(position);
				String teamId="";
				if(temap.get("teamId")!=null){
					teamId=temap.get("teamId").toString();
				}

				Integer raceType=mRace.getRaceType();
				// The null check comes first so that unboxing for == 2 cannot throw.
				if(NotNull.isNotNull(raceType) && raceType==2){
					Team team=new Team();
					team.setId(teamId);
					Bundle bundle=new Bundle();
					bundle.putSerializable("race", mRace);
					bundle.putSerializable("team", team);
					bundle.putInt("team_manage_tag", 2);
					bundle.putString("fromPage", RaceScheduleScoreActivity.class.getName());
					bundle.putString("scheduleId", scheduleId);
					IntentUtils.showActivity(getContext(), TeamMemberActivity.class, bundle);
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("teamId", teamId);//传递teamId
					bundle.putString("raceId", mRace.getId());//传递raceId
					if(NotNull.isNotNull(raceType)){
						bundle.putInt("raceType", raceType);
					}

					bundle.putString("scheduleId", scheduleId);

					IntentUtils.showActivity(getContext(), PersonRoundListActivity.class,bundle);
				}
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// If the arguments, the round object or the race are missing, the method returns without
		// showing groups or sending a request.
		Bundle bundle=getArguments();
		if(NotNull.isNotNull(bundle)){
			roundScheGroupVo= (RoundScheGroupVo) bundle.getSerializable("roundScheGroupVo");
			mRace=(Race) bundle.getSerializable("race");
			if(!NotNull.isNotNull(roundScheGroupVo) || !NotNull.isNotNull(mRace)){
				return;
			}

		}else{
			return;
		}


		RaceSchedule raceSchedule=roundScheGroupVo.getRaceSchedule();
		mRaceGroupList = roundScheGroupVo.getRaceGroups();//获取圈组信息

		//显示圈组
		showRaceGroup();

		// Index 0 is still the first real group because the placeholder is inserted at index
		// defroupCount. With no groups, groupId is sent as null.
		if(NotNull.isNotNull(mRaceGroupList)){
			curGroupId=mRaceGroupList.get(0).getId();
		}else{
			curGroupId=null;
		}

		scheduleId=raceSchedule.getId();

		//服务器获取积分排行
		getIntegralRank(mRace.getId(),scheduleId,curGroupId,"1",currentPage);

	}


	/**
	 *  显示圈组
	 */
	private void showRaceGroup(){
		// The grid is hidden when there are no groups, or when there is a single group with an
		// empty name.
		if (!NotNull.isNotNull(mRaceGroupList)) {
			raceGroupAdapter.clear();
			gridRaceGroup.setVisibility(View.GONE);
			return;
		}

		String group = mRaceGroupList.get(0).getName();
		if (mRaceGroupList.size() == 1 && !NotNull.isNotNull(group)) {
			gridRaceGroup.setVisibility(View.GONE);
		} else {
			gridRaceGroup.setVisibility(View.VISIBLE);
		}

		// The first group is selected before the list is copied, so the copy shares the selected
		// object.
		setGroupSelect(mRaceGroupList, 0);

		int size = mRaceGroupList.size();
		if (size > defroupCount) {
			RaceGroup g = new RaceGroup();
			g.setName("更多");
			// Copying keeps the placeholder out of the list inside roundScheGroupVo.
			mRaceGroupList = new ArrayList<RaceGroup>(mRaceGroupList);
			mRaceGroupList.add(defroupCount, g);

			firstRaceGroupList.clear();
			// Uses <= so the placeholder is included. For example, 8 groups become 9 entries, and
			// the collapsed grid shows indices 0–5.
			for (int i = 0; i <= defroupCount; i++) {
				firstRaceGroupList.add(mRaceGroupList.get(i));
			}
			raceGroupAdapter.replaceAll(firstRaceGroupList);

		} else {
			raceGroupAdapter.replaceAll(mRaceGroupList);
		}
	}


	/**
	 * 设置选择的组
	 */
	private void setGroupSelect(List<RaceGroup> list, int position) {
		if (NotNull.isNotNull(list)) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (position == i) {
					list.get(i).setIsSelected(true);
				} else {
					list.get(i).setIsSelected(false);
				}
			}
		}
	}

	/**
	 *  网络 - 获取积分赛程排行
	 * @param raceId
	 * @param scheduleId
	 * @param groupId
	 */
	public void getIntegralRank(String raceId,String scheduleId,String groupId,final String refreashType,Integer currentPage){
		String url= Config.SERVER_URL+"/race.statsTeamRaceResult";
		Map<String, Object> params=new HashMap<>();
		params.put("raceId", raceId);
		params.put("scheduleId", scheduleId);
		params.put("groupId", groupId);
		params.put("currentPage", currentPage);
		params.put("pageSize", IConstant.PAGE_SIZE);

		httpClient.post(url, params, new BerRequestCallBack<String>(getContext()) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if("0".equals(jsonResult.getCode())){
					String dataStr=jsonResult.getData();
					if(NotNull.isNotNull(dataStr)){
						String resultList=JsonTools.getString(dataStr, "resultList", "");//积分结果
						String resultList2=JsonTools.getString(dataStr, "resultList2", "");//积分结果项头部
						List<Map<String, Object>> items=JsonTools.getListMap(resultList);
						Integer totalRecord=Integer.parseInt(JsonTools.getString(dataStr, "totalRecord", "0"));// 总记录数
						List<HashMap<String,String>> headindicators=JsonTools.getListObject(resultList2,new HashMap<String, String>().getClass());//积分结果项头部

						// The header is rebuilt only when the refresh returns rows; an empty
						// result shows the no-data view instead.
						if("1".equals(refreashType)){//刷新
							if(NotNull.isNotNull(items)){
								formatHeadData(headindicators);
								showHeadTitles(headTitleList);
								NoDataUtils.hideNodataView(getContext(), rfreashView);
								integralRankAdapter.replaceAll(items);
							}else{//没有数据
								NoDataUtils.showNodataView(getContext(), rfreashView, "暂无积分排行信息");
							}
						}else {
							// An empty page sets hasMoreData to false, so the next pull-up shows
							// the toast without sending a request.
							if(NotNull.isNotNull(items)){
								hasMoreData=true;
								integralRankAdapter.addAll(items);
							}else{
								hasMoreData=false;
							}
						}

					}else if(!"1".equals(refreashType)){
						LoopScoreFragment.this.currentPage--;
					}
				}else{
					if(!"1".equals(refreashType)){
						LoopScoreFragment.this.currentPage--;
					}
					CustomToast.showToast(getContext(),jsonResult.getDesc());
				}
				// Ends the pull state on both success paths; proFailure does the same.
				rfreashView.onRefreshComplete();
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				super.proFailure(e, msg);
				if(!"1".equals(refreashType)){
					LoopScoreFragment.this.currentPage--;
				}
				rfreashView.onRefreshComplete();
			}
		});

	}

	/**
	 *  格式化头部数据
	 * @param headindicators
	 */
	private void formatHeadData(List<HashMap<String, String>> headindicators) {
		if(NotNull.isNotNull(headindicators)){
			headTitleList.clear();
			headValueList.clear();
			int size=headindicators.size();
			for (int i = 0; i < size; i++) {
				HashMap<String,String> temap=headindicators.get(i);
				Iterator<Entry<String, String>> iterators=temap.entrySet().iterator();
				while(iterators.hasNext()){
					Entry<String, String> enty=iterators.next();
					headTitleList.add(enty.getKey());//头部标题
					List<String> strs=CollectionUtils.string2List(enty.getValue(), ",");
					headValueList.add(strs);//头部对应的列表
				}
			}
		}
	}

	/**
	 * 输出头部标题
	 * @param list
	 */
	private void showHeadTitles(List<String> list){
		float textSize=getResources().getDimensionPixelSize(R.dimen.text_size_small);
		int textColor=getResources().getColor(R.color.white);
		int size=list.size();
		linearIntegralHead.removeAllViews();
		for (int i = 0; i < size; i++) {
			TextView textView=new TextView(getContext());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setText(list.get(i));
			textView.setTextColor(textColor);
			textView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params=null;

			// i/1 equals i, so only index 1 gets weight 2. For example, four titles get weights
			// 1,2,1,1, and the second label takes 2/5 of the width.
			if(i/1==1){
				params=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
			}else{
				params=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			}
			linearIntegralHead.addView(textView,params);
		}
	}

}
