/*
 * Keeps one loading dialog in a static field: showDialog dismisses any current dialog before it
 * builds a new one, and dismiss closes the dialog and clears the field.
 */
package com.gardarel.mobilelib.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.R;

/**加载框, 同一时间只显示一个
 */
public class LoadingDialog {

	private static Dialog dialog;

	public static void showDialog(Activity activity, String message) {
		dismiss();
		View view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
		// The cast below requires the layout's img view to hold an AnimationDrawable.
		ImageView img = (ImageView) view.findViewById(R.id.img);
		((AnimationDrawable) img.getDrawable()).start();
		((TextView) view.findViewById(R.id.tipTextView)).setText(message);
		dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog is not showing, so it no longer holds the
		// dialog or its activity.
		dialog = null;
	}

}
