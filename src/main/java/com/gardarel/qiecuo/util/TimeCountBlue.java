/*
 * Countdown for a resend button with a coloured background. While it runs, each tick disables the
 * button, switches it to a gray background and shows the seconds left. Finishing, or calling
 * either reset method early, cancels the timer and restores the blue background, white text and
 * clickability.
 */
package com.gardarel.qiecuo.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.gardarel.qiecuo.R;

/**
 * 计时器-蓝色背景
 */
public class TimeCountBlue extends CountDownTimer {

	public Button mButton;
	public String text;
	public boolean isCheck=false;
	public TimeCountBlue(int millisInFuture, int countDownInterval, Button button, String text, boolean isCheck) {
		super(millisInFuture, countDownInterval);
		mButton=button;
		this.text=text;
		this.isCheck=isCheck;
	}
	/**
	 * This constructor leaves isCheck at false.
	 */
	public TimeCountBlue(long millisInFuture, long countDownInterval, Button button, String text) {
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
		mButton.setTextColor(Color.parseColor("#959595"));
		// The background is set again on every tick and stays gray until setViewProperty or
		// setViewPropertyModify puts the blue one back.
		mButton.setBackgroundResource(R.drawable.btn_gray_circle);
		if (isCheck) {
			// Integer division truncates: with 9,900 ms left the label shows 9.
			mButton.setText("已发送("+millisUntilFinished/1000+")");
		}else{
			mButton.setText("已发送("+millisUntilFinished/1000+")");
		}
	}

	public void setViewProperty(){
		// Cancelling first means an early reset is not undone by a later tick.
		cancel();
		mButton.setText("重新获取");
		mButton.setTextColor(Color.parseColor("#FFFFFF"));
		mButton.setBackgroundResource(R.drawable.btn_blue_circle);
		mButton.setClickable(true);
	}
	public void setViewPropertyModify(){
		cancel();
		mButton.setText("重新获取");
		mButton.setTextColor(Color.parseColor("#FFFFFF"));
		mButton.setBackgroundResource(R.drawable.btn_blue_circle);
		mButton.setClickable(true);
	}
}
