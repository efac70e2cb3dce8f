/*
 * Shows the header of one race, read from RaceUtils, and the list of its rounds. On every onResume
 * it rereads the race and the intent extras, then fills the title, logo, visibility tag, first
 * address and start date. It then builds a new adapter and loads the rounds. Offline they come
 * from a cache keyed by user id and race id; online they come from a post to
 * score.find_race_round, and the parsed list is cached. The authorization count from the extras is
 * shown with its digits in red, and tapping the play area opens GameDetailSingleActivity for this
 * race.
 */
package com.gardarel.qiecuo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NetworkUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.GameListAdapter;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceAddress;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.RaceUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 赛事列表的详情播放
 */
@ContentView(R.layout.game_list_activity)
public class GameListActivity extends BerActivity {

	@ViewInject(R.id.imgPlayPicture)
	private ImageView imgPlayPicture;
	@ViewInject(R.id.txtPlayTitle)
	private TextView txtPlayTitle;
	@ViewInject(R.id.txtPlayNumber)
	private TextView txtPlayNumber;
	@ViewInject(R.id.lsvGameList)
	private ListView lsvGameList;
	@ViewInject(R.id.txtRaceAddress)
	private TextView txtRaceAddress;
	@ViewInject(R.id.txtRaceAddressTwo)
	private TextView txtRaceAddressTwo;
	@ViewInject(R.id.txtRaceTime)
	private TextView txtRaceTime;
	@ViewInject(R.id.txtRaceType)
	private TextView txtRaceType;
	
