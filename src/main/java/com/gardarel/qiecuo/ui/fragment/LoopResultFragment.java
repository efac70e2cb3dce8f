/*
 * Shows the results of a round-robin (league) race: a grid of group tabs, a points table whose
 * columns come from the server, a top-three podium and a ranked list. newInstant stores the race
 * and its final group in the arguments. onCreateView injects the views, builds both adapters and
 * binds the listeners, then initData reads the arguments, fills the group grid and requests the
 * ranking of the first group. Each response rebuilds the header columns (title plus the result
 * keys to show), the podium and the rows. Group taps and pull-down refresh request again for
 * curGroupId, and a row tap opens a team or person detail screen.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.collection.CollectionUtils;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceFinalGroup;
import com.gardarel.qiecuo.model.RaceGroup;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.ui.activity.PersonRoundListActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleScoreActivity;
import com.gardarel.qiecuo.ui.activity.TeamMemberActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Desc 循环赛（联赛）比赛结果
 */
public class LoopResultFragment extends BerFragment {

    /**
     * Obtained in initView, so initView must run before any getIntegralRank call.
     */
    private BerHttpClient httpClient;
    @ViewInject(R.id.rfreashView)
    private PullToRefreshScrollView rfreashView;
    @ViewInject(R.id.gridRaceGroup)
    private MyGridView gridRaceGroup;
    /**
     * Shows either firstRaceGroupList (collapsed) or the whole mRaceGroupList (expanded),
     * depending on groupIsExpand.
     */
    private BerCommonAdapter<RaceGroup> raceGroupAdapter;
    @ViewInject(R.id.linearIntegralHead)
    private LinearLayout linearIntegralHead;                               // 积分排名头部分组
    @ViewInject(R.id.lsvIntegralRank)
    private MyListView lsvIntegralRank;                                    // 积分排名
    private BerCommonAdapter<Map<String, Object>> integralRankAdapter;
    /**
     * Read from the arguments in initData. Every renderer treats a null raceType as 2 (team race).
     */
    private Race mRace;
    /**
     * The group whose ranking is shown; pull-down refresh requests it again.
     */
    private String curGroupId;
    /**
     * A copy of the argument's group list. With more than five groups, a toggle entry is inserted
     * at index 5, so later groups sit one index higher than in the argument list.
     */
    private List<RaceGroup> mRaceGroupList = new ArrayList<>();          // 分组列表
    /**
     * Holds entries 0 to 5 of mRaceGroupList, which are five groups plus the toggle. They are the
     * same objects, so a rename or selection mark made through one list shows in the other.
     */
    private List<RaceGroup> firstRaceGroupList = new ArrayList<>();          // 分组列表
    /**
     * Number of groups shown while collapsed, and also the grid position of the more/collapse
     * toggle.
     */
    private final int defroupCount = 5;
    private boolean groupIsExpand = false;
    private List<String> headTitleList = new ArrayList<>();
    /**
     * Runs parallel to headTitleList. Each entry lists the result-map keys whose values are joined
     * for that column, and only the first three entries are rendered.
     */
    private List<List<String>> headValueList = new ArrayList<List<String>>();
    /**
     * Reset to 0 before each reload and passed to getIntegralRank.
     */
    private int currentPage = 0;
    /**
     * Set from the append branch of the response handler and reset to true on pull-down refresh.
     */
    private boolean hasMoreData = true;
    /**
     * Kept so that showRank can find the podium views by their resource name.
     */
    private View rootView;                                          // 主视图
    @ViewInject(R.id.linearRootView)
    private LinearLayout linearRootView;
    /**
     * Passed as-is to both detail screens opened from the ranking list.
     */
    private String scheduleId;                                                // 赛程ID


    /**
     * Both objects go into the arguments under the keys "race" and "raceFinalGroup", which
     * initData reads back.
     */
    public static LoopResultFragment newInstant(RaceFinalGroup raceFinalGroup, Race race) {
        LoopResultFragment thisFragment = new LoopResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("raceFinalGroup", raceFinalGroup);
        bundle.putSerializable("race", race);
        thisFragment.setArguments(bundle);
        return thisFragment;
    }

