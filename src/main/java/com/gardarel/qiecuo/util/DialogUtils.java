/*
 * Builds and shows a modal confirmation dialog from one shared layout, in two variants. Each call
 * inflates a fresh view, fills the title and description, wires the cancel button to dismiss only
 * and the confirm button to run the caller's OnConfirmListener and then dismiss, records the
 * dialog in a static field, and shows it at 90% of screen width. showCusDialog also restyles the
 * title, can hide the description and relabels both buttons.
 */
package com.gardarel.qiecuo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.R;

public class DialogUtils {

    /**
     * The dialog shown last. The button listeners dismiss the dialog they belong to.
     */
    private static Dialog dialog;

    /**
     * The title row is hidden when title fails NotNull.isNotNull, while the description text is
     * set in every case, even when empty.
     */
    public static void showDialog(Context context, String title, String desc, final OnConfirmListener confirm) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);

        TextView txtDialogTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
        if (NotNull.isNotNull(title)) {
            txtDialogTitle.setText(title);
            txtDialogTitle.setVisibility(View.VISIBLE);
        } else {
            txtDialogTitle.setVisibility(View.GONE);
        }

        TextView txtDialogDesc = (TextView) view.findViewById(R.id.txtDialogDesc);
        txtDialogDesc.setText(desc);

        TextView txtDialogConfirm = (TextView) view.findViewById(R.id.txtDialogConfirm);
        TextView txtDialogCancel = (TextView) view.findViewById(R.id.txtDialogCancel);
        txtDialogCancel.setVisibility(View.VISIBLE);
        // Declared final and created before the listeners because both anonymous click handlers
        // capture this instance.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, so it executes while the dialog is still on
                // screen.
                confirm.onConfirm();
                dialog.dismiss();
            }
        });

        DialogUtils.dialog = dialog;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        // Width is applied after show() at 90% of screen width, truncated to an int: a 1080-pixel
        // screen gives 972, and the height wraps the content.
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Stops outside taps from closing the dialog; the back key's cancel behaviour is not
        // changed here.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Follows the same flow as showDialog, but leftText labels the dismiss-only button and
     * rightText the confirming one, and the description row collapses when desc fails
     * NotNull.isNotNull.
     */
    public static void showCusDialog(Context context, String title, String desc, String leftText, String rightText, final OnConfirmListener confirm) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_utils, null);

        TextView txtDialogTitle = (TextView) view.findViewById(R.id.txtDialogTitle);
        if (NotNull.isNotNull(title)) {
            txtDialogTitle.setText(title);
            // Overrides the layout's title styling with the ff666666 colour on a transparent
            // background, in this variant only.
            txtDialogTitle.setTextColor(context.getResources().getColor(R.color.ff666666));
            txtDialogTitle.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            txtDialogTitle.setVisibility(View.VISIBLE);
        } else {
            txtDialogTitle.setVisibility(View.GONE);
        }

        TextView txtDialogDesc = (TextView) view.findViewById(R.id.txtDialogDesc);
        if (NotNull.isNotNull(desc)) {
            txtDialogDesc.setText(desc);
            txtDialogDesc.setVisibility(View.VISIBLE);
        } else {
            txtDialogDesc.setVisibility(View.GONE);
        }

        TextView txtDialogConfirm = (TextView) view.findViewById(R.id.txtDialogConfirm);
        TextView txtDialogCancel = (TextView) view.findViewById(R.id.txtDialogCancel);
        txtDialogCancel.setText(leftText);
        txtDialogConfirm.setText(rightText);
        txtDialogCancel.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.onConfirm();
                dialog.dismiss();
            }
        });

        DialogUtils.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The confirm button calls this before its dialog closes; cancelling never calls it.
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }

}