	private GameListAdapter adapterGameList;
	private List<RaceRound> listRaceRound = null;
	/**
	 * Full key is this prefix plus user id plus race id, e.g. user "42" and race "7" give
	 * "gameRaceRoundList427".
	 */
	private static final String GAME_RACE_ROUND_LIST = "gameRaceRoundList";
	/**
	 * %s takes the count from the "game_score_auth_count" extra, e.g. 3 gives "已经获得3场比赛计分裁判授权".
	 */
	private static final String GAME_SCORE_AUTH = "已经获得%s场比赛计分裁判授权";
	// 对赛事列表的一级列表做了区分
	private int raceTypeCode = 0;
	//当前赛事在列表中的位置
	private int racePosition;
	//传递来的比赛的数据
	private Race mRace;
	
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.bafb_list, 0, null, null);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate means returning to this screen reloads the
		// race, the extras and the rounds.
		intitData();
	}

	private void intitData() {
		mRace = RaceUtils.getRace(context);
		// Without a race nothing below runs, so the views keep the layout's own content and mRace
		// stays null for onClick.
		if(!NotNull.isNotNull(mRace)) return;
		raceTypeCode = getIntExtra("raceTypeCode");
		racePosition = getIntExtra("racePosition");
		int gameScoreAuthCount = getIntExtra("game_score_auth_count");

		initTextRedColor(String.format(GAME_SCORE_AUTH, gameScoreAuthCount), txtPlayNumber);
		String logo = mRace.getPic();
		if(NotNull.isNotNull(logo)) 
			ImageLoadUtils.displayNetImage(logo, imgPlayPicture, IConstant.SCALETYPE_SMALL);
		String title = mRace.getTitle();
		String raceTitleFormat = getString(R.string.race_title_format);
		// A null title is formatted with an empty string, so the format's fixed text still shows.
		title = NotNull.isNotNull(title) ? String.format(raceTitleFormat, title) : String.format(raceTitleFormat, "");
		txtPlayTitle.setText(title);
		Integer isPuclic = mRace.getIsPublic();
		//是否公开
		if(NotNull.isNotNull(isPuclic) && 2 == isPuclic.intValue()) {//不公开的
			// An isPublic of 2 gets the red invite tag; null or any other value gets the blue
			// public tag.
			String raceType = getString(R.string.race_invite);
			txtRaceType.setText(raceType);
			txtRaceType.setBackgroundResource(R.drawable.bg_red_common_round);
		} else {//公开的
			String raceType = getString(R.string.race_public);
			txtRaceType.setText(raceType);
			txtRaceType.setBackgroundResource(R.drawable.bg_blue_common_round);
		}
		List<RaceAddress> addrList = mRace.getAddrs();
		if (NotNull.isNotNull(addrList)) {
			// Only the first address is shown; its area is preferred and the city is the fallback.
			RaceAddress addr = addrList.get(0);
			txtRaceAddress.setText(addr.getAddress());
			if (NotNull.isNotNull(addr.getArea())) {
				txtRaceAddressTwo.setText(addr.getArea());
			} else {
				txtRaceAddressTwo.setText(addr.getCity());
			}
		} else {
			txtRaceAddress.setText("未知");
			txtRaceAddressTwo.setText("");
		}
		// The start timestamp is shown as a date in the "yyyy-MM-dd" form.
		txtRaceTime.setText(DateUtils.timestamp2String(mRace.getRaceStart(), "yyyy-MM-dd"));
		//赛事详情列表的展示
		adapterGameList = new GameListAdapter(this);
		adapterGameList.setRaceTypeCode(raceTypeCode);
		adapterGameList.setRace(mRace);
		lsvGameList.setAdapter(adapterGameList);
		//网络状态下有无网络来加载数据
		if(!NetworkUtils.haveNetworkConnection(context)) {
			// The key combines the user id with the race's id, so each race reads the rounds
			// stored for it. Offline with no cache, null
			// is handed to the adapter.
			listRaceRound = (List<RaceRound>) ACache.get(context).getAsObject(GAME_RACE_ROUND_LIST + UserUtils.getUser(context).getId() + mRace.getId());
			adapterGameList.setList(listRaceRound);
		} else {//有网络时请求数据
			// Online, the cache is not read; the adapter is filled in the request callback.
			doGetRaceRound(UserUtils.getUser(context).getId(), mRace.getId());
		}
	}

	//对赛事记分的数量进行变色的处理
	protected void initTextRedColor(String str, TextView view) {
		// count is the number of digit characters and index is the position of the last one; each
		// single character is matched against the pattern on its own.
		int count = 0;
		int index = 0;
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {  
			String temp = String.valueOf(chars[i]);  
			Pattern pattern = Pattern.compile("[0-9]*");  
			Matcher isNum = pattern.matcher(temp);  
			//是不是数字
			if(isNum.matches()) {
				count++;
				index = i;
			}
		}
		SpannableStringBuilder style = new SpannableStringBuilder(str);         
		// With no digits, no span is set and the text stays plain.
		if(count != 0) {
			// 设置指定位置textview的前景色为红色          
			style.setSpan(new ForegroundColorSpan(Color.RED),index+1-count,index+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		}
		view.setText(style);
	}
	
	/**
	 * 获取赛事的轮次列表
	 * @param raceid
	 */
	private void doGetRaceRound(String userid, final String raceid) {
		BerHttpClient berHttpClient = BerHttpClient.getInstance(this);
		// The race id is final so the callback can build the cache key from the value used in the
		// request.
		String url = Config.SERVER_URL + "/score.find_race_round";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("raceid", raceid);
		berHttpClient.post(url, map, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// Code "0" marks success; any other code shows the server's desc as a toast and
				// leaves the adapter as it was.
				if("0".equals(jsonResult.getCode())) {
					String strData = jsonResult.getData();
					if(NotNull.isNotNull(jsonResult)) {//数据成功取到
						// The parsed list goes to the adapter and into the cache under this user's
						// and this race's key, the same key the offline branch reads.
						listRaceRound = JsonTools.getListObject(strData, RaceRound.class);
						adapterGameList.setList(listRaceRound);
						//把列表的数据都缓存到本地
						ACache.get(context).put(GAME_RACE_ROUND_LIST + UserUtils.getUser(context).getId() + raceid, (Serializable) listRaceRound);
					}
				} else {
					CustomToast.showToast(GameListActivity.this, jsonResult.getDesc());
				}
			}
		});			
	}
	
	@OnClick({R.id.lineaPlay})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.lineaPlay:
			if (NotNull.isNotNull(mRace)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("race", mRace);
				bundle.putInt("raceIndex", 0);
				bundle.putInt("raceDetailIndex", 0);
				showActivity(GameDetailSingleActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

}
