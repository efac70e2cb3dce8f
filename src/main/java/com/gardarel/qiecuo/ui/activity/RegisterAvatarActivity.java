/*
 * Second registration step: collects a nickname, an optional gender and an optional avatar, then
 * submits them together with the extras the screen was launched with. A text watcher shows how
 * many of the 12 nickname characters remain. Choosing a picture in onActivityResult uploads it at
 * once, and the returned address is kept in avatarUrl for the later submit. Pressing submit adds
 * nickname, gender and avatar to the launching extras and posts them to the user-creation
 * endpoint. On success, the complete screen opens and all activities are finished.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.http.UploadInfo;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.AvatarUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.nick_avatar_activity)
public class RegisterAvatarActivity extends BerActivity{
	@ViewInject(R.id.imgAvatar)
	private ImageView imgAvatar;
	@ViewInject(R.id.imgAvatarMan)
	private ImageView imgAvatarMan;
	@ViewInject(R.id.imgAvatarWoman)
	private ImageView imgAvatarWoman;
	@ViewInject(R.id.txtAgreeAgreement)
	private TextView txtAgreeAgreement;
	@ViewInject(R.id.btnRegisterSubmit)
	private TextView btnRegisterSubmit;    //提交
	@ViewInject(R.id.txtNickCount)
	private TextView txtNickCount;
	@ViewInject(R.id.edtNickname)
	private EditText edtNickname;
	
	/**
	 * At most one of isMan and isWoman is true; the click handlers clear the other flag whenever
	 * one is set.
	 */
	private boolean isMan = false;
	private boolean isWoman = false;
	/**
	 * Stays empty until an upload succeeds, so a submit before that, or without picking a picture,
	 * sends an empty avatar.
	 */
	private String avatarUrl = "";

	
	private CharSequence content;
	private int size=0;
	private static final int maxSize=12;
	
	
	/**
	 * onTextChanged stores the text before afterTextChanged runs, so content is set by the time
	 * the length is read.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			content = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,			
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			size=content.length();
			// Shows the remaining count, negative once over the limit; e.g. 14 characters gives
			// "-2字" in red, and 5 gives "7字" in grey.
			if(size>maxSize){
				txtNickCount.setText((maxSize-size)+"字");				
				txtNickCount.setTextColor(0xFFD21A24);
			}else{
				txtNickCount.setText((maxSize-size)+"字");
				txtNickCount.setTextColor(0xFFD0D0D0);
			}
		}
	};
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack,R.id.txtTitle, 0, R.string.register_nickname_title, 0, null, null);
		edtNickname.addTextChangedListener(mTextWatcher);
	}
	@OnClick({R.id.imgAvatar,R.id.imgAvatarMan,R.id.imgAvatarWoman,R.id.txtAgreeAgreement,R.id.btnRegisterSubmit})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.imgAvatar:  //选择头像
			AvatarUtils.showAtatarDialog(this);
			break;
		case R.id.txtAgreeAgreement: //注册协议
			Bundle extrasAgree = new Bundle();
			extrasAgree.putString("url", Config.HTML5_URL+Config.USER_AGREEMENT);
			extrasAgree.putString("title", getString(R.string.register_agreement));
			showActivity(CommonWebActivity.class, extrasAgree);
			break;
		case R.id.imgAvatarMan: //男
			// Tapping the selected gender again clears it; selecting it also deselects the other
			// one.
			if (isMan) {
				isMan =false;
				imgAvatarMan.setImageResource(R.drawable.ic_man_up);
			} else {
				isMan = true;
				imgAvatarMan.setImageResource(R.drawable.ic_man);
				isWoman = false;
				imgAvatarWoman.setImageResource(R.drawable.ic_woman_up);
			}
			break;
		case R.id.imgAvatarWoman: //女
			if (isWoman) {
				isWoman = false;
				imgAvatarWoman.setImageResource(R.drawable.ic_woman_up);
			} else {
				isWoman = true;
				imgAvatarWoman.setImageResource(R.drawable.ic_woman);
				isMan = false;
				imgAvatarMan.setImageResource(R.drawable.ic_man_up);
			}
			break;
		case R.id.btnRegisterSubmit: //提交注册
			String nickname = getText(edtNickname);
			if(!NotNull.isNotNull(nickname)) {
				CustomToast.showToast(context, "昵称不能为空");
				return;
			}
			// Submission goes ahead only when the launching intent carried extras. They must
			// already hold password, mobile and verifyCode, which doCommitRegister reads.
			Bundle extras = getIntent().getExtras();
			if(NotNull.isNotNull(extras)) {
				extras.putString("nickname", nickname);
				// Gender is sent as "1" for man, "2" for woman and "0" when neither is chosen.
				if (isMan) {
					extras.putString("gender", "1");
				} else if(isWoman){
					extras.putString("gender", "2");
				} else {
					extras.putString("gender", "0");
				}
				extras.putString("avatar", avatarUrl);
				doCommitRegister(extras);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Proceeds to registration only when the call succeeds with code "0" and the data is the
	 * string "false"; any other data is reported as a taken nickname.
	 */
	private void checkNickName(String nickname,final Bundle extras) {
		BerHttpClient client = BerHttpClient.getInstance(this);
		String url  = Config.SERVER_USER_URL + "/user.nickname_exists";
		Map<String, Object> param = new HashMap<>();
		param.put("nickname", nickname);
		client.post(url,param, new BerRequestCallBack<String>(RegisterAvatarActivity.this){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					String isHad = jsonResult.getData();
					if(NotNull.isNotNull(isHad)&&isHad.equals("false")) {
						doCommitRegister(extras);
					} else {
						CustomToast.showToast(RegisterAvatarActivity.this, "昵称已存在");
					}
				} else {
					CustomToast.showToast(RegisterAvatarActivity.this,jsonResult.getDesc());
				}
			}
			
		});
	}
	
	private void doCommitRegister(final Bundle bundle) {
		BerHttpClient client = BerHttpClient.getInstance(this);
		String url  = Config.SERVER_USER_URL + "/user.add";
		Map<String, Object> param = new HashMap<>();
		// The password, mobile and verifyCode values come from the extras passed in by the earlier
		// registration step.
		param.put("password", bundle.getString("password"));
		param.put("mobile", bundle.getString("mobile"));
		param.put("code", bundle.getString("verifyCode"));
		param.put("nickname", bundle.getString("nickname"));
		param.put("gender", bundle.getString("gender"));
		param.put("avatar", bundle.getString("avatar"));
		param.put("channel", "Android");
		client.post(url,param, new BerRequestCallBack<String>(RegisterAvatarActivity.this){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					// The same bundle, now including nickname, gender and avatar, is passed on to
					// the completion screen.
					RegisterAvatarActivity.this.showActivity(RegisterCompleteActivity.class, bundle);
					CustomToast.showToast(RegisterAvatarActivity.this.context, "注册成功");
					BerAppManager.getInstance().finishAllActivity();
				} else {
					CustomToast.showToast(RegisterAvatarActivity.this,jsonResult.getDesc());
				}
				
			}
			
		});
	}
	
	private void doCommitUploadAvatar(String localPath) {
		BerHttpClient client = BerHttpClient.getInstance(this);
		String url  = Config.IMAGE_SER_URL+"/fileServer/uploadfile.xhtml?isMobile=1";
		UploadInfo uploadInfo = new UploadInfo();
		uploadInfo.setReturnUrl("qiecuo_upload_avatar");
		uploadInfo.setModule("member");
		uploadInfo.setUserid("0");
		client.uploadFile(url, localPath, uploadInfo, new BerRequestCallBack<String>(RegisterAvatarActivity.this){
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					// The uploaded address is read from the "list" array of the raw response, and
					// only its first entry is kept.
					String avatarArray = JsonTools.getString(jsonResult.getOriginal(), "list", "");
					if(NotNull.isNotNull(avatarArray)) {
						List<String> listAvatar = JsonTools.getListObject(avatarArray, String.class);
						if(NotNull.isNotNull(listAvatar)) {
							avatarUrl = listAvatar.get(0);
							LogUtils.i("头像地址---------->"+avatarUrl);
						}
					} else {
						CustomToast.showToast(RegisterAvatarActivity.this,"图片地址返回错误");
					}					
				} else {
					CustomToast.showToast(RegisterAvatarActivity.this,jsonResult.getDesc());
				}
			}
			
			@Override
			public void proFailure(HttpException exception, String msg) {
				// A failed upload only closes the dialog and logs the error, so avatarUrl keeps
				// its previous value.
				LoadingUtils.closeLoadingDialog();
				LogUtils.i("上传图片失败---------->"+msg);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// AvatarUtils interprets the result for this requestCode; a null-like result means no
		// picture was chosen and nothing changes.
		String  avatarLocalUrl = AvatarUtils.parseAvatarResult(this,requestCode, data);
		if(NotNull.isNotNull(avatarLocalUrl)) {
			// A different URI is set first because ImageView ignores a URI equal to its current
			// one, so picking a new image at the same path would not refresh.
			imgAvatar.setImageURI(Uri.parse(""));
			imgAvatar.setImageURI(Uri.parse(avatarLocalUrl));
			doCommitUploadAvatar(avatarLocalUrl);
		}
	}
}
