// Stand-in for ShareSDK's Platform, written for this project: no third-party client is installed,
// so signing in answers onCancel unless a test's own call set an account for the platform
// (setTestAccount), then onComplete with that account.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** Token lifetime given to a test account's sign-in: two hours. */
	private static final long EXPIRES_IN = 2 * 60 * 60 * 1000L;
	private static final Map<String, String[]> testAccounts = new HashMap<String, String[]>();

	private final Context context;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		this.db = new PlatformDb(name);
	}

	/** Test hook: the account this platform signs in with; a null id removes it. */
	public static void setTestAccount(String platformName, String id, String nickname, String avatarUrl) {
		if (id == null) {
			testAccounts.remove(platformName);
		} else {
			testAccounts.put(platformName, new String[]{id, nickname, avatarUrl});
		}
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Whether the platform's own app is installed: never, on this stand-in. */
	public boolean isClientValid() {
		// ShareSDK's Platform answers here by checking whether that platform's client app is
		// installed on the device.
		return false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is stored but never read, while in ShareSDK it decides whether authorization goes
	 * through the platform's client app.
	 */
	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	/** Signs in if needed and reports the user (account null: the signed-in user) as ACTION_USER_INFOR. */
	public void showUser(String account) {
		// The account argument is ignored, and the user set with setTestAccount is always the one
		// reported, whereas ShareSDK's showUser with a non-null account looks up that account.
		new Handler(Looper.getMainLooper()).post(() -> {
			String[] a = testAccounts.get(name);
			if (listener == null) {
				return;
			}
			if (a == null) {
				listener.onCancel(this, ACTION_USER_INFOR);
				return;
			}
			db.userId = a[0];
			db.userName = a[1];
			db.userIcon = a[2];
			db.expiresTime = System.currentTimeMillis() + EXPIRES_IN;
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", a[0]);
			res.put("nickname", a[1]);
			res.put("icon", a[2]);
			listener.onComplete(this, ACTION_USER_INFOR, res);
		});
	}

	/** The content of one share, as a map of named fields. */
	public static class ShareParams {
		private final HashMap<String, Object> map;

		public ShareParams() {
			this(new HashMap<String, Object>());
		}

		public ShareParams(HashMap<String, Object> map) {
			this.map = new HashMap<String, Object>(map);
		}

		public HashMap<String, Object> toMap() {
			return map;
		}

		public void setTitle(String title) {
			map.put("title", title);
		}

		public String getTitle() {
			return (String) map.get("title");
		}

		public void setText(String text) {
			map.put("text", text);
		}

		public String getText() {
			return (String) map.get("text");
		}

		public void setImagePath(String imagePath) {
			map.put("imagePath", imagePath);
		}

		public String getImagePath() {
			return (String) map.get("imagePath");
		}

		public void setImageUrl(String imageUrl) {
			map.put("imageUrl", imageUrl);
		}

		public String getImageUrl() {
			return (String) map.get("imageUrl");
		}
	}
}
