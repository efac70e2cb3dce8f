/*
 * Shows race groups as a selectable list: the item at the stored position has white text on red,
 * and all others have dark text on white. setViewColor moves the selection and refreshes the list.
 * Rows reuse convertView through a ViewHolder.
 */
package com.gardarel.qiecuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.RaceGroup;

/**
 * @Package com.gardarel.qiecuo.adapter
 * @Description: 赛事分组选择类
 */
public class GameScoreGroupAdapter extends CommonListAdapter<RaceGroup> {
    private LayoutInflater mInflater;
    /**
     * Selected index, starting at 0, so the first group is highlighted before any selection is
     * made. It shares its name with getView's parameter, so the comparison uses this.position.
     */
    private int position = 0;

    public GameScoreGroupAdapter(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @param position
     * @param convertView
     * @param parent
     * @return
     * @see com.gardarel.qiecuo.adapter.CommonListAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is none to reuse. A reused row gets its TextView
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.game_detail_single_group_item, null);
            viewHolder.txtGameDetailGroup = (TextView) convertView.findViewById(R.id.txtRaceGroup);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RaceGroup raceGroup = mList.get(position);
        viewHolder.txtGameDetailGroup.setText(raceGroup.getName());

        // Both branches set text and background colours, because a reused row would otherwise keep
        // the highlight of the item it showed before.
        if (this.position == position) {
            viewHolder.txtGameDetailGroup.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.txtGameDetailGroup.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewHolder.txtGameDetailGroup.setTextColor(mContext.getResources().getColor(R.color.ff333333));
            viewHolder.txtGameDetailGroup.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView txtGameDetailGroup;
    }

    /**
     * @Description: 设置选中项位置
     * @param position
     */
    public void setViewColor(int position) {
        // notifyDataSetChanged redraws every visible row, so the old selection loses its highlight
        // and the new one gains it.
        this.position = position;
        notifyDataSetChanged();
    }
}
