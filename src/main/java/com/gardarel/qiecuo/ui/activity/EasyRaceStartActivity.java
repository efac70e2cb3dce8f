/*
 * Shows the rounds of one race as a list, each row pairing two teams by logo and name. initView
 * attaches the row adapter, reads the "raceId" extra and posts it to the
 * simple_race.find_page_race_round endpoint. Rows appear only once the callback refills
 * listRaceStart and hands it to the adapter. A round with neither score set offers a tap target
 * that opens EasyRaceScoreCountActivity for that round; otherwise both scores are shown as text.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.easy_race_start_activity)
public class EasyRaceStartActivity extends BerActivity {

	@ViewInject(R.id.lsvGameList)
	private ListView lsvGameList;
	private BerCommonAdapter<RaceRound> adapterRaceStart;
	@ViewInject(R.id.txtEasyRaceTitle)
	private TextView txtEasyRaceTitle;
	/**
	 * Holds the rounds from the last successful fetch; it is cleared and refilled as a whole each
	 * time.
	 */
	private List<RaceRound> listRaceStart = new ArrayList<RaceRound>();

	private String raceId = "";

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.easy_race_start_now, 0, null, null);
		adapterRaceStart = new BerCommonAdapter<RaceRound>(context, R.layout.easy_race_start_item) {

			@Override
			protected void convert(BaseAdapterHelper helper, final RaceRound item) {
				ImageView imgTeamPictureOne = (ImageView) helper.getView(R.id.imgTeamPictureOne);
				ImageView txtTeamPictureTwo = (ImageView) helper.getView(R.id.imgTeamPictureTwo);
				ImageLoadUtils.displayNetImage(item.getTeam1logo(), imgTeamPictureOne, IConstant.SCALETYPE_SMALL);
				ImageLoadUtils.displayNetImage(item.getTeam2logo(), txtTeamPictureTwo, IConstant.SCALETYPE_SMALL);
				// A round counts as unscored only when both scores are absent. If either team has
				// a score, the else branch shows the score line instead.
				if (!NotNull.isNotNull(item.getTeam1Score()) && !NotNull.isNotNull(item.getTeam2Score())) {
					helper.setVisible(R.id.frameEasyCountScore, true);
					helper.setVisible(R.id.linearEasyScore, false);
					// The listener captures this row's item, which is why the parameter is final,
					// so a tap opens the counting screen for the round this row is bound to.
					helper.setOnClickListener(R.id.frameEasyCountScore, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("raceRound", item);
							showActivity(EasyRaceScoreCountActivity.class, bundle);
						}
					});
				} else {
					// Each branch sets both visibilities because the ListView may reuse a row
					// view. A view last bound to an unscored round must have its tap frame hidden
					// again.
					helper.setVisible(R.id.frameEasyCountScore, false);
					helper.setVisible(R.id.linearEasyScore, true);
					helper.setText(R.id.txtTeam1Score, item.getTeam1ScoreStr());
					helper.setText(R.id.txtTeam2Score, item.getTeam2ScoreStr());
				}
				helper.setText(R.id.txtTeamPictureOne, item.getTeam1name());
				helper.setText(R.id.txtTeamPictureTwo, item.getTeam2name());
			}
		};
		lsvGameList.setAdapter(adapterRaceStart);
		lsvGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			}
		});
		// The fetch starts only after the adapter is attached, so the callback always has an
		// adapter to fill.
		raceId = getStringExtra("raceId");
		doEasyRaceTeamList(raceId);
	}

	/** 开始比赛部分接口 */
	private void doEasyRaceTeamList(String raceId) {
		String url = Config.SERVER_URL + "/simple_race.find_page_race_round";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("raceId", raceId);
		BerHttpClient.getInstance(this).post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// A code of "0" means success. Any other code shows the server's description as a
				// toast and leaves the list as it was.
				if ("0".equals(jsonResult.getCode())) {
					// The rounds arrive as a JSON string under "resultList" inside the data
					// payload. A missing key falls back to an empty string.
					String resultList = JsonTools.getString(jsonResult.getData(), "resultList", "");
					List<RaceRound> list = JsonTools.getListObject(resultList, RaceRound.class);
					if (NotNull.isNotNull(list)) {
						listRaceStart.clear();
						listRaceStart.addAll(list);
						adapterRaceStart.replaceAll(listRaceStart);
					} else {
						// When no list is parsed, the no-data view is shown over the list, and
						// previously loaded rounds stay in listRaceStart.
						NoDataUtils.showNodataView(EasyRaceStartActivity.this, lsvGameList, "暂无对阵");
					}
				} else {
					CustomToast.showToast(EasyRaceStartActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

}
