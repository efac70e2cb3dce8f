/*
 * Shows a signup form for a race passed in the "race" extra, fills its header from that race, and
 * posts a signup record when the submit button is pressed. initData fills the race details once at
 * creation. onResume reloads the cached user each time the screen returns, so a phone number bound
 * in MobileEditActivity shows on return. Submitting requires a bound phone, and for team races a
 * team name. When the server returns code "0", the success screen opens with the race and the
 * returned data as teamId. The ID row opens InfoIdentityActivity, and an 8001 result sends the new
 * identity fields to the user service.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.ClickUtils;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceAddress;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报名比赛界面
 */
@ContentView(R.layout.applygame_activity)
public class ApplyGameActivity extends BerActivity implements View.OnClickListener {
	
	@ViewInject(R.id.imgPlayPicture)
	private ImageView imgPlayPicture;
	@ViewInject(R.id.txtPlayTitle)
	private TextView txtPlayTitle;
	@ViewInject(R.id.txtRaceType)
	private TextView txtRaceType;
	@ViewInject(R.id.txtRaceAddress)
	private TextView txtRaceAddress;
	@ViewInject(R.id.txtRaceAddressTwo)
	private TextView txtRaceAddressTwo;
	@ViewInject(R.id.txtRaceTime)
	private TextView txtRaceTime;
	@ViewInject(R.id.txtApplyMobile)
	private TextView txtApplyMobile;
	@ViewInject(R.id.txtApplyIdcard)
	private TextView txtApplyIdcard;
	@ViewInject(R.id.txtPeopleLimit)
	private TextView txtPeopleLimit;
	
	@ViewInject(R.id.linearTeamNameLimit)
	private LinearLayout linearTeamNameLimit;
	@ViewInject(R.id.edtTeamName)
	private ClearEditText edtTeamName;
	
	@ViewInject(R.id.linearMobile)
	private LinearLayout linearMobile;
	@ViewInject(R.id.linearIdCard)
	private LinearLayout linearIdCard;
	@ViewInject(R.id.btnPresent)
	private Button btnPresent;
	
