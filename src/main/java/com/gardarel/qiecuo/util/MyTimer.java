/*
 * Drives an hours-minutes-seconds clock shown in three TextViews, ticking once a second while not
 * paused. A java.util.Timer task posts a message each second. The Handler reads the current text
 * values, adds one second with rollover and writes them back. Because the counters follow whatever
 * the TextViews show, setting their text adjusts the clock.
 */
package com.gardarel.qiecuo.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.NotNull;

import java.util.Timer;
import java.util.TimerTask;

public class MyTimer{
	private Boolean isPause = true;
	/**	赛事记时器   */
	private Timer timer;
	/** 记时间器处理任务	*/
	private TimerTask task;
	/**	记时计秒	*/
	private int mSecond = 0;
	/**	记时计分	*/
	private int mMinute = 0;
	/**	记时计时	*/
	private int mHour = 0;
	/**	赛事计时：秒	*/
	private TextView txtSecond;
	/**	赛事计时：分	*/
	private TextView txtMinute;
	/**	赛事计时：时	*/
	private TextView txtHour;

	public MyTimer(TextView txtSecond, TextView txtMinute, TextView txtHour, boolean isPause){
		this.txtSecond = txtSecond;
		this.txtMinute = txtMinute;
		this.txtHour = txtHour;
		this.isPause = isPause;
		// The timer starts at construction; the handler field is already set, because field
		// initializers run before the constructor body.
		initTimer();
	}

	/**	初始化记时器	*/
	private void initTimer(){
		if(!NotNull.isNotNull(timer))
			timer = new Timer();
		if(!NotNull.isNotNull(task)){
			task = new TimerTask() {
				@Override
				public void run() {
					if(!isPause){
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			};
		}

		// The first tick comes after 1 s and then every 1 s on the Timer thread; ticks while
		// paused are dropped inside the task.
		timer.schedule(task, 1000,1000);
	}

	/**
	 * Bound to the Looper of the thread that constructs MyTimer, so it must be built on the UI
	 * thread for the TextView updates to be allowed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(NotNull.isNotNull(txtSecond) && NotNull.isNotNull(txtSecond.getText().toString()))
				mSecond = Integer.valueOf(txtSecond.getText().toString());
			if(NotNull.isNotNull(txtMinute) && NotNull.isNotNull(txtMinute.getText().toString()))
				mMinute = Integer.valueOf(txtMinute.getText().toString());
			if(NotNull.isNotNull(txtHour) && NotNull.isNotNull(txtHour.getText().toString()))
				mHour = Integer.valueOf(txtHour.getText().toString());

			mSecond++;

			// Example: 23:59:59 becomes 0:0:0, because each rollover feeds the next check.
			if(mSecond == 60){
				mSecond = 0;
				mMinute++;
			}

			if(mMinute == 60){
				mMinute = 0;
				mHour++;
			}

			if(mHour == 24){
				mHour = 0;
			}


			if(NotNull.isNotNull(txtSecond))
				txtSecond.setText(String.valueOf(mSecond));
			if(NotNull.isNotNull(txtMinute))
				txtMinute.setText(String.valueOf(mMinute));
			if(NotNull.isNotNull(txtHour))
				txtHour.setText(String.valueOf(mHour));
		}
	};

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	/**
	 * 停止记时器
	 */
	public void setCancle(){
		// A cancelled Timer cannot be rescheduled and initTimer is private, so this instance stops
		// for good; setPause(false) afterwards does nothing.
		isPause = true;
		if(NotNull.isNotNull(task)) {
			task.cancel();
			task = null;
		}

		if(NotNull.isNotNull(timer)) {
			timer.cancel();
			timer = null;
		}
	}
}
