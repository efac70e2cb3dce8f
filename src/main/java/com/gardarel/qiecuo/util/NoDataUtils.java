/*
 * Swaps a target view for an inflated "no data" placeholder that sits right after it in the same
 * parent, and later swaps it back. Each show variant inflates R.layout.no_data_layout, sets the
 * tip text, hides the target view and inserts the placeholder at the next child index. The
 * variants differ only in layout params, gravity and image. hideNodataView reverses this by
 * showing the view again and removing that next sibling. Both directions find the placeholder only
 * by checking whether the sibling right after the view has the id R.id.linearNoData.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;

/**
 * 无数据工具类
 * 
 */
public class NoDataUtils {

	// 显示无数据UI
	/**
	 * @param context
	 * @param view
	 *            要占用的VIEW
	 * @param tipDesc
	 *            提示信息
	 * 
	 */
	public static void showNodataView(Context context, View view,
			String tipDesc) {
		// A null view makes the call do nothing, so no placeholder is inflated.
		if (NotNull.isNotNull(view)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The layout is inflated with a null root, so the XML root's layout_ attributes are
			// not applied; the params built below take their place.
			LinearLayout linearNoData = (LinearLayout) inflater.inflate(
					R.layout.no_data_layout, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			linearNoData.setLayoutParams(params);
			linearNoData.setGravity(Gravity.CENTER);
			TextView txtNoData = (TextView) linearNoData
					.findViewById(R.id.txtNoData);
			txtNoData.setText(tipDesc);

			// If the view has no parent yet, nothing more happens and the view itself also stays
			// visible, because hiding only happens inside the loop.
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (NotNull.isNotNull(viewGroup)) {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = viewGroup.getChildAt(i);
					if (v == view) {
						view.setVisibility(View.GONE);
						// When the view is the last child, getChildAt(i + 1) returns null. The
						// placeholder is then appended: with children [header, list], list at 1
						// gets the placeholder at index 2.
						View nodataView = viewGroup.getChildAt(i + 1);
						if (NotNull.isNotNull(nodataView)
								&& nodataView.getId() == R.id.linearNoData) {
							// An existing placeholder is kept as it is, so repeated calls don't
							// stack copies. The fresh one is discarded, and its new tipDesc is not
							// shown.
							return;
						}
						// No params argument is passed, so the params set on linearNoData above
						// are used.
						viewGroup.addView(linearNoData, i + 1);
						break;
					}
				}
			}
		}
	}
	/**
	 * @param context
	 * @param view
	 *            要占用的VIEW
	 * @param tipDesc
	 *            提示信息
	 * 
	 */
	public static void showNodataView(Context context, View view,
			int width ,int height ,String tipDesc) {
		if (NotNull.isNotNull(view)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout linearNoData = (LinearLayout) inflater.inflate(
					R.layout.no_data_layout, null);
			// width and height go straight into the params, so they are pixel sizes or the
			// MATCH_PARENT/WRAP_CONTENT constants.
			LayoutParams params = new ViewGroup.LayoutParams(
					width, height);

			linearNoData.setLayoutParams(params);
			linearNoData.setGravity(Gravity.CENTER);
			TextView txtNoData = (TextView) linearNoData
					.findViewById(R.id.txtNoData);
			txtNoData.setText(tipDesc);

			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (NotNull.isNotNull(viewGroup)) {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = viewGroup.getChildAt(i);
					if (v == view) {
						view.setVisibility(View.GONE);
						View nodataView = viewGroup.getChildAt(i + 1);
						if (NotNull.isNotNull(nodataView)
								&& nodataView.getId() == R.id.linearNoData) {
							return;
						}
						viewGroup.addView(linearNoData, i + 1,params);
						break;
					}
				}
			}
		}
	}
	/**
	 * @param context
	 * @param view
	 *            要占用的VIEW
	 * @param topheight
	 *            距离上方到达距离
	 * @param tipDesc
	 *            提示信息
	 * 
	 */
	public static void showNodataView(Context context, View view, int topheight,
			String tipDesc) {
		if (NotNull.isNotNull(view)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout linearNoData = (LinearLayout) inflater.inflate(
					R.layout.no_data_layout, null);
			// LinearLayout.LayoutParams is used so a top margin can be set; FILL_PARENT has the
			// same value as MATCH_PARENT.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			// A topheight of 0 leaves the default zero margins, so this check only skips a no-op
			// call; the value is in pixels.
			if(topheight != 0){
				params.setMargins(0, topheight, 0, 0);
			}
			
			
			// Unlike the first two variants, gravity is not set, so the layout's own gravity
			// applies.
			linearNoData.setLayoutParams(params);
			TextView txtNoData = (TextView) linearNoData
					.findViewById(R.id.txtNoData);
			txtNoData.setText(tipDesc);

			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (NotNull.isNotNull(viewGroup)) {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = viewGroup.getChildAt(i);
					if (v == view) {
						view.setVisibility(View.GONE);
						View nodataView = viewGroup.getChildAt(i + 1);
						if (NotNull.isNotNull(nodataView)
								&& nodataView.getId() == R.id.linearNoData) {
							return;
						}
						viewGroup.addView(linearNoData, i + 1, params);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * @param context
	 * @param view
	 *            要占用的VIEW
	 * @param topheight
	 *            距离上方到达距离
	 * @param tipDesc
	 *            提示信息
	 * 
	 */
	public static void showNodataViewSmall(Context context, View view, int topheight,
			String tipDesc) {
		if (NotNull.isNotNull(view)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout linearNoData = (LinearLayout) inflater.inflate(
					R.layout.no_data_layout, null);
			
			// This variant differs from the topheight one in two ways: it replaces the placeholder
			// image with ic_load_no_data, and it supplies params only through addView below.
			ImageView imgNoData = (ImageView) linearNoData
					.findViewById(R.id.imgNoData);
			imgNoData.setImageResource(R.drawable.ic_load_no_data);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			if(topheight != 0){
				params.setMargins(0, topheight, 0, 0);
			}

			TextView txtNoData = (TextView) linearNoData
					.findViewById(R.id.txtNoData);
			txtNoData.setText(tipDesc);

			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (NotNull.isNotNull(viewGroup)) {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = viewGroup.getChildAt(i);
					if (v == view) {
						view.setVisibility(View.GONE);
						View nodataView = viewGroup.getChildAt(i + 1);
						if (NotNull.isNotNull(nodataView)
								&& nodataView.getId() == R.id.linearNoData) {
							return;
						}
						viewGroup.addView(linearNoData, i + 1, params);
						break;
					}
				}
			}
		}
	}

	/**
	 * 隐藏无数据UI
	 * 
	 * @param context
	 * @param view
	 *            要隐藏的VIEW
	 */
	public static void hideNodataView(Context context, View view) {
		if (NotNull.isNotNull(view)) {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (NotNull.isNotNull(viewGroup)) {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = viewGroup.getChildAt(i);
					if (v == view) {
						// The view is made visible even when no placeholder follows it, so this is
						// also valid to call when nothing was shown.
						view.setVisibility(View.VISIBLE);
						View nodataView = viewGroup.getChildAt(i + 1);
						if (NotNull.isNotNull(nodataView)
								&& nodataView.getId() == R.id.linearNoData) {
							viewGroup.removeView(nodataView);
						}
						break;
					}
				}
			}
		}
	}

}