	/**
	 * Reloaded in onResume; the submit branch reads this copy, so it reflects the user as of the
	 * last resume.
	 */
	private User user = null ;
	/**
	 * Set from the intent in initData and reused on submit and when opening the success screen.
	 */
	private Race mRace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindEvent();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume so that edits made on screens opened from here appear when
		// the user comes back.
		user = UserUtils.getUser(context);
		String mobile = user.getMobile();
		if(NotNull.isNotNull(mobile)){
			// Keeps the first three and last three characters, e.g. 13812345678 becomes
			// 138*****678; a string shorter than three characters would make substring throw.
			txtApplyMobile.setText(mobile.substring(0, 3)+"*****"+mobile.substring(mobile.length()-3, mobile.length()));
		}
		String idcard = user.getIdentityCar();
		if(NotNull.isNotNull(idcard)){
			if(NotNull.isNotNull(idcard)){
				// Keeps the first three characters and the last one around a fixed run of 14
				// asterisks, whatever the length, after the real name; e.g. 110105199001011234
				// becomes 110**************4.
				txtApplyIdcard.setText(user.getRealName() + " " + idcard.substring(0, 3)+"**************"+idcard.substring(idcard.length()-1, idcard.length()));
			}
		}
	}
	
	private void initData() {
		// If the extra is absent, every view below keeps its layout default.
		mRace = (Race) getSerializableExtra("race");
		if(NotNull.isNotNull(mRace)){
			
			//显示赛事图片
			String logo = mRace.getPic();
			if(NotNull.isNotNull(logo)){
				ImageLoadUtils.displayNetImage(logo,imgPlayPicture,IConstant.SCALETYPE_SMALL);
			}
			
			//显示标题
			String title = mRace.getTitle();
			String raceTitleFormat = getString(R.string.race_title_format);
			if(NotNull.isNotNull(title)){
				title = String.format(raceTitleFormat, title);
			}else{
				// The empty string still lets the fixed part of the format resource show.
				title = String.format(raceTitleFormat, "") ;
			}
			txtPlayTitle.setText(title);
			
			//显示赛事类型
			Integer isPuclic = mRace.getIsPublic();
			// Only isPublic 2 shows the invite label on red; any other value, including null,
			// shows the public label on blue.
			if(NotNull.isNotNull(isPuclic) && 2 == isPuclic){
				String raceType = getString(R.string.race_invite);
				txtRaceType.setText(raceType);	
				txtRaceType.setBackgroundResource(R.drawable.bg_red_common_round);
			}else{
				String raceType = getString(R.string.race_public);
				txtRaceType.setText(raceType);		
				txtRaceType.setBackgroundResource(R.drawable.bg_blue_common_round);
			}
			
			//显示赛事地址
			List<RaceAddress> addrList = mRace.getAddrs();
			if(NotNull.isNotNull(addrList)){
				// Only the first address is shown; the second line prefers area over city and
				// keeps its layout text when both are empty.
				RaceAddress addr = addrList.get(0);
				txtRaceAddress.setText(addr.getAddress());
				
				String area = addr.getArea();
				if(NotNull.isNotNull(area)){
					txtRaceAddressTwo.setText(area);
				}else{
					String city = addr.getCity();
					if(NotNull.isNotNull(city)){
						txtRaceAddressTwo.setText(city);
					}
				}
			}else{
				txtRaceAddress.setText("未知");
				txtRaceAddressTwo.setText("");
			}
			
			//显示赛事时间
			txtRaceTime.setText(DateUtils.timestamp2String(mRace.getRaceStart(), "yyyy-MM-dd"));
			
			//设置限制
			Integer raceType = mRace.getRaceType() != null ? mRace.getRaceType() : 0 ;
	        if(2 == raceType){
		        //批量组队
				linearTeamNameLimit.setVisibility(View.VISIBLE);
				edtTeamName.setVisibility(View.VISIBLE);
	        	Integer teamLimit = mRace.getTeamLimit() != null ? mRace.getTeamLimit() : 0;
				Integer peopleLimt = mRace.getPeopleLimit() != null ? mRace.getPeopleLimit() : 0 ;
	        	// A zero or null limit on either side selects the unlimited wording; e.g.
	        	// teamLimit 8 and peopleLimit 5 give "8队 (每队限报5人)", while teamLimit 0 and
	        	// peopleLimit 5 give "不限队 (每队限报5人)".
	        	if(teamLimit > 0){
					if(peopleLimt > 0 ){
						txtPeopleLimit.setText(teamLimit + "队"  + " (每队限报" + peopleLimt + "人)" );
					}else{
						txtPeopleLimit.setText(teamLimit + "队 （每队人数不限）" );
					}
				}else{
					if(peopleLimt > 0 ){
						txtPeopleLimit.setText("不限队"  + " (每队限报" + peopleLimt + "人)" );
					}else{
						txtPeopleLimit.setText("不限队 （每队人数不限）" );
					}
				}
			}else if(1 == raceType){
				//个人赛
				linearTeamNameLimit.setVisibility(View.GONE);
				edtTeamName.setVisibility(View.GONE);
				// The headcount for an individual race is read from the team limit field; e.g. 30
				// shows "限报30人", and 0 or null shows the no_limit string.
				Integer peopleLimt = mRace.getTeamLimit() != null ? mRace.getTeamLimit() : 0;
				if(peopleLimt > 0){
					txtPeopleLimit.setText("限报" + peopleLimt + "人");
				}else{
					txtPeopleLimit.setText(R.string.no_limit);
				}
			}
	        
		}
	}

	/**
	 * 绑定事件
	 */
	private void bindEvent() {
		btnPresent.setOnClickListener(this);
	}
	
	/**
	 * 初始化View对象
	 */
	@Override
	public void initView() {
		// Title bar with the apply title and no custom back or right-button listeners.
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.apply, 0, null, null);
	}
	
	/**
	 * 取得控件的点击事件
	 */
	@OnClick({ R.id.linearMobile,R.id.linearIdCard,R.id.btnPresent})
	public void onClick(View v) {
		switch (v.getId()) {
			// Uses the same extras as the submit branch when no phone is bound.
			case R.id.linearMobile:
				Bundle extras = new Bundle();
				extras.putBoolean("isGameApply", true);
				showActivity(MobileEditActivity.class, extras);
				return;
			case R.id.linearIdCard:
				User user = UserUtils.getUser(this);
				if (NotNull.isNotNull(user)) {
					String identityCar = user.getIdentityCar();
					String realName = user.getRealName();
					Bundle bundle = new Bundle();
					if (NotNull.isNotNull(identityCar)) {
						bundle.putString("identityCar", identityCar);
					}
					if (NotNull.isNotNull(realName)) {
						bundle.putString("realName", realName);
					}
					// Request code 5000; onActivityResult switches only on the result code (8001),
					// not on this request code.
					showActivityForResult(InfoIdentityActivity.class, bundle, 5000);
				}
			return;
			case R.id.btnPresent:
				LogUtils.s("user.getMobile()---------------------->"+this.user.getMobile());
				// Uses the user field loaded in onResume, not a fresh read.
				if(!NotNull.isNotNull(this.user.getMobile())){  //（1）先判断是否绑定了手机号，未绑定的提示去绑定。
					CustomToast.showToast(context, "请先绑定手机号");
					Bundle extras1 = new Bundle();
					extras1.putBoolean("isGameApply", true);
					showActivity(MobileEditActivity.class, extras1);
				}else{
					//是否是快速点击
					boolean fastClick = ClickUtils.isFastClick() ;
					if(!fastClick){
						//报名操作
						int raceType = 2; 
						if(mRace.getRaceType() != null){
							raceType = mRace.getRaceType();	
						}
						if(raceType == 2){
							//批量组队，队名必填
							String teamName = edtTeamName.getText().toString();
							
							if(NotNull.isNotNull(teamName)){
								if(NotNull.isNotNull(mRace)){
									String raceId = mRace.getId();
									// The invite code is whatever AppyCertificateAuthActivity set
									// on the race; for public races it may be null and is then
									// left out of the request.
									doCommitApply(raceId,UserUtils.getUser(context).getId(),teamName,mRace.getInviteCode());
								}
							}else{
								CustomToast.showToast(this, R.string.input_apply_team_name,3000);
								return ;
							}
						}else{
							String raceId = mRace.getId();
							doCommitApply(raceId,UserUtils.getUser(context).getId(),null,mRace.getInviteCode());
						}
					}
				
				}
			return;
		}
		
	}
	
	/**
	 * Posts to race.add_signup_record. name and inviteCode are added only when non-empty, so an
	 * individual signup without an invite sends just raceId and userid.
	 */
	private void doCommitApply(String raceId,String userid,String teamName,String inviteCode) {
		BerHttpClient client = BerHttpClient.getInstance(this);
		String url = Config.SERVER_URL + "/race.add_signup_record";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("raceId", raceId);
		param.put("userid", userid);

		if (NotNull.isNotNull(teamName)) {
			param.put("name", teamName);
		}
		if (NotNull.isNotNull(inviteCode)) {
			param.put("inviteCode", inviteCode);
		}

		client.post(url, param, new BerRequestCallBack<String>() {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					Bundle bundle = new Bundle();
					//个人赛：传递赛事信息
					//批量组队：teamId
					String teamId = jsonResult.getData();
					bundle.putSerializable("race", mRace);
					bundle.putString("teamId", teamId);
					showActivity(ApplyGameSucceedSuActivity.class, bundle);
				} else {
					CustomToast.showToast(ApplyGameActivity.this, jsonResult.getDesc());
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A fresh User carries only the changed identity fields into doUpdateUserinfo.
		User user = new User();
		switch (resultCode) {
			case 8001:
				// For result 8001, the returned intent is expected to carry extras.
				String idcard = data.getExtras().getString("identityCar");
				String realName = data.getExtras().getString("realName");
				if (NotNull.isNotNull(idcard)) {
					// Same masking as in onResume, but using the returned real name.
					txtApplyIdcard.setText(realName + " " + idcard.substring(0, 3)+"**************"+idcard.substring(idcard.length()-1, idcard.length()));
					user.setIdentityCar(idcard);
					user.setRealName(realName);
					doUpdateUserinfo(UserUtils.getUser(this).getId(), user, false);
				}
			break;
		}
	}
	
	/**
	 * Copies the non-empty identityCar and realName both into the request and onto the cached
	 * user. The cached copy is written back only after the server returns code "0"; on any other
	 * code the server message is shown and nothing is saved.
	 */
	private void doUpdateUserinfo(String id, User user, final boolean isHobby) {
		/** 取得本地缓存的用户信息 **/
		final User saveUser = UserUtils.getUser(context);

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		String identityCar = user.getIdentityCar(); //身份证
		String realName = user.getRealName(); //姓名

		if (NotNull.isNotNull(identityCar)) {
			param.put("identityCar", identityCar);
			saveUser.setIdentityCar(identityCar);
		}	
		if (NotNull.isNotNull(realName)) {
			param.put("realName", realName);
			saveUser.setRealName(realName);
		}	

		final BerHttpClient client = BerHttpClient.getInstance(this);
		String url = Config.SERVER_USER_URL + "/user.update";
		client.post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					CustomToast.showToast(ApplyGameActivity.this, "修改成功！");
						/** 缓存本地用户信息 **/
					UserUtils.setUser(ApplyGameActivity.this.context, saveUser);
				} else {
					CustomToast.showToast(ApplyGameActivity.this, jsonResult.getDesc());
				}
			}
		});
	}
	
}
