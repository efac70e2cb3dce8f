/*
 * Lists cities grouped by sort letters, showing a letter header above the first city of each
 * group. A section is the char code of an item's first sort letter, and getPositionForSection
 * scans for the first item whose uppercased first letter matches, so headers fall correctly only
 * if the list is sorted by those letters. The entry whose sort letters equal the GPS-location
 * string gets a map icon and red text.
 */
package com.gardarel.qiecuo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.CityArea;

public class CityListAdapter extends CommonListAdapter<CityArea> implements SectionIndexer, View.OnClickListener {
    private LayoutInflater mInflater = null;
    private Context context;
    private String locationStr = "";
    /**
     * Carries the sort letters of the row being built; it is overwritten for each non-empty-list
     * call.
     */
    private String sortLettersStr = "";

    public CityListAdapter(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        locationStr = context.getResources().getString(R.string.city_gps_location);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        CityHolder hold;
        // Inflated anew each time and the holder is not stored as a tag, so no row is recycled.
        convertView = mInflater.inflate(R.layout.city_list_item, null);
        View vwBottom = (View) convertView.findViewById(R.id.vwBottom);
        View vwTop = (View) convertView.findViewById(R.id.vwTop);
        // 实例化元素
        hold = new CityHolder();
        hold.txtCityItem = (TextView) convertView.findViewById(R.id.txtCityItem);
        hold.txtCityItemTitle = (TextView) convertView.findViewById(R.id.txtCityItemTitle);
        hold.txtCityItemTitle.setOnClickListener(this);
        CityArea citySort = null;
        int section = 0;
        if (!mList.isEmpty()) {
            citySort = mList.get(position);
            section = getSectionForPosition(position);
            sortLettersStr = citySort.getSortLetters();
        }
        // Example with letters A, A, B: position 0 maps to section 'A' whose first position is 0,
        // so it shows a header; position 1 does not; position 2 starts B and shows one.
        if (position == getPositionForSection(section)) {// 序号字母相同
            hold.txtCityItemTitle.setVisibility(View.VISIBLE);
            // Headers at positions 0 to 2 get no separator lines; later headers get both.
            if (position > 2) {// 位置大于2时才显示分隔元素
                vwBottom.setVisibility(View.VISIBLE);
                vwTop.setVisibility(View.VISIBLE);
            }
            hold.txtCityItemTitle.setText(sortLettersStr);
        } else {
            // Rows inside a group show only the top separator.
            vwTop.setVisibility(View.VISIBLE);
            hold.txtCityItemTitle.setVisibility(View.GONE);
        }
        hold.txtCityItem.setText(citySort.getName());
        // The location entry is identified by having the location string itself as its sort
        // letters.
        if (sortLettersStr.equals(locationStr)) {
            Drawable btnLeftBack = context.getResources().getDrawable(R.drawable.ic_baidu_map);
            btnLeftBack.setBounds(0, 0, btnLeftBack.getMinimumWidth(), btnLeftBack.getMinimumHeight());
            hold.txtCityItem.setCompoundDrawables(btnLeftBack, null, null, null);
            hold.txtCityItem.setTextColor(Color.parseColor("#D21A24"));
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char as an int, e.g. 'B' gives 66.
        return mList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        int i = 0;
        for (i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // Returns -1 when no item starts with that letter.
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied.
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Built per row in getView; not kept between calls.
     */
    final static class CityHolder {
        TextView txtCityItem;
        TextView txtCityItemTitle;
    }

}
