/*
 * Shows one user's record for one race type: a paged list of rounds fetched from the server, and a
 * win/draw/loss chart drawn by a local HTML page in a WebView. newInstant packs userId, raceTypeId
 * and index into the arguments. onCreateView reads them in initView, sets up the client, adapter
 * and WebView, then requests page 0. onActivityCreated attaches the item and pull-to-refresh
 * listeners. getRoundList is the one request path: mode "1" replaces the list and redraws the
 * chart, and mode "2" appends a page. currentPage and hasMoreData carry the paging state between
 * pull gestures, and a failed append rolls currentPage back.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.RaceRoundListAdapter;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.RaceWinLose;
import com.gardarel.qiecuo.ui.activity.GameScoreDetailActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.JSInterface;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的的游戏成绩的Fragment的公共类
 */
public class MyGameScoreFragment extends BerFragment {

    private BerHttpClient client;
    private View rootView;

    @ViewInject(R.id.linearMyGrade)
    public LinearLayout linearMyGrade;

    /**
     * 个人战绩的日志列表
     */
    @ViewInject(R.id.lsvScore)
    private MyListView lsvScore;
    @ViewInject(R.id.refreashView)
    private PullToRefreshScrollView refreashView;


    /**
     * 适配器，个人战绩的列表轮次适配器
     */
    private RaceRoundListAdapter adapterRace;
    /**
     * 当前的页面
     */
    private int currentPage = 0;
    /**
     * 是否还有数据的标志位
     */
    private boolean hasMoreData = true;
    /**
     * 游戏标志位
     */
    private String raceTypeId = "";
    /**
     * 当前选中标志位
     */
    private int index = 0;
    /**
     * 用户的ID
     */
    private String userId = "";
    /**
     * 解析web图表
     */
    @ViewInject(R.id.webView)
    private WebView webView;

    /**
     * 战败率统计：用来做图表的
     */
    private RaceWinLose winLose;

