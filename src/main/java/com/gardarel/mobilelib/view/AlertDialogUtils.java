/*
 * Shows a two-button confirmation dialog inflated from dialog_layout, then calls back through
 * AlertDialogInterface. The title row is shown only when showTitle is true. When desc is empty the
 * description text is hidden and the v_desc view is shown in its place. Either button dismisses
 * the dialog before it notifies the listener. The dialog cannot be cancelled with the back key, so
 * the buttons are the only way to close it.
 */
package com.gardarel.mobilelib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.gardarel.mobilelib.R;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.ScreenUtils;

public class AlertDialogUtils {

	/**
	 * Overwritten by every showDialog call, so it refers only to the most recently shown dialog.
	 */
	private static Dialog dialogC = null;

	public static void showDialog(final Context context, String title,
			String desc, String leftBtn, String rightBtn, Boolean showTitle,
			final AlertDialogInterface alertDialogInterface) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_layout,
				null);
		TextView txtDialogTitle = (TextView) v
				.findViewById(R.id.txtDialogTitle);
		TextView txtDialogConfirm = (TextView) v
				.findViewById(R.id.txtDialogConfirm);
		TextView txtDialogCancel = (TextView) v
				.findViewById(R.id.txtDialogCancel);
		TextView txtDialogDesc = (TextView) v.findViewById(R.id.txtDialogDesc);
		View v_desc = v.findViewById(R.id.v_desc);
		// showTitle is unboxed here; a null Boolean throws NullPointerException.
		if (showTitle) {
			txtDialogTitle.setVisibility(View.VISIBLE);
		} else {
			txtDialogTitle.setVisibility(View.GONE);
		}
		if (NotNull.isNotNull(desc)) {
			txtDialogDesc.setVisibility(View.VISIBLE);
			v_desc.setVisibility(View.GONE);
		} else {
			txtDialogDesc.setVisibility(View.GONE);
			v_desc.setVisibility(View.VISIBLE);
		}
		txtDialogTitle.setText(title);
		// leftBtn labels the confirm view and rightBtn the cancel view.
		txtDialogConfirm.setText(leftBtn);
		txtDialogCancel.setText(rightBtn);
		txtDialogDesc.setText(desc);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		txtDialogConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first lets the listener safely open another dialog from its callback.
				dialog.dismiss();
				if (NotNull.isNotNull(alertDialogInterface)) {
					alertDialogInterface.dialogConfirm();
				}
			}
		});
		txtDialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (NotNull.isNotNull(alertDialogInterface)) {
					alertDialogInterface.dialogCancel();
				}
			}
		});
		dialogC = dialog;
		// Android requires window features to be requested before setContentView adds the content.
		dialogC.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogC.setContentView(v);
		dialogC.show();
		// The width is applied after show(), at 90% of the screen width: on a 1080-pixel-wide
		// screen the dialog is 972 pixels wide, with the height wrapping the content.
		dialogC.getWindow().setLayout(
				(int) (ScreenUtils.getScreenWidth(context) * 0.9),
				LayoutParams.WRAP_CONTENT);
		dialogC.setCancelable(false);
	}

	public interface AlertDialogInterface {
		public void dialogConfirm();

		public void dialogCancel();
	}

}
