/*
 * Edits the nickname. initView attaches a watcher that shows the characters remaining out of 12,
 * then pre-fills the field from the "nickname" extra. The right title button returns any non-empty
 * text with result code 8000. A separate server check returns the nickname only when the server
 * reports it unused, and otherwise shows the in-use label.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置昵称
 *
 */
@ContentView(R.layout.info_nickname_activity)
public class InfoNicknameActivity extends BerActivity{
	
	

	@ViewInject(R.id.edtNicknameLeft)
	private EditText edtNicknameLeft;//输入文字
	@ViewInject(R.id.txtNicknameCount)
	private TextView txtNicknameCount;//限制字数
	@ViewInject(R.id.txtNicknameIsUse)
	private TextView txtNicknameIsUse;//用户名已存在
	
	private int size = 0;
	
	/**
	 * Used only to compute the counter text; input length is not limited here.
	 */
	private static final int maxSize = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
	
	
	

	@Override
	public void initView() {
		this.setCusTitleBar(R.id.imbBack, R.id.txtTitle,R.id.btnRight, R.string.nickname_title,R.string.age_next,null,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String nickname = edtNicknameLeft.getText().toString();
				if(!NotNull.isNotNull(edtNicknameLeft.getText().toString())){
					CustomToast.showToast(InfoNicknameActivity.this, "昵称不能为空!");
				}else{
					Intent intent = new Intent();
				    intent.putExtra("nickname", nickname);
					setResult(8000, intent);
					finish();
				}
				
			}
		});
		// Attached before setText, so the pre-filled nickname updates the counter right away.
		edtNicknameLeft.addTextChangedListener(mTextWatcher);
		String nickname = getStringExtra("nickname");
		edtNicknameLeft.setText(nickname);
		
	}

	
	//判断用户名是否已经存在
	private void doCheckNickname(final String nickname){

		BerHttpClient client = BerHttpClient.getInstance(this);
		
		String loginUrl = Config.SERVER_USER_URL + "/user.nickname_exists";
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("nickname", nickname);
		client.post(loginUrl, param, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// Boolean.parseBoolean returns true only for "true" in any letter case, so any
				// other data counts as unused and finishes with the nickname.
				if ("0".equals(jsonResult.getCode())) {
					LoadingUtils.closeLoadingDialog();
					boolean isExists = Boolean.parseBoolean(jsonResult.getData());
					if(!isExists){
						Intent intent = new Intent();
					    intent.putExtra("nickname", nickname);
						setResult(8000, intent);
						finish();
					}else{
						txtNicknameIsUse.setVisibility(View.VISIBLE);
					}
				} else {
					CustomToast.showToast(InfoNicknameActivity.this, jsonResult.getDesc());
				}
			}
		});
	}
	
	/**
	 * Set in onTextChanged, which runs before afterTextChanged for the same edit, so it is set
	 * whenever afterTextChanged reads it.
	 */
	private CharSequence content;
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                content = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows 12 minus the length: 5 characters give "7字", and 15 give "-3字".
            size = content.length();
            if(size > maxSize){
            	txtNicknameCount.setText((maxSize - size)+"字");
            }else{
            	txtNicknameCount.setText((maxSize - size)+"字");
            }
        }
    };
}
