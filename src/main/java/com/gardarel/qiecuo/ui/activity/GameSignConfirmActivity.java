/*
 * Shows the score of one race round for confirmation and sends it to the server as soon as the
 * round is loaded. onCreate calls initData. initData reads the round id from the intent and loads
 * the RaceRound through RaceUtils. It then fills in team names, logos and scores, and calls
 * goCommitScore. goCommitScore builds a one-element RoundScore list according to raceTypeCode and
 * hands it to doCommitScore, which posts it. The confirm button repeats the same submission, and
 * the back key, back button and title-bar back all return to GameListActivity.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RoundScore;
import com.gardarel.qiecuo.model.RoundScoreDetail;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.RaceUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 比赛报名确认
 */
@ContentView(R.layout.game_sign_confirm_activity)
public class GameSignConfirmActivity extends BerActivity {

	@ViewInject(R.id.txtSignAreaTeamOne)
	private TextView txtSignAreaTeamOne;

	@ViewInject(R.id.txtSignAreaTeamTwo)
	private TextView txtSignAreaTeamTwo;

	@ViewInject(R.id.linearGameSignConfirm)
	private LinearLayout linearGameSignConfirm;

	@ViewInject(R.id.linearGameSignSuccess)
	private LinearLayout linearGameSignSuccess;

	@ViewInject(R.id.imgTeamOne)
	private ImageView imgTeamOne;

	@ViewInject(R.id.imgTeamTwo)
	private ImageView imgTeamTwo;

	@ViewInject(R.id.txtTeamOne)
	private TextView txtTeamOne;

	@ViewInject(R.id.txtTeamScoreOne)
	private TextView txtTeamScoreOne;

	@ViewInject(R.id.txtTeamTwo)
	private TextView txtTeamTwo;

	@ViewInject(R.id.txtTeamScoreTwo)
	private TextView txtTeamScoreTwo;

	@ViewInject(R.id.linearSignAreaTeamOne)
	private LinearLayout linearSignAreaTeamOne;

	@ViewInject(R.id.linearSignAreaTeamTwo)
	private LinearLayout linearSignAreaTeamTwo;
	@ViewInject(R.id.imgGameSignOne)
	private ImageView imgGameSignOne;
	@ViewInject(R.id.imgGameSignTwo)
	private ImageView imgGameSignTwo;

	@ViewInject(R.id.txtSignAreaOne)
	private TextView txtSignAreaOne;

	@ViewInject(R.id.txtSignAreaTwo)
	private TextView txtSignAreaTwo;

	@ViewInject(R.id.btnGameConfirm)
	private TextView btnGameConfirm;

	@ViewInject(R.id.btnGameBack)
	private TextView btnGameBack;
	
	@ViewInject(R.id.txtGameCommitSF)
	private TextView txtGameCommitSF;

	/**
	 * Loaded in initData from the raceRoundId extra; goCommitScore is reached from initData only
	 * when it is non-null.
	 */
	private RaceRound mRaceRound = null;
	/**
	 * Zero-based index into the round's score detail list; the server receives it plus one as
	 * roundNum, so index 0 is sent as round 1.
	 */
	private int scoreDetailType = 0;
	private boolean isAllCompleteGame = false;

	/**
	 * Selects the scoring mode: 1 or 2 use the round's whole-game local totals, 3 to 6 use one
	 * entry of the score detail list; any other value shows names only and goCommitScore posts
	 * nothing.
	 */
	private int raceTypeCode = 0;
	private String raceRoundId = "";
	private int signNumber = 0;

