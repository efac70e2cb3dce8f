/*
 * An abstract Activity base that holds one ActionBar and forwards title, background and item calls
 * to it, registering itself as the bar's listener so item clicks reach the subclass's
 * onActionBarItemClicked. setActionBar must run before any other forwarding method, because
 * mActionBar starts null until then.
 */
package com.gardarel.mobilelib.view.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * 
 * 标题栏
 */
public abstract class ActionBarActivity extends Activity implements
		ActionBar.OnActionBarListener {
	private ActionBar mActionBar;

	@Override
	abstract public void onActionBarItemClicked(int itemId) ;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setActionBar(ActionBar actionBar) {
		this.mActionBar = actionBar;
		this.mActionBar.setOnActionBarListener(this);
	}

	public ActionBar getTheActionBar() {
		return this.mActionBar;
	}

	/**
	 * The same itemId is used both as the drawable resource of the new NormalActionBarItem and as
	 * the id handed back on click.
	 */
	public void addItem(int itemId) {
		mActionBar.addItem(
				mActionBar.newActionBarItem(NormalActionBarItem.class)
						.setDrawable(itemId).setContentDescription(null),
				itemId);
	}

	public void setTitle(CharSequence title) {
		mActionBar.setTitle(title);
	}

	public void setTitle(int resId) {
		mActionBar.setTitle(getResources().getString(resId));
	}

	public void setBackgroundResource(int resid) {
		mActionBar.setBackgroundResource(resid);
	}

	public void setBackgroundColor(int color) {
		mActionBar.setBackgroundColor(color);
	}

	public void setBackgroundDrawable(Drawable background) {
		mActionBar.setBackgroundDrawable(background);
	}

}
