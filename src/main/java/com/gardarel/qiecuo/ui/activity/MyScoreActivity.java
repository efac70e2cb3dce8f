/*
 * Shows a user's profile header and their game records split by race type. initData requests the
 * user and the race-type list from the server, and the race-type reply builds one tab for each
 * type, plus a leading all-types tab, and one MyGameScoreFragment per tab. Tab ids equal page
 * positions, so the RadioGroup listener and the ViewPager listener drive each other by index. The
 * same index picks the race type and the fragment when sharing. The loaded user gates the avatar
 * popup and sharing, and a share reads its win rate and first round from the fragment of the
 * checked tab.
 */
package com.gardarel.qiecuo.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerFragmentActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.ViewPagerFixed;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RaceType;
import com.gardarel.qiecuo.model.RaceWinLose;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.fragment.MyGameScoreFragment;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(value =R.layout.my_grade_activity)
public class MyScoreActivity extends BerFragmentActivity {

    @ViewInject(R.id.imbBack)
    private ImageButton imbBack;
    @ViewInject(R.id.imbRight)
    private ImageButton imbRight;
    @ViewInject(R.id.txtTitle)
    private TextView txtTitle;
    @ViewInject(R.id.imgAvatar)
    private ImageView imgAvatar;
    @ViewInject(R.id.txtNickName)
    private TextView txtNickName;
    @ViewInject(R.id.txtArea)
    private TextView txtArea;
    @ViewInject(R.id.txtPersonSign)
    private TextView txtPersonSign;
    @ViewInject(R.id.hLsvSportType)
    private HorizontalScrollView hLsvSportType;
    @ViewInject(R.id.rdbSportType)
    private RadioGroup rdbSportType;
    @ViewInject(R.id.viewPagerScore)
    private ViewPagerFixed viewPagerScore;
    /**
     * Assigned only once the race types arrive; until then it is null.
     */
    private ViewPagerAdapter adapter;

    /**
     * Assigned in initView; both server requests started from initData go through it.
     */
    private BerHttpClient client;
    /**
     * Holds the server's race types with an all-types entry inserted at index 0, so its indices
     * line up with tab ids, page positions and listFragment.
     */
    private List<RaceType> mRaceTypeList = new ArrayList<RaceType>();
    /**
     * Width of one tab in pixels, set when the tabs are built; it is also the unit for the tab
     * strip's scroll offset.
     */
    private int mRadioWidth = 0;
    /**
     * Number of tabs that fit across the screen width.
     */
    private int countOfScreen = 4;
    private String userId;
    /**
     * Stays null until the user request succeeds; the avatar popup and sharing do nothing while it
     * is null.
     */
    private User user;
    /**
     * One fragment per tab, in the same order as mRaceTypeList.
     */
    private List<MyGameScoreFragment> listFragment = new ArrayList<MyGameScoreFragment>();
    /**
     * Built on the first avatar tap and reused afterwards.
     */
    private PopupWindow avatarPopWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Reads the viewed user's id from the base class's bundle. Without a bundle the user request
     * is skipped and userId stays null, but the race-type list is still fetched. Both requests use
     * client, so initView must already have run.
     */
    private void initData() {
        if(NotNull.isNotNull(bundle)){
            userId = bundle.getString("userId");
            getUserInfo(userId);
        }
        getRaceTypeList();



    }

    @Override
    public void initView() {
        client = BerHttpClient.getInstance(this);
        imbBack.setVisibility(ImageButton.VISIBLE);
        txtTitle.setText(R.string.my_grade);

        viewPagerScore.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // initRadioGroup set each tab's id to its index, so the page position is also the
                // id of the matching RadioButton. Clicking it checks that tab and runs the
                // checked-change listener, which restyles the tabs and scrolls the strip.
                RadioButton radioButton = (RadioButton) rdbSportType.findViewById(position);
                radioButton.performClick();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPagerScore.setAdapter(adapter);
    }

