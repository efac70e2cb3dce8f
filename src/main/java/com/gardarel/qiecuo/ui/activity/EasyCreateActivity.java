/*
 * Shows a generated title for a new challenge race and, when the button is pressed, posts it to
 * the save_race endpoint with the project id, schedule type and people limit taken from the Easy
 * passed in the intent. A reply that carries a parseable Race opens EasyInviteJoinActivity with
 * that race's id. It then closes the temporary activities tracked by BerAppManager and this
 * screen. Any other reply keeps the user here with a toast.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Easy;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建挑战赛
 */
@ContentView(R.layout.easy_create_activity)
public class EasyCreateActivity extends BerActivity{
	@ViewInject(R.id.edtEasyTeamNumber)
	private EditText edtEasyTeamNumber;
	@ViewInject(R.id.txtEasyRaceTitle)
	private TextView txtEasyRaceTitle;
	@ViewInject(R.id.btnEasyInviteJoin)
	private Button btnEasyInviteJoin;
	
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack,R.id.txtTitle,0,getString(R.string.easy_create),null,null, null);
		// The "easy" extra must be present, because the lines below dereference it without a
		// check.
		final Easy easy = (Easy) getSerializableExtra("easy");
		// The title joins the stored user's nickname and the project name. For example, nickname A
		// and project B give "A的B比赛". The same string is displayed and later sent as the race
		// title.
		final String title=UserUtils.getUser(context).getNickname()+"的"+easy.getEasyProject().getName()+"比赛";
		txtEasyRaceTitle.setText(title);
		
		btnEasyInviteJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are read from the captured Easy when the button is clicked. The
				// project id is sent under the itemType key.
				doSaveRace(easy.getEasyProject().getId(), title, easy.getScheduleType(), easy.getPeopleLimit());
			}
		});
	}
	/**
	 * 邀请赛比赛接口
	 */
	private void doSaveRace(String itemType,String title,int scheduleType,String peopleLimit) {
		BerHttpClient client = BerHttpClient.getInstance(this);
		String url=Config.SERVER_URL+"/simple_race.save_race";
		Map<String, Object> param=new HashMap<String, Object>();
		// The user id comes from the stored user and is dereferenced directly, so a logged-in user
		// is required.
		param.put("userid", UserUtils.getUser(context).getId());
		param.put("title", title);
		param.put("scheduleType", scheduleType);
		param.put("itemType", itemType);
		param.put("peopleLimit", peopleLimit);
		client.post(url, param,
				new BerRequestCallBack<String>(this) {
					@Override
					public void proSuccessData(JsonResult jsonResult) {
					    LoadingUtils.closeLoadingDialog();
						// Code "0" means success. Any other code shows a generic failure toast
						// followed by the server's own description.
						if ("0".equals(jsonResult.getCode())) {
							String data = jsonResult.getData();
							// An empty data string and a data string that does not yield a Race
							// both end in the same invite-failure toast.
							if(NotNull.isNotNull(data)){
								Race race =JsonTools.getObject(data, Race.class);
								if(NotNull.isNotNull(race)){
									Bundle bundle = new Bundle();
									bundle.putString("raceId", race.getId());
									// The next screen is started first. After that,
									// finishAllTempActivity and finish close the creation flow
									// behind it.
									showActivity(EasyInviteJoinActivity.class, bundle);
									BerAppManager.getInstance().finishAllTempActivity();
									finish();
								}else{
									CustomToast.showToast(context, "邀请失败");
								}
							}else{
								CustomToast.showToast(context, "邀请失败");
							}
						} else {
							CustomToast.showToast(context, "创建失败");
							CustomToast.showToast(EasyCreateActivity.this, jsonResult.getDesc());
						}
					}
				});
	}
	
	
}
