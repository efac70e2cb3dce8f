/*
 * Shows and changes the links between the current account and WeChat, Sina Weibo and QQ logins.
 * Each button reads as bind or cancel-binding depending on whether the stored user has that
 * channel's uid. Unbinding posts straight to the server. Binding first runs the SDK authorization
 * through LoginAuthorize, whose result arrives on mHandler and is then posted by doBind. The
 * edited user is saved, and the labels redrawn, only after the server confirms.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.AuthorizeInfo;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.LoginAuthorize;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置账号绑定界面
 * 
 */
@ContentView(R.layout.setting_bind_activity)
public class SettingBindActivity extends BerActivity {

	@ViewInject(R.id.btnBindWx)
	private TextView btnBindWx;
	@ViewInject(R.id.btnBindSina)
	private TextView btnBindSina;
	@ViewInject(R.id.btnBindQQ)
	private TextView btnBindQQ;
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.setting_bind, 0, null,null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Labels are rebuilt on every resume so they follow the stored user, including changes
		// made on other screens.
		initData();
	}

	/**
	 * 初始化数据，设置绑定板块文字显示
	 */
	private void initData(){
		User user = UserUtils.getUser(context);
		// 微信
		if (NotNull.isNotNull(user.getWeixinUid())) {
			btnBindWx.setText(R.string.bind_cancel);
		} else {
			btnBindWx.setText(R.string.bind);
		}
		// 新浪
		if (NotNull.isNotNull(user.getWeiboUid())) {
			btnBindSina.setText(R.string.bind_cancel);
		} else {
			btnBindSina.setText(R.string.bind);
		}
		// QQ
		if (NotNull.isNotNull(user.getQqUid())) {
			btnBindQQ.setText(R.string.bind_cancel);
		} else {
			btnBindQQ.setText(R.string.bind);
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.obj is expected to hold the AuthorizeInfo from LoginAuthorize; when it is absent
			// nothing is posted.
			AuthorizeInfo authorizeInfo = (AuthorizeInfo)msg.obj;
			if(NotNull.isNotNull(authorizeInfo)){
				// Binding (opt 1) takes the channel name and uid from the authorization; doBind
				// only sends and stores the uid when that channel is "weixin", "weibo" or "qq".
				doBind(UserUtils.getUser(context),authorizeInfo.getChannelQiecuo(),authorizeInfo.getUid(),1);
			}
		};
	};
	
	@OnClick({R.id.btnBindWx,R.id.btnBindSina,R.id.btnBindQQ})
	private void onXutilsClick(View v) {
		final User user = UserUtils.getUser(context);
		LoginAuthorize la;
		switch (v.getId()) {
		case R.id.btnBindWx:// 绑定微信
			// Already bound: unbind at once with an empty uid. Not bound: show the loading dialog
			// and start WeChat authorization, whose answer comes back through mHandler; the other
			// two cases follow the same pattern.
			if (NotNull.isNotNull(user.getWeixinUid())) {
				doBind(user,"weixin","",2);
			}else{
				la = new LoginAuthorize(activity, mHandler, true);
				LoadingUtils.showLoadingDialog(activity);
				la.authorize(new Wechat(activity)); 
			}
			break;
		case R.id.btnBindSina:// 绑定新浪微博
			if (NotNull.isNotNull(user.getWeiboUid())) {
				doBind(user,"weibo","",2);
			} else {
				la = new LoginAuthorize(activity, mHandler, true);
				LoadingUtils.showLoadingDialog(activity);
				la.authorize(new SinaWeibo(activity)); 
			}
			break;
		case R.id.btnBindQQ:// 绑定QQ
			if (NotNull.isNotNull(user.getQqUid())) {
				doBind(user,"qq","",2);
			} else {
				la = new LoginAuthorize(activity, mHandler, true);
				LoadingUtils.showLoadingDialog(activity);
				la.authorize(new QQ(activity)); 
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 绑定 bindingOpt 1 绑定 2解绑
	 * 
	 * @param channel
	 * @param bindingOpt
	 */
	private void doBind(final User user,final String channel, String uid,final int bindingOpt) {
		BerHttpClient client = BerHttpClient.getInstance(activity);
		// Binding and unbinding share this endpoint; the account id, bindingOpt and channel tell
		// the server which action to take.
		String loginUrl = Config.SERVER_USER_URL + "/user.unbind_sns";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", user.getId());
		param.put("bindingOpt", bindingOpt);
		param.put("channel", channel);
		// The user object is edited before the request, but it is only written back through
		// UserUtils.setUser after the server confirms success.
		if (bindingOpt==1) {
			if(channel.equals("weixin")){
				param.put("weixinUid", uid);
				user.setWeixinUid(uid);
			}else if(channel.equals("weibo")){
				param.put("weiboUid", uid);
				user.setWeiboUid(uid);
			}else if(channel.equals("qq")){
				param.put("qqUid", uid);
				user.setQqUid(uid);
			}
		} else {
			if(channel.equals("weixin")){
				user.setWeixinUid("");
			}else if(channel.equals("weibo")){
				user.setWeiboUid("");
			}else if(channel.equals("qq")){
				user.setQqUid("");
			}
		}	
		client.post(loginUrl, param,
				new BerRequestCallBack<String>(this) {
					public void proSuccessData(JsonResult jsonResult) {
						LoadingUtils.closeLoadingDialog();
						if ("0".equals(jsonResult.getCode())) {
							boolean isBind = false;
							try {
								// parseBoolean gives true only for the text "true" in any letter
								// case; anything else, including null, gives false.
								isBind = Boolean.parseBoolean(jsonResult
										.getData());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bindingOpt == 1) {
								if (isBind) {
									UserUtils.setUser(SettingBindActivity.this.context,user);
									CustomToast.showToast(SettingBindActivity.this.context, "绑定成功");
									initData();
								} else {
									// With code "0" but a false result, a bind is reported as the
									// third-party account already belonging to another user.
									CustomToast.showToast(SettingBindActivity.this.context,
											"此第三方帐号已绑定其它帐户");
								}
							} else {
								// On unbind, a false result shows nothing and leaves the labels as
								// they were.
								if (isBind) {
									UserUtils.setUser(SettingBindActivity.this.context,user);
									CustomToast.showToast(SettingBindActivity.this.context, "取消绑定成功");
									initData();
								}
							}
						} else {
							// A code other than "0" shows the server's description text.
							CustomToast.showToast(SettingBindActivity.this.activity, jsonResult.getDesc());
						}
					}
				});
	}
}
