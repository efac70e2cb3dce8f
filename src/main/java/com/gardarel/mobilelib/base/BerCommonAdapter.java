/*
 * List adapter base that keeps its own copy of the items and leaves row binding to the subclass's
 * convert. getView gets a BaseAdapterHelper for the row, attaches the row's item to it and passes
 * both to convert. Each mutator changes the list and then calls notifyDataSetChanged so the
 * attached list view redraws.
 */
package com.gardarel.mobilelib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardarel.mobilelib.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 泛化适配器基类
 * 
 * <p>
 * 实现通用的适配器功能
 * </p>
 * 
 */
public abstract class BerCommonAdapter<T> extends BaseAdapter {
	protected static final String TAG = BerCommonAdapter.class.getSimpleName();

	protected Context context;
	protected final int mItemLayoutId;
	protected List<T> datas = new ArrayList<>();
	protected LayoutInflater inflater;

	public BerCommonAdapter(Context context, int itemLayoutId) {
		this(context, itemLayoutId, null);
	}

	public BerCommonAdapter(Context context, int itemLayoutId, List<T> datas) {
		// The list passed in is copied, so later changes to the caller's list do not reach the
		// adapter; a null list becomes an empty one.
		this.datas = null == datas ? new ArrayList<T>() : new ArrayList<>(datas);
		this.context = context;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched after the helper is obtained and is attached before convert runs, so
		// convert can read it back from the helper.
		final BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, mItemLayoutId, position);
		final T item = getItem(position);
		helper.setAssociatedObject(item);
		convert(helper, item);
		return helper.getView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);

	@Override
	public int getCount() {
		return CollectionUtils.isNullList(datas) ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		// An empty list yields null for any position; otherwise an out-of-range position throws
		// IndexOutOfBoundsException.
		return datas.isEmpty() ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live internal list; changing it directly skips notifyDataSetChanged.
	 */
	public List<T> getDatas() {
		return this.datas;
	}

	public void addAll(List<T> elem) {
		datas.addAll(elem);
		notifyDataSetChanged();
	}

	public void addFirstItem(T elem) {
		datas.add(0, elem);
		notifyDataSetChanged();
	}

	public void addItem(T elem) {
		datas.add(elem);
		notifyDataSetChanged();
	}

	/**
	 * With T = Integer, an int argument binds to this index overload, not to removeItem(T).
	 */
	public void removeItem(int position) {
		datas.remove(position);
		notifyDataSetChanged();
	}

	public void removeItem(T elem) {
		datas.remove(elem);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> elem) {
		datas.clear();
		datas.addAll(elem);
		notifyDataSetChanged();
	}

	public boolean contains(T elem) {
		return datas.contains(elem);
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}
}
