/*
 * Checks an invite code before signup for the race passed in the bundle. The input is first
 * validated locally: it must be non-empty, numeric by CheckoutUtils, and at most 16 characters. It
 * is then posted to race.verifyInviteCode. On code "0", a dialog offers to continue; confirming
 * stores the code on the race and opens ApplyGameActivity, which sends the code with the signup.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.CheckoutUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.AlertDialogUtils;
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 报名验证界面
 */
@ContentView(R.layout.apply_certificate_auth_activity)
public class AppyCertificateAuthActivity extends BerActivity {
	
	@ViewInject(R.id.edtInviteCode)
	private ClearEditText edtInviteCode;
	@ViewInject(R.id.btnVerfy)
	private Button btnVerfy;
	/**
	 * Read from the bundle in initView; it is later given the verified invite code and passed on.
	 */
	private Race mRace;
	/**
	 * 自定义的Http请求工具
	 */
	private BerHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 取得控件的点击事件
	 */
	@OnClick({ R.id.btnVerfy})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnVerfy:
				// 验证邀请码
				String inviteCode = edtInviteCode.getText().toString().trim();
				// On failure, validateInviteCode has already shown the matching toast, so nothing
				// more is done here.
				boolean isVilidate = validateInviteCode(inviteCode);
				if (isVilidate) {
					// 验证
					commitAuth(mRace.getId(), inviteCode);
				}
			break;
		}
	}

	/**
	 * 初始化View对象
	 */
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.apply_auth_title, 0, null, null);
		client = BerHttpClient.getInstance(this);
		if(NotNull.isNotNull(bundle)){
			mRace = (Race) bundle.getSerializable("race");
		}
	}
	
	/**
	 * 验证邀请码
	 * @param inviteCode	邀请码
	 * @return 邀请码是否有效
	 */
	private boolean validateInviteCode(String inviteCode) {
		boolean isBoo = false;
		if (NotNull.isNotNull(inviteCode)) {
			boolean isNumber = CheckoutUtils.isNumber(inviteCode);
			// For example, "12345678" passes, while "12ab" or a 17-digit code shows the format
			// toast and returns false.
			if (!isNumber || !(inviteCode.length() <= 16)) {
				CustomToast.showToast(this, R.string.invite_code_format);
			} else {
				isBoo = true;
			}
		} else {
			CustomToast.showToast(this, R.string.invite_code_not_empty);
		}
		return isBoo;
	}
	
	/**
	 * 提交邀请码
	 * @param raceId	赛事id
	 * @param inviteCode	邀请码
	 */
	private void commitAuth(final String raceId,final String inviteCode) {
		//请求数据
		String url = Config.SERVER_URL + "/race.verifyInviteCode"; // 接口
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("raceId", raceId);
		params.put("inviteCode", inviteCode);
		
		client.post(url, params, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				if("0".equals(jsonResult.getCode())){
					// Only after confirmation is the code attached to the race; cancelling leaves
					// the user on this screen to edit it.
					AlertDialogUtils.showDialog(AppyCertificateAuthActivity.this, "继续报名", null,"确定", "取消", true, new AlertDialogUtils.AlertDialogInterface() {
						@Override
						public void dialogConfirm() {
							Bundle bundle = new Bundle();
							//为mRace设置邀请码
							mRace.setInviteCode(inviteCode);
							bundle.putSerializable("race", mRace);
							IntentUtils.showActivity(AppyCertificateAuthActivity.this, ApplyGameActivity.class, bundle);
						}
						@Override
						public void dialogCancel() {
							
						}
					});
				}else{
					CustomToast.showToast(AppyCertificateAuthActivity.this, jsonResult.getDesc());
				}
				
			}
		});
	}
	
}
