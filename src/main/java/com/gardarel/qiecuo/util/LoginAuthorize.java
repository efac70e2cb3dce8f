/*
 * Runs a third-party sign-in through ShareSDK and turns the platform's user data into an
 * AuthorizeInfo for the caller's Handler. authorize installs a listener and requests the user's
 * info. On completion, authSuccess copies the platform fields and then takes one of two paths: in
 * bind mode it sends them at once, otherwise it asks the user server whether that account already
 * has a mobile number. For an unbound account with an avatar URL, the image is cached locally and
 * uploaded to the image server, and the returned URL replaces the original before the info is
 * sent. Status toasts run through handleMessage on the UI thread.
 */
package com.gardarel.qiecuo.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.gardarel.mobilelib.util.basic.MD5;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.FileUtils;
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
import com.gardarel.qiecuo.model.AuthorizeInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAuthorize implements Handler.Callback {

	/** 获取用户信息完成 **/
	public static final int MSG_USERID_FOUND = 1;
	/** 授权取消 **/
	public static final int MSG_AUTH_CANCEL = 3;
	/** 授权失败 **/
	public static final int MSG_AUTH_ERROR = 4;
	/** 授权成功 **/
	public static final int MSG_AUTH_COMPLETE = 5;
	/** 微信客户端不存在 **/
	public static final int MSG_WECHAT_CLIENT_NO = 6;

	private static final String AVATAR_CACHE_DIR = IConstant.QIECUO_CACHE_DIR +"avatar/";

	/**
	 * When true, authSuccess skips the mobile-number check and the avatar download and upload, and
	 * sends the info straight to mHandler.
	 */
	private boolean isBind;
	private Activity mContext;
	/**
	 * Receives the final AuthorizeInfo as msg.obj with what left at 0; the UIHandler callbacks
	 * only show toasts.
	 */
	private Handler mHandler;

	public LoginAuthorize(Activity mContext, Handler mHandler, boolean isBind) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.isBind = isBind;
	}

	/**
	 * 第三方登录并授权
	 *
	 * @param plat
	 */
	public void authorize(Platform plat) {
		// Only ACTION_USER_INFOR results are acted on, because showUser below is the request this
		// class issues; for other actions, onError only prints the trace and onCancel only closes
		// the dialog.
		plat.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform plat1, int action, Throwable t) {
				if (action == Platform.ACTION_USER_INFOR) {
					LoadingUtils.closeLoadingDialog();

					// For WeChat, a failure with no valid client installed gets its own message so
					// the user sees the missing-client text instead of a generic error.
					if(Wechat.NAME.equals(plat1.getName())){//判断微信
						if(!plat1.isClientValid()){//判断微信是否存在
							UIHandler.sendEmptyMessage(MSG_WECHAT_CLIENT_NO, LoginAuthorize.this);
						}else{
							UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, LoginAuthorize.this);
						}
					}else {
						UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, LoginAuthorize.this);
					}
				}
				t.printStackTrace();
			}

			public void onComplete(Platform plat1, int action, HashMap<String, Object> res) {
				LoadingUtils.closeLoadingDialog();

				if (action == Platform.ACTION_USER_INFOR) {
					// The toast is queued for the UI thread, while authSuccess runs right away
					// inside this callback.
					UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginAuthorize.this);
					authSuccess(plat1, res);

				}

				LogUtils.s("------User Name ---------" + plat1.getDb().getUserName());
				LogUtils.s("------User ID ---------" + plat1.getDb().getUserId());
			}

			public void onCancel(Platform plat1, int action) {
				LoadingUtils.closeLoadingDialog();

				if (action == Platform.ACTION_USER_INFOR) {
					UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, LoginAuthorize.this);
				}
			}
		});
		plat.SSOSetting(false);

		// Asks for the authorized user's own profile; the result comes back to the listener above
		// as ACTION_USER_INFOR.
		plat.showUser(null);
	}

	/**
	 * 授权成功,处理用户信息
	 *
	 * @param plat
	 *            平台对象
	 */
	private void authSuccess(final Platform plat, HashMap<String, Object> userInfo) {
		// Copies the platform database fields into a fresh AuthorizeInfo so they are kept before
		// removeAccount clears the platform's stored login.
		final AuthorizeInfo ai = new AuthorizeInfo();
		ai.setUid(plat.getDb().getUserId());
		ai.setUsername(plat.getDb().getUserName());
		ai.setAvatar(plat.getDb().getUserIcon());
		ai.setGender(plat.getDb().getUserGender());
		ai.setExpiresTime(plat.getDb().getExpiresTime());

		ai.setChannel(plat.getDb().getPlatformNname());

		LogUtils.s("AuthorizeInfo ------------------>"+ai.toString());
		if(NotNull.isNotNull(ai) ){
			if(isBind){
				sendLogin(ai);
			}else{
				//检测该第三方是否已绑定手机号码
				doLoginHpCheckHasMobile(ai);
			}
			// Clears the stored platform authorization once its data is copied, so a later
			// authorize call does not reuse it.
			plat.getDb().removeAccount();
		}
	}

	private void doLoginHpCheckHasMobile(final AuthorizeInfo info) {
		BerHttpClient client = BerHttpClient.getInstance(mContext);
		String url = Config.SERVER_USER_URL + "/user.check_has_reg_mobile";
		Map<String,Object> param = new HashMap<>();
		param.put("channel",info.getChannelQiecuo());
		// The uid parameter name is built from the channel: a channel value C is sent as channel=C
		// together with CUid=<uid>.
		param.put(info.getChannelQiecuo()+"Uid",info.getUid());
		client.post(url, param, new BerRequestCallBack<String>(mContext) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// Code "0" means the check ran; the data is parsed with Boolean.parseBoolean, so
				// anything other than "true" (in any case), including null, counts as not bound.
				if("0".equals(jsonResult.getCode())){
					boolean isBind = false;
					try {
						isBind = Boolean.parseBoolean(jsonResult.getData());
					}catch (Exception e){
						e.printStackTrace();
					}
					if(isBind){
						info.setBindMobile(true);
						sendLogin(info);
					}else {
						info.setBindMobile(false);
						// An unbound account with no avatar URL skips the download and upload;
						// otherwise the avatar is cached and uploaded before the login is sent.
						if(!NotNull.isNotNull(info.getAvatar())){
							sendLogin(info);
						}else {
							downloadImage(info);
						}
					}
				}else{
					CustomToast.showToast(mContext, jsonResult.getDesc());
				}
			}

			@Override
			public void proFailure(HttpException error, String msg) {
				LoadingUtils.closeLoadingDialog();
				super.proFailure(error, msg);
				CustomToast.showToast(mContext, "验证绑定手机失败");
			}
		});
	}

	/**
	 * Delivers the info to the caller's handler and also to handleMessage here; since what is 0,
	 * none of the toast cases matches there.
	 */
	private void sendLogin(final AuthorizeInfo ai) {
		Message msg = new Message();
		msg.obj = ai;
		mHandler.sendMessage(msg);
		UIHandler.sendMessage(msg, this);
	}

	/** 提交上传头像 */
	private void doCommitUploadAvatar(final AuthorizeInfo info) {
		BerHttpClient client = BerHttpClient.getInstance(mContext);
		String url = Config.IMAGE_SER_URL + "/fileServer/uploadfile.xhtml?isMobile=1";
		UploadInfo uploadInfo = new UploadInfo();
		uploadInfo.setReturnUrl("qiecuo_upload_avatar");
		uploadInfo.setModule("member");
		uploadInfo.setUserid("0");

		client.uploadFile(url, info.getAvatarLocal(), uploadInfo, new BerRequestCallBack<String>(mContext) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				if ("0".equals(jsonResult.getCode())) {
					LoadingUtils.closeLoadingDialog();

					// The upload reply carries a list field of stored URLs, and only its first
					// entry becomes the new avatar.
					String avatarArray = JsonTools.getString(jsonResult.getOriginal(),"list","");
					if(NotNull.isNotNull(avatarArray)){
						List<String> listAvatar = JsonTools.getListObject(avatarArray,String.class);
						if(NotNull.isNotNull(listAvatar)){
							String avatarUrl = listAvatar.get(0);
							LogUtils.i("头像地址---------->"+avatarUrl);
							info.setAvatar(avatarUrl);
							sendLogin(info);
						}
					}else{
						CustomToast.showToast(mContext,"图片地址返回错误");
						info.setAvatar("");
						sendLogin(info);
					}
				} else {
					CustomToast.showToast(mContext, jsonResult.getDesc());
					// A rejected upload still sends the login, with an empty avatar instead of the
					// third-party URL.
					info.setAvatar("");
					sendLogin(info);
				}
			}

			@Override
			public void proFailure(HttpException error, String msg) {
				LoadingUtils.closeLoadingDialog();
				LogUtils.i("上传图片失败---------->"+msg);
				info.setAvatar("");
				sendLogin(info);
			}
		});
	}

	private void downloadImage(final AuthorizeInfo info) {
		// The cache name is the MD5 of the avatar URL plus .png, so the same URL maps to the same
		// file and a repeat login skips the download.
		final String pathLocal = AVATAR_CACHE_DIR + MD5.getMD5(info.getAvatar()) +".png";
		if(FileUtils.isFileExist(pathLocal)){
			//pathLocal 文件存在

			com.gardarel.manager.log.util.FileUtils.creatDir(AVATAR_CACHE_DIR);

			info.setAvatarLocal(pathLocal);

			doCommitUploadAvatar(info);

		}else {

			info.setAvatarLocal(pathLocal);

			HttpUtils http = new HttpUtils();
			// Downloads to pathLocal with resume and rename enabled; on success the path reported
			// by the result is stored, not pathLocal itself.
			http.download(info.getAvatar(), info.getAvatarLocal(), true, true, new RequestCallBack<File>() {

				@Override
				public void onStart() {
					LoadingUtils.showLoadingDialog(mContext);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					LoadingUtils.closeLoadingDialog();
					LogUtils.s("------------------------responseInfo.result.getPath():" + responseInfo.result.getPath());
					info.setAvatarLocal(responseInfo.result.getPath());

					doCommitUploadAvatar(info);

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingUtils.closeLoadingDialog();
					LogUtils.e("------------------------》图片缓存失败" + msg);
					// A failed download drops the avatar and still sends the login, so sign-in
					// does not depend on the image.
					info.setAvatar("");
					sendLogin(info);
				}
			});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the UI thread through UIHandler, and only the four status codes show a toast;
		// returning false leaves the message unconsumed.
		switch (msg.what) {
		case MSG_AUTH_COMPLETE: {
			CustomToast.showToast(mContext, R.string.token_complete);

			LogUtils.s("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(mContext, R.string.token_error, Toast.LENGTH_SHORT).show();

			LogUtils.s("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(mContext, R.string.token_cancel, Toast.LENGTH_SHORT).show();

			LogUtils.s("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_WECHAT_CLIENT_NO:{
			Toast.makeText(mContext, R.string.token_wechat_client_no, Toast.LENGTH_SHORT).show();

			LogUtils.s("--------MSG_WECHAT_CLIENT_NO-------");
		}
			break;
		}
		return false;
	}
}
