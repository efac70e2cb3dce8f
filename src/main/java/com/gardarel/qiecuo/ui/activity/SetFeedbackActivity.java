/*
 * Collects free-text feedback and posts it to the user server. The title bar's right button reads
 * the text box and hands it to saveFeedback. saveFeedback refuses short text with a toast;
 * otherwise it sends the text with the stored user's id and closes the screen once the server
 * answers with code "0".
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈
 *
 */
@ContentView(R.layout.feedback_activity)
public class SetFeedbackActivity extends BerActivity {
	@ViewInject(R.id.edtFeedBack)
	private EditText edtFeedBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, R.string.setting_feedback,
				R.string.age_next, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String feedBack=edtFeedBack.getText().toString();
					saveFeedback(feedBack);
				}
			});
	}
	/**
	 * 提交反馈
	 * @param content
	 */
	private void saveFeedback(String content){
		// Length counts Java chars, so "abcd" (4) is refused with a toast and "abcde" (5) is sent;
		// a refused text makes no request.
		if(content.length()<5){
			CustomToast.showToast(this, R.string.feed_back_len_less5);
		}else{
			BerHttpClient client=BerHttpClient.getInstance(this);
			String url = Config.SERVER_USER_URL +"/user.add_feedback";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", UserUtils.getUser(this).getId());
			params.put("content", content);
			client.post(url, params, new BerRequestCallBack<String>() {
				public void proSuccessData(JsonResult jsonResult) {
					LoadingUtils.closeLoadingDialog();
					// Any other code leaves the screen open with nothing shown, so the text stays
					// and can be sent again.
					if ("0".equals(jsonResult.getCode())) {
						CustomToast.showToast(SetFeedbackActivity.this, R.string.feed_back_success);
						SetFeedbackActivity.this.finish();
					}
				}
			});
		}
	}
}
