/*
 * Colors part of a string red with a foreground span and shows it in a TextView, taking the color
 * from the R.color.red resource.
 */
package com.gardarel.mobilelib.util.basic;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.gardarel.mobilelib.R;

/**
 * 字符串处理
 */
public class StringUtils {

	/**
	 * 把text中[start, end)的文字显示为红色
	 */
	public static void setRedText(Context context, String text, int start, int end, TextView textView) {
		SpannableString span = new SpannableString(text);
		// start and end are char indices with end exclusive, and indices outside the text throw.
		// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
