/*
 * Shows a race's scoring screen: a row of stage tabs plus a final "results" tab, kept in step with
 * a ViewPager of score fragments. initData starts a chain of requests. It either uses the passed
 * Race or first fetches it by id, then loads the round groups, then the final-group header. Only
 * after that does initRoundView build the tabs and initFragment build the pages. Tab ids equal
 * page indexes, so the radio group, the arrow buttons and the pager can select each other by
 * position. groupRadioW (one tab's width) is shared by the layout and by every scroll step.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardarel.mobilelib.base.BerFragmentActivity;
import com.gardarel.mobilelib.util.basic.MoneyUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.ViewPagerFixed;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceFinalGroup;
import com.gardarel.qiecuo.model.RaceSchedule;
import com.gardarel.qiecuo.model.RoundScheGroupVo;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.fragment.EliminateResultFragment;
import com.gardarel.qiecuo.ui.fragment.EliminateScoreFragment;
import com.gardarel.qiecuo.ui.fragment.LoopResultFragment;
import com.gardarel.qiecuo.ui.fragment.LoopScoreFragment;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评分
 */
@ContentView(R.layout.race_schedule_fragment)
public class RaceScheduleScoreActivity extends BerFragmentActivity {
    /**
     * Holds one RadioButton per page; each button's id is set to its page index, which the
     * selection code depends on.
     */
    @ViewInject(R.id.rdbRound)
    private RadioGroup rdbRound;// 比赛rdb的
    /**
     * Width in pixels of one tab, computed in initRoundView; also used as the scroll distance for
     * one step left or right.
     */
    private int groupRadioW = 0;
    /**
     * Round groups from the server; initRoundView appends one empty entry for the results tab, so
     * after that its size equals the tab and page count.
     */
    private List<RoundScheGroupVo> mRoundScheGroupList = new ArrayList<RoundScheGroupVo>();
    /**
     * Above this many tabs, the tabs no longer all fit in one row, so the arrow buttons are shown
     * and the row scrolls.
     */
    private final int maxRoundNumOfRow = 3;// 在屏幕上一行最多显示的button数
    @ViewInject(R.id.viewPager)
    private ViewPagerFixed viewPager;
    private BerHttpClient httpClient;
    /**
     * Fragments built by initFragment, in tab order; the adapter reads pages straight from this
     * list.
     */
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private ViewPagerAdapter adapter;
    private Race mRace;
    /**
     * Final-group header from getFinalRaceGroup; its raceType picks the results page type, and it
     * stays null if that request fails.
     */
    private RaceFinalGroup finalGroup;
    /**
     * Last selected page, compared with the new page to decide which way to scroll the tab row.
     */
    private int currRoundIndex = 0;
    @ViewInject(R.id.imbMoveLeft)
    private ImageButton imgMoveLeft;
    @ViewInject(R.id.imbMoveRight)
    private ImageButton imgMoveRight;
    @ViewInject(R.id.hScrollview)
    private HorizontalScrollView hScrollview;
    /** 没有数据显示的图片的根布局组件 */
    @ViewInject(R.id.linearRootView)
    private LinearLayout linearRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindEvent runs before initData, so the arrow listeners exist before any data arrives;
        // they read groupRadioW and the list when clicked.
        super.onCreate(savedInstanceState);
        bindEvent();
        initData();
    }

    /**
     * 初始化页面上的组件
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        httpClient = BerHttpClient.getInstance(this);
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.game_grade, 0, null, null);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Scrolls the tab row one tab width toward the new page so the selected tab stays
                // in view; selecting the same page scrolls nothing.
                if (currRoundIndex < pos) {
                    hScrollview.smoothScrollTo(hScrollview.getScrollX() + groupRadioW, 0);
                } else if (currRoundIndex > pos) {
                    hScrollview.smoothScrollTo(hScrollview.getScrollX() - groupRadioW, 0);
                }
                currRoundIndex = pos;
                // Works only because tab ids equal page indexes; clicking the button checks it and
                // keeps the radio group in step after a swipe.
                RadioButton radioButton = (RadioButton) rdbRound.findViewById(pos);
                radioButton.performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Here adapter is whatever was last assigned; initFragment sets a real adapter once the
        // data has arrived.
        viewPager.setAdapter(adapter);
    }

    /**
     * 获取总决赛说情记录
     */
    public void getFinalRaceGroup(String raceId) {
        // Last request in the loading chain; the tabs are built only after it answers.
        String url = Config.SERVER_URL + "/race.findFinalRaceHeader";
        Map<String, Object> params = new HashMap<>();
        params.put("raceId", raceId);
        httpClient.post(url, params, new BerRequestCallBack<String>(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // "0" is the success code; any other code shows the server's message and leaves
                // finalGroup as it was.
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    if (NotNull.isNotNull(data)) {
                        finalGroup = JsonTools.getObject(data, RaceFinalGroup.class);
                    }
                } else {
                    CustomToast.showToast(RaceScheduleScoreActivity.this, jsonResult.getDesc());
                }
                // Runs on both success and error codes, so the tabs still appear without a final
                // header; the results page then falls back to an empty loop result.
                initRoundView(mRoundScheGroupList);
            }
        });
    }

    /**
     * 获取比赛信息
     */
    private void getRaceInfo(String raceId) {
        // Used only when a bare race id was passed; the fetched Race then starts the round-group
        // request.
        String url = Config.SERVER_URL + "/race.find_by_id";
        BerHttpClient client = BerHttpClient.getInstance(this);
        Map<String, Object> params = new HashMap<>();
        params.put("id", raceId);
        User user = UserUtils.getUser(this);
        if (NotNull.isNotNull(user)) {
            // The user id is sent only when someone is logged in; otherwise the request goes
            // without it.
            params.put("userid", user.getId());
        }
        client.post(url, params, new BerRequestCallBack<String>(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    mRace = JsonTools.getObject(jsonResult.getData(), Race.class);
                    // If parsing gives no race, the chain stops here and no tabs are built; a
                    // non-"0" code is also dropped silently.
                    if (NotNull.isNotNull(mRace)) {
                        getRaceRoundGroup(mRace.getId());
                    }
                }
            }
        });
    }

    /**
     * 获取比赛日程
     */
    private void getRaceRoundGroup(String raceId) {
        String url = Config.SERVER_URL + "/race.findRaceRoundGroup";
        Map<String, Object> params = new HashMap<>();
        params.put("raceId", raceId);
        User user = UserUtils.getUser(this);
        if (NotNull.isNotNull(user)) {
            params.put("userid", user.getId());
        }
        httpClient.post(url, params, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    if (NotNull.isNotNull(data)) {
                        // An empty parsed list and missing data both lead to the same no-schedule
                        // view in linearRootView instead of tabs.
                        mRoundScheGroupList = JsonTools.getListObject(data, RoundScheGroupVo.class);
                        if (!NotNull.isNotNull(mRoundScheGroupList)) {
                            String desc = getString(R.string.no_schedule);
                            NoDataUtils.showNodataView(RaceScheduleScoreActivity.this, linearRootView, desc);
                        } else {
                            // Relies on mRace having been set, either from the bundle or by
                            // getRaceInfo, before this request was sent.
                            getFinalRaceGroup(mRace.getId());
                        }
                    } else {
                        String desc = getString(R.string.no_schedule);
                        NoDataUtils.showNodataView(RaceScheduleScoreActivity.this, linearRootView, desc);
                    }
                } else {
                    CustomToast.showToast(RaceScheduleScoreActivity.this, jsonResult.getDesc());
                }
            }
        });
    }

    private void initData() {
        // Set here so the request methods have a client no matter when initView runs.
        httpClient = BerHttpClient.getInstance(this);
        // 获取传过来的数据
        if (NotNull.isNotNull(bundle)) {
            // A serialized Race takes priority over the "raceId" string; the id is only used to
            // fetch the race when no object was passed.
            mRace = (Race) bundle.getSerializable("race");
            String raceId = bundle.getString("raceId");
            if (NotNull.isNotNull(mRace)) {
                getRaceRoundGroup(mRace.getId());
            } else if (NotNull.isNotNull(raceId)) {
                // 获取比赛信息
                getRaceInfo(raceId);
            }
        }
    }

    private void initRoundView(List<RoundScheGroupVo> list) {
        // 1.判断本次比赛有多少场、加上决赛的圈
        RoundScheGroupVo roundScheGroupVo = new RoundScheGroupVo();
        // Adds the extra entry for the "比赛结果" tab, which changes the caller's list too, so
        // mRoundScheGroupList.size() counts the results tab from then on.
        list.add(roundScheGroupVo);
        int screenW = ScreenUtils.getScreenWidth(this);
        int size = list.size();
        LayoutInflater inflater = this.getLayoutInflater();
        int imgMoveW = ScreenUtils.dipToPixels(this, 20);
        // Width left for the tabs after two 20dp arrow buttons. Example: a 1080px screen at
        // density 3 gives 60px per arrow, so sumWidth is 960.
        int sumWidth = screenW - imgMoveW * 2;
        if (size > maxRoundNumOfRow) {// 超过一行显示的最大数，就跟随手指移动
            // With the example 960px and 5 tabs, each tab is 320px and the row scrolls. With 2
            // tabs, the else branch gives each tab 480px, filling the row.
            groupRadioW = (int) sumWidth / maxRoundNumOfRow;
            imgMoveLeft.setVisibility(View.VISIBLE);
            imgMoveRight.setVisibility(View.VISIBLE);
        } else {
            if (size == 1) {
                groupRadioW = (int) sumWidth / 1;
            } else if (size == 2) {
                groupRadioW = (int) sumWidth / 2;
            } else if (size == 3) {
                groupRadioW = (int) sumWidth / 3;
            }
            // INVISIBLE rather than GONE, so the arrows still reserve their 20dp each that
            // sumWidth subtracted.
            imgMoveLeft.setVisibility(View.INVISIBLE);
            imgMoveRight.setVisibility(View.INVISIBLE);
        }
        // 获得rdb的总个数，循环加入对应的rdb
        rdbRound.removeAllViews();
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(groupRadioW, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The converted value is only written to the log and is not used elsewhere.
        String result = MoneyUtils.numToChinese("" + 12);
        LogUtils.i(RaceScheduleScoreActivity.class, "12装换成中文" + result);
        // getDimensionPixelSize already returns pixels, so the text size is set in COMPLEX_UNIT_PX
        // to avoid scaling it twice.
        float fontSize = getResources().getDimensionPixelSize(R.dimen.text_size_normal);
        for (int i = 0; i < size; i++) {// 有多少个radioButton renturnBtn
            RadioButton button = (RadioButton) inflater.inflate(R.layout.round_tab_item, null);
            String roundText;
            if (i < size - 1) {// 前几条是比赛的阶段
                // Stage tabs read "第…阶段", with the 1-based stage number converted by
                // MoneyUtils.numToChinese; the last tab is always the results tab.
                roundText = "第" + MoneyUtils.numToChinese("" + (i + 1)) + "阶段";
            } else {// 最后条是比赛结果
                roundText = "比赛结果";
            }
            button.setText(roundText);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            // The id equals the page index; onPageSelected, the arrows and onCheckedChanged all
            // rely on this mapping.
            button.setId(i);
            button.setLayoutParams(lp);
            rdbRound.addView(button);
        }
        initFragment(list);
        // 默认第一个阶段选取
        rdbRound.check(0);
        rdbRound.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
            }
        });
    }

    private void bindEvent() {
        imgMoveLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls even when already on the first tab, then checks the previous tab.
                // Checking fires onCheckedChanged, which moves the pager.
                hScrollview.smoothScrollTo(hScrollview.getScrollX() - groupRadioW, 0);
                int curIndex = rdbRound.getCheckedRadioButtonId();
                if (curIndex > 0) {
                    curIndex--;
                    rdbRound.check(curIndex);
                }
            }
        });
        imgMoveRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hScrollview.smoothScrollTo(hScrollview.getScrollX() + groupRadioW, 0);
                int curIndex = rdbRound.getCheckedRadioButtonId();
                curIndex++;
                // The size includes the appended results tab, so the last tab that can be checked
                // is the results tab.
                int size = mRoundScheGroupList.size();
                if (curIndex < size) {
                    rdbRound.check(curIndex);
                }
            }
        });
    }

    private void initFragment(List<RoundScheGroupVo> list) {
        listFragment.clear();
        if (NotNull.isNotNull(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // All entries except the last have a RaceSchedule. The last is the empty results
                // entry, so it is kept out of this branch and never asked for getRaceSchedule.
                if (i < size - 1) {
                    RoundScheGroupVo vo = list.get(i);
                    RaceSchedule schedule = vo.getRaceSchedule();
                    // raceType 4 selects the elimination score page; every other value gets the
                    // loop score page.
                    if (4 == schedule.getRaceType().intValue()) {
                        // 淘汰赛
                        EliminateScoreFragment fragment = EliminateScoreFragment.newInstant(vo, mRace);
                        listFragment.add(fragment);
                    } else {// 非淘汰赛，理论只有循环赛
                        LoopScoreFragment fragment = LoopScoreFragment.newInstant(vo, mRace);
                        listFragment.add(fragment);
                    }
                } else {// 最后个比赛结果的圈
                    if (NotNull.isNotNull(finalGroup)) {
                        Integer raceType = finalGroup.getRaceType();
                        // For the results page, final raceType 1 gives an elimination result and 2
                        // a loop result with the header. A missing header or any other type gives
                        // a loop result with no header.
                        if (NotNull.isNotNull(raceType) && 1 == raceType.intValue()) {
                            EliminateResultFragment fragment = EliminateResultFragment.newInstant(finalGroup, mRace);
                            listFragment.add(fragment);
                        } else if (NotNull.isNotNull(raceType) && 2 == raceType.intValue()) {
                            LoopResultFragment fragment = LoopResultFragment.newInstant(finalGroup, mRace);
                            listFragment.add(fragment);
                        } else {
                            LoopResultFragment fragment = LoopResultFragment.newInstant(null, mRace);
                            listFragment.add(fragment);
                        }
                    } else {
                        LoopResultFragment fragment = LoopResultFragment.newInstant(null, mRace);
                        listFragment.add(fragment);
                    }
                }
            }
            // A new adapter is created each time, so the pager rebuilds its pages from the
            // refilled listFragment.
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);

        }
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int postion) {
            // Returns the fragment already built at this index rather than creating one, so the
            // pages follow listFragment's order.
            return listFragment.get(postion);
        }

        @Override
        public int getCount() {
            return NotNull.isNotNull(listFragment) ? listFragment.size() : 0;
        }
    }

}