    /**
     * The order matters: injection fills the fields that initView and bindEvent use, and the
     * adapters must exist before initData can fill them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        rootView = inflater.inflate(R.layout.loop_result_fragment, container, false);
        ViewUtils.inject(this, rootView);        //注入view和事件
        initView(rootView);
        bindEvent();
        initData();
        return rootView;
    }

    private void initView(View view) {
        // Only pull-down is enabled, so onPullDownToRefresh is the gesture that reloads data.
        rfreashView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rfreashView.setMeasureWithLargestChildEnabled(true);//手机自适应高度

        httpClient = BerHttpClient.getInstance(getContext());
        // 比赛分组
        raceGroupAdapter = new BerCommonAdapter<RaceGroup>(getContext(),
                R.layout.game_detail_single_group_item) {
            // A group with no name shows as "A组". The item at position 5 is the toggle and is
            // always blue. The other items are green when selected and gray when not.
            @Override
            protected void convert(BaseAdapterHelper helper, RaceGroup item) {
                String groupName = item.getName();
                if (!NotNull.isNotNull(groupName)) {
                    groupName = "A组";
                }

                helper.setText(R.id.txtRaceGroup, groupName);
                boolean isSelect = item.isSelected();
                TextView txtRaceGroup = (TextView) helper.getView(R.id.txtRaceGroup);

                if (helper.getPosition() == defroupCount) {// 第6个为更多，显示蓝色
                    txtRaceGroup.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    if (isSelect) {// 选中 深绿
                        txtRaceGroup.setTextColor(getResources().getColor(R.color.common));
                    } else {// 未选中，灰色
                        txtRaceGroup.setTextColor(getResources().getColor(R.color.gray));
                    }
                }

            }
        };
        gridRaceGroup.setAdapter(raceGroupAdapter);
        // 积分排名
        integralRankAdapter = new BerCommonAdapter<Map<String, Object>>(
                getContext(), R.layout.race_integral_item) {
            // Even rows are white and odd rows use page_bg. Positions 0 to 2 show a medal drawable
            // looked up by name, so position 0 gives "ic_r_1". From position 3 onward the rank is
            // shown as text, so position 3 shows "4".
            @Override
            protected void convert(BaseAdapterHelper helper, Map<String, Object> item) {

                int position = helper.getPosition();

                // 每行背景色
                if (position % 2 == 0) {
                    helper.getView().setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    helper.getView().setBackgroundColor(getResources().getColor(R.color.page_bg));
                }

                if (position < 3) {
                    String packageName = LoopResultFragment.this.getContext().getPackageName();
                    int imgId = getResources().getIdentifier("ic_r_" + (position + 1), "drawable", packageName);
                    helper.setVisible(R.id.imgRank, true);
                    helper.setImageResource(R.id.imgRank, imgId);
                    helper.setVisible(R.id.txtRank, false);
                } else {
                    helper.setVisible(R.id.imgRank, false);
                    helper.setVisible(R.id.txtRank, true);
                    helper.setText(R.id.txtRank, (position + 1) + "");
                }

                String teamName = "";
                if (item.get("teamName") != null) {
                    teamName = item.get("teamName").toString();
                }
                helper.setText(R.id.txtTeamName, teamName);

                ImageView imgTeamLogo = (ImageView) helper.getView(R.id.imgTeamLogo);
                String logo = "";
                if (item.get("logo") != null) {
                    logo = item.get("logo").toString();
                }

                // For a personal race (1) an empty logo falls back to the default avatar. For team
                // races the logo string, even when empty, goes to the image loader.
                Integer raceType = mRace.getRaceType() == null ? 2 : mRace.getRaceType();
                if (1 == Integer.valueOf(raceType)) {// 个人赛
                    if (NotNull.isNotNull(logo)) {
                        ImageLoadUtils.displayNetImage(logo, imgTeamLogo, IConstant.SCALETYPE_AVATAR);
                    } else {
                        imgTeamLogo.setImageResource(R.drawable.ic_default_avatar);
                    }
                } else {// 团队赛
                    ImageLoadUtils.displayNetImage(logo, imgTeamLogo, IConstant.SCALETYPE_AVATAR);
                }

                // 显示头部对应的值
                if (headValueList.size() >= 3) {
                    String value1 = getIntegralDesc(headValueList.get(0), item);
                    helper.setText(R.id.txtValue1, value1);
                    String value2 = getIntegralDesc(headValueList.get(1), item);
                    helper.setText(R.id.txtValue2, value2);
                    String value3 = getIntegralDesc(headValueList.get(2), item);
                    helper.setText(R.id.txtValue3, value3);
                }

            }
        };
        lsvIntegralRank.setAdapter(integralRankAdapter);
    }

    // 获取积分描述
    private String getIntegralDesc(List<String> list, Map<String, Object> item) {
        String result = "";
        int size = list.size();
        for (int i = 0; i < size; i++) {
            result += (item.get(list.get(i)) != null ? item.get(list.get(i)).toString() : "0");
            if (i < size - 1) {
                result += " / ";// 斜杠
            }
        }

        return result;
    }

    private void initData() {
        // 获取传参
        Bundle bundle = getArguments();
        if (NotNull.isNotNull(bundle)) {
            mRace = (Race) bundle.getSerializable("race");

            RaceFinalGroup raceFinalGroup = (RaceFinalGroup) bundle.getSerializable("raceFinalGroup");
            if (NotNull.isNotNull(mRace)) {
                Integer w = ScreenUtils.getScreenWidth(getContext());
                // The no-data view is sized to the screen width and to the screen height minus
                // 100dp.
                Integer h = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dipToPixels(getContext(), 100);
                // The group list is only used when the final group carries a raceType. Otherwise
                // the no-data view is shown.
                if (NotNull.isNotNull(raceFinalGroup) && NotNull.isNotNull(raceFinalGroup.getRaceType())) {
                    List<RaceGroup> argGroupList = raceFinalGroup.getRaceGroup();
                    // The new ArrayList lets showRaceGroup insert the toggle without changing the
                    // argument's list. The RaceGroup objects inside are still shared with it.
                    mRaceGroupList = argGroupList == null ? null : new ArrayList<>(argGroupList);
                    showRaceGroup();// 显示比赛分组
                    if (NotNull.isNotNull(mRaceGroupList)) {
                        // Index 0 is always a real group, because the toggle is inserted at index
                        // 5.
                        curGroupId = mRaceGroupList.get(0).getId();
                        // Passing "1" makes the response handler replace the header, podium and
                        // list instead of appending to them.
                        getIntegralRank(mRace.getId(), curGroupId, "1", currentPage);// 积分排名
                    } else {
                        curGroupId = null;

                        NoDataUtils.showNodataView(
                                getContext(), rfreashView, w, h, "暂无比赛结果信息！");
                    }
                } else {
                    NoDataUtils.showNodataView(
                            getContext(), rfreashView, w, h, "暂无比赛结果信息！");
                }
            }
        }
    }

    /**
     * @Title showRaceGroup
     * @Description 显示比赛分组
     */
    private void showRaceGroup() {
        if (NotNull.isNotNull(mRaceGroupList)) {
            String groupName = mRaceGroupList.get(0).getName();
            if (mRaceGroupList.size() == 1 && !NotNull.isNotNull(groupName)) {// 只有一个
                gridRaceGroup.setVisibility(View.GONE);
            } else {
                gridRaceGroup.setVisibility(View.VISIBLE);
            }

            // The selection is set before the toggle is inserted, so the toggle entry itself is
            // not touched by this call.
            setGroupSelect(mRaceGroupList, 0);// 第一个选中显示

            int size = mRaceGroupList.size();
            // With 7 groups, the toggle goes in at index 5, giving 8 entries. firstRaceGroupList
            // then takes indexes 0 to 5. With exactly five groups there is no toggle and no
            // position 5.
            if (size > defroupCount) {// 如果分组数超过5，开启“更多”和“收起”按钮
                // 添加一个“更多”按钮
                RaceGroup raceGroup = new RaceGroup();
                raceGroup.setName("更多");
                mRaceGroupList.add(defroupCount, raceGroup);
                firstRaceGroupList.clear();
                for (int i = 0; i <= defroupCount; i++) {
                    firstRaceGroupList.add(mRaceGroupList.get(i));
                }
                raceGroupAdapter.replaceAll(firstRaceGroupList);
            } else {
                raceGroupAdapter.replaceAll(mRaceGroupList);
            }
        } else {
            raceGroupAdapter.clear();
            gridRaceGroup.setVisibility(View.GONE);
        }
    }

