/*
 * Serves a fixed list of fragments as pager pages, and the matching entries of titles as tab
 * labels, position for position.
 */
package com.gardarel.qiecuo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 赛事详情底部标签页适配器
 */
public class MyRaceFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public MyRaceFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        // Both are kept as passed. titles needs at least as many entries as fragments, or
        // getPageTitle throws ArrayIndexOutOfBoundsException for the extra positions.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows fragments only, not titles.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
