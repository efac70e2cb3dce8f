/*
 * Shows one race's details: the picture, title, start time, entry limits, sign-up deadline and
 * venue list. The race comes from the fragment arguments, or, when only an id is given, from the
 * server's race.find_by_id endpoint; both paths end in showRace, which fills the views and hands
 * the venue list to showRaceAddr. onCreateView injects the views, then initView builds the venue
 * adapter, then initData loads the race, and this order matters because showRace can run at once
 * and needs that adapter. The venue list shows only its first entry until the count text is
 * tapped, which flips addrIsExpand and redraws. Taps on a venue or on the two action rows open
 * other activities and pass the current race along.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.gardarel.mobilelib.util.basic.StringUtils;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceAddress;
import com.gardarel.qiecuo.ui.activity.BDMapLocationActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.TeamJoinActivity;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.widget.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：赛事详情，赛事基本信息
 *
 */

public class GameDetailBaseInfoFragment extends BerFragment {
	
	/**
	 * These view fields are filled by ViewUtils.inject in onCreateView and stay null until then.
	 */
	@ViewInject(R.id.imgGameDetail)private ImageView imgGameDetail;	//大图
	@ViewInject(R.id.txtGameDetailTitle)private TextView txtGameDetailTitle;	//赛事标题
	@ViewInject(R.id.txtGameDetailDate) private TextView txtGameDetailDate; //赛事日期
	@ViewInject(R.id.txtGamePeopleLimit) private TextView txtGamePeopleLimit;		//赛事人数限制描述
	@ViewInject(R.id.txtGamePeopleLimitLeft) private TextView txtGamePeopleLimitLeft;		//限制人数
	@ViewInject(R.id.txtFollow) private TextView txtFollow;		//关注
	@ViewInject(R.id.txtSinupDeadTime)private TextView txtSinupDeadTime;	//报名截止时间
	@ViewInject(R.id.roundProgressBar1) private RoundProgressBar roundProgressBar1;
	@ViewInject(R.id.roundProgressBar2) private RoundProgressBar roundProgressBar2;
	@ViewInject(R.id.roundProgressBar3) private RoundProgressBar roundProgressBar3;
	@ViewInject(R.id.lsvAddress) private MyListView lsvAddress;
	@ViewInject(R.id.scollView) private ScrollView scollView;
	/**
	 * This is the race now on screen, either from the arguments or replaced by the fetched result;
	 * the click handlers pass it on and read its venues, so it is null while neither source has
	 * supplied one.
	 */
	private Race race;
	@ViewInject(R.id.txtAddrCount) private TextView txtAddrCount;
	@ViewInject(R.id.linearRaceStart) private LinearLayout linearRaceStart;	//开组
	@ViewInject(R.id.linearUserLabel) private LinearLayout linearUserLabel;
	/**
	 * Created in initView; showRaceAddr calls replaceAll on it, so it must exist before any race
	 * is shown.
	 */
	private BerCommonAdapter<RaceAddress> mAddrAdapter;
	private View rootView;
	
	private BerHttpClient client; 
	