    /**
     * @param position
     * @Title setGroupSelect
     * @Description 设置分组选中
     */
    private void setGroupSelect(List<RaceGroup> list, int position) {
        if (NotNull.isNotNull(list)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    list.get(i).setIsSelected(true);
                } else {
                    list.get(i).setIsSelected(false);
                }
            }
        }
    }


    /**
     * @param raceId
     * @param groupId
     * @Title getIntegralRank
     * @Description 获取积分排名
     */
    public void getIntegralRank(String raceId, String groupId,
                                final String refreashType, final Integer currentPage) {
        String url = Config.SERVER_URL + "/race.statsFinalRaceResult2";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("raceId", raceId);
        params.put("groupId", groupId);
        httpClient.post(url, params, new BerRequestCallBack<String>(getContext()) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                // Closes any loading dialog before the response is handled.
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    if (NotNull.isNotNull(data)) {
                        String header = JsonTools.getString(data, "header", "");
                        String result = JsonTools.getString(data, "result", "");

                        List<Map<String, Object>> list = JsonTools.getListMap(result);
                        List<HashMap<String, String>> headList = JsonTools.getListObject(header, new HashMap<String, String>().getClass());

                        // "1" means first load, group change or pull-down: the header, podium and
                        // rows are rebuilt. Any other value appends rows.
                        if ("1".equals(refreashType)) {// 刚进来或下拉刷新
                            if (NotNull.isNotNull(list)) {
                                // The header must be formatted before replaceAll, because the row
                                // renderer reads headValueList when the rows redraw.
                                formatHeadData(headList);// 格式化动态头部信息
                                showHeadTitles(headTitleList);// 动态显示头部分组
                                NoDataUtils.hideNodataView(getContext(), rfreashView);
                                showTeamRank(list);
                                integralRankAdapter.replaceAll(list);
                            } else {
                                // 显示暂无结果视图
                                NoDataUtils.showNodataView(
                                        getContext(), rfreashView, "暂无比赛结果信息！");
                            }
                        } else {// 上拉加载更多
                            if (NotNull.isNotNull(list)) {
                                hasMoreData = true;
                                integralRankAdapter.addAll(list);
                            } else {// 没有更多数据
                                hasMoreData = false;
                            }
                        }

                        // 刷新完成
                        rfreashView.onRefreshComplete();
                    } else {
                        rfreashView.onRefreshComplete();
                    }
                } else {
                    rfreashView.onRefreshComplete();
                    CustomToast.showToast(getContext(), jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                super.proFailure(e, msg);
                rfreashView.onRefreshComplete();
            }
        });

    }

    // 显示前三名
    private void showTeamRank(List<Map<String, Object>> list) {
        try {
            if (NotNull.isNotNull(list)) {
                int size = list.size();
                Map<String, Object> resultMap1_1 = null;
                Map<String, Object> resultMap1_2 = null;
                Map<String, Object> resultMap1_3 = null;

                switch (size) {
                    case 1:
                        resultMap1_1 = list.get(0);
                        break;
                    case 2:
                        resultMap1_1 = list.get(0);
                        resultMap1_2 = list.get(1);
                        break;
                    default:
                        if (size >= 3) {// 大于等于 3个
                            resultMap1_1 = list.get(0);
                            resultMap1_2 = list.get(1);
                            resultMap1_3 = list.get(2);
                        }
                        break;
                }

                if (NotNull.isNotNull(resultMap1_1)) {
                    showRank(resultMap1_1, 1);
                } else {
                    showRank(new HashMap<String, Object>(), 1);
                }

                if (NotNull.isNotNull(resultMap1_2)) {
                    showRank(resultMap1_2, 2);
                } else {
                    showRank(new HashMap<String, Object>(), 2);
                }

                if (NotNull.isNotNull(resultMap1_3)) {
                    showRank(resultMap1_3, 3);
                } else {
                    showRank(new HashMap<String, Object>(), 3);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * @param resultMap
     * @param type      名次：1、2、3
     * @Title showRank
     * @Description 显示前三名中的一名
     */
    private void showRank(Map<String, Object> resultMap, int type) {
        String packageName = getContext().getPackageName();
        int txtTeamNameId = getResources().getIdentifier("txtR" + type, "id", packageName);
        int imgTeamLogoId = getResources().getIdentifier("imgR" + type, "id", packageName);
        TextView txtTeamName = (TextView) rootView.findViewById(txtTeamNameId);
        ImageView imgTeamLogo = (ImageView) rootView.findViewById(imgTeamLogoId);
        String teamName = resultMap.get("teamName") == null ? "" : resultMap.get("teamName").toString();
        String logo = resultMap.get("logo") == null ? "" : resultMap.get("logo").toString();

        if (!NotNull.isNotNull(teamName)) {
            txtTeamName.setVisibility(View.GONE);
            imgTeamLogo.setVisibility(View.GONE);
        } else {
            txtTeamName.setVisibility(View.VISIBLE);
            imgTeamLogo.setVisibility(View.VISIBLE);
            txtTeamName.setText(teamName);

            Integer raceType = mRace.getRaceType() == null ? 2 : mRace.getRaceType();
            if (1 == Integer.valueOf(raceType)) {// 个人赛
                if (NotNull.isNotNull(logo)) {
                    ImageLoadUtils.displayNetImage(logo, imgTeamLogo, IConstant.SCALETYPE_AVATAR);
                } else {
                    imgTeamLogo.setImageResource(R.drawable.ic_default_avatar);
                }
            } else {// 团队赛
                ImageLoadUtils.displayNetImage(logo, imgTeamLogo, IConstant.SCALETYPE_AVATAR);
            }
        }
    }

    // 格式化动态添加头部
    private void formatHeadData(List<HashMap<String, String>> list) {
        if (NotNull.isNotNull(list)) {
            headTitleList.clear();
            headValueList.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                HashMap<String, String> headMap = list.get(i);
                Iterator<Map.Entry<String, String>> iterator = headMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    headTitleList.add(entry.getKey());
                    List<String> valueList = CollectionUtils.string2List(entry.getValue(), ",");
                    headValueList.add(valueList);
                }
            }
        }
    }

    // 显示动态头部
    private void showHeadTitles(List<String> list) {
        float textSize = getResources().getDimensionPixelSize(R.dimen.text_size_small);
        int textColor = getResources().getColor(R.color.common);
        int size = list.size();
        linearIntegralHead.removeAllViews();// 先移除子视图
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText(list.get(i));
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = null;
            // i / 1 equals i, so only index 1 gets weight 2. Four titles get the weights 1, 2, 1,
            // 1.
            if (i / 1 == 1) {// 第二列权值设置权值2，其他是权值1
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
            } else {
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            }

            linearIntegralHead.addView(textView, params);
        }
    }

    private void bindEvent() {
        // 下拉刷新
        rfreashView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The last-updated label is set to the current time, formatted with the string
                // template.
                String template = getResources().getString(R.string.last_update_time);
                String datestr = DateUtils.getMonDayHourMin(new Date());
                String desc = String.format(template, datestr);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
                // Resets the paging state and reloads the ranking of the currently selected group.
                currentPage = 0;
                hasMoreData = true;
                getIntegralRank(mRace.getId(), curGroupId, "1", currentPage);// 积分排名
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        // 点击分组表格按钮
        gridRaceGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 5 only exists when there are more than five groups. Renaming the toggle
                // also renames it in mRaceGroupList, because both lists hold the same object.
                if (position == defroupCount) {// 为更多或收起
                    if (groupIsExpand) {// 已打开，收起
                        firstRaceGroupList.get(defroupCount).setName("更多");
                        raceGroupAdapter.replaceAll(firstRaceGroupList);
                        groupIsExpand = false;
                    } else {// 更多
                        firstRaceGroupList.get(defroupCount).setName("收起");
                        raceGroupAdapter.replaceAll(mRaceGroupList);
                        groupIsExpand = true;
                    }
                } else {// 为组名，显示具体内容
                    // The mark is applied to the adapter's current data, and the notify call
                    // recolors the items.
                    setGroupSelect(raceGroupAdapter.getDatas(), position);
                    raceGroupAdapter.notifyDataSetChanged();
                    // The grid position equals the index in mRaceGroupList in both states, because
                    // the toggle stays at index 5 in both lists.
                    curGroupId = mRaceGroupList.get(position).getId();
                    currentPage = 0;
                    getIntegralRank(mRace.getId(), curGroupId, "1", currentPage);// 积分排名
                }
            }
        });
        // 点击积分表（本轮比分表）
        lsvIntegralRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // teamId is "" when the row has none. Race type 2 opens the team member screen.
                // Any other value, including null, opens the person round list, and raceType is
                // only passed there when it is not null.
                Map<String, Object> resultMap = integralRankAdapter.getItem(arg2);
                String teamId = resultMap.get("teamId") == null ? "" : resultMap.get("teamId").toString();
                Integer raceType = mRace.getRaceType();
                if (NotNull.isNotNull(raceType) && raceType == 2) {// 团队赛查看队员列表
                    Team team = new Team();
                    team.setId(teamId);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("race", mRace);
                    bundle.putSerializable("team", team);
                    bundle.putInt("team_manage_tag", 2);
                    bundle.putString("fromPage", RaceScheduleScoreActivity.class.getName());
                    bundle.putString("scheduleId", scheduleId);
                    IntentUtils.showActivity(getContext(), TeamMemberActivity.class, bundle);
                } else {// 个人赛查看个人本轮比分
                    Bundle bundle = new Bundle();
                    bundle.putString("teamId", teamId);
                    bundle.putString("raceId", mRace.getId());
                    if (raceType != null) {
                        bundle.putInt("raceType", raceType);
                    }
                    bundle.putString("scheduleId", scheduleId);
                    IntentUtils.showActivity(getContext(), PersonRoundListActivity.class, bundle);
                }
            }
        });
    }

}
