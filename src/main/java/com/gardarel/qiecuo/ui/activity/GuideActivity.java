/*
 * Shows a five-page introduction in a ViewPager with a row of dot indicators and a button that
 * appears on the last page. initView builds the image pages, creates one RadioButton per page, and
 * binds the pager through ViewPagerAdapter. The page-change listener keeps the checked dot and the
 * button in step with the pager. Tapping the button stores the app version name under "guide" and
 * opens MainActivity.
 */
package com.gardarel.qiecuo.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.util.ui.VersionsUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.ViewPagerAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 引导界面
 */
@ContentView(R.layout.guide_activity)
public class GuideActivity extends BerActivity {

    @ViewInject(R.id.viewPagerGuide)
    private ViewPager viewPagerGuide;
    @ViewInject(R.id.rdGroup)
    private RadioGroup rdGroup;
    @ViewInject(R.id.txtExperience)
    private TextView txtExperience;
    /**
     * Page views in display order; its size sets both the dot count and the last-page check.
     */
    private ArrayList<View> views = new ArrayList<View>();

    @Override
    public void initView() {
        initGuideImg();
    }

    /**
     * 功能：向导， 数据
     */
    private void initGuideImg() {

        // Each page is an ImageView with its own drawable and a matching background color filling
        // the area around the image.
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.drawable.bg_guide1);
        imageView1.setBackgroundColor(getResources().getColor(R.color.bg_guide1));
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.drawable.bg_guide2);
        imageView2.setBackgroundColor(getResources().getColor(R.color.bg_guide2));
        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.drawable.bg_guide3);
        imageView3.setBackgroundColor(getResources().getColor(R.color.bg_guide3));
        ImageView imageView4 = new ImageView(this);
        imageView4.setImageResource(R.drawable.bg_guide4);
        imageView4.setBackgroundColor(getResources().getColor(R.color.bg_guide4));
        ImageView imageView5 = new ImageView(this);
        imageView5.setImageResource(R.drawable.bg_guide5);
        imageView5.setBackgroundColor(getResources().getColor(R.color.bg_guide5));

        views.add(imageView1);
        views.add(imageView2);
        views.add(imageView3);
        views.add(imageView4);
        views.add(imageView5);
        // Dots are built before the adapter is set, so rdGroup.check(0) matches the first page
        // shown.
        initRadioGroup(views.size());

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
        viewPagerGuide.setAdapter(pagerAdapter);
        viewPagerGuide.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 功能：小圆点位置处理
     */
    private void initRadioGroup(int size) {

        // Converted from dp so dots keep the same physical size on any density: 10dp square with
        // 5dp on each side.
        int padding = ScreenUtils.dipToPixels(this, 5);
        int rdWH = ScreenUtils.dipToPixels(this, 10);
        // One LayoutParams object is shared by every dot.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(rdWH, rdWH);
        params.rightMargin = padding;
        params.leftMargin = padding;
        params.gravity = Gravity.CENTER;

        // Each dot's ID equals its page index, which lets onPageSelected pass the pager position
        // straight to rdGroup.check.
        for (int i = 0; i < size; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(params);
            rb.setBackgroundResource(R.drawable.bg_rdb_white_circle_round);
            // A transparent button drawable hides the default radio circle, so only the round
            // background shows as the dot.
            rb.setButtonDrawable(android.R.color.transparent);
            // 加入rdGroup,设置ID,从0开始
            rb.setId(i);
            rdGroup.addView(rb, i);

        }
        rdGroup.check(0);
    }

    /**
     * 功能： 体验按钮的单击事件 (进入主界面)
     */
    @OnClick(R.id.txtExperience)
    public void onClick(View v) {
        // Saves the current version name under the "guide" key before opening the main screen.
        BerSharedPreferences.getInstance(this).putValue("guide", VersionsUtils.getAppVersionName(this));
        showActivity(MainActivity.class);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            rdGroup.check(position);
            // The button is visible only on the last page, e.g. position 4 of 5 pages.
            if (position == views.size() - 1) {
                txtExperience.setVisibility(View.VISIBLE);
            } else {
                txtExperience.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

}
