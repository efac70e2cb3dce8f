/*
 * Shows a paged, pull-to-refresh list of race rounds for one team in one race. It uses raceId,
 * teamId and an optional scheduleId read from the incoming bundle. initData issues the first
 * request. Pulling down resets mCurrPage to 0, and reaching the bottom advances it; both go
 * through doGetTeamRoundList, which passes refreshType ("1" for refresh, "2" for load-more) on to
 * showListView. Tapping a row either opens GameScoreDetailActivity with the serialized round or,
 * for a one-sided round, may show a toast.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.IntentUtils;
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
import com.gardarel.qiecuo.adapter.RaceRoundListAdapter;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.util.IConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.person_rece_round_activity)
public class PersonRoundListActivity extends BerActivity {

	@ViewInject(R.id.lsvRound)
	private DropDownListView lsvRound;
	private RaceRoundListAdapter adapterRace;
	/**
	 * Zero-based page index sent as currentPage. A refresh resets it to 0, and each load-more adds
	 * one before its request.
	 */
	private int mCurrPage = 0;
	private BerHttpClient httpClient;
	private String raceId;
	private String teamId;
	private String scheduleId;
	private int raceType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindEvent();
		initData();
	}

	@Override
	public void initView() {
		httpClient = BerHttpClient.getInstance(PersonRoundListActivity.this);
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.person_race_title, 0, null, null);
		lsvRound.setAutoLoadOnBottom(true);
		lsvRound.setShowFooterWhenNoMore(false);
		lsvRound.setDropDownStyle(true);
		lsvRound.setOnBottomStyle(true);
		adapterRace = new RaceRoundListAdapter(activity);
		lsvRound.setAdapter(adapterRace);

	}

	private void bindEvent() {
		// 下拉刷新,最新球队信息
		lsvRound.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				mCurrPage = 0;
				doGetTeamRoundList(scheduleId, teamId, raceId, "1", mCurrPage);
			}
		});
		// 上拉加载更多
		lsvRound.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Incremented before the request, and rolled back by doGetTeamRoundList on failure
				// or a non-"0" code. For example: page 2 is shown, reaching the bottom requests
				// page 3, a failure drops the index back to 2, and the next bottom retries page 3.
				mCurrPage++;
				doGetTeamRoundList(scheduleId, teamId, raceId, "2", mCurrPage);
			}
		});

		// 列表点击
		lsvRound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is indexed with position - 1, so list position 1 maps to adapter
				// item 0.
				RaceRound raceRound = (RaceRound) adapterRace.getItem(position - 1);
				String team1Id = raceRound.getTeam1();
				String team2Id = raceRound.getTeam2();
				String team1Score = raceRound.getTeam1ScoreStr();
				String team2Score = raceRound.getTeam2ScoreStr();
				// True when exactly one of team1 and team2 is non-empty, meaning the round has
				// only one side. Rounds with both sides or with neither open the detail screen
				// instead.
				if ((NotNull.isNotNull(team1Id) && !NotNull
						.isNotNull(team2Id))
						|| (!NotNull.isNotNull(team1Id) && NotNull
								.isNotNull(team2Id))
						) {
					// For a one-sided round, a toast appears when either score text equals 弃权 or
					// getPos2 is empty. Otherwise the tap does nothing.
					if ("弃权".equals(team1Score)|| "弃权".equals(team2Score)) {
						CustomToast.showToast(PersonRoundListActivity.this, R.string.race_vs_null);
					} else if(!NotNull.isNotNull(raceRound.getPos2())){
						CustomToast.showToast(PersonRoundListActivity.this, R.string.race_vs_null);
					}
				} else {
					// 详情展示
					Bundle bundle = new Bundle();
					bundle.putSerializable("raceRound", raceRound);
					IntentUtils.showActivity(PersonRoundListActivity.this, GameScoreDetailActivity.class,bundle);
				}
			}
		});

	}

	private void initData() {
		// bundle is inherited from BerActivity. Without it, or without both raceId and teamId, no
		// first request is made and the list stays empty.
		if (NotNull.isNotNull(bundle)) {
			raceId = bundle.getString("raceId");
			teamId = bundle.getString("teamId");
			scheduleId = bundle.getString("scheduleId");
			raceType = bundle.getInt("raceType");
			if (NotNull.isNotNull(raceId) && NotNull.isNotNull(teamId)) {
				doGetTeamRoundList(scheduleId, teamId, raceId, "1", mCurrPage);
			}

		}

	}

	/**
	 * 比赛轮次列表接口
	 */
	private void doGetTeamRoundList(String scheduleId, String teamId, String raceId, final String refreshType, int currentPage) {
		String url = Config.SERVER_URL + "/race.findPageRaceRound";
		Map<String, Object> params = new HashMap<String, Object>();
		// scheduleId is optional and sent only when non-empty, while teamId and raceId are always
		// sent.
		if (NotNull.isNotNull(scheduleId)) {
			params.put("scheduleId", scheduleId);
		}
		params.put("teamId", teamId);
		params.put("raceId", raceId);
		params.put("pageSize", IConstant.PAGE_SIZE);
		params.put("currentPage", currentPage);
		httpClient.post(url, params, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					String resultList = JsonTools.getString(data, "resultList","");
					// totalRecord defaults to "0" when the key is absent, giving a total of 0.
					Integer total = Integer.parseInt(JsonTools.getString(data, "totalRecord", "0"));
					List<RaceRound> list = JsonTools.getListObject(resultList, RaceRound.class);
					// 列表展示
					lsvRound.showListView(refreshType, adapterRace, list,total,10);
				} else {
					// Only a load-more (refreshType "2") rolls the page back, since a refresh
					// already set mCurrPage to 0. The two completion calls then stop whichever
					// loading indicator is active.
					if ("2".equals(refreshType)) {
						mCurrPage--;
					}
					lsvRound.onDropDownComplete();
					lsvRound.onBottomComplete();
					CustomToast.showToast(PersonRoundListActivity.this.context, jsonResult.getDesc());
				}
			}

			@Override
			public void proFailure(HttpException e, String msg) {
				super.proFailure(e, msg);
				// Same rollback as the error-code branch, so a failed load-more retries the same
				// page next time.
				if ("2".equals(refreshType)) {
					mCurrPage--;
				}
				lsvRound.onDropDownComplete();
				lsvRound.onBottomComplete();
			}

		});

	}
}
