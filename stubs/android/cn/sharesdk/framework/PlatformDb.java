// Stand-in for ShareSDK's PlatformDb, written for this project: the account a platform signed in.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;
	String userId;
	String userName;
	String userIcon;
	String userGender;
	long expiresTime;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	/**
	 * This clears only the fields in memory, whereas ShareSDK's PlatformDb also drops the stored
	 * authorization.
	 */
	public void removeAccount() {
		userId = null;
		userName = null;
		userIcon = null;
		userGender = null;
		expiresTime = 0;
	}
}
