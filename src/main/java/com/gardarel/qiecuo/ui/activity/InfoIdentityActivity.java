/*
 * Shows and edits identity verification, made up of nation, real name and ID number. initView
 * reads these three from the intent. If an ID exists, it shows the verified panel with a masked
 * number, pre-fills the edit fields and labels the button "edit"; otherwise it shows the entry
 * panel. The first button press switches to entry mode, and a later press validates and returns
 * the values with result code 8001. Tapping a nation label opens CheckCountryActivity, and a 9000
 * result writes the chosen country into both labels.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.regex.Pattern;

/**
 * 身份信息认证
 *
 */
@ContentView(R.layout.info_identity_activity)
public class InfoIdentityActivity extends BerActivity {

	@ViewInject(R.id.linearIdentityNo)
	private LinearLayout linearIdentityNo;
	@ViewInject(R.id.linearIdentityYes)
	private LinearLayout linearIdentityYes;
	@ViewInject(R.id.imgIdentity)
	private ImageView imgIdentity;
	@ViewInject(R.id.txtIdentity)
	private TextView txtIdentity;
	@ViewInject(R.id.txtIdentityName)
	private TextView txtIdentityName;
	@ViewInject(R.id.txtIdentityNation)
	private TextView txtIdentityNation;
	@ViewInject(R.id.txtIdentityNationYes)
	private TextView txtIdentityNationYes;
	@ViewInject(R.id.txtIdentityID)
	private TextView txtIdentityID;
	@ViewInject(R.id.edtIdentityName)
	private EditText edtIdentityName;
	@ViewInject(R.id.edtIdentityID)
	private EditText edtIdentityID;
	@ViewInject(R.id.btnIdentityComit)
	private TextView btnIdentityComit;
	
	/**
	 * Shown in both nation labels when no "nation" extra is supplied.
	 */
	private static final String NATION_DETAFT = "中国";
	private String nation="";
	private String identityCar="";
	private String realName="";
	
	@Override
	public void initView() {
		this.setCusTitleBar(R.id.imbBack, R.id.txtTitle,0, R.string.identity_info,0,null,null);
		
				
		//获取传值
		nation = getStringExtra("nation");
		identityCar = getStringExtra("identityCar");
		realName = getStringExtra("realName");
		
		if(NotNull.isNotNull(identityCar)){
			String identity="";
			try{
				// Keeps the first three characters and the last one, with a fixed fourteen stars
				// between them. An ID shorter than three characters makes substring throw; the
				// catch leaves the label empty.
				identity = identityCar.substring(0, 3)+"**************"+identityCar.substring(identityCar.length()-1, identityCar.length());
			}catch(Exception e){
			    e.printStackTrace();
			}
			txtIdentityID.setText(identity);
			txtIdentityName.setText(realName);
			
			imgIdentity.setImageResource(R.drawable.identity_auth_yes);
			txtIdentity.setText(getString(R.string.identity_auth_yes));
			
			linearIdentityNo.setVisibility(View.GONE);
			linearIdentityYes.setVisibility(View.VISIBLE);
			btnIdentityComit.setText(getString(R.string.edit));
			
			edtIdentityName.setText(realName);
			// The edit field gets the full, unmasked ID so it can be changed directly.
			edtIdentityID.setText(identityCar);

			
		}else{
			linearIdentityYes.setVisibility(View.GONE);
			linearIdentityNo.setVisibility(View.VISIBLE);
		}
		if(!NotNull.isNotNull(nation)){
			txtIdentityNationYes.setText(NATION_DETAFT);
			txtIdentityNation.setText(NATION_DETAFT);
		}else{
			txtIdentityNationYes.setText(nation);
			txtIdentityNation.setText(nation);
		}
	}
	
	/**
	 * Shows a toast for the first failed rule and returns true only for 7 to 18 characters
	 * matching the pattern.
	 */
	private boolean validateIdCard(String idCard){
		boolean result = false ;
		if(!NotNull.isNotNull(idCard)){
			CustomToast.showToast(context, "证件号码不能为空");
		}else if(idCard.length()<=6){
			CustomToast.showToast(context, "证件号码不能低于6位");
		}else if(idCard.length()>18){
			CustomToast.showToast(context, "证件号码不能超过18位");
		}else{
			 // The pattern allows digits, then lowercase letters, then uppercase letters, in that
			 // order: "1234567X" passes, but "A1234567" fails.
			 String reguarEx = "[0-9]*[a-z]*[A-Z]*" ;
		     Pattern pattern = Pattern.compile(reguarEx);
		     result = pattern.matcher(idCard).matches() ;
			 if(!result){
				 CustomToast.showToast(context, "证件号码格式不正确");
			 }else{
				 result = true ;
			 }
		}

		return result;
	}

	@OnClick({2131100102, 2131100095})
	private void onXutilsClick(View v) {
		switch (v.getId()) {
		case R.id.txtIdentityNation:
		case R.id.txtIdentityNationYes:
			Bundle bundle = new Bundle();
			// Both labels are set to the same value in initView and onActivityResult, so the
			// fallback matters only if the first label is empty.
			if(NotNull.isNotNull(txtIdentityNation.getText().toString())){
				bundle.putString("country", txtIdentityNation.getText().toString());
			}else{
				bundle.putString("country", txtIdentityNationYes.getText().toString());
			}
			showActivityForResult(CheckCountryActivity.class,bundle,2000);
			break;
		case R.id.btnIdentityComit:
			// The button's text serves as the mode flag: while it reads "edit", a press only
			// reveals the entry panel and changes the text to the commit label.
			if(getString(R.string.edit).equals(btnIdentityComit.getText().toString())){
				linearIdentityNo.setVisibility(View.VISIBLE);
				linearIdentityYes.setVisibility(View.GONE);
				btnIdentityComit.setText(getString(R.string.confirm_commit));
			}else{
				// Read from the label, so a country picked in CheckCountryActivity is the one
				// returned.
				nation = txtIdentityNation.getText().toString();
				
				if(!NotNull.isNotNull(nation)){
					CustomToast.showToast(context, getString(R.string.nation_setting));
				}else if(!NotNull.isNotNull(edtIdentityName.getText().toString())){
					CustomToast.showToast(context, "真实姓名不能为空");
				}else{
					String identityID = edtIdentityID.getText().toString();
					boolean validate = validateIdCard(identityID);
					if(validate){
						Intent intent = new Intent();
						intent.putExtra("nation", nation);
						// Returns the ID exactly as typed, not the masked form.
						intent.putExtra("identityCar", identityID);
						intent.putExtra("realName", edtIdentityName.getText().toString());
						setResult(8001, intent);
						finish();
					}
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keyed on result code 9000 rather than request code 2000; the picked country arrives
		// under "currentCount".
		switch (resultCode) {
		case 9000:
			txtIdentityNationYes.setText(data.getStringExtra("currentCount"));
			txtIdentityNation.setText(data.getStringExtra("currentCount"));
			break;

		default:
			break;
		}
	}
}
