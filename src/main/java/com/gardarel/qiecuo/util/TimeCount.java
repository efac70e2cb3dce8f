/*
 * Countdown that locks a resend button. Each tick disables the button and shows the seconds left.
 * On finish, or on an early manual call, it cancels the timer and makes the button clickable again
 * with its plain label.
 */
package com.gardarel.qiecuo.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 计时器
 */
public class TimeCount extends CountDownTimer {

	public Button mButton;
	public String text;
	public boolean isCheck=false;
	public TimeCount(int millisInFuture, int countDownInterval, Button button, String text, boolean isCheck) {
		super(millisInFuture, countDownInterval);
		mButton=button;
		this.text=text;
		this.isCheck=isCheck;
	}
	/**
	 * This constructor leaves isCheck at false.
	 */
	public TimeCount(long millisInFuture, long countDownInterval, Button button, String text) {
		super(millisInFuture, countDownInterval);
		mButton=button;
		this.text=text;
	}
	@Override
	public void onFinish() {
		setViewProperty();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		mButton.setTextColor(Color.parseColor("#666666"));
		if (isCheck) {
			// Integer division truncates: with 59,500 ms left the label shows 59.
			mButton.setText("重新发送("+millisUntilFinished/1000+")");
		}else{
			mButton.setText("重新发送("+millisUntilFinished/1000+")");
		}
	}

	public void setViewProperty(){
		// Calling cancel() lets callers run this before the countdown ends, so no later tick
		// disables the button again.
		cancel();
		mButton.setText("重新发送");
		mButton.setTextColor(Color.parseColor("#666666"));
		mButton.setClickable(true);
	}
	public void setViewPropertyModify(){
		cancel();
		mButton.setText("重新发送");
		mButton.setTextColor(Color.parseColor("#666666"));
		mButton.setClickable(true);
	}
}
