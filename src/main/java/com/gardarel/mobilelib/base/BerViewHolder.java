/*
 * RecyclerView row holder that injects its annotated fields from the row view and sends taps and
 * long presses on the whole row, with the row's position, to whichever listener it was given.
 */
package com.gardarel.mobilelib.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

public class BerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    BerOnItemClickListener itemClickListener;
    BerOnItemLongClickListener itemLongClickListener;

    public BerViewHolder(View itemView) {
        super(itemView);
        ViewUtils.inject(this, itemView);
        // Both handlers are always registered on the row; the callbacks below do nothing when
        // their listener is null.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public BerViewHolder(View itemView, BerOnItemClickListener itemClickListener) {
        this(itemView);
        // Each two-argument constructor sets only one listener, so a holder built through them has
        // either click or long-click handling, not both.
        this.itemClickListener = itemClickListener;
    }

    public BerViewHolder(View itemView, BerOnItemLongClickListener itemLongClickListener) {
        this(itemView);
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public void onClick(View v) {
        if (null != itemClickListener) {
            itemClickListener.onItemClick(v, getPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != itemLongClickListener) {
            itemLongClickListener.onItemLongClick(v, getPosition());
        }
        // Returning false leaves the long press unconsumed, so a click can still be delivered to
        // onClick when the finger lifts.
        return false;
    }

    public interface BerOnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface BerOnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
