/*
 * Shows a race's pairings (RaceRound) as a paged list inside a pull-to-refresh scroll view, and
 * opens a score detail screen for a tapped pairing. initView reads the Race passed as the "race"
 * extra and builds the adapter. initData then requests page 0. Pulling down resets to page 0 and
 * replaces the list, while pulling up requests the next page and appends it. Paging state lives in
 * currentPage and hasMoreData: the refresh listener advances it, and the request callback rolls it
 * back or clears it. Each request posts raceId, pageSize and currentPage to race.findPageRaceRound
 * and reads resultList from the response data.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.RaceRoundListAdapter;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛程明细列表
 *
 */
@ContentView(R.layout.race_schedule_list_activity)
public class RaceScheduleListActivity extends BerActivity {


    @ViewInject(R.id.refreashView)
    private PullToRefreshScrollView refreashView;
    @ViewInject(R.id.lsvRaceRound)
    private MyListView lsvRaceRound;
    private RaceRoundListAdapter adapterRace;
    /**
     * Cleared when a load-more page comes back empty and set again by a pull-down; while it is
     * false, pull-up sends no request.
     */
    private boolean hasMoreData = true;// 是否有更多数据
    /**
     * Page index sent as currentPage. It starts at 0, is reset to 0 on pull-down, is incremented
     * before each load-more and is decremented if that load fails, e.g. 2 becomes 3 for the
     * request and falls back to 2 on error.
     */
    private Integer currentPage = 0;

    /**
     * Must be supplied as the "race" extra, since initData and both refresh handlers read its id
     * without a null check.
     */
    private Race mRace;
    private BerHttpClient httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindEvent and initData use refreashView, httpClient and mRace, so they depend on
        // initView having set those fields first.
        bindEvent();
        initData();
    }

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0,
                getString(R.string.race_schedule_title), null, null, null);

        refreashView.setMode(PullToRefreshBase.Mode.BOTH);
        refreashView.setMeasureWithLargestChildEnabled(true);

        httpClient = BerHttpClient.getInstance(this);

        mRace = (Race)getSerializableExtra("race");

        adapterRace = new RaceRoundListAdapter(this);
        lsvRaceRound.setAdapter(adapterRace);
        lsvRaceRound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // These four values decide whether this pairing can be opened at all.
                RaceRound data = (RaceRound) adapterRace.getItem(position);
                String team1Id = data.getTeam1();
                String team2Id = data.getTeam2();
                String team1Score = data.getTeam1ScoreStr();
                String team2Score = data.getTeam2ScoreStr();

                // 只有一方队伍的对阵无法进入
                if((NotNull.isNotNull(team1Id)&&!NotNull.isNotNull(team2Id)) || (!(NotNull.isNotNull(team1Id)) && NotNull.isNotNull(team2Id))){
                    // Reached when exactly one of team1 and team2 is set. If neither score is
                    // "弃权", the race_vs_null toast appears only when pos2 is empty; if either side
                    // forfeited, it always appears. Either way the method returns, so a one-sided
                    // pairing never opens the detail screen.
                    if(!"弃权".equals(team1Score) && !"弃权".equals(team2Score))
                    {
                        if(!NotNull.isNotNull(data.getPos2()))
                            CustomToast.showToast(activity, com.gardarel.qiecuo.R.string.race_vs_null);
                    }else
                    {
                        CustomToast.showToast(activity, com.gardarel.qiecuo.R.string.race_vs_null);
                    }
                    return;
                }
                // The detail screen receives both the pairing and the parent race, under the keys
                // "raceRound" and "race".
                Bundle bundle = new Bundle();
                bundle.putSerializable("raceRound", data);
                bundle.putSerializable("race", mRace);
                IntentUtils.showActivity(activity, GameScoreDetailActivity.class,
                        bundle);
            }
        });
    }

    private void initData() {
        // The first load uses refresh mode "1", so its result replaces the adapter contents and an
        // empty result shows the no-data view.
        getEliminateRound(mRace.getId(), "1", currentPage);
    }

    /**
     * 获取淘汰赛对阵表
     * @param refreashType 1 下拉刷新 2 上拉加载更多
     */
    public void getEliminateRound(String raceId, final String refreashType, Integer page)
    {
        String url = Config.SERVER_URL + "/race.findPageRaceRound";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("raceId", raceId);
		params.put("pageSize", IConstant.PAGE_SIZE);
		params.put("currentPage", page);
        httpClient.post(url, params, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {//请求成功

                    String listStr = JsonTools.getString(jsonResult.getData(), "resultList","");
                    List<RaceRound> data = JsonTools.getListObject(listStr,RaceRound.class);

                    // Refresh replaces the list, or shows the no-data view when NotNull rejects
                    // the result. Load-more appends, or turns hasMoreData off when a page comes
                    // back empty, and never touches the no-data view.
                    if("1".equals(refreashType)){// 刷新
                        if(NotNull.isNotNull(data))
                        {
                            NoDataUtils.hideNodataView(RaceScheduleListActivity.this, lsvRaceRound);
                            adapterRace.replaceAll(data);
                        }
                        else
                            NoDataUtils.showNodataView(RaceScheduleListActivity.this, lsvRaceRound, 200, "暂无比赛对阵信息！");
                    }else {// 加载更多
                        if(NotNull.isNotNull(data))
                        {
                            hasMoreData = true;
                            adapterRace.addAll(data);
                        }else
                            hasMoreData = false;
                    }

                    refreashView.onRefreshComplete();
                }
                else {
                    // A failed load-more undoes the increment made in onPullUpToRefresh, so the
                    // next pull-up asks for the same page again; a failed refresh leaves
                    // currentPage at 0.
                    if ("2".equals(refreashType)) {
                        currentPage--;
                    }
                    refreashView.onRefreshComplete();
                    CustomToast.showToast(RaceScheduleListActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                super.proFailure(e, msg);
                // Same rollback as for an error code, applied here to a transport failure.
                if ("2".equals(refreashType)) {
                    currentPage--;
                }
                refreashView.onRefreshComplete();
            }
        });
    }

    private void bindEvent() {
        // 刷新和加载更多
        refreashView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        String template = getResources().getString(
                                R.string.last_update_time);
                        // The label shows the time of this pull, formatted into the
                        // last_update_time template.
                        String datestr = DateUtils.getMonDayHourMin(new Date());
                        String desc = String.format(template, datestr);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                desc);
                        // 刷新
                        currentPage = 0;
                        // Restarting at page 0 with hasMoreData set lets pull-up paging resume
                        // after it had reached the end.
                        hasMoreData = true;
                        getEliminateRound(mRace.getId(), "1", currentPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 加载更多
                        if (hasMoreData) {
                            // The page is advanced before the request; both callbacks step it back
                            // if the request does not succeed.
                            currentPage++;
                            getEliminateRound(mRace.getId(), "2", currentPage);
                        } else {
                            hasMoreData = false;
                            // No request is sent; the indicator is closed and the no-more-data
                            // toast shown after 500 ms.
                            refreashView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    refreashView.onRefreshComplete();
                                    CustomToast.showToast(
                                            RaceScheduleListActivity.this,
                                            R.string.no_more_data);
                                }
                            }, 500);
                        }

                    }
                });

    }

}
