// Stand-in for Tencent XG push's XGPushRegisterResult, written for this project.
package com.tencent.android.tpush;

/**
 * Only the token is held here; XG push's result also gives the access id, account and device id.
 */
public class XGPushRegisterResult {
	String token;

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
