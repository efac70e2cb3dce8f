// Stand-in for ShareSDK's onekeyshare OnekeyShare, written for this project: keeps what it is given;
// show() shows no dialog but takes the platform and outcome a test set with
// ShareSDK.setShareResult (none: the dialog is closed and the share cancelled), lets the customize
// callback adjust the content for that platform, keeps the content (lastShared) and reports the
// outcome to the callback on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private static Platform.ShareParams lastShared;

	private final Platform.ShareParams params = new Platform.ShareParams();
	private boolean silent;
	private boolean dialogMode;
	private boolean ssoDisabled;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/** The content of the last share, after the customize callback ran. */
	public static Platform.ShareParams lastShared() {
		return lastShared;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.toMap().put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.toMap().put("url", url);
	}

	public void setSite(String site) {
		params.toMap().put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.toMap().put("siteUrl", siteUrl);
	}

	/**
	 * show() never reads this flag, dialogMode or ssoDisabled, while ShareSDK's OnekeyShare uses
	 * them to choose how the share is shown and authorized.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		final Platform platform = ShareSDK.pickedPlatform(context);
		final boolean success = ShareSDK.isShareSuccess();
		Platform.ShareParams shared = new Platform.ShareParams(params.toMap());
		if (platform != null && customizeCallback != null) {
			customizeCallback.onShare(platform, shared);
		}
		lastShared = shared;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (callback == null) {
				return;
			}
			if (platform == null) {
				callback.onCancel(null, Platform.ACTION_SHARE);
			} else if (success) {
				callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
			} else {
				callback.onError(platform, Platform.ACTION_SHARE, new Throwable("share failed"));
			}
		});
	}
}