    /**
     * The values travel as fragment arguments rather than fields, so initView can read them back
     * from getArguments.
     */
    public static MyGameScoreFragment newInstant(String userId, String raceTypeId, int index) {
        MyGameScoreFragment thisFragment = new MyGameScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("raceTypeId", raceTypeId);
        bundle.putInt("index", index);
        thisFragment.setArguments(bundle);
        return thisFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_score_fragment, container,
                false);
        ViewUtils.inject(this, rootView);
        // initView must run first: it reads userId and raceTypeId and creates the client that
        // initData's request uses.
        initView();
        initData();
        return rootView;
    }

    //初始，请求后台数据
    private void initData() {
        // Page 0 in replace mode "1", the same request a pull-down makes.
        getRoundList(raceTypeId, userId, currentPage, "1");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindEvent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        Bundle bundle = getArguments();
        if (NotNull.isNotNull(bundle)) {
            userId = bundle.getString("userId");
            raceTypeId = bundle.getString("raceTypeId");
            index = bundle.getInt("index", 0);
        }
        //初使用后台通信对象
        client = BerHttpClient.getInstance(getContext());
        // BOTH enables pull-down to reload from page 0 and pull-up to fetch the next page.
        refreashView.setMode(PullToRefreshBase.Mode.BOTH);
        refreashView.setMeasureWithLargestChildEnabled(true);
        adapterRace = new RaceRoundListAdapter(getContext());
        lsvScore.setAdapter(adapterRace);
        //初使化web图标
        initChartView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initChartView() {
        webView.setHorizontalScrollBarEnabled(true);// 显示水平滚动条
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        WebSettings webset = webView.getSettings();
        webset.setDefaultTextEncodingName("UTF-8");// 设置字符集
        // The chart is drawn by script in the asset page loaded in showRaceRate, so JavaScript
        // must be on before that load.
        webset.setJavaScriptEnabled(true);// 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webset.setSupportZoom(true); // 支持缩放
        webset.setBuiltInZoomControls(true); // 显示放大缩小的按钮
    }

    /**
     * 事件绑定方法
     */
    private void bindEvent() {
        //跳转到比赛详情页面
        lsvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                RaceRound raceRound = (RaceRound) parent.getAdapter().getItem(position);

                //场次是否有效
                String team1Id = raceRound.getTeam1();
                String team2Id = raceRound.getTeam2();
                String team1Score = raceRound.getTeam1ScoreStr();
                String team2Score = raceRound.getTeam2ScoreStr();
                // True when exactly one team id is present. If either score is the forfeit marker
                // "弃权", the row only toasts. Otherwise it toasts only when pos2 is empty, and does
                // nothing when pos2 is set. Example: team1 "A", team2 null, scores "3" and "",
                // pos2 null gives a toast. Rows with both ids present, or neither, open the detail
                // screen.
                if ((NotNull.isNotNull(team1Id) && !NotNull.isNotNull(team2Id)) || (!NotNull.isNotNull(team1Id) && NotNull.isNotNull(team2Id))) {
                    if ("弃权".equals(team1Score) || "弃权".equals(team2Score)) {
                        CustomToast.showToast(getContext(), R.string.race_vs_null);
                    } else {
                        if (!NotNull.isNotNull(raceRound.getPos2())) {
                            CustomToast.showToast(getContext(), R.string.race_vs_null);
                        }
                    }
                } else {
                    // 跳转到成绩详情界面
                    Bundle bundle = new Bundle();
                    // The whole round is handed over as a Serializable under "raceRound".
                    bundle.putSerializable("raceRound", raceRound);
                    IntentUtils.showActivity(getContext(), GameScoreDetailActivity.class, bundle);
                }
            }
        });

        //刷新界面
        refreashView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Fills the header's last-updated label with the current month, day, hour and
                // minute before reloading.
                String template = getResources().getString(R.string.last_update_time);
                String datestr = DateUtils.getMonDayHourMin(new Date());
                String desc = String.format(template,
                        datestr);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
                // Resets paging so the reload starts at page 0 and pull-up is allowed again.
                currentPage = 0;
                hasMoreData = true;
                getRoundList(raceTypeId, userId, currentPage, "1");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                if (hasMoreData) {
                    // Increments before the request so the server gets the next page. proFailure
                    // and error codes undo the increment so the same page is retried.
                    currentPage++;
                    getRoundList(raceTypeId, userId, currentPage, "2");
                } else {
                    hasMoreData = false;
                    // No request is made. The refresh is completed on the view's queue after 500
                    // ms, then the no-more-data toast is shown.
                    refreashView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreashView.onRefreshComplete();
                            CustomToast.showToast(getContext(), R.string.no_more_data);
                        }
                    }, 500);
                }
            }

        });
    }

    /**
     * 分页获取个人战绩
     *
     * @param currentPage 当前页面
     */
    private void getRoundList(String raceTypeId, String userId, int currentPage, final String refreashType) {
        String url = Config.SERVER_URL + "/race.statsMyRaceResultMerge";
        Map<String, Object> params = new HashMap<String, Object>();
        // itemId is omitted when NotNull.isNotNull rejects raceTypeId; userid, currentPage and
        // pageSize are always sent.
        if (NotNull.isNotNull(raceTypeId)) {
            params.put("itemId", raceTypeId);
        }
        params.put("userid", userId);
        params.put("currentPage", currentPage);
        params.put("pageSize", IConstant.PAGE_SIZE);
        client.post(url, params, new BerRequestCallBack<String>() {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // Code "0" marks success. Any other code shows the server's description and the
                // no-data view.
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    // The rounds sit two levels deep: data → raceRoundPage → resultList, each read
                    // as a JSON string.
                    String raceRoundPage = JsonTools.getString(data, "raceRoundPage", "");
                    if (NotNull.isNotNull(raceRoundPage)) {
                        String resultList = JsonTools.getString(raceRoundPage, "resultList", "");
                        List<RaceRound> list = JsonTools.getListObject(
                                resultList, RaceRound.class);
                        // Replace mode: a non-empty list hides the no-data view, rebuilds winLose
                        // and the chart, then replaces the adapter contents. An empty list only
                        // shows the no-data view.
                        if ("1".equals(refreashType)) {
                            if (NotNull.isNotNull(list)) {
                                //隐藏无数据图标
                                NoDataUtils.hideNodataView(getContext(), refreashView);
                                // Missing keys default to "0" or "0.0" before parsing. A
                                // non-numeric value makes parseInt or parseFloat throw.
                                int num = Integer.parseInt(JsonTools.getString(data, "num", "0"));
                                int winNum = Integer.parseInt(JsonTools.getString(data, "winNum", "0"));
                                int loseNum = Integer.parseInt(JsonTools.getString(data, "loseNum", "0"));
                                float winRate = Float.parseFloat(JsonTools.getString(data, "winRate", "0.0"));
                                int flatNum = Integer.parseInt(JsonTools.getString(data, "flatNum", "0"));
                                winLose = new RaceWinLose();
                                winLose.setFlatNum(flatNum);
                                winLose.setNum(num);
                                winLose.setLoseNum(loseNum);
                                winLose.setWinNum(winNum);
                                winLose.setWinRate(winRate);
                                showRaceRate(winLose);
                                //更新列表
                                adapterRace.replaceAll(list);
                            } else {
                                NoDataUtils.showNodataView(getContext(), refreashView, "暂无个人战绩！");
                            }
                        } else {
                            // Append mode: an empty page clears hasMoreData. Example: pages 0 and
                            // 1 have rows and page 2 is empty, so currentPage stays 2 and the next
                            // pull-up only toasts.
                            if (NotNull.isNotNull(list)) {
                                hasMoreData = true;
                                adapterRace.addAll(list);
                            } else {
                                hasMoreData = false;
                            }
                        }
                        // Every branch calls onRefreshComplete, so the pull header or footer stops
                        // spinning whatever the outcome.
                        refreashView.onRefreshComplete();
                    } else {
                        NoDataUtils.showNodataView(getContext(), refreashView, "暂无个人战绩！");
                        refreashView.onRefreshComplete();
                    }
                } else {
                    //显示无数据图标
                    NoDataUtils.showNodataView(getContext(), refreashView, "暂无个人战绩！");
                    CustomToast.showToast(getContext(), jsonResult.getDesc());
                    // Only append mode rolls the page back; replace mode always requests page 0
                    // anyway.
                    if ("2".equals(refreashType)) {
                        MyGameScoreFragment.this.currentPage--;
                    }
                    refreashView.onRefreshComplete();
                }
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                super.proFailure(e, msg);
                if ("2".equals(refreashType)) {
                    // A network failure in append mode likewise restores currentPage, so the next
                    // pull-up asks for the same page again.
                    MyGameScoreFragment.this.currentPage--;
                }
                refreashView.onRefreshComplete();
            }
        });
    }


    /**
     * 显示比赛记录图表
     *
     * @param raceWinLose 数据对象
     */
    private void showRaceRate(RaceWinLose raceWinLose) {
        int winNum = 0; // 胜利次数
        int loseNum = 0; // 失败次数
        int flatNum = 0; // 平局次数
        int raceNum = 0; // 对战次数
        float win = 0; //胜率
        // The getters return boxed values that may be null, so each count starts at 0 and is
        // overwritten only when present.
        if (raceWinLose.getWinNum() != null) {
            winNum = raceWinLose.getWinNum();
        }
        if (raceWinLose.getLoseNum() != null) {
            loseNum = raceWinLose.getLoseNum();
        }
        if (raceWinLose.getFlatNum() != null) {
            flatNum = raceWinLose.getFlatNum();
        }
        if (raceWinLose.getNum() != null) {
            raceNum = raceWinLose.getNum();
        }
        if (raceWinLose.getWinRate() != null) {
            win = raceWinLose.getWinRate();
        }
        DecimalFormat df = new DecimalFormat("0");
        // win is a fraction. For example, 0.666 × 100 = 66.6, and pattern "0" rounds it to "67".
        String winRate = df.format(100 * win);
        String toltalRaceStr = "比赛" + " " + raceNum + "场";
        // The page loaded below can read the title, win-rate text and JSON data through this
        // object, registered as "myObject".
        JSInterface mJSInterface = new JSInterface(getContext(), mHandler, webView);
        mJSInterface.setTitle(toltalRaceStr);
        mJSInterface.setWinRate("胜率" + winRate + "%");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        /**
         * 胜利次数的用户对象
         */
        Map<String, Object> winMap = new HashMap<String, Object>();
        winMap.put("name", "赢");
        winMap.put("value", winNum);
        winMap.put("color", "#ff9f40");
        /**
         * 失败次数的用户对象
         */
        Map<String, Object> loseMap = new HashMap<String, Object>();
        loseMap.put("name", "负");
        loseMap.put("value", loseNum);
        loseMap.put("color", "#9b9b9b");
        /**
         * 平局次数的用户对象
         */
        if (index == 0 || index == 2) {
            Map<String, Object> flatMap = new HashMap<String, Object>();
            flatMap.put("name", "平");
            flatMap.put("value", flatNum);
            flatMap.put("color", "#3398ff");
            list.add(flatMap);
        }
        list.add(winMap);
        list.add(loseMap);

        // The slice maps are serialized into one JSON array string, which is the chart's data
        // source.
        String jsonData = JsonTools.createJsonString(list);
        mJSInterface.setJsonData(jsonData);
        LogUtils.i(MyGameScoreFragment.class, "图表数据源" + jsonData);
        // The interface is registered before loadUrl so the page can reach it once loading starts.
        // Each successful replace-mode load re-registers it and reloads the page.
        webView.addJavascriptInterface(mJSInterface, "myObject");
        String url = "file:///android_asset/index.html";
        webView.loadUrl(url);
    }

    public RaceWinLose getWinLose() {
        // Holds the stats from the last successful replace-mode load with rows. It is null before
        // then.
        return winLose;
    }

    public void setWinLose(RaceWinLose winLose) {
        this.winLose = winLose;
    }

    /**
     * 获取最新一场位置
     */
    public RaceRound getFirstRound() {
        // Returns null only while adapterRace does not exist yet, which is before onCreateView.
        // After that, the result is whatever the adapter returns for position 0.
        if (NotNull.isNotNull(adapterRace)) {
            return adapterRace.getItem(0);
        }
        return null;
    }

    /**
     * Created during construction, so it is bound to the Looper of the thread that creates the
     * fragment. It is handed to each JSInterface.
     */
    private Handler mHandler = new Handler();
}
