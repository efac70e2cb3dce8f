/*
 * Shows a small drop-down anchored to a view, whose items start either the QR scanner or the
 * authorization-code screen for a result. The three static fields keep the item strings, the popup
 * and its list between calls. The popup and list are created together and cleared together by the
 * dismiss listener, so they are either both set or both null. Each call re-attaches the item
 * listener so that it uses the current activity and fragment.
 */
package com.gardarel.qiecuo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.qrcode.MipcaActivityCapture;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameAuthInputActivity;
import com.gardarel.qiecuo.ui.fragment.HomeFragment;

import java.util.ArrayList;

/**
 * Drop-down with two entries: QR scan and authorization-code input. The items are built once; the
 * popup and its list are rebuilt for each new activity and released when the popup is dismissed.
 */
@SuppressLint("NewApi")
public class GameAuthUtils {

    private static ArrayList<String> pwMessageLists = new ArrayList<String>();
    private static PopupWindow pwMessageType;
    private static ListView lv_message;

    public static void showPopupWindow(final Activity context, View parent, final HomeFragment fragment) {
        // The list is static and filled once, so every adapter built later shares the same two
        // entries in this order, with position 0 being the scanner.
        if (pwMessageLists.isEmpty()) {
            pwMessageLists.add("二维码扫描");
            pwMessageLists.add("输入授权码");
        }
        // The null check short-circuits before lv_message is read, and the dismiss listener keeps
        // lv_message null whenever pwMessageType is null.
        if (pwMessageType == null || lv_message.getContext() != context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ArrayAdapter<String> aa = new ArrayAdapter<String>(context, R.layout.popupwindow_gender_item, pwMessageLists);
            View view = layoutInflater.inflate(R.layout.popup_window_dropdown, null);
            lv_message = (ListView) view.findViewById(R.id.lvgender);
            lv_message.setAdapter(aa);
            // The popup is a third of screen width wide, for example 360 on a 1080-pixel screen.
            pwMessageType = new PopupWindow(view, ScreenUtils.getScreenWidth(context) / 3, LayoutParams.WRAP_CONTENT);
            pwMessageType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    pwMessageType = null;
                    lv_message = null;
                }
            });
        }
        // Replaced on every call so the handler captures this call's context and fragment rather
        // than those of an earlier call.
        lv_message.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Dismissing first fires the dismiss listener, which clears both static fields;
                // nothing later in this handler reads them.
                pwMessageType.dismiss();
                if (position == 0) {
                    if (NotNull.isNotNull(fragment)) {
                        Intent intent = new Intent();
                        intent.setClass(context, MipcaActivityCapture.class);
                        // Starting through the fragment delivers the result to the fragment's
                        // onActivityResult instead of the activity's.
                        fragment.startActivityForResult(intent, IConstant.SCANER_REQUEST_CODE);
                    } else {
                        IntentUtils.showActivityForResult(context, MipcaActivityCapture.class, IConstant.SCANER_REQUEST_CODE);
                    }

                } else {
                    if (NotNull.isNotNull(fragment)) {
                        // The login check happens only on the fragment path; without a fragment,
                        // the input screen opens regardless.
                        User user = UserUtils.getUser(context);
                        if (NotNull.isNotNull(user)) {
                            Intent intent = new Intent();
                            intent.setClass(context, GameAuthInputActivity.class);
                            fragment.startActivityForResult(intent, 10002);
                        } else {
                            CustomToast.showToast(context, R.string.please_login);
                        }
                    } else {
                        IntentUtils.showActivityForResult(context, GameAuthInputActivity.class, 10002);
                    }
                }
            }
        });
        pwMessageType.setFocusable(true);
        pwMessageType.setOutsideTouchable(true);
        // Being focusable and outside-touchable with a non-null background lets an outside tap or
        // a back press dismiss the popup.
        pwMessageType.setBackgroundDrawable(new BitmapDrawable());
        // Horizontal offset from the anchor's left edge is screen width minus popup width minus
        // 10, for example 1080 - 360 - 10 = 710.
        int x = (ScreenUtils.getScreenWidth(context) - ScreenUtils.getScreenWidth(context) / 3 - 10);
        pwMessageType.showAsDropDown(parent, x, 0);
    }
}
