/*
 * Lets the user toggle two static flags on MainApplicaiton, one for receiving new messages and one
 * for the hint sound. onCreate loads each switch from its flag before registering this activity as
 * listener, so those first setChecked calls cannot reach OnChanged. From then on each toggle
 * writes straight back to its flag.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.view.SwitchButton;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.app.MainApplicaiton;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置消息界面
 * 
 */
@ContentView(R.layout.setmessage_activity)
public class SetMessageActivity extends BerActivity implements SwitchButton.OnChangedListener {
	@ViewInject(R.id.btnSysNewMessage)
	private SwitchButton btnSysNewMessage;
	@ViewInject(R.id.btnSysNewMessageWarn)
	private SwitchButton btnSysNewMessageWarn;
	@ViewInject(R.id.btnFinish)
	private Button btnFinish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each switch shows its flag, which MessageReceiver reads.
		btnSysNewMessage.setChecked(MainApplicaiton.isReceiveNewMessage);
		btnSysNewMessageWarn.setChecked(MainApplicaiton.isHintSound);
		btnSysNewMessage.setOnChangedListener(this);
		btnSysNewMessageWarn.setOnChangedListener(this);;

	}
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.go_setting_message, 0, null,null);
		
	}
	@OnClick({ R.id.btnFinish })
	public void bindViewEvent(View view) {
		// The finish button only closes the screen; each flag was already written when its switch
		// changed.
		finish();
	}

	@Override
	public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
		// The switch's state sets its flag.
		wiperSwitch.setChecked(checkState);
		// Only these two switches register this listener, so anything other than btnSysNewMessage
		// is the sound switch.
		if (wiperSwitch == btnSysNewMessage) {
			MainApplicaiton.isReceiveNewMessage = checkState;
		} else {
			MainApplicaiton.isHintSound = checkState;
		}
	}

}
