// Stand-in for Tencent XG push's XGPushTextMessage, written for this project.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	String title;
	String content;
	String customContent;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** The message's key-value pairs as a JSON string. */
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
