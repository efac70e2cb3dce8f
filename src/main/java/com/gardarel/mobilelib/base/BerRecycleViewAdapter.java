/*
 * RecyclerView adapter base that holds the caller's item list and optional item click and
 * long-click listeners, with helpers to inflate row layouts and inject annotated fields.
 * Subclasses create and bind BerViewHolder rows and can hand them the stored listeners. The add
 * and delete helpers change the shared list in place and then call notifyDataSetChanged.
 */
package com.gardarel.mobilelib.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.mobilelib.util.collection.CollectionUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.Collections;
import java.util.List;

public abstract class BerRecycleViewAdapter<T> extends RecyclerView.Adapter<BerViewHolder> {
    protected Context context;
    protected List<T> datas;
    protected LayoutInflater inflater;

    protected BerViewHolder.BerOnItemClickListener itemClickListener;
    protected BerViewHolder.BerOnItemLongClickListener itemLongClickListener;

    public BerRecycleViewAdapter(Context context, List<T> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so this adapter and the caller share every
        // change; the add and delete helpers need it to be non-null.
        this.datas = datas;
    }

    public BerRecycleViewAdapter(Context context, List<T> datas, BerViewHolder.BerOnItemClickListener itemClickListener) {
        this(context, datas);
        this.itemClickListener = itemClickListener;
    }

    /**
     * A bare null as the third argument is ambiguous between this constructor and the
     * click-listener one and does not compile; cast it to the wanted type.
     */
    public BerRecycleViewAdapter(Context context, List<T> datas, BerViewHolder.BerOnItemLongClickListener itemLongClickListener) {
        this(context, datas);
        this.itemLongClickListener = itemLongClickListener;
    }

    public BerRecycleViewAdapter(Context context, LayoutInflater inflater, List<T> datas, BerViewHolder.BerOnItemClickListener itemClickListener, BerViewHolder.BerOnItemLongClickListener itemLongClickListener) {
        this(context, datas, itemClickListener);
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNullList(datas) ? 0 : datas.size();
    }

    /**
     * 注入view
     *
     * @param view
     */
    protected void injectView(View view) {
        // Injects this adapter's annotated fields from views found inside the given view.
        ViewUtils.inject(this, view);
    }

    protected View inflate(int resource, ViewGroup viewGroup) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        return inflater.inflate(resource, viewGroup, false);
    }

    public List<T> getDatas() {
        // A null list reads as an immutable empty list, so adding to the returned list then throws
        // UnsupportedOperationException.
        return CollectionUtils.isNullList(datas) ? Collections.<T>emptyList() : datas;
    }

    public int getCount() {
        return CollectionUtils.isNullList(datas) ? 0 : datas.size();
    }

    public void addData(List<T> elem) {
        datas.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * 添加Item
     *
     * @param elem
     */
    public void addFirstItem(T elem) {
        datas.add(0, elem);
        notifyDataSetChanged();
    }

    /**
     * 添加Item
     *
     * @param elem
     */
    public void addItem(T elem) {
        datas.add(elem);
        notifyDataSetChanged();
    }

    /**
     * 删除Item
     *
     * @param position
     */
    public void delItem(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    public T getData(int position) {
        // There is no null or range guard here, so position must be within the list.
        return datas.get(position);
    }
}
