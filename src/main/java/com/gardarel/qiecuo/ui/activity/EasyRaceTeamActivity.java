/*
 * Lists the teams entered in one race in a grid and lets the user start the race. initView wires
 * the grid and button, reads the "raceId" extra and fetches the teams from
 * simple_race.find_team_by_raceid. Tapping a team opens EasyTeamMemberActivity with that team and
 * "isTeam" set. The start button posts the race id and the current user's id to
 * simple_race.startRace. On success this screen is replaced by EasyRaceStartActivity for the same
 * race.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.EasyTeam;
import com.gardarel.qiecuo.model.User;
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

@ContentView(R.layout.easy_race_team_activity)
public class EasyRaceTeamActivity extends BerActivity {

	@ViewInject(R.id.grvEasyTeam)
	private GridView grvEasyTeam;
	private BerCommonAdapter<EasyTeam> adapterRaceDetail;
	@ViewInject(R.id.grvEasyTeamJoin)
	private GridView grvEasyTeamJoin;
	@ViewInject(R.id.txtEasyRaceTitle)
	private TextView txtEasyRaceTitle;
	/**
	 * Mirrors the adapter's data, since both are refilled together in the fetch callback, so grid
	 * positions index into it directly.
	 */
	private List<EasyTeam> listRaceDetail = new ArrayList<EasyTeam>();
	@ViewInject(R.id.btnEasyRaceStart)
	private Button btnEasyRaceStart;// 开始比赛

	private String raceId = "";

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.easy_race_detail, 0, null, null);

		adapterRaceDetail = new BerCommonAdapter<EasyTeam>(context, R.layout.easy_race_team_item) {

			@Override
			protected void convert(BaseAdapterHelper helper, final EasyTeam item) {
				ImageView imgEasyRaceTeam = (ImageView) helper.getView(R.id.imgEasyRaceTeam);
				// The team picture is the avatar of the first entry in the team's member list, so
				// this binding relies on each team having at least one member.
				ImageLoadUtils.displayNetImage(((User) item.getMembers().get(0)).getAvatar(), imgEasyRaceTeam,
						IConstant.SCALETYPE_SMALL);
				helper.setText(R.id.txtEasyTeamName, item.getName());
			}
		};
		grvEasyTeam.setAdapter(adapterRaceDetail);
		grvEasyTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position from the grid indexes listRaceDetail, which matches the adapter as
				// long as both are only changed in the fetch callback.
				EasyTeam easyTeam = listRaceDetail.get(position);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isTeam", true);
				bundle.putSerializable("easyTeam", easyTeam);
				showActivity(EasyTeamMemberActivity.class, bundle);
			}
		});
		raceId = getStringExtra("raceId");
		doEasyRaceTeamList(raceId);
		btnEasyRaceStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doEasyRaceStart(raceId);
			}
		});
	}

	private void doEasyRaceTeamList(String raceId) {
		String url = Config.SERVER_URL + "/simple_race.find_team_by_raceid";
		Map<String, Object> param = new HashMap<String, Object>();
		// This endpoint takes the race id under "id", whereas the rounds endpoint uses "raceId".
		param.put("id", raceId);
		BerHttpClient.getInstance(this).post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					// Here the data payload itself is parsed as the team array, with no
					// "resultList" wrapper.
					List<EasyTeam> list = JsonTools.getListObject(data, EasyTeam.class);
					if (NotNull.isNotNull(list)) {
						listRaceDetail.clear();
						listRaceDetail.addAll(list);
						adapterRaceDetail.replaceAll(listRaceDetail);
					} else {
						NoDataUtils.showNodataView(EasyRaceTeamActivity.this, grvEasyTeam, "暂无队伍");
					}
				} else {
					CustomToast.showToast(EasyRaceTeamActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	/** 开始比赛 */
	private void doEasyRaceStart(final String raceId) {
		String url = Config.SERVER_URL + "/simple_race.startRace";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", raceId);
		// Sends the logged-in user's id along with the race, so UserUtils.getUser must return a
		// user when the button is tapped.
		param.put("userid", UserUtils.getUser(context).getId());
		BerHttpClient.getInstance(this).post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					Bundle bundle = new Bundle();
					bundle.putString("raceId", raceId);
					// The next screen gets the same race id, and finishing this activity means
					// going back from the rounds list skips the team grid.
					showActivity(EasyRaceStartActivity.class, bundle);
					activity.finish();
				} else {
					CustomToast.showToast(EasyRaceTeamActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

}
