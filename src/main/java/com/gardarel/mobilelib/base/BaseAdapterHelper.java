/*
 * View holder for list adapters. The first call for a row inflates the layout and stores the
 * holder in the root view's tag; later calls with a recycled convertView take the holder back from
 * that tag. Child views found by id are cached so that findViewById runs once per id per row. The
 * chainable setters all look views up through that cache and return the holder.
 */
package com.gardarel.mobilelib.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * BerCommonAdapter 的条目持有者
 * <p>
 * 缓存条目中按id查找过的控件, 并提供常用的赋值方法
 * </p>
 */
public class BaseAdapterHelper {

	/**
	 * Maps view id to child view; it lives as long as the row view and is kept across rebinds to
	 * other positions.
	 */
	private final SparseArray<View> views = new SparseArray<>();
	private final View convertView;
	private int position;
	private Object associatedObject;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		// attachToRoot false applies the parent's layout params without adding the view; the
		// adapter hands it back to the list.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get reads this tag back, so nothing else may overwrite the root view's tag.
		convertView.setTag(this);
	}

	/** convertView 为空时新建条目, 否则复用其持有者并更新位置 */
	public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId, position);
		}
		// A recycled convertView is taken to come from this class with the same layout; the cast
		// reads the holder stored at construction.
		BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
		// Only the position changes on reuse; cached child views stay valid because the row layout
		// is the same.
		helper.position = position;
		return helper;
	}

	/** 条目根视图 */
	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public int getPosition() {
		return position;
	}

	public void setAssociatedObject(Object associatedObject) {
		this.associatedObject = associatedObject;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	/** true 显示, false 隐藏(GONE) */
	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/** 不可见但保留位置(INVISIBLE) */
	public BaseAdapterHelper setInVisible(int viewId) {
		getView(viewId).setVisibility(View.INVISIBLE);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

}
