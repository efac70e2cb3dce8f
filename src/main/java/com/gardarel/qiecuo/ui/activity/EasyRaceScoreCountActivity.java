/*
 * Shows one race round, passed in as the "raceRound" extra, and lets the user pick a score for
 * each team on two wheels, then posts both scores for that round. Each wheel lists 0 to 99 from
 * mData, and its selected position is the score. A shared listener copies both positions into
 * score1 and score2 whenever a wheel settles. The commit button sends those two fields with the
 * round's id, and a successful response replaces the list with the rounds the server returns.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.gardarel.qiecuo.widget.wheelview.TosAdapterView;
import com.gardarel.qiecuo.widget.wheelview.TosGallery;
import com.gardarel.qiecuo.widget.wheelview.WheelView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 极速开战-- 计分
 */
@ContentView(R.layout.easy_race_score_count_activity)
public class EasyRaceScoreCountActivity extends BerActivity {
	@ViewInject(R.id.lsvGameList)
	private ListView lsvGameList;// 比赛列表
	/** 提交按钮 */
	@ViewInject(R.id.btnEasyCommitScore)
	private Button btnEasyCommitScore;
	@ViewInject(R.id.txtEasyRaceTitle)
	private TextView txtEasyRaceTitle;

	/**
	 * Adapter over listRaceStart; each row shows team logos and names, plus either the scores or a
	 * scoring button.
	 */
	private BerCommonAdapter<RaceRound> adapterRaceStart;
	private List<RaceRound> listRaceStart = new ArrayList<RaceRound>();
	/**
	 * The round from the extras; the commit click sends its id.
	 */
	private RaceRound raceRound = null;