	/**
	 * Starts collapsed; only the txtAddrCount click flips it, and showRace reads it so that a
	 * later redraw keeps the user's choice.
	 */
	private boolean addrIsExpand = false;	//是否展开了比赛地点
	private boolean isFollow = false;	//是否收藏了该赛事

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.game_detail_single_fragment, container, false);
		// Injection has to come before initView, because initView immediately uses lsvAddress,
		// imgGameDetail and scollView.
		ViewUtils.inject(GameDetailBaseInfoFragment.this, rootView);
		initView(rootView);
		//初始化数据
		initData();
		return rootView;
	}
	
	
	/**
	 * 方法说明：获取Fragment实例对象
	 */
	
	public static GameDetailBaseInfoFragment newInstant(Race race,String raceId){
		// Both values are stored, but initData uses raceId only when the race passes no
		// NotNull.isNotNull check.
		GameDetailBaseInfoFragment thisFragment = new GameDetailBaseInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("race",race);
		bundle.putString("raceId", raceId);
		thisFragment.setArguments(bundle);
		return thisFragment;
	}
	
	/**
	 * 方法说明：绑定事件
	 */
	private void bindEvent(){
		lsvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The map screen gets city, area and address joined with no separator, e.g. "A",
				// "B", "C" become "ABC".
				RaceAddress raceAddr = (RaceAddress) parent.getAdapter().getItem(position);
				String addr = raceAddr.getCity() + raceAddr.getArea() + raceAddr.getAddress();
				Bundle bundle = new Bundle();
				bundle.putString("address", addr);
				IntentUtils.showActivity(getContext(), BDMapLocationActivity.class, bundle);
			}
		});
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Binding here, after onCreateView, guarantees that lsvAddress has already been injected.
		super.onActivityCreated(savedInstanceState);
		//绑定事件
		bindEvent();
	}


	private void initData() {
		client = BerHttpClient.getInstance(getContext());
		race = (Race)getArguments().getSerializable("race");
		String raceId = getArguments().getString("raceId");
		// If neither the race nor the id passes NotNull.isNotNull, nothing is loaded and the
		// layout keeps its default texts.
		if(NotNull.isNotNull(race)){
			showRace(race);
		}else if(NotNull.isNotNull(raceId)){
			getRaceInfo(raceId);
		}
		
	}
	/**
	 * 方法说明：根据赛事Id获取详情数据
	 * @param raceId
	 */
	private void getRaceInfo(String raceId) {
		String url = Config.SERVER_URL + "/race.find_by_id";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", raceId);
		// The callback also runs when the fragment is no longer visible, so it works through
		// getActivity() for the toast.
		client.post(url, params, new BerRequestCallBack<String>(getActivity()) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// The loading dialog is closed before the code is checked, so it goes away on
				// failure as well; code "0" means success, and any other code shows the server's
				// desc text.
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					// The field is overwritten so that later clicks pass the fetched race rather
					// than null.
					race = JsonTools.getObject(jsonResult.getData(), Race.class);
					showRace(race);
				} else {
					CustomToast.showToast(getActivity(),
							jsonResult.getDesc());
				}
			}
		});
	}
	/**
	 * 方法说明：显示赛事数据
	 * @param race
	 */
	private void showRace(Race race) {
		//显示赛事详情
		int screenW = ScreenUtils.getScreenWidth(getContext());
		// Asks for a square image as wide as the screen, e.g. width 1080 gives "?w=1080&h=1080",
		// matching the square layout params set in initView.
		String imgParam = "?w=" + screenW + "&h=" + screenW;
        ImageLoadUtils.displayNetImage(race.getPic(), imgGameDetail,imgParam);
        if(NotNull.isNotNull(race.getTitle())){
        	txtGameDetailTitle.setText(race.getTitle()); //赛事名称
        }else{
        	txtGameDetailTitle.setText("");
        }
        SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String raceStart = DateUtils.getTime(race.getRaceStart(), formatStart);
        txtGameDetailDate.setText(raceStart);	//赛事开始时间
        //1、单体赛事，2、分组赛事
        Integer raceType = race.getRaceType()!=null?race.getRaceType():2;
        if(2 == raceType){
        	// Null limits become 0, and 0 is shown as "no limit".
        	Integer teamLimit = race.getTeamLimit()!=null?race.getTeamLimit():0;
        	Integer peopleLimt = race.getPeopleLimit()!=null?race.getPeopleLimit():0;
    		// Four cases follow: with a team limit the number goes into txtGamePeopleLimitLeft and
    		// the rest goes through StringUtils.setRedText with range 0 to 1, e.g. 8 teams and 5
    		// people give "8" and "队  每队限报5人"; without a team limit, plain text is shown instead.
    		if(teamLimit > 0){
    			if(peopleLimt > 0){
    				txtGamePeopleLimitLeft.setText(teamLimit.toString());
    				StringUtils.setRedText(getActivity(), "队  每队限报"+peopleLimt+"人", 0, 1, txtGamePeopleLimit);
    			}else{
    				txtGamePeopleLimitLeft.setText(teamLimit.toString());
    				StringUtils.setRedText(getActivity(), "队    每队人数不限", 0, 1, txtGamePeopleLimit);
    			}
    		}else{
    			//teamLimit == 0
    			if(peopleLimt > 0){
    				txtGamePeopleLimitLeft.setText("不限队");
    				txtGamePeopleLimit.setText("  每队限报"+peopleLimt+"人");
    			}else{
    				txtGamePeopleLimitLeft.setText("不限队");
    				txtGamePeopleLimit.setText("   每队人数不限");
    			}
    		}
        }else if(1 == raceType){
        	Integer peopleLimt = race.getTeamLimit()!=null?race.getTeamLimit():0;
        	if(peopleLimt > 0){
        		txtGamePeopleLimit.setText("限报"+peopleLimt+"人");
        	}else{
        		txtGamePeopleLimit.setText(R.string.no_limit);
        	}
        }
        String format = getString(R.string.deadline_format);
        // The deadline goes through DateUtils.get16SFormatDate and is then put into the
        // deadline_format string resource.
        String deadLineTime = DateUtils.get16SFormatDate(race.getSignEnd());
        String str = String.format(format, deadLineTime);
        txtSinupDeadTime.setText(str);
        roundProgressBar1.setProgress(53);
        roundProgressBar2.setProgress(23);
        roundProgressBar3.setProgress(63);
        //赛事地点
        List<RaceAddress> addrList = race.getAddrs();
        // Passing the current flag keeps the expanded or collapsed state when the race is shown
        // again after a fetch.
        showRaceAddr(addrList,addrIsExpand);
	}
	/**
	 * 方法说明：显示赛事地点
	 * @param list,isExpand
	 */
	private void showRaceAddr(List<RaceAddress> list,boolean isExpand){
		String addrFormat = getString(R.string.addr_count_format);
		// The count always reflects the full list size, even when only one row is shown; if the
		// list fails the check, the default text is shown and the adapter keeps its old rows.
		if(NotNull.isNotNull(list)){
			txtAddrCount.setText(String.format(addrFormat, list.size()));
			if(isExpand){
				mAddrAdapter.replaceAll(list);
			}else{
				// Collapsed mode shows a fresh one-item list holding the first venue.
				List<RaceAddress> firstList = new ArrayList<RaceAddress>();
				firstList.add(list.get(0));
				mAddrAdapter.replaceAll(firstList);
			}
		}else{
			txtAddrCount.setText(R.string.addr_default);
		}
	}

	private void initView(View view) {
		client = BerHttpClient.getInstance(getActivity());
		int screenWidth = ScreenUtils.getScreenWidth(getContext());
		//创建布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
		imgGameDetail.setLayoutParams(params);
		mAddrAdapter = new BerCommonAdapter<RaceAddress>(getContext(), R.layout.race_addr_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, RaceAddress item) {
				String detailAddr = item.getCity() + item.getArea() + item.getAddress();
				helper.setText(R.id.txtAddr,detailAddr);
			}
		};
		lsvAddress.setAdapter(mAddrAdapter);
		// Scrolls to the top so the large picture is visible first.
		scollView.scrollTo(0, 0);	//默认到ScollView的顶部
	}
	
	@OnClick({R.id.linearRaceStart,R.id.txtAddrCount,R.id.linearUserLabel,R.id.btnGameFollow})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.linearRaceStart:	//开组
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("race", race);
			// Opens the single-game activity with the race and two fixed indexes, both set to 1.
			bundle1.putInt("raceIndex", 1);
			bundle1.putInt("raceDetailIndex", 1);
			IntentUtils.showActivity(getContext(), GameDetailSingleActivity.class, bundle1);
			break;
		case R.id.linearUserLabel:	//选手加入比赛
			Bundle bundle = new Bundle();
			bundle.putSerializable("race", race);
			IntentUtils.showActivity(getContext(), TeamJoinActivity.class,bundle);
			break;
		case R.id.txtAddrCount:	//展开，收起赛事地址
			// The icon shows the state being entered: a down arrow when collapsing and an up arrow
			// when expanding. setBounds is required because setCompoundDrawables draws with the
			// drawable's own bounds.
			if(addrIsExpand){
				Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				txtAddrCount.setCompoundDrawables(null, null, drawable, null);
				addrIsExpand = false;
			}else{
				Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				txtAddrCount.setCompoundDrawables(null, null, drawable, null);
				addrIsExpand = true;
			}
			// Re-renders from race; until the arguments or the fetch set it, the default text shows.
			showRaceAddr(race != null ? race.getAddrs() : null,addrIsExpand);
			break;
		default:
			break;
		}
	}
	
}
