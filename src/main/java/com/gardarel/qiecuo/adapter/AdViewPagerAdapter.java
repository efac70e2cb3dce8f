/*
 * Serves a caller-built list of advertisement views to a ViewPager and opens a screen when one is
 * tapped. A view tagged with an Advertisemen of type 1 opens a race detail screen whose race id is
 * the ad's curl; type 2 opens the in-app web page at that curl with the ad's title. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged, as after removeView, makes the
 * pager drop and rebuild all its pages.
 */
package com.gardarel.qiecuo.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.model.Advertisemen;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.CommonWebActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;

import java.util.ArrayList;

public class AdViewPagerAdapter extends PagerAdapter {

    /**
     * The caller's own list, stored without copying, so changes made through removeView are seen
     * by the caller and the reverse.
     */
    private ArrayList<View> views = null;
    private Activity activity;

    public AdViewPagerAdapter(Activity activity, ArrayList<View> views) {
        this.activity = activity;
        this.views = views;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 判断一个View是否和一个resource关联
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object) ? true : false;
    }

    /**
     * 获取当前窗体界面数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes the page object itself, since the list may have shifted after removeView.
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // The same View instance is handed out each time, so it must have been removed by
        // destroyItem before it is added again, since a view can have only one parent.
        View view = views.get(position);
        ((ViewPager) container).addView(view);
        // The listener is set again on each instantiation; the ad data comes from the view's tag,
        // so an untagged view or a type other than 1 or 2 does nothing on click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Advertisemen ad = (Advertisemen) v.getTag();
                if (NotNull.isNotNull(ad)) {
                    int type = ad.getNtype();
                    if (type == 1) {//广告类型为比赛时候的处理
                        Race race = new Race();
                        race.setId(ad.getCurl());//赛事id
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("race", race);
                        // The detail screen is opened at its first tab and first detail entry.
                        bundle.putInt("raceIndex", 0);
                        bundle.putInt("raceDetailIndex", 0);
                        IntentUtils.showActivity(activity, GameDetailSingleActivity.class, bundle);
                    } else if (type == 2) {//广告类型为页面时候跳转到内置浏览器
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ad.getCurl());
                        bundle.putString("title", ad.getTitle());
                        IntentUtils.showActivity(activity, CommonWebActivity.class, bundle);
                    }
                }
            }
        });
        return view;
    }

    public void removeView(int index) {
        // Same as index < size: with 3 views, index 2 removes the last one and index 3 is ignored;
        // the refresh runs either way.
        if (index + 1 <= views.size()) {
            views.remove(index);
        }
        notifyDataSetChanged();
    }
}
