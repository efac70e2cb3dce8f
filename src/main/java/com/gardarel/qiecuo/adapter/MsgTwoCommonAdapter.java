/*
 * Builds second-level message rows by preparing each Message in place and passing it to the shared
 * BaseMsgTemplate, which creates the view. Type2 value 2 copies the summary into the title; every
 * other type reads title, image and summary from the JSON content.
 */
package com.gardarel.qiecuo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.model.BaseMsgTemplate;
import com.gardarel.qiecuo.model.Message;

/**
 * 二级消息列表通用adapter
 * 
 */
public class MsgTwoCommonAdapter extends CommonListAdapter<Message> {
	private Activity mActivity;

	public MsgTwoCommonAdapter(Activity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseMsgTemplate msgTemplate = BaseMsgTemplate.getInstance(mActivity);
		Message msgTwo = mList.get(position);
		int msgType = msgTwo.getType2();
		switch (msgType) {
		case 2:
			msgTwo.setTitle(msgTwo.getSummary());
			break;

		default:
			// 从content的JSON中解析标题、图片和摘要
			String content = msgTwo.getContent();
			if (NotNull.isNotNull(content)) {
				// Missing keys yield "", so title and url are overwritten even when absent, while
				// summary keeps its value unless the JSON gives a non-empty one.
				msgTwo.setTitle(JsonTools.getString(content, "title", ""));
				msgTwo.setUrl(JsonTools.getString(content, "image", ""));
				String desc = JsonTools.getString(content, "summary", "");
				if (NotNull.isNotNull(desc)) {
					msgTwo.setSummary(desc);
				}
			}
			break;
		}

		return msgTemplate.create(msgTwo);
	}

}
