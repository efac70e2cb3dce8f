// Stand-in for Tencent XG push's XGPushClickedResult, written for this project.
package com.tencent.android.tpush;

/**
 * Only the action type and custom content are kept here, and no stub code sets them; XG push's
 * result also gives the message id, title and content.
 */
public class XGPushClickedResult {
	long actionType;
	String customContent;

	/** 0: the notification was opened, 2: it was cleared. */
	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}
}