    /**
     * Asks the server for all race types with no parameters. A reply with code "0" is parsed into
     * mRaceTypeList and turned into tabs and pages; any other code shows the server's description
     * as a toast.
     */
    private void getRaceTypeList() {
        String url = Config.SERVER_URL + "/race.findRaceType";
        Map<String, Object> params = new HashMap<String, Object>();
        client.post(url, params, new BerRequestCallBack<Object>() {
            @Override
            public void onStart() {

            }

            //post请求时返回指定的JsonResult对象
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    mRaceTypeList = JsonTools.getListObject(data,RaceType.class);
                    initRadioGroup(mRaceTypeList);
                } else {
                    CustomToast.showToast(MyScoreActivity.this,jsonResult.getDesc());
                }
            }
        });

    }

    /**
     * Fetches one user by id. On code "0" the parsed user is kept in the field for sharing and the
     * popup, and it is shown in the header if parsing gave a non-null object.
     */
    private void getUserInfo(String userId) {
        String url = Config.SERVER_USER_URL + "/user.find_by_id";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id",userId);
        client.post(url, params, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    user = JsonTools.getObject(data,User.class);
                    if(NotNull.isNotNull(user)){
                        showUserInfo(user);
                    }
                } else {
                    CustomToast.showToast(MyScoreActivity.this,jsonResult.getDesc());
                }
            }
        });

    }

    /**
     * An empty avatar URL falls back to the default image. The gender icon is set only when there
     * is a nickname: 1 gives the male icon, 2 the female one, and any other value none. An empty
     * signature shows fixed placeholder text.
     */
    private void showUserInfo(User user) {
        if(NotNull.isNotNull(user)){
            String avatarUrl = user.getAvatar();
            if(NotNull.isNotNull(avatarUrl)){
                ImageLoadUtils.displayNetImage(user.getAvatar(), imgAvatar);
            }else{
                imgAvatar.setImageResource(R.drawable.ic_default_avatar);
            }

            String nickName = user.getNickname();
            if(NotNull.isNotNull(nickName)){
                txtNickName.setText(nickName);
                int gender = user.getGender();
                if(1 == gender){
                    Drawable drawableRight = getResources().getDrawable(R.drawable.ic_sex_man);
                    // setCompoundDrawables draws a Drawable only if its bounds are already set, so
                    // they are set to its minimum size first.
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    txtNickName.setCompoundDrawables(null,null,drawableRight,null);

                }else if (2 == gender) {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.ic_sex_women);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    txtNickName.setCompoundDrawables(null, null, drawableRight, null);
                }
            }

            txtArea.setText(user.getArea());
            String sign = user.getSign();
            if(NotNull.isNotNull(sign)){
                txtPersonSign.setText(sign);
            }else{
                txtPersonSign.setText("暂无个性签名");
            }
        }




    }

    /**
     * Runs only when the parsed list is non-null. list is the same object as mRaceTypeList, so
     * inserting the all-types entry at index 0 shifts every index in the field. initFragment then
     * builds one fragment per entry, including a first one for the inserted entry, which has no id
     * set here.
     */
    private void initRadioGroup(List<RaceType> list) {
        if (NotNull.isNotNull(list)) {
            RaceType raceTypeAll = new RaceType();
            raceTypeAll.setName("全部");
            list.add(0, raceTypeAll);
            initFragment(mRaceTypeList.size());
            // Example: on a 1080 px wide screen each tab is 1080 / 4 = 270 px, so four tabs fill
            // the strip and the rest are reached by scrolling.
            mRadioWidth = ScreenUtils.getScreenWidth(this) / countOfScreen;
            int size = list.size();
            LayoutInflater inflater = getLayoutInflater();
            // Drops tabs from an earlier reply so the ids stay 0 to size - 1 with no duplicates.
            rdbSportType.removeAllViews();
            for (int i = 0; i < size; i++) {
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.game_type_tab_item, null);
                RaceType raceType = list.get(i);
                radioButton.setText(raceType.getName());
                radioButton.setWidth(mRadioWidth);
                // The id is the index; onPageSelected, onCheckedChanged and shareGradeInfo rely on
                // this to map between tabs, pages and race types.
                radioButton.setId(i);
                rdbSportType.addView(radioButton, i);
            }

            // The listener is attached only after this call, so this first check neither restyles
            // the tabs nor scrolls.
            rdbSportType.check(0);

            // The adapter is created only now, after listFragment has been filled, so getCount
            // reports the full tab count.
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPagerScore.setAdapter(adapter);
            viewPagerScore.setCurrentItem(0);
            rdbSportType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int count = group.getChildCount();
                    // getDimensionPixelSize already returns pixels, which is why the sizes are
                    // applied with COMPLEX_UNIT_PX rather than being scaled again.
                    float large = MyScoreActivity.this.getResources().getDimensionPixelSize(R.dimen.text_size_large);
                    float normal = MyScoreActivity.this.getResources().getDimensionPixelSize(R.dimen.text_size_normal);
                    for (int i = 0; i < count; i++) {
                        RadioButton rd = (RadioButton) group.getChildAt(i);
                        if (rd.getId() == checkedId) {
                            rd.setTextSize(TypedValue.COMPLEX_UNIT_PX, large);
                        } else {
                            rd.setTextSize(TypedValue.COMPLEX_UNIT_PX, normal);
                        }
                    }
                    viewPagerScore.setCurrentItem(checkedId);
                    //定位到当前的radiobutton位置
                    int mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(checkedId);
                    // Scrolls so that one tab width shows to the left of the checked tab. With 270
                    // px tabs, checking tab 3 gives a left edge of 3 * 270 = 810 and a scroll
                    // target of 540, leaving tab 2 at the left edge.
                    hLsvSportType.smoothScrollTo(mCurrentCheckedRadioLeft - mRadioWidth, 0);
                }
            });

        }
    }

    /**
     * 获取当前选中RadioButton离最左边的距离
     * @param checkedId
     * @return
     */
    private int getCurrentCheckedRadioLeft(int checkedId) {
        // All tabs have the same width, so the left edge is the index times mRadioWidth; for
        // example, tab 2 with 270 px tabs starts at 540.
        int currWidth = checkedId * mRadioWidth;
        return  currWidth;
    }

    /**
     * Serves the prebuilt fragments from listFragment instead of creating new ones in getItem, so
     * each position stays tied to its tab.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyGameScoreFragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return NotNull.isNotNull(listFragment) ? listFragment.size() : 0;
        }
    }

    /**
     * Rebuilds the fragment list from scratch, passing each fragment the viewed user id, the race
     * type id at that index and the index itself. size must not exceed mRaceTypeList.size().
     */
    private void initFragment(int size) {
        listFragment.clear();
        for (int i = 0; i < size; i++) {
            MyGameScoreFragment fragment = MyGameScoreFragment.newInstant(userId,mRaceTypeList.get(i).getId(),i);
            listFragment.add(fragment);
        }
    }

    /**
     * Bound to the back button, the share button and the avatar; the avatar does nothing until the
     * user request has succeeded.
     */
    @OnClick({R.id.imbBack,R.id.imbRight, R.id.imgAvatar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:   //返回
                finish();
                break;
            case R.id.imgAvatar:   //点击头像，弹出头像
                if(NotNull.isNotNull(user)){
                    showAvatorPopupWindow();
                }

                break;
            case R.id.imbRight: {//分享
                shareGradeInfo();
                break;
            }

        }
    }

    /**
     * 分享个人战绩信息
     */
    private void shareGradeInfo() {
        if(!NotNull.isNotNull(user)){
            return;
        }
        // The share name is the nickname, or the mobile number when the nickname is empty.
        String name = "";
        if(NotNull.isNotNull(user)){
            name = user.getNickname();
            if(!NotNull.isNotNull(name)){
                name = user.getMobile();
            }
        }

        String picUrl = Config.IMAGE_SER_URL + "/fileServer/imageTemp" + user.getAvatar();
        String url = Config.HTML5_URL + "/score_share.html?userid=" + user.getId();
        int checkId = rdbSportType.getCheckedRadioButtonId();
        // No tab is checked until the race types have arrived and the tabs are built.
        if (checkId < 0) {
            return;
        }
        // Tab 0 is the all-types tab, so the race filter parameters are added only for a specific
        // race type.
        if (checkId != 0){
            url = url + "&" + "item=" + mRaceTypeList.get(checkId).getName() + "&itemId=" + mRaceTypeList.get(checkId).getId() ;
        }

        String gameName = "";
        if (checkId == 0){
            gameName = "比赛中";
        }else {
            gameName =  mRaceTypeList.get(checkId).getName() + "比赛中";
        }


        // The checked tab id is also the index of its fragment, whose loaded win/loss and first
        // round feed the share. Without a first round nothing is shared; instead a toast says
        // there is no record, naming the race type unless the all-types tab is checked.
        RaceWinLose raceWinLose = listFragment.get(checkId).getWinLose();
        RaceRound raceRound = listFragment.get(checkId).getFirstRound();
        if(NotNull.isNotNull(raceRound)){
            String winRateStr = "";
            if(NotNull.isNotNull(raceWinLose)){
                float f = 0;
                if(raceWinLose.getWinRate() != null) {
                    f = raceWinLose.getWinRate().floatValue();
                }
                // The win rate is a fraction shown as a whole percentage: 0.456 becomes 45.6,
                // which formats as "46". A null rate gives "0", and a missing win/loss object
                // leaves the text empty.
                DecimalFormat decimalFormat=new DecimalFormat("0");
                winRateStr = decimalFormat.format(f * 100);
            }
            // Missing scores are shared as 0.
            int score1 = 0;
            int score2 = 0;
            String team2name = "";
            if(NotNull.isNotNull(raceRound)){
                if(raceRound.getTeam1Score() != null) {
                    score1 = raceRound.getTeam1Score();
                }
                if(raceRound.getTeam2Score() != null){
                    score2 = raceRound.getTeam2Score();
                }
                team2name = raceRound.getTeam2name();
            }

            ShareUtils.getSharePersonalRecord(this,name,gameName,winRateStr,score1,score2,team2name,picUrl,url);
        }else{
            if (checkId == 0){
                CustomToast.showToast(this,"您暂无个人战绩");
            }else {
                String raceName = mRaceTypeList.get(checkId).getName();
                CustomToast.showToast(this,"您在" + raceName + "比赛中暂无个人战绩");
            }
        }
    }

    /**
     * 显示用户头像弹出窗
     */
    private void showAvatorPopupWindow() {
        // Size and image are fixed on the first tap; later taps reuse the same window and do not
        // reload the avatar.
        if (avatarPopWin == null) {
            ImageView imageView = new ImageView(this);
            // The window is square, two thirds of the width stored in BerSharedPreferences.
            int w = BerSharedPreferences.getInstance(this).getWidth() * 2 / 3;
            int h = w;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
            imageView.setLayoutParams(params);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            String avator = user.getAvatar();
            if (NotNull.isNotNull(avator)) {
                ImageLoadUtils.displayNetImage(avator, imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_default_avatar);
            }
            avatarPopWin = new PopupWindow(imageView, w, h);
        }

        avatarPopWin.setFocusable(true);
        avatarPopWin.setOutsideTouchable(true);
        // With focus, outside touch and a background drawable all set, a touch outside the image
        // or the back key closes the window.
        avatarPopWin.setBackgroundDrawable(new BitmapDrawable());
        View rootView = (View) getWindow().getDecorView().findViewById(
                android.R.id.content);
        // Centred over the activity's content view.
        avatarPopWin.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
