/*
 * Shows how to wire the library into an activity: init in onCreate, matching onResume and onPause
 * calls, and an exit record when Back is pressed.
 */
package com.gardarel.manager.log.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gardarel.manager.log.BerLogEntry;
import com.gardarel.qiecuo.R;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		
		// Uses the overload of init that reads the manifest meta-data.
		BerLogEntry.init(this);
		
	}
	
	protected void onResume() {
		super.onResume();
		
		BerLogEntry.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		
		BerLogEntry.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Records the exit before the default Back handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BerLogEntry.onExitApp(this, null);
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
