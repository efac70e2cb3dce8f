/*
 * Shows a paged, filterable list of races for the current city and opens a race's detail screen
 * when a row is tapped. Filter state (type, city, area, status) lives in fields, and every filter
 * change resets the page to zero and reloads the first page through getRaceList. Each of the three
 * radio buttons opens a lazily built PopupWindow with a grid of choices, and each setXxxSelected
 * method keeps exactly one entry flagged as selected. Startup order matters: initView must have
 * set up the views, client and stored city before bindEvent and initData run. When a type position
 * is preset, the first list request waits until the race-type list has arrived.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceAddress;
import com.gardarel.qiecuo.model.RaceStatus;
import com.gardarel.qiecuo.model.RaceType;
import com.gardarel.qiecuo.ui.fragment.RaceFragment;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.widget.CusRadioButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事列表页面
 */
@ContentView(R.layout.menu_race_fragment)
public class RaceAndActListActivity extends BerActivity {
    @ViewInject(R.id.imbBack)
    private ImageButton imbBack;
    @ViewInject(R.id.txtCity)
    private TextView txtCity;
    @ViewInject(R.id.imbSearch)
    private ImageButton imbSearch;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.radioRaceType)
    private CusRadioButton radioRaceType;
    @ViewInject(R.id.radioRaceArea)
    private CusRadioButton radioRaceArea;
    @ViewInject(R.id.radioRaceStatus)
    private CusRadioButton radioRaceStatus;
    @ViewInject(R.id.lsvRace)
    private PullToRefreshListView lsvRace;
    /**
     * Anchor view: all three filter popups drop down from below this bar.
     */
    @ViewInject(R.id.linearCondition)
    private LinearLayout linearCondition;

    /**
     * Current-city label inside the area popup; it stays null until that popup is first built, so
     * every use is null-checked.
     */
    private TextView txtCurrCity;
    private List<RaceType> raceTypeList = new ArrayList<RaceType>();// 赛事类型列表
    private List<CityArea> cityAreaList = new ArrayList<CityArea>();// 赛事区域列表
    private List<RaceStatus> raceStatusList = new ArrayList<RaceStatus>();// 赛事状态列表

    /**
     * The three filter adapters are created the first time their popup opens, so the code that
     * updates them must check them for null.
     */
    private BerCommonAdapter<RaceType> adapterRaceType;
    private BerCommonAdapter<CityArea> adapterRaceArea;
    private BerCommonAdapter<RaceStatus> adapterRaceStatus;

    /**
     * Grids inside the filter popups, assigned when each popup is first inflated.
     */
    private MyGridView gridRaceType;
    private MyGridView gridRaceArea;
    private MyGridView gridRaceStatus;

    /**
     * Adapter for the race rows; the pull-to-refresh list wraps it.
     */
    private BerCommonAdapter<Race> adapter;
    private BerHttpClient client;
    private LayoutInflater mInflater;
    /**
     * Each filter popup is built once and reused on later opens.
     */
    private PopupWindow raceTypePopup;
    private PopupWindow raceAreaPopup;
    private PopupWindow raceStatusPopup;
    /**
     * Empty-state view that setEmptyView shows when a first-page request returns no races.
     */
    private LinearLayout linearNoData;

    /**
     * Category id sent to the server; it is taken from the selected raceTypeList entry and omitted
     * from the request when empty.
     */
    private String curRaceType;// 当前选中的赛事类型
    /**
     * Falls back to 440300 in initData when nothing is stored; a city change in onActivityResult
     * replaces it.
     */
    private String curCityId;// 当前城市ID
    /**
     * Null for the "全部" area entry, so no areaId parameter is sent.
     */
    private String curAreaId;// 当前区域ID
    /**
     * 0 means "全部"; getRaceList only sends signupStatus when this is greater than 0.
     */
    private Integer curRaceStatus = Integer.valueOf(0);

    /**
     * Zero-based page index: pull-down and every filter change reset it to 0, and pull-up adds 1.
     */
    private int mCurrentPage = 0;
    /**
     * Cleared only when an appended page comes back empty; after that, pull-up shows a toast
     * instead of sending a request, until a first page is loaded again.
     */
    private boolean hasMoreData = true;
    /**
     * Stays null unless it is preset from the bundle or set by setRaceTypeSelected; when it is
     * non-null, getRaceType's success handler applies it and loads the first page.
     */
    private Integer curRaceTypePos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindEvent runs before initData, so the refresh and click listeners are attached before
        // any request can return.
        bindEvent();
        initData();
    }

    /**
     * Builds the empty-state view with a button that opens a web page describing how to organise a
     * race; it needs mInflater, so initView calls it only after setting the inflater.
     */
    private void initNodataView() {
        linearNoData = (LinearLayout) mInflater.inflate(R.layout.no_data_layout, null);
        TextView txtNoData = (TextView) linearNoData.findViewById(R.id.txtNoData);
        txtNoData.setText("没有查询到比赛信息");
        TextView txtOpertor = (TextView) linearNoData.findViewById(R.id.txtOpertor);
        txtOpertor.setBackgroundResource(R.drawable.bg_redborder_white_round);
        txtOpertor.setVisibility(View.VISIBLE);
        txtOpertor.setText(R.string.org_race_1);
        txtOpertor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = RaceAndActListActivity.this.getResources().getString(R.string.org_race_title);
                // The page address is built from two Config constants and passed to
                // CommonWebActivity together with a title under the keys "title" and "url".
                String url = Config.HTML5_URL + Config.FUNCTION_DESC;
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("url", url);
                IntentUtils.showActivity(RaceAndActListActivity.this, CommonWebActivity.class, bundle);
            }
        });
    }

    @Override
    public void initView() {
        // Shared HTTP client used by all four requests in this screen.
        client = BerHttpClient.getInstance(this);
        mInflater = LayoutInflater.from(this);
        imbBack.setVisibility(View.VISIBLE);

        initNodataView();

        // 获取列表内容数据
        curCityId = BerSharedPreferences.getInstance(this).getStringValue("cityId");
        // A missing stored city name falls back to "深圳", the name that matches the default city id
        // 440300 used in initData.
        String cityName = BerSharedPreferences.getInstance(this).getStringValue("cityName");
        if (!NotNull.isNotNull(cityName)) {
            cityName = "深圳";
        }
        txtCity.setText(cityName);
        // Updates the popup's city label only if the area popup already exists.
        if (NotNull.isNotNull(txtCurrCity)) {
            txtCurrCity.setText(cityName);
        }
        // 上拉加载，下拉刷新设置
        lsvRace.setMode(Mode.BOTH);
        // Mode.BOTH on the line above enables both pull-down refresh and pull-up load-more, which
        // the OnRefreshListener2 in bindEvent handles.
        lsvRace.setMeasureWithLargestChildEnabled(true);
        // 赛事列表适配器
        adapter = new BerCommonAdapter<Race>(this, R.layout.race_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, Race item) {
                // Binds one race row: logo, title, public or invite badge, joined-versus-limit
                // counts, a date with its label, the status text and the area.
                ImageView imageView = (ImageView) helper.getView().findViewById(R.id.imgRaceLogo);
                ImageLoadUtils.displayNetImage(item.getPic(), imageView, IConstant.SCALETYPE_SMALL);
                String title = item.getTitle();
                String raceTitleFormat = RaceAndActListActivity.this.getString(R.string.race_title_format);
                // A null title is formatted as an empty string, so the row still shows the fixed
                // text of the format.
                if (NotNull.isNotNull(title)) {
                    title = String.format(raceTitleFormat, title);
                } else {
                    title = String.format(raceTitleFormat, "");
                }
                helper.setText(R.id.txtRaceTitle, title);
                // 设置赛事或活动对外状态
                Integer isPuclic = item.getIsPublic();
                TextView txtRaceType = (TextView) helper.getView(R.id.txtRaceType);
                // isPublic equal to 2 shows the red invite badge; any other value, null included,
                // shows the blue public badge.
                if (NotNull.isNotNull(isPuclic) && 2 == isPuclic.intValue()) {
                    String raceType = RaceAndActListActivity.this.getString(R.string.race_invite);
                    helper.setText(R.id.txtRaceType, raceType);
                    txtRaceType.setBackgroundResource(R.drawable.bg_red_common_round);
                } else {
                    String raceType = RaceAndActListActivity.this.getString(R.string.race_public);
                    helper.setText(R.id.txtRaceType, raceType);
                    txtRaceType.setBackgroundResource(R.drawable.bg_blue_common_round);
                }

                // A null race type counts as 0 and so is shown as a team race.
                int raceType = 0;
                if (item.getRaceType() != null) {
                    raceType = item.getRaceType().intValue();
                }
                // 该赛事已经参赛的队伍数量
                Integer joinunm = item.getJoinnum();
                // 参赛队伍数量上限
                Integer teamLimit = item.getTeamLimit();
                String joinNumDesc = "";
                String limitDesc = "";
                // 判断赛事中是个人赛还队伍赛，如果raceType=1，表示个人赛，否则为队伍赛
                if (1 == raceType) {
                    // Example: raceType 1, joinnum 5, teamLimit 16 gives "5" and "/16人"; with
                    // teamLimit null or 0 the limit reads "/人数不限". A null or negative joinnum
                    // leaves the count blank.
                    if (NotNull.isNotNull(joinunm) && joinunm >= 0) {
                        joinNumDesc = joinunm + "";
                    }
                    if (NotNull.isNotNull(teamLimit) && teamLimit > 0) {
                        limitDesc = "/" + teamLimit + "人";
                    } else {
                        limitDesc = "/人数不限";
                    }
                } else {
                    // Team races use the same rules with the "队" unit, e.g. joinnum 3 and
                    // teamLimit 8 give "3" and "/8队".
                    if (NotNull.isNotNull(joinunm) && joinunm >= 0) {
                        joinNumDesc = joinunm + "";
                    }
                    if (NotNull.isNotNull(teamLimit) && teamLimit > 0) {
                        limitDesc = "/" + teamLimit + "队";
                    } else {
                        limitDesc = "/队伍不限";
                    }
                }
                helper.setText(R.id.txtApplyNum, joinNumDesc);
                helper.setText(R.id.txtSumNum, limitDesc);
                // 设置比赛开始日期，如果是未开始的赛事，显示开始日期，如果赛事以进行中，则显示结束日期
                Integer raceStatus = item.getRaceStatus();
                // 当赛事等于报名中的时候用RACE_START字段,其他情况用RACE_END字段
                if (NotNull.isNotNull(raceStatus)
                        && (1 == raceStatus.intValue() || raceStatus.intValue() == 0)) {
                    // Status 0 or 1 shows the start date with the start label; DateUtils formats
                    // the timestamp as yyyy-MM-dd.
                    Long startTime = item.getRaceStart();
                    String startTimeStr = DateUtils.timestamp2String(startTime, "yyyy-MM-dd");
                    helper.setText(R.id.txtStartTime, startTimeStr);
                    helper.setText(R.id.txtRaceDateLable,
                            RaceAndActListActivity.this.getResources().getString(R.string.race_start_time));
                } else {
                    // Any other status, null included, shows the end date under the end label.
                    Long endTime = item.getRaceEnd();
                    String endTimeStr = DateUtils.timestamp2String(endTime, "yyyy-MM-dd");
                    helper.setText(R.id.txtStartTime, endTimeStr);
                    helper.setText(R.id.txtRaceDateLable,
                            RaceAndActListActivity.this.getResources().getString(R.string.race_end));
                }
                // The status text comes from the server's description field, not from the numeric
                // status used above.
                helper.setText(R.id.txtRaceStatus, item.getRaceStatusDesc());

                // 获取赛事地址信息
                List<RaceAddress> list = item.getAddrs();

                // Only the first address is shown: its area if present, otherwise the address's
                // city when the race's own city field is set, otherwise blank.
                if (NotNull.isNotNull(list)) {
                    RaceAddress addr = list.get(0);
                    if (NotNull.isNotNull(addr.getArea())) {
                        helper.setText(R.id.txtArea, addr.getArea());

                    } else {
                        if (NotNull.isNotNull(item.getCity())) {
                            helper.setText(R.id.txtArea, addr.getCity());
                        } else {
                            helper.setText(R.id.txtArea, "");
                        }

                    }

                } else {
                    helper.setText(R.id.txtArea, "");
                }


            }
        };
        // Before any data arrives the adapter is empty, so the list shows nothing until
        // getRaceList fills it.
        lsvRace.setAdapter(adapter);
    }

    /**
     * Starts the first loads: the area list and the locally built status list, then the race types
     * and the first page of races.
     */
    private void initData() {
        // Default city id used when nothing was stored under "cityId".
        if (!NotNull.isNotNull(curCityId)) {
            curCityId = "440300";
        }
        getRaceAreaByCityId(curCityId);
        getRaceStatusData();

        // bundle is not declared in this class, so it comes from the base activity; when present,
        // the race list is loaded only after the type list arrives so that the preset type can be
        // applied first.
        if (NotNull.isNotNull(bundle)) {
            // The missing-key default of 0 selects "全部"; the position must be within the type list
            // the server returns, because setRaceTypeSelected indexes raceTypeList with it.
            curRaceTypePos = bundle.getInt("curRaceTypePos", 0);
            getRaceType();
        } else {
            // curRaceTypePos is still null here, so getRaceType only fills the list, and the race
            // list is requested at once with no category.
            getRaceType();
            // 获取赛事列表数据
            mCurrentPage = 0;
            getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
        }
    }

    /**
     * Wires up back, refresh, row tap, filter toggles, search and the city switch; it only
     * attaches listeners and starts no request.
     */
    private void bindEvent() {
        // 返回
        imbBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RaceAndActListActivity.this.finish();
            }
        });
        // 下拉列表监听
        lsvRace.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String template = RaceAndActListActivity.this.getResources().getString(R.string.last_update_time);
                String datestr = DateUtils.getMonDayHourMin(new Date());
                String desc = String.format(template, datestr);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
                mCurrentPage = 0;
                hasMoreData = true;
                // 获取赛事列表数据
                getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page as an append; getRaceList undoes the increment if
                // that request fails.
                if (hasMoreData) {
                    mCurrentPage += 1;
                    // 获取赛事列表数据
                    getRaceList("2", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
                } else {
                    // The refresh indicator is closed after a 500 ms delay instead of at once.
                    lsvRace.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lsvRace.onRefreshComplete();
                            CustomToast.showToast(RaceAndActListActivity.this, R.string.no_more_data);
                        }
                    }, 500);

                }

            }
        });
        // 对赛事列表某一条赛事点击查看
        lsvRace.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row position is one higher than the adapter index because the
                // pull-to-refresh list places its header row first, so position 1 is adapter item
                // 0.
                bundle.putSerializable("race", (Serializable) adapter.getItem(position - 1));
                bundle.putInt("raceIndex", 0);
                bundle.putInt("raceDetailIndex", 0);
                IntentUtils.showActivity(RaceAndActListActivity.this, GameDetailSingleActivity.class, bundle);
            }
        });

        // 三个赛事查询条件选中事件监听
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The popup dismiss listeners call clearCheck, so tapping the same button again
                // checks it anew and fires this listener again. The clearCheck call itself fires
                // with no button checked, so it opens nothing.
                if (radioRaceType.isChecked()) {
                    showRaceTypePopup();
                } else if (radioRaceArea.isChecked()) {
                    showRaceAreaPopup();
                } else if (radioRaceStatus.isChecked()) {
                    showRaceStatusPopup();
                }
            }
        });
        // -1 clears any initial check, so no popup opens at startup.
        radioGroup.check(-1);

        // 跳转到比赛搜索页面
        imbSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current city and area to the search screen under request code 3000;
                // onActivityResult only acts on result code 2000 and does not look at the request
                // code.
                Intent intent = new Intent(RaceAndActListActivity.this, RaceSearchActivity.class);
                intent.putExtra("cityId", curCityId);
                intent.putExtra("areaId", curAreaId);
                startActivityForResult(intent, 3000);
            }
        });

        // 切换城市
        txtCity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到切换城市页面
                Intent intent = new Intent(RaceAndActListActivity.this, CitySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fromPage", RaceFragment.class.getName());
                intent.putExtras(bundle);
                // Request code 1000; a changed city comes back with result code 2000.
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * 获取赛事列表数据
     */
    private void getRaceList(final String refreashType, int currentPage, String raceType, String cityId, String areaId, Integer signupStatus,
                             String title) {
        // refreashType "1" replaces the list with the first page and "2" appends a further page.
        // The title argument is null at every call in this class.
        String url = Config.SERVER_URL + "/race.findIndexRace";
        Map<String, Object> params = new HashMap<String, Object>();
        // Page size comes from IConstant. Each filter is added only when it has a value, so a
        // missing filter means "all" to the server.
        params.put("currentPage", currentPage);
        params.put("pageSize", IConstant.PAGE_SIZE);
        if (NotNull.isNotNull(raceType)) {
            params.put("category", raceType);
        }
        if (NotNull.isNotNull(cityId)) {
            params.put("cityId", cityId);
        }
        if (NotNull.isNotNull(areaId)) {
            params.put("areaId", areaId);
        }
        // Status 0 ("全部") and null are left out; 1 to 3 are sent as signupStatus.
        if (NotNull.isNotNull(signupStatus) && signupStatus > 0) {
            params.put("signupStatus", signupStatus);
        }
        if (NotNull.isNotNull(title)) {
            params.put("title", title);
        }
        // This callback is constructed with the activity, unlike the type and area requests.
        client.post(url, params, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // Code "0" marks success. The race list is parsed from the resultList field inside
                // the data object.
                if ("0".equals(jsonResult.getCode())) {
                    // 获取数据列表
                    String resultList = JsonTools.getString(jsonResult.getData(), "resultList", "");
                    List<Race> list = JsonTools.getListObject(resultList, Race.class);
                    // A first-page load re-enables load-more and attaches the empty view when no
                    // races come back.
                    if ("1".equals(refreashType)) {
                        hasMoreData = true;
                        if (NotNull.isNotNull(list)) {
                            lsvRace.removeView(linearNoData);
                        } else {
                            lsvRace.setEmptyView(linearNoData);
                        }
                        // replaceAll also clears old rows when the new list is empty.
                        adapter.replaceAll(list);
                    } else {
                        // Appending a non-empty page keeps load-more enabled.
                        if (NotNull.isNotNull(list)) {
                            hasMoreData = true;
                            adapter.addAll(list);
                        } else {
                            // An empty further page stops pull-up requests until a first page is
                            // loaded again.
                            hasMoreData = false;
                        }
                    }
                    // Closes the refresh indicator on every success path.
                    lsvRace.onRefreshComplete();
                } else {
                    // On an error code an append is rolled back so the same page is asked for next
                    // time, e.g. a failed pull-up from page 1 to 2 leaves mCurrentPage at 1.
                    if ("2".equals(refreashType)) {
                        mCurrentPage--;
                    }
                    lsvRace.onRefreshComplete();
                    CustomToast.showToast(RaceAndActListActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                // A transport failure takes the same rollback as a server error code, but shows no
                // toast of its own here.
                super.proFailure(e, msg);
                if ("2".equals(refreashType)) {
                    mCurrentPage--;
                }
                lsvRace.onRefreshComplete();
            }
        });
    }

    /**
     * 获取赛事类型
     */
    private void getRaceType() {
        // Loads the race categories and puts a "全部" entry in front of them, so position 0 always
        // means no category filter.
        String url = Config.SERVER_URL + "/race.findRaceType";
        Map<String, Object> params = new HashMap<String, Object>();
        client.post(url, params, new BerRequestCallBack<Object>() {
            // Empty onStart replaces whatever the base callback does when the request starts.
            @Override
            public void onStart() {
            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    // 获取赛事类型列表
                    String data = jsonResult.getData();
                    List<RaceType> list = JsonTools.getListObject(data, RaceType.class);
                    // The list is cleared and rebuilt in place because adapterRaceType, once
                    // created, is built on this same list object.
                    raceTypeList.clear();
                    // 添加“全部”条件
                    RaceType raceTypeAll = new RaceType();
                    // The "全部" entry starts selected and its id is never set here;
                    // setRaceTypeSelected(0) takes curRaceType from it.
                    raceTypeAll.setName("全部");
                    raceTypeAll.setIsSelected(true);
                    raceTypeList.add(raceTypeAll);

                    if (NotNull.isNotNull(list)) {
                        raceTypeList.addAll(list);
                    }
                    // Only true when a position was preset or one has already been chosen; this is
                    // the deferred first list load from initData.
                    if (NotNull.isNotNull(curRaceTypePos)) {
                        // 设置默认选中项目
                        setRaceTypeSelected(curRaceTypePos);
                        // 获取赛事列表数据
                        mCurrentPage = 0;
                        getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
                    }
                } else {
                    CustomToast.showToast(RaceAndActListActivity.this, jsonResult.getDesc());
                }
            }
        });
    }

    private void getRaceAreaByCityId(String cityId) {
        // Loads the areas of a city, using its id as parentId, with a "全部" entry first.
        String url = Config.SERVER_URL + "/race.findRaceArea";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentId", cityId);
        client.post(url, params, new BerRequestCallBack<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    // 获取赛事区域列表
                    String data = jsonResult.getData();
                    List<CityArea> list = JsonTools.getListObject(data, CityArea.class);
                    cityAreaList.clear();
                    CityArea cityArea = new CityArea();
                    // A null id makes curAreaId null when "全部" is picked, so areaId is left out of
                    // the list request.
                    cityArea.setId(null);
                    cityArea.setName("全部");
                    cityArea.setIsSelected(true);
                    cityAreaList.add(cityArea);
                    if (NotNull.isNotNull(list)) {
                        cityAreaList.addAll(list);
                    }
                    // 区域面板未打开过时适配器尚未创建
                    if (NotNull.isNotNull(adapterRaceArea)) {
                        // Refreshes the grid when the area popup already exists; otherwise the
                        // adapter is built from cityAreaList when the popup first opens.
                        adapterRaceArea.replaceAll(cityAreaList);
                    }
                } else {
                    CustomToast.showToast(RaceAndActListActivity.this, jsonResult.getDesc());
                }
            }
        });
    }

    /**
     * 获取赛事状态
     */
    private void getRaceStatusData() {
        // Builds the fixed status filter locally without a request: 0 all, 1 signing up, 2 in
        // progress, 3 finished.
        raceStatusList.clear();
        RaceStatus zero = new RaceStatus();
        zero.setStatus(0);
        zero.setIsSelected(true);
        zero.setStatusDesc("全部");

        RaceStatus one = new RaceStatus();
        one.setStatus(1);
        one.setStatusDesc("报名中");

        RaceStatus two = new RaceStatus();
        two.setStatus(2);
        two.setStatusDesc("进行中");

        RaceStatus three = new RaceStatus();
        three.setStatus(3);
        three.setStatusDesc("已结束");

        // The list order matches the status numbers, so position n selects status n.
        raceStatusList.add(zero);
        raceStatusList.add(one);
        raceStatusList.add(two);
        raceStatusList.add(three);
    }

    /**
     * 设置赛事类型选中条目
     */
    private void setRaceTypeSelected(int position) {
        // Unlike the area and status setters, this one does not need its adapter to exist, so a
        // preset position can be applied before the popup is ever opened.
        if (NotNull.isNotNull(raceTypeList)) {
            curRaceTypePos = position;
            // The position must be a valid index into raceTypeList.
            curRaceType = raceTypeList.get(position).getId();
            int size = raceTypeList.size();
            for (int i = 0; i < size; i++) {
                RaceType raceType = raceTypeList.get(i);
                // Exactly one entry ends up flagged; the grid item binder uses the flag to choose
                // the selected background.
                if (i == position) {
                    raceType.setIsSelected(true);
                } else {
                    raceType.setIsSelected(false);
                }
            }
            // Position 0 puts back the generic button label instead of "全部".
            if (position == 0) {
                radioRaceType.setText(R.string.race_type);
            } else {
                radioRaceType.setText(raceTypeList.get(position).getName());
            }
            // The grid is refreshed only when the type popup has already been built.
            if (NotNull.isNotNull(adapterRaceType)) {
                adapterRaceType.replaceAll(raceTypeList);
            }
        }
    }

    private void setRaceAreaSelected(int position) {
        // Does nothing until the area popup has been built once, so curAreaId and the flags stay
        // as they are before that.
        if (NotNull.isNotNull(adapterRaceArea) && NotNull.isNotNull(cityAreaList)) {
            // Position 0 yields a null id, which removes the area filter.
            curAreaId = cityAreaList.get(position).getId();
            int size = cityAreaList.size();
            for (int i = 0; i < size; i++) {
                CityArea cityArea = cityAreaList.get(i);
                if (i == position) {
                    cityArea.setIsSelected(true);
                } else {
                    cityArea.setIsSelected(false);
                }
            }
            if (position == 0) {
                radioRaceArea.setText(R.string.race_area);
            } else {
                radioRaceArea.setText(cityAreaList.get(position).getName());
            }
            // The button label is set before the grid is refreshed.
            adapterRaceArea.replaceAll(cityAreaList);
        }
    }

    /**
     * 设置赛事状态选中条目
     */
    private void setRaceStatusSelected(int position) {
        // adapterRaceStatus is only created inside showRaceStatusPopup after raceStatusPopup
        // exists, so once this guard passes the dismiss below has a popup to act on.
        if (NotNull.isNotNull(adapterRaceStatus) && NotNull.isNotNull(raceStatusList)) {
            // Example: position 2 gives status 2 ("进行中"), which getRaceList sends as signupStatus
            // 2.
            curRaceStatus = raceStatusList.get(position).getStatus();
            int size = raceStatusList.size();
            for (int i = 0; i < size; i++) {
                RaceStatus raceStatus = raceStatusList.get(i);
                if (i == position) {
                    raceStatus.setIsSelected(true);
                } else {
                    raceStatus.setIsSelected(false);
                }
            }
            adapterRaceStatus.replaceAll(raceStatusList);
            // This setter dismisses the popup itself, so the status grid's click handler does not.
            raceStatusPopup.dismiss();
            // Position 0 puts back the generic status label.
            if (position == 0) {
                radioRaceStatus.setText(R.string.race_status);
            } else {
                radioRaceStatus.setText(raceStatusList.get(position).getStatusDesc());
            }
        }
    }

    /**
     * 显示赛事类型查询面板
     */
    private void showRaceTypePopup() {
        // The window and its listeners are built once; later calls only show it again.
        if (raceTypePopup == null) {
            // 一个自定义的布局，作为显示的内容
            View view = mInflater.inflate(R.layout.race_type_popup_layout, null);
            gridRaceType = (MyGridView) view.findViewById(R.id.gridRaceType);
            raceTypePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Clearing the radio check on dismiss lets the same type button open the panel again.
            raceTypePopup.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    radioGroup.clearCheck();
                }
            });
            // Tapping the blank part of the full-screen popup closes it.
            View blankView = view.findViewById(R.id.blankView);
            blankView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    raceTypePopup.dismiss();
                }
            });
        }

        // The adapter is bound to raceTypeList itself, so in-place changes from getRaceType and
        // the setter show up on the next replaceAll.
        if (adapterRaceType == null) {
            adapterRaceType = new BerCommonAdapter<RaceType>(this, R.layout.race_condition_item, raceTypeList) {
                @Override
                protected void convert(BaseAdapterHelper helper, RaceType item) {
                    TextView txtName = (TextView) helper.getView(R.id.txtCondition);
                    txtName.setText(item.getName());
                    if (item.getIsSelected()) {
                        txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
                    } else {
                        txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
                    }
                }
            };
            gridRaceType.setAdapter(adapterRaceType);
            gridRaceType.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Order: update the selection and label, close the panel, then reload page 0
                    // with the new category.
                    setRaceTypeSelected(arg2);
                    raceTypePopup.dismiss();
                    // 获取赛事列表数据
                    mCurrentPage = 0;
                    getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
                }
            });
        }

        // 使其聚集
        raceTypePopup.setFocusable(true);
        // 设置允许在外点击消失
        raceTypePopup.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        raceTypePopup.setBackgroundDrawable(new BitmapDrawable());
        // 显示PopupWindow
        raceTypePopup.showAsDropDown(linearCondition);
    }

    /**
     * 赛事区域查询面板
     */
    private void showRaceAreaPopup() {
        // Same lazy build as the type panel, plus the current-city label and a city-switch link.
        if (raceAreaPopup == null) {
            View view = mInflater.inflate(R.layout.race_area_popup_layout, null);
            gridRaceArea = (MyGridView) view.findViewById(R.id.gridRaceArea);
            // From here on txtCurrCity is non-null, so initView and onActivityResult can update
            // it.
            txtCurrCity = (TextView) view.findViewById(R.id.txtCurrCity);
            String cityName = BerSharedPreferences.getInstance(this).getStringValue("cityName");
            if (!NotNull.isNotNull(cityName)) {
                cityName = "深圳";
            }
            txtCurrCity.setText(cityName);
            raceAreaPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            raceAreaPopup.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    radioGroup.clearCheck();
                }
            });
            // 切换城市
            TextView txtSwithCity = (TextView) view.findViewById(R.id.txtSwithCity);
            // Opens the city picker with the same request code 1000 as the title-bar city label,
            // so both share one result path.
            txtSwithCity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到切换城市页面
                    Intent intent = new Intent(RaceAndActListActivity.this, CitySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("fromPage", RaceFragment.class.getName());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                }
            });
            View blankView = view.findViewById(R.id.blankView);
            blankView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    raceAreaPopup.dismiss();
                }
            });
        }

        // Built on cityAreaList; if the areas have not arrived yet, the grid starts empty and
        // getRaceAreaByCityId fills it later.
        if (adapterRaceArea == null) {
            adapterRaceArea = new BerCommonAdapter<CityArea>(this, R.layout.race_condition_item, cityAreaList) {
                @Override
                protected void convert(BaseAdapterHelper helper, CityArea item) {
                    TextView txtName = (TextView) helper.getView(R.id.txtCondition);
                    txtName.setText(item.getName());
                    if (item.getIsSelected()) {
                        txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
                    } else {
                        txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
                    }
                }
            };
            gridRaceArea.setAdapter(adapterRaceArea);
            gridRaceArea.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Select, close, then reload page 0 with the new area.
                    setRaceAreaSelected(arg2);
                    raceAreaPopup.dismiss();
                    // 获取赛事列表数据
                    mCurrentPage = 0;
                    getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
                }
            });
        }

        // 使其聚集
        raceAreaPopup.setFocusable(true);
        // 设置允许在外点击消失
        raceAreaPopup.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        raceAreaPopup.setBackgroundDrawable(new BitmapDrawable());
        // 显示PopupWindow
        raceAreaPopup.showAsDropDown(linearCondition);
    }

    /**
     * 赛事状态查询面板
     */
    private void showRaceStatusPopup() {
        if (raceStatusPopup == null) {
            View view = mInflater.inflate(R.layout.race_status_popup_layout, null);
            gridRaceStatus = (MyGridView) view.findViewById(R.id.gridRaceStatus);
            raceStatusPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            raceStatusPopup.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    radioGroup.clearCheck();
                }
            });
            View blankView = view.findViewById(R.id.blankView);
            blankView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    raceStatusPopup.dismiss();
                }
            });
        }

        // The adapter is bound to the fixed raceStatusList built in getRaceStatusData.
        if (adapterRaceStatus == null) {
            adapterRaceStatus = new BerCommonAdapter<RaceStatus>(this, R.layout.race_condition_item, raceStatusList) {
                @Override
                protected void convert(BaseAdapterHelper helper, RaceStatus item) {
                    TextView txtName = (TextView) helper.getView(R.id.txtCondition);
                    txtName.setText(item.getStatusDesc());
                    if (item.getIsSelected()) {
                        txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
                    } else {
                        txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
                    }
                }
            };
            gridRaceStatus.setAdapter(adapterRaceStatus);
            gridRaceStatus.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // setRaceStatusSelected closes the popup, and the first page is then reloaded
                    // with the new status.
                    setRaceStatusSelected(arg2);
                    // 获取赛事列表数据
                    mCurrentPage = 0;
                    getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
                }
            });
        }

        // 使其聚集
        raceStatusPopup.setFocusable(true);
        // 设置允许在外点击消失
        raceStatusPopup.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        raceStatusPopup.setBackgroundDrawable(new BitmapDrawable());
        // 显示PopupWindow
        raceStatusPopup.showAsDropDown(linearCondition);
    }

    /**
     * 重置查询条件
     */
    private void resetQueryCondition() {
        // Resets the three labels, then each filter to position 0; the area and status steps have
        // no effect while their popups are still unbuilt.
        radioRaceType.setText(R.string.race_type);
        radioRaceArea.setText(R.string.race_area);
        radioRaceStatus.setText(R.string.race_status);
        // Type position 0 is the "全部" entry, so curRaceType is taken from that entry and not kept
        // from the old city.
        setRaceTypeSelected(0);
        setRaceAreaSelected(0);
        setRaceStatusSelected(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2000, the city picker's answer, is handled; other results, including
        // any from the search screen, are ignored.
        switch (resultCode) {
            case 2000:
                if (NotNull.isNotNull(data)) {
                    String cityId = data.getStringExtra("cityId");
                    String cityName = data.getStringExtra("cityName");
                    // A null id or the same city as now leaves everything unchanged. curCityId is
                    // always set by this point because initData gives it a default.
                    if (NotNull.isNotNull(cityId) && !curCityId.equals(cityId)) {
                        curCityId = cityId;
                        if (NotNull.isNotNull(txtCurrCity)) {
                            txtCurrCity.setText(cityName);
                        }
                        txtCity.setText(cityName);
                        // 重置查询条件
                        resetQueryCondition();
                        // The area list for the new city is requested right after the reset, and
                        // the race list is reloaded with the reset filters.
                        getRaceAreaByCityId(curCityId);
                        // 获取赛事列表数据
                        mCurrentPage = 0;
                        getRaceList("1", mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus, null);
                    }
                }
                break;
            default:
                break;
        }

    }

}
