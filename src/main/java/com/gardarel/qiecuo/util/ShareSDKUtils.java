/*
 * Opens the ShareSDK one-key share dialog filled from a Share model. A customise callback then
 * adjusts the text or title for the platform the user picks. The model is read when the dialog is
 * built and again inside the callback at share time, which is why the parameter is final. The
 * class also keeps one static QR-code click listener that is set through a static setter.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.model.Share;

/**
 * 分享工具类
 * 
 */
public class ShareSDKUtils {
	/**
	 * Static, so the last listener passed to setOnQrcodeClickListener is kept for the life of the
	 * process until it is replaced.
	 */
	private static OnQrcodeClickListener qrcodeListener = null;
	

	/**
	 * 分享参数调用前准备
	 * @param context
	 * @param share
	 *            分享内容
	 */
	public static void showShare(Context context ,final Share share) {
		
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTitle(share.getTitle());
		oks.setImageUrl(share.getPath());
		oks.setTitleUrl(share.getUrl());
		oks.setText(share.getDesc2());

		// Both a local image path and a remote image URL are supplied.
		oks.setImagePath(share.getPathLocal());
		oks.setImageUrl(share.getPath());

		oks.setUrl(share.getUrl());
		oks.setSite(share.getTitle());
		oks.setSiteUrl(share.getUrl());
		oks.setSilent(false);
		
		 oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		if (share.getUrl() != null && !"".equals(share.getUrl())) {
			oks.setUrl(share.getUrl());
		}

		// 定制不同平台使不同的文字
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// This runs once for the chosen platform and overrides only the fields named
				// below; the rest keep the values set above.
				String shareName = platform.getName();
				LogUtils.s("shareName---------------------------->" + shareName);
				if (ShortMessage.NAME.equals(shareName)) {// 短信分享
					paramsToShare.setText(share.getDesc2());
					// SMS sends text only, so both image fields are cleared.
					paramsToShare.setImagePath("");
					paramsToShare.setImageUrl("");
				}
				if (SinaWeibo.NAME.equals(shareName)) {
					paramsToShare.setText(share.getDesc2());
				}
				if (QZone.NAME.equals(shareName)) {
					paramsToShare.setText(share.getDesc1());
				}

				if (WechatMoments.NAME.equals(shareName)) {// 朋友圈
					// Status 3 or 4 keeps the share title; any other status puts desc1 in the
					// title instead.
					if (share.getStatus() == 3 || share.getStatus() == 4) {
						paramsToShare.setTitle(share.getTitle());
					} else {
						paramsToShare.setTitle(share.getDesc1());
					}
				}
				
				
				if (Wechat.NAME.equals(shareName) || QQ.NAME.equals(shareName)) {// 微信好友 QQ好友
					 
					paramsToShare.setText(share.getDesc1());
				}
			}

		});
		// Everything above must be configured before show, which displays the platform picker for
		// this context.
		oks.show(context);
	}

	public static void setOnQrcodeClickListener(OnQrcodeClickListener listener){
		qrcodeListener = listener;
	}
	
	/** 生成二维码点击事件处理 */
	public interface OnQrcodeClickListener {
		public void onClick();
	}

}
