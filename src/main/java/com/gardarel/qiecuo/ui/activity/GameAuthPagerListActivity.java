/*
 * Shows the races for which the current user holds referee scoring authorization, one race per
 * pager page, with one round dot per race in a radio group that follows the selected page.
 * initData first loads a per-user cached list when there is no network, then posts to the server
 * in every case. A successful non-null reply fills the adapter, builds the dots and rewrites the
 * cache; every other outcome hides the pager and the dots and shows the empty-state scroll view.
 * The QR and manual-input buttons open screens for a result, and onActivityResult passes the
 * returned text to ScannerProUtils along with the handler. The handler restarts this screen when
 * it receives message 10001 or 10002.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NetworkUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.ViewPagerFixed;
import com.gardarel.mobilelib.view.qrcode.MipcaActivityCapture;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.GameAuthPagerAdapter;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.GameAuthUtils;
import com.gardarel.qiecuo.util.ScannerProUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事列表相关比赛评分的授权界面
 */
@ContentView(R.layout.game_auth_pager_activity)
@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class GameAuthPagerListActivity extends BerActivity {
	
	// Filled by the xUtils @ViewInject annotations from the layout named in @ContentView.
	@ViewInject(R.id.vpAuthGame)
	private ViewPagerFixed vpAuthGame;
	@ViewInject(R.id.imbRight)
	private ImageButton imbRight;
	@ViewInject(R.id.rdGroup)
	private RadioGroup rdGroup;
	@ViewInject(R.id.txtScanner)
	private TextView txtScanner;
	@ViewInject(R.id.scollGameAuthNo)
	private ScrollView scollGameAuthNo;
	
	// Created in initView; initData and the success callback call adapter.setList, so both need
	// initView to have run first.
	private GameAuthPagerAdapter adapter;
	//记分列表的数据
	private List<Race> listRace = null;
	// Cache key prefix; the user id is appended so each user's list is stored apart, e.g. user id
	// "42" gives "gameAuthPagerList42".
	private static final String GAME_AUTH_PAGER_LIST = "gameAuthPagerList";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	/**
	 * 数据的初始化，无论有无网，所需的数据都能取到
	 */
	private void initData() {
		//无网络状态
		if(!NetworkUtils.haveNetworkConnection(context)) {
			// Reads back the Serializable list written by the success callback of doGetGameScore;
			// null when nothing was cached for this user.
			listRace = (List<Race>) ACache.get(context).getAsObject(GAME_AUTH_PAGER_LIST + UserUtils.getUser(context).getId());
			//如果缓存存在，执行数据的显示
			if(NotNull.isNotNull(listRace)) {
				// One dot per cached race, so a list of 3 races gives dots with ids 0, 1 and 2.
				initRadioGroup(listRace.size());
				adapter.setList(listRace);
			}
		}
		//无论有无网络都要执行请求网络数据,在请求成功后，刷新列表和缓存
		doGetGameScore(UserUtils.getUser(context).getId());
	}
	
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.game_score_title, 0, null, null);
		adapter = new GameAuthPagerAdapter(this);
		vpAuthGame.setAdapter(adapter);
		// 设置滑动监听，滑动的小圆点颜色以及相关问题信息的显示
		vpAuthGame.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}

			// rdGroup.check(position) works because initRadioGroup gives dot i the id i, so
			// selecting page 2 checks the dot with id 2.
			@Override
			public void onPageSelected(int position) {
				//小圆点跟随移动
				rdGroup.check(position);
			}

			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
		});
	}

	/**
	 * 动态初始化是否赛事记分授权的比赛个数显示的小圆点
	 * @param size
	 */
	private void initRadioGroup(int size) {
		// 10dp dots with a 5dp margin on each side, converted to pixels; the same params object is
		// given to every button.
		final int rdViewMargin = ScreenUtils.dipToPixels(this, 5);
		final int rdViewSize = ScreenUtils.dipToPixels(this, 10);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(rdViewSize, rdViewSize);
		params.rightMargin = rdViewMargin;
		params.leftMargin = rdViewMargin;
		params.gravity = Gravity.CENTER;
		for (int i = 0; i < size; i++) {
			RadioButton rdButton = new RadioButton(this);
			rdButton.setGravity(Gravity.CENTER);
			rdButton.setLayoutParams(params);
			rdButton.setBackgroundResource(R.drawable.bg_rdb_circle_round);
			rdButton.setButtonDrawable(android.R.color.transparent);
			// The id equals the index and so the pager position; ids start at 0 to match page 0.
			rdButton.setId(i);
			rdGroup.addView(rdButton, i);
		}
		// Selects the first dot to match the pager's initial page.
		rdGroup.check(0);
	}
	
	// The QR button starts the scanner with request code 1 and the input button starts
	// GameAuthInputActivity with request code 10002; onActivityResult tells the two results apart
	// by resultCode, not requestCode.
	@OnClick({R.id.imbRight, R.id.btnGameAuthQrcode, R.id.btnGameAuthInput, R.id.txtScanner})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imbRight:
			//弹出popWindow
			GameAuthUtils.showPopupWindow(this, findViewById(R.id.linearHead), null);
			break;
		case R.id.btnGameAuthQrcode:
			//扫一扫扫二维码
			IntentUtils.showActivityForResult(this, MipcaActivityCapture.class, 1);
			break;
		case R.id.btnGameAuthInput:
			IntentUtils.showActivityForResult(this, GameAuthInputActivity.class, 10002);
			break;
			
		default:
			break;
		}
	}
	
	// Receives messages from ScannerProUtils; on 10001 or 10002 it starts a new instance of this
	// screen and finishes the current one, so the list is loaded again through a fresh initData.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int flag = msg.what;
			switch (flag) {
			case 10001:
			case 10002:
				//提交成功和该授权不存在跳转到
				showActivity(GameAuthPagerListActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取裁判记分授权得赛事列表
	 */
	private void doGetGameScore(String userid) {
		// Posts the user id to score.find_referee; the callback below decides between showing the
		// list and showing the empty state.
		BerHttpClient berHttpClient = BerHttpClient.getInstance(this);
		String url = Config.SERVER_URL + "/score.find_referee";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		berHttpClient.post(url, map, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// Code "0" marks success; any other code shows the empty state and the server's
				// desc as a toast.
				if("0".equals(jsonResult.getCode())) {
					String strData = jsonResult.getData();
					
					if(NotNull.isNotNull(jsonResult)) {//数据成功取到
						// A null parse result falls to the else branch and shows the empty state
						// instead of the pager.
						listRace = JsonTools.getListObject(strData, Race.class);
						//两种情况：1、列表都没取到；2、取到数据，列表为null
						if(NotNull.isNotNull(listRace)) {
							//动态得到赛事记分列表的数量
							initRadioGroup(listRace.size());
							adapter.setList(listRace);
							//缓存列表数据到本地
							ACache.get(context).put(GAME_AUTH_PAGER_LIST + UserUtils.getUser(context).getId(), (Serializable) listRace);
						} else {
							rdGroup.setVisibility(View.GONE);
							vpAuthGame.setVisibility(View.GONE);
							scollGameAuthNo.setVisibility(View.VISIBLE);
						}
					} else {
						rdGroup.setVisibility(View.GONE);
						vpAuthGame.setVisibility(View.GONE);
						scollGameAuthNo.setVisibility(View.VISIBLE);
					}
				} else {
					rdGroup.setVisibility(View.GONE);
					vpAuthGame.setVisibility(View.GONE);
					scollGameAuthNo.setVisibility(View.VISIBLE);
					CustomToast.showToast(GameAuthPagerListActivity.this, jsonResult.getDesc());
				}
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// The superclass handles the failure first; then the same empty state as a server
				// error is shown, with a fixed toast.
				super.onFailure(exception, strMsg);
				rdGroup.setVisibility(View.GONE);
				vpAuthGame.setVisibility(View.GONE);
				scollGameAuthNo.setVisibility(View.VISIBLE);
				CustomToast.showToast(GameAuthPagerListActivity.this, "数据请求失败");
			}
		});		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		User user = UserUtils.getUser(context);
		// Returns early when no user is logged in or the launched screen sent back no Intent.
		if(!NotNull.isNotNull(user) || !NotNull.isNotNull(data)) return;
		// A resultCode of 10001 is treated as manual input, and its "authCode" extra is submitted
		// with the user's nickname and id; any other resultCode is treated as a scan, and its
		// "result" extra is processed.
		if(resultCode == 10001) {
			Bundle bundle = data.getExtras();
			String authCode = bundle.getString("authCode");
			ScannerProUtils.commitJudgeInput(handler, this, authCode, user.getNickname(), user.getId());
		} else {
			Bundle bundle = data.getExtras();
			String content = bundle.getString("result");
			ScannerProUtils.process(handler, this, content);
		}
	}
}
