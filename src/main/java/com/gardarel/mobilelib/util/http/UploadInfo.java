/*
 * Holds the user fields sent with an upload and derives a request signature from them. getSign
 * recomputes the MD5 on every call, so it always reflects the current setter values. Null fields
 * enter the signed text as the word "null" through string concatenation.
 */
package com.gardarel.mobilelib.util.http;

import com.gardarel.mobilelib.util.basic.MD5;

/**上传用户信息封装类 
 */
public class UploadInfo {
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private String returnUrl;
	private String userid;
	private String module;

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getSign() {
		// The fields are joined with "|" in the order module, returnUrl, userid, which differs
		// from their declaration order.
		return MD5.getMD5(SIGN_KEY + "|" + module + "|" + returnUrl + "|"
				+ userid);
	}

	@Override
	public String toString() {
		return "UploadInfo [returnUrl=" + returnUrl + ", userid=" + userid
				+ ", module=" + module + ", getSign()=" + getSign() + "]";
	}

}