	/**
	 * Wheel values: after initWeelDatas each entry equals its index, 0 to 99, so a selected
	 * position is also the number shown.
	 */
	private int[] mData = new int[100];
	/** 轮盘1 */
	@ViewInject(R.id.wheel1)
	private WheelView mWheel1 = null;
	/** 轮盘2 */
	@ViewInject(R.id.wheel2)
	private WheelView mWheel2 = null;
	/**
	 * Scores taken from the wheels by formatData; they stay 0 until formatData first runs.
	 */
	private int score1 = 0;
	private int score2 = 0;
	/** 轮盘的每项滚动结束事件监听对象 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			// Both wheels share this listener and both scores are read again each time, so a
			// change on either wheel keeps the pair current.
			formatData();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	@Override
	public void initView() {
		// 标题栏内容
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.easy_race_start_now, 0, null, null);
		// 赛程列表
		adapterRaceStart = new BerCommonAdapter<RaceRound>(context, R.layout.easy_race_start_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, RaceRound item) {
				ImageView imgTeamPictureOne = helper.getView(R.id.imgTeamPictureOne);
				ImageView txtTeamPictureTwo = helper.getView(R.id.imgTeamPictureTwo);
				ImageLoadUtils.displayNetImage(item.getTeam1logo(),imgTeamPictureOne,IConstant.SCALETYPE_SMALL);
				ImageLoadUtils.displayNetImage(item.getTeam2logo(),txtTeamPictureTwo,IConstant.SCALETYPE_SMALL);
				
				// A round counts as scored when either team score is present; the row then shows
				// both score strings. Otherwise it shows the scoring frame, whose click only shows
				// a "计分" toast.
				if(NotNull.isNotNull(item.getTeam1Score())||NotNull.isNotNull(item.getTeam2Score())){
					helper.setVisible(R.id.frameEasyCountScore, false);
					helper.setVisible(R.id.linearEasyScore, true);
					helper.setText(R.id.txtTeam1Score, item.getTeam1ScoreStr());
					helper.setText(R.id.txtTeam2Score, item.getTeam2ScoreStr());
				}else{
					helper.setVisible(R.id.frameEasyCountScore, true);
					helper.setVisible(R.id.linearEasyScore, false);
					helper.setOnClickListener(R.id.frameEasyCountScore, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CustomToast.showToast(context, "计分");
						}
					});
				}
				helper.setText(R.id.txtTeamPictureOne, item.getTeam1name());
				helper.setText(R.id.txtTeamPictureTwo, item.getTeam2name());
			}
		};
		lsvGameList.setAdapter(adapterRaceStart);
		// 列表点击事件
		lsvGameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
			}
		});
		raceRound = (RaceRound) getSerializableExtra("raceRound");
		// Only a present round is added, as the single row of the list.
		if(NotNull.isNotNull(raceRound)){
			listRaceStart.add(raceRound);
			adapterRaceStart.replaceAll(listRaceStart);
		}
		
		// 设置轮盘滚动方式
		mWheel1.setScrollCycle(true);
		mWheel2.setScrollCycle(true);
		// 设置轮盘的adapter
		mWheel1.setAdapter(new NumberAdapter());
		mWheel2.setAdapter(new NumberAdapter());
		// 设置监听
		mWheel1.setOnItemSelectedListener(mListener);
		mWheel2.setOnItemSelectedListener(mListener);

		// mData is filled here, in the same initView call that set the adapters; formatData then
		// takes the scores from the wheels' starting positions without waiting for a scroll.
		initWeelDatas();
		formatData();
		
		btnEasyCommitScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the scores as last copied by formatData.
				doEasyCommitScore(raceRound.getId(),score1,score2);
			}
		});
	}
	
	/**
	 * 提交分数
	 * 
	 * @param id
	 * @param score1
	 * @param score2 
	 */
	private void doEasyCommitScore(String id,int score1, int score2) {
		// Posts the round id and both scores to this endpoint; the reply's data is expected to
		// hold "resultList".
		String url = Config.SERVER_URL + "/simple_race.find_race_round_by_id";
		// 表单参数
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("team1Score", score1);
		param.put("team2Score", score2);
		// 执行请求
		BerHttpClient.getInstance(this).post(url, param, new BerRequestCallBack<String>(activity) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// 关闭请求loading
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					// resultList is read from data as a string and then parsed into RaceRound
					// objects; an empty result shows the "暂无队伍" view.
					String resultList = JsonTools.getString(jsonResult.getData(), "resultList", "");
					List<RaceRound> list = JsonTools.getListObject(resultList, RaceRound.class);
					if (NotNull.isNotNull(list)) {
						listRaceStart.clear();
						listRaceStart.addAll(list);
						adapterRaceStart.replaceAll(listRaceStart);
					} else {
						NoDataUtils.showNodataView(EasyRaceScoreCountActivity.this.activity, lsvGameList, "暂无队伍");
					}
				} else {
					CustomToast.showToast(EasyRaceScoreCountActivity.this.activity, jsonResult.getDesc());
				}
			}
		});
	}

	/** 初始化轮盘的数据 */
	private void initWeelDatas() {
		for (int i = 0; i < mData.length; i++) {
			mData[i] = i;
		}
	}

	/** 读取轮盘选中的分数 */
	private void formatData() {
		// Positions are used as scores directly, which holds because mData[i] equals i; for
		// example, position 7 shows "7" and gives a score of 7.
		score1=mWheel1.getSelectedItemPosition();
		score2=mWheel2.getSelectedItemPosition();
	}

	/**
	 * 轮盘adapter
	 */
	private class NumberAdapter extends BaseAdapter {
		/**
		 * Row height 50 before the constructor scales it by display density.
		 */
		int mHeight = 50;

		public NumberAdapter() {
			// For example, at density 2.0 the height becomes 100 pixels.
			mHeight = (int) pixelToDp(activity, mHeight);
		}

		@Override
		public int getCount() {
			// One row per mData entry, so 100 rows.
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// The wheels are read by position only, so this adapter provides no items or ids.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			// A new row is built as a centred black TextView at 25dip; a recycled convertView is
			// reused and only its text changes.
			if (convertView == null) {
				convertView = new TextView(EasyRaceScoreCountActivity.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = ((TextView) convertView);
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}
			String text = String.valueOf(mData[position]);
			// txtView is still null when convertView was recycled, so it is cast from the view
			// that was passed in.
			if (txtView == null) {
				txtView = (TextView) convertView;
			}
			txtView.setText(text);
			return convertView;
		}
	}

	/**
	 * Multiplies by the display density, turning a dp value into pixels: 50 at density 1.5 gives
	 * 75.0.
	 */
	public static float pixelToDp(Context context, float val) {
		float density = context.getResources().getDisplayMetrics().density;
		return val * density;
	}
}
