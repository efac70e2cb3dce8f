/*
 * Support-library Fragment base that reports resume and pause to BerLogEntry for page tracking;
 * getContext returns the host activity, which is null while the fragment is detached.
 */
package com.gardarel.mobilelib.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gardarel.manager.log.BerLogEntry;

/**
 * 系统 Fragment基类，不推荐使用
 * <p>实现初始化
 *
 *
 */
public class BerFragment extends Fragment {

    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        BerLogEntry.onResume(this);//页面跟踪的生命周期的触发       
    }
    
    @Override
    public void onPause() {
        super.onPause();
        BerLogEntry.onPause(this);
    }

}
