/*
 * Lets the user name a custom project, capped at eight characters, with a label that shows how
 * many characters remain, and saves the name to the server. On a successful save, the server's new
 * id and the typed name are written into the custom EasyProject inside the incoming "easy" extra.
 * That extra is then forwarded to EasyTeamCountActivity. The text watcher shares content and size
 * with the label, so the counter follows every edit.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Easy;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义项目
 */
@ContentView(R.layout.easy_name_edit_activity)
public class EasyProjectCustomActivity extends BerActivity {

	@ViewInject(R.id.edtEasyName)
	private EditText edtEasyName;// 名称
	@ViewInject(R.id.txtEasyNameCount)
	private TextView txtEasyNameCount;// 改变数字的控件

	/**
	 * Latest text, stored by onTextChanged and read by afterTextChanged, which Android calls after
	 * onTextChanged for the same edit.
	 */
	private CharSequence content;
	private static final int maxSize = 8; // 限制输入的字数
	/**
	 * Current length, recomputed after each edit and used for the remaining-count label.
	 */
	private int size = 0;// 当前编辑框的字数

	@Override
	public void initView() {
		// 标题栏内容
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, R.string.easy_project_edit, R.string.save,

		null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edtEasyName.getText().toString();
				// A name that NotNull.isNotNull rejects is not sent; a toast asks for a name
				// instead.
				if(!NotNull.isNotNull(name)){
					CustomToast.showToast(EasyProjectCustomActivity.this, "自定义名称不能为空!");
				}else{
					doSaveCustomProject(name);
				}
			}
		});

		// 设置名称输入框
		edtEasyName.addTextChangedListener(mTextWatcher);
		// The watcher was added before this preset name is set, so it also runs for that text.
		String name=getStringExtra("name");
		edtEasyName.setText(name);
		edtEasyName.setHint("请输入名称");

		// 设置输入框文本长度！
		edtEasyName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		txtEasyNameCount.setText(maxSize+"字");
	}
	
	/**
	 * ---------------------以下为请求服务数据------------------------------
	 */

	/**
	 * 保存自定义项目
	 */
	private void doSaveCustomProject(String name) {
		BerHttpClient client = BerHttpClient.getInstance(this);
		String url = Config.SERVER_URL + "/simple_race.save_race_type";

		// 表单参数
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userid", UserUtils.getUser(context).getId());
		param.put("name", name);

		// 执行请求
		client.post(url, param, new BerRequestCallBack<String>(this) {
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// 关闭请求loading
				LoadingUtils.closeLoadingDialog();
				if ("0".equals(jsonResult.getCode())) {
					// The new id is read from the data's "id" field, with "" if the field is
					// missing.
					String id=JsonTools.getString(jsonResult.getData(), "id", "");
					// The Easy extra comes from the project list with the custom EasyProject
					// already set. The server id and the typed name are written onto it before it is forwarded.
					Easy easy = (Easy)getSerializableExtra("easy");
					easy.getEasyProject().setId(id);
					easy.getEasyProject().setName(name);
					
					// This activity is registered as temporary before the next step opens.
					BerAppManager.getInstance().addTempActivity(activity);
					Bundle extras = new Bundle();
					extras.putSerializable("easy", easy);
					showActivity(EasyTeamCountActivity.class, extras);
					CustomToast.showToast(context, "保存成功");
				} else {
					CustomToast.showToast(EasyProjectCustomActivity.this, jsonResult.getDesc());
				}
			}
		});
	}

	/**
	* EditText监听器
	*/
	TextWatcher mTextWatcher = new TextWatcher() {
		//变化前
		public void beforeTextChanged(CharSequence s,int start, int count, int after) {}
		
		//变化时
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			content=s;
		}
		
		//变化后
		public void afterTextChanged(Editable s) {
			// Remaining count is maxSize minus the current length; for example "abc" gives 8 - 3 =
			// 5, shown as "5字".
			size=content.length();
			if(size>maxSize){
				txtEasyNameCount.setText((maxSize-size)+"字");
			}else{
				//显示字数
				txtEasyNameCount.setText((maxSize-size)+"字");
			}
		}
	};
	
}
