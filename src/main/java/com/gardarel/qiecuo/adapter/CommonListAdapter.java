/*
 * Holds the rows of a list adapter in mList and answers BaseAdapter's count, item and id queries
 * from it, leaving getView to subclasses. setList swaps in the caller's list, while addAll and
 * replaceAll change the current one. Each ends with notifyDataSetChanged so the attached view
 * redraws.
 */
package com.gardarel.qiecuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只实现getView
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Starts empty so getCount works before any data is set.
     */
    protected List<T> mList = new ArrayList<T>();

    public CommonListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    /** 使用传入的列表作为数据 */
    public void setList(List<T> list) {
        // Keeps the caller's list itself, not a copy, so later addAll and replaceAll calls change
        // that list. A null list becomes a new empty list so getCount and addAll never see null.
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** 追加数据 */
    public void addAll(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        // Notifies even when list is null, so the view refreshes anyway.
        notifyDataSetChanged();
    }

    /** 清空后放入新数据 */
    public void replaceAll(List<T> list) {
        // Clears first, then delegates to addAll, so a null list leaves the adapter empty and
        // still notifies once.
        mList.clear();
        addAll(list);
    }
}