	@Override
	public void initView() {
		// Title-bar back opens the game list and finishes this screen instead of just popping the
		// stack.
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.sign_confirm, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(GameListActivity.class);
				activity.finish();
			}
		}, null);

		// The success panel is visible from the start while the confirm panel stays hidden.
		linearGameSignConfirm.setVisibility(View.GONE);
		linearGameSignSuccess.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Acts on key-down only, so one back press opens the game list once; the event is still
		// passed on to super afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				showActivity(GameListActivity.class);
				activity.finish();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	private void initData() {
		raceRoundId = (String) getSerializableExtra("raceRoundId");
		mRaceRound = RaceUtils.getRaceRound(context, raceRoundId);

		// Without a round only a toast is shown, and nothing is displayed or submitted.
		if (!NotNull.isNotNull(mRaceRound)) {
			CustomToast.showToast(context, "没有数据");
		} else {
			raceTypeCode = getIntExtra("raceTypeCode");
			// The extra is cast to Integer and unboxed into the zero-based detail index.
			scoreDetailType = (Integer) getSerializableExtra("scoreDetailType");
			isAllCompleteGame = getBooleanExtra("isAllCompleteGame");

			// Logos are loaded only when a "raceType" value is cached, and that value must parse
			// as an integer.
			String raceTypeStr = ACache.get(this).getAsString("raceType");

			if (NotNull.isNotNull(raceTypeStr)) {

				String team1logo = mRaceRound.getTeam1logo();
				String team2logo = mRaceRound.getTeam2logo();
				int raceType = Integer.parseInt(raceTypeStr);

				// For raceType 1 an empty logo falls back to the default avatar; other types pass
				// the logo to the loader as is.
				if (raceType == 1) {
					if (NotNull.isNotNull(team1logo))
						ImageLoadUtils.displayNetImage(team1logo, imgTeamOne, IConstant.SCALETYPE_AVATAR);
					else imgTeamOne.setImageResource(R.drawable.ic_default_avatar);
						
					if (NotNull.isNotNull(team2logo))
						ImageLoadUtils.displayNetImage(team2logo, imgTeamTwo, IConstant.SCALETYPE_AVATAR);
					else imgTeamTwo.setImageResource(R.drawable.ic_default_avatar);
				} else {
					ImageLoadUtils.displayNetImage(team1logo, imgTeamOne, IConstant.SCALETYPE_AVATAR);
					ImageLoadUtils.displayNetImage(team2logo, imgTeamTwo, IConstant.SCALETYPE_AVATAR);
				}
			}

			txtTeamOne.setText(mRaceRound.getTeam1name());
			txtSignAreaTeamOne.setText(mRaceRound.getTeam1name());

			txtTeamTwo.setText(mRaceRound.getTeam2name());
			txtSignAreaTeamTwo.setText(mRaceRound.getTeam2name());

			if (raceTypeCode == 1 || raceTypeCode == 2) {

				txtTeamScoreOne.setText("" + mRaceRound.getTeam1ScoreLocalStr());
				txtTeamScoreTwo.setText("" + mRaceRound.getTeam2ScoreLocalStr());

			} else if (raceTypeCode == 3 || raceTypeCode == 4 || raceTypeCode == 5
					|| raceTypeCode == 6) {

				List<RoundScore> scoreDetail = mRaceRound.getScoreDetail();
				if (NotNull.isNotNull(scoreDetail)) {

					// The chosen entry gets its one-based round number before display, e.g. index
					// 2 becomes round 3.
					RoundScore roundScore = scoreDetail.get(scoreDetailType);
					roundScore.setRoundNum(scoreDetailType + 1);

					if (NotNull.isNotNull(roundScore)) {
						int score1 = roundScore.getScore1();
						int score2 = roundScore.getScore2();

						// Both scores at -1 mark a forfeit, shown as the forfeit label on both
						// sides instead of the numbers.
						if(score1 == -1 && score2 == -1) {
							
							txtTeamScoreOne.setText("弃权");
							txtTeamScoreTwo.setText("弃权");
							
						} else {
							txtTeamScoreOne.setText("" + score1);
							txtTeamScoreTwo.setText("" + score2);
							
						}
					}

				}

			}

			// 提交比赛计分
			goCommitScore();
		}
	}

	/**
	 * Only confirm and back are handled; the other bound views fall to default and do nothing.
	 */
	@OnClick({ R.id.btnGameConfirm, R.id.btnGameBack, R.id.linearSignAreaTeamOne,
			R.id.linearSignAreaTeamTwo, R.id.imgGameSignOne, R.id.imgGameSignTwo })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGameConfirm:
			// Resubmits the score built again from mRaceRound, the same path initData takes.
			goCommitScore();
			break;
		case R.id.btnGameBack:
			showActivity(GameListActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交计分
	 */
	private void goCommitScore() {

		// Types 1 and 2 write the round totals into the selected detail entry and also send them
		// as plain totals. If the list or entry is missing, the caught exception leaves a fresh
		// RoundScore instead.
		if (raceTypeCode == 1 || raceTypeCode == 2) {
			
			RoundScore roundScore = null;
			try {
				roundScore = mRaceRound.getScoreDetail().get(scoreDetailType);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!NotNull.isNotNull(roundScore)) {
				roundScore = new RoundScore();
			}

			List<RoundScore> scoreDetailArr = new ArrayList<RoundScore>();
			scoreDetailArr.add(roundScore);

			Integer team1ScoreLocal = mRaceRound.getTeam1ScoreLocal();
			Integer team2ScoreLocal = mRaceRound.getTeam2ScoreLocal();

			// When the entry came from the list, this changes the RoundScore held by mRaceRound
			// itself.
			roundScore.setScore1(team1ScoreLocal);
			roundScore.setScore2(team2ScoreLocal);
			
			doCommitScore(mRaceRound.getId(), scoreDetailArr, "" + team1ScoreLocal,
					"" + team2ScoreLocal);

		} else if (raceTypeCode == 3 || raceTypeCode == 4 || raceTypeCode == 5 || raceTypeCode == 6) {

			// Types 3 to 6 replace each null sub-score with 0 and write non-null ones back
			// unchanged. Passing null totals makes doCommitScore send the detail list instead.
			RoundScore roundScore = mRaceRound.getScoreDetail().get(scoreDetailType);
			List<RoundScoreDetail> detail = roundScore.getDetail();

			if (NotNull.isNotNull(detail)) {
				for (int i = 0; i < detail.size(); i++) {
					RoundScoreDetail roundScoreDetail = detail.get(i);

					if (!NotNull.isNotNull(roundScoreDetail.getScore1())) {
						roundScoreDetail.setScore1(0);
					} else {
						Integer score1 = roundScoreDetail.getScore1();
						roundScoreDetail.setScore1(score1);
					}
					if (!NotNull.isNotNull(roundScoreDetail.getScore2())) {
						roundScoreDetail.setScore2(0);
					} else {
						Integer score2 = roundScoreDetail.getScore2();
						roundScoreDetail.setScore2(score2);
					}
				}
			}

			List<RoundScore> scoreDetailArr = new ArrayList<RoundScore>();
			scoreDetailArr.add(roundScore);
			
			doCommitScore(mRaceRound.getId(), scoreDetailArr, null, null);
			
		} 

	}

	/**
	 * Only defers to super; no request code is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts id, roundNum (index + 1), and either both team totals when both are non-null or the
	 * detail list converted with fastjson. E.g. index 0 with totals "3" and "1" sends roundNum 1,
	 * team1Score "3", team2Score "1".
	 */
	private void doCommitScore(String roundid, List<RoundScore> scoreDetailArr,
			String bankTeamScore, String gameTeamScore) {

		BerHttpClient mBerHttpClient = BerHttpClient.getInstance(this);
		String url = Config.SERVER_URL + "/score.save_set_score";
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("id", roundid);
		map.put("roundNum", (scoreDetailType + 1));

		if (NotNull.isNotNull(bankTeamScore) && NotNull.isNotNull(gameTeamScore)) {
			map.put("team1Score", bankTeamScore);
			map.put("team2Score", gameTeamScore);
		} else {
			map.put("scoreDetail", JSONArray.toJSON(scoreDetailArr));
		}

		// urls , params, handler
		mBerHttpClient.post(url, map, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();

				// Code "0" means success: the result label is shown with its layout text and the
				// round's change flag is set to false through RaceUtils.
				if ("0".equals(jsonResult.getCode())) {

					txtGameCommitSF.setVisibility(View.VISIBLE);
					
					RaceUtils.setRaceRoundChange(GameSignConfirmActivity.this.context, mRaceRound.getId(), false);
				} else {
					// On failure the server description is toasted and the same label switches to
					// the failure text.
					CustomToast.showToast(GameSignConfirmActivity.this, jsonResult.getDesc());
					
					txtGameCommitSF.setVisibility(View.VISIBLE);
					txtGameCommitSF.setText("提交本场比赛计分失败");
				}
			}

		});

	}

}
