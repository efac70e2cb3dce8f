/*
 * Shows a paged, pull-to-refresh list of races that the user narrows by race type, by area within
 * the current city, by signup status, and by picking a city on another screen. Each filter sits in
 * a drop-down popup that is built on first use and opened from a radio button. Picking an entry
 * updates one of the shared fields curRaceType, curAreaId or curRaceStatus, then calls getRaceList
 * from page 0. getRaceList posts all current filters to the server and either replaces the list or
 * appends a page, keeping mCurrentPage and hasMoreData in step. Views and the first requests are
 * set up in onCreateView; listeners are attached later, in onActivityCreated.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.base.BerFragment;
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
import com.gardarel.qiecuo.ui.activity.CitySelectActivity;
import com.gardarel.qiecuo.ui.activity.CommonWebActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.RaceSearchActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.widget.CusRadioButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaceFragment extends BerFragment{

    private View  rootView;
    @ViewInject(R.id.radioRaceType)
    private CusRadioButton radioRaceType;
    @ViewInject(R.id.radioRaceArea)
    private CusRadioButton radioRaceArea;
    @ViewInject(R.id.radioRaceStatus)
    private CusRadioButton radioRaceStatus;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;

    /**
     * Kept from onCreateView so the no-data view and the three popups can be inflated later,
     * outside the view-creation callback.
     */
    private LayoutInflater mInflater;

    //比赛类型
    private PopupWindow raceTypePopup;
    /**
     * Obtained once in initView; every request in this fragment goes through this client, so
     * initView must run before any request method.
     */
    private BerHttpClient client;
    /**
     * Backs the main race list; getRaceList either replaces its whole content or appends to it.
     */
    private BerCommonAdapter<Race> adapter;
    private BerCommonAdapter<RaceType> adapterRaceType;
    private BerCommonAdapter<CityArea> adapterRaceArea;
    private BerCommonAdapter<RaceStatus> adapterRaceStatus;
    @ViewInject(R.id.lsvRace)
    private PullToRefreshListView lsvRace;
    /**
     * Same list object that is handed to adapterRaceType, so selection flags changed here show up
     * after replaceAll. Index 0 is the synthetic "全部" entry added by getRaceType, so grid
     * positions equal list indices.
     */
    private List<RaceType> raceTypeList = new ArrayList<RaceType>();
    private MyGridView gridRaceType;

    //赛区
    private TextView txtCurrCity;
    private PopupWindow raceAreaPopup;
    private MyGridView gridRaceArea;
    /**
     * Rebuilt by getRaceAreaByCityId on each city load, with the synthetic "全部" entry (null id) at
     * index 0; selecting it clears the area filter.
     */
    private List<CityArea> cityAreaList = new ArrayList<CityArea>();

    //比赛状态
    private PopupWindow raceStatusPopup;
    private MyGridView gridRaceStatus;
    /**
     * Fixed four-entry list built locally by getRaceStatusData, not fetched from the server.
     */
    private List<RaceStatus> raceStatusList = new ArrayList<RaceStatus>();

    @ViewInject(R.id.imbSearch)
    private ImageButton imbSearch;

    @ViewInject(R.id.linearCondition)
    private LinearLayout linearCondition;

    /**
     * Inflated once by initNodataView and reused as the list's empty view whenever a replacing
     * load returns no races.
     */
    private LinearLayout linearNoData;


    @ViewInject(R.id.txtCity)
    private TextView txtCity;//城市名称


    /**
     * Read from shared preferences in initView; if absent, initData falls back to a default id, so
     * it is non-null once initData has run, which onActivityResult relies on.
     */
    private String curCityId;//城市ID
    /**
     * Id of the selected race type; null means no category parameter is sent.
     */
    private String curRaceType;//比赛类型
    /**
     * Id of the selected area; only setRaceAreaSelected changes it, and a null value leaves areaId
     * out of the request.
     */
    private String curAreaId;//赛区
    /**
     * Status code of the selected entry in raceStatusList; 0 is "全部" and is never sent, because
     * getRaceList only adds signupStatus when it is above 0.
     */
    private Integer curRaceStatus = 0;//比赛状态
    /**
     * Zero-based page index sent as currentPage; pull-up raises it before a request and a failed
     * append lowers it again.
     */
    private int mCurrentPage = 0;//页码
    /**
     * Cleared only when an appended page comes back empty; while false, pull-up sends no request.
     */
    private boolean hasMoreData = true;

    /**
     * Index into raceTypeList to preselect. While null, the type-list callback only fills the
     * list; once it is set, that callback selects the index and loads races.
     */
    private Integer curRaceTypePos = null;

    public Integer getCurRaceTypePos() {
        return curRaceTypePos;
    }

    /**
     * A non-null value set here makes the next getRaceType success apply the selection and reload
     * page 0.
     */
    public void setCurRaceTypePos(Integer curRaceTypePos) {
        this.curRaceTypePos = curRaceTypePos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.menu_race_fragment,container,false);
        mInflater = inflater;
        // Injection must come first: initView and initData use the @ViewInject fields such as
        // txtCity and lsvRace.
        ViewUtils.inject(this,rootView);
        this.initView(rootView);
        // initData needs the client and list adapter created in initView, so the two calls cannot
        // swap order.
        this.initData();
        return rootView;
    }

    //初始化无数据view
    private void initNodataView(){
        // Inflated with no parent because it is only attached later, through setEmptyView in
        // getRaceList.
        linearNoData = (LinearLayout) mInflater.inflate(R.layout.no_data_layout, null);
        TextView txtNodata = (TextView) linearNoData.findViewById(R.id.txtNoData);
        txtNodata.setText("没有查询到比赛信息");
        TextView txtOpertor = (TextView) linearNoData.findViewById(R.id.txtOpertor);
        txtOpertor.setBackgroundResource(R.drawable.bg_redborder_white_round);
        txtOpertor.setVisibility(View.VISIBLE);
        // The operator button opens a web page with a title and URL passed as bundle extras to
        // CommonWebActivity.
        txtOpertor.setText(R.string.org_race_1);
        //打开说明页面
        txtOpertor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getResources().getString(R.string.org_race_title);
                // Web address is the H5 base URL with the function-description path appended.
                String url = Config.HTML5_URL  + Config.FUNCTION_DESC;
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                bundle.putString("url",url);
                IntentUtils.showActivity(getActivity(),CommonWebActivity.class,bundle);
            }
        });

    }

    private void initView(View rootView){
        client = BerHttpClient.getInstance(getContext());
        this.initNodataView();

        // Both city values come from shared preferences; the city id default is applied later in
        // initData, and the name default right below.
        curCityId = BerSharedPreferences.getInstance(getContext()).getStringValue("cityId");
        String cityName = BerSharedPreferences.getInstance(getContext()).getStringValue("cityName");
        if(!NotNull.isNotNull(cityName)){
            cityName = "深圳";
        }
        txtCity.setText(cityName);
        // txtCurrCity is only assigned once the area popup has been built, so it can be null here.
        if(NotNull.isNotNull(txtCurrCity)){
            txtCurrCity.setText(cityName);
        }
        // BOTH enables pull-down (reload from page 0) and pull-up (next page); the handlers are
        // attached in bindEvent.
        lsvRace.setMode(PullToRefreshBase.Mode.BOTH);
        lsvRace.setMeasureWithLargestChildEnabled(true);
        // Row binder for one race: logo, formatted title, public or invite badge, joined count
        // against a limit, one date, status text and area.
        adapter = new BerCommonAdapter<Race>(getContext(),R.layout.race_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, Race item) {
                ImageView imageView = (ImageView)helper.getView().findViewById(R.id.imgRaceLogo);
                ImageLoadUtils.displayNetImage(item.getPic(),imageView,IConstant.SCALETYPE_SMALL);
                String title = item.getTitle();
                String raceTitleFormat = getString(R.string.race_title_format);
                if(NotNull.isNotNull(title)){
                    // A missing title is formatted with an empty string, so the row always shows
                    // the template's fixed text.
                    title = String.format(raceTitleFormat,title);
                }else{
                    title = String.format(raceTitleFormat,"");
                }

                helper.setText(R.id.txtRaceTitle,title);
                //比赛类型 1公开赛,2邀请赛
                Integer isPuclic = item.getIsPublic();
                TextView txtRaceType = helper.getView(R.id.txtRaceType);
                // Only isPublic == 2 gets the invite label and red badge; null, 1 or any other
                // value shows as public with the blue badge.
                if(NotNull.isNotNull(isPuclic) && 2 == isPuclic){
                    String raceType = getString(R.string.race_invite);
                    helper.setText(R.id.txtRaceType,raceType);
                    txtRaceType.setBackgroundResource(R.drawable.bg_red_common_round);
                }else{
                    String raceType = getString(R.string.race_public);
                    helper.setText(R.id.txtRaceType,raceType);
                    txtRaceType.setBackgroundResource(R.drawable.bg_blue_common_round);
                }



                //比赛形式 1个人赛,2团体赛
                int raceType = 0;
                if(item.getRaceType() != null){
                    raceType = item.getRaceType();
                }
                Integer joinunm = item.getJoinnum();
                Integer teamLimit = item.getTeamLimit();
                String joinNumDesc = "";
                String limitDesc = "";
                // Example: raceType 1, joinnum 5, teamLimit 16 gives "5" and "/16人". A null or
                // negative joinnum shows "0", and a limit of 0 or null shows "/人数不限" (or "/队伍不限"
                // for teams).
                if(1 == raceType){
                    if(NotNull.isNotNull(joinunm) && joinunm >= 0){ //个人赛

                        joinNumDesc = joinunm + "";
                    }else{
                        joinNumDesc = "0";
                    }
                    if(NotNull.isNotNull(teamLimit) && teamLimit > 0){
                        limitDesc = "/" + teamLimit + "人";//判断是否有人数限制
                    }else{
                        limitDesc = "/人数不限";//判断是否有人数限制
                    }
                }else{
                    if(NotNull.isNotNull(joinunm) && joinunm >= 0){ //团体赛
                        joinNumDesc = joinunm + "";
                    }else{
                        joinNumDesc = "0";
                    }
                    if(NotNull.isNotNull(teamLimit) && teamLimit > 0){
                        limitDesc = "/" + teamLimit + "队";//判断是否有队伍数限制
                    }else{
                        limitDesc = "/队伍不限";//判断是否有队伍数限制
                    }
                }

                helper.setText(R.id.txtApplyNum,joinNumDesc);

                helper.setText(R.id.txtSumNum,limitDesc);

                Integer raceStatus = item.getRaceStatus();
                // Status 1 shows the start date with the start label; any other or null status
                // shows the end date with the end label, in the same text view.
                if(NotNull.isNotNull(raceStatus) && 1 == raceStatus){//报名中
                    Long startTime = item.getRaceStart();
                    String startTimeStr = DateUtils.timestamp2String(startTime,"yyyy-MM-dd"); //开始时间
                    helper.setText(R.id.txtStartTime,startTimeStr);
                    helper.setText(R.id.txtRaceDateLable,getResources().getString(R.string.race_start_time));
                }else{
                    Long endTime = item.getRaceEnd();
                    String endTimeStr = DateUtils.timestamp2String(endTime,"yyyy-MM-dd"); //结束时间
                    helper.setText(R.id.txtStartTime,endTimeStr);
                    helper.setText(R.id.txtRaceDateLable,getResources().getString(R.string.race_end));
                }
                //比赛状态
                helper.setText(R.id.txtRaceStatus,item.getRaceStatusDesc());
                //比赛地址
                List<RaceAddress> list = item.getAddrs();
                // Only the first address is used: its area if present, otherwise its city text
                // when the race has a city, otherwise blank. The text is always set because rows
                // are recycled and could keep an older race's area.
                if(NotNull.isNotNull(list)){
                    RaceAddress addr = list.get(0);
                    if(NotNull.isNotNull(addr.getArea())){
                        helper.setText(R.id.txtArea,addr.getArea());
                    }else if(NotNull.isNotNull(item.getCity())){
                        helper.setText(R.id.txtArea,addr.getCity());
                    }else{
                        helper.setText(R.id.txtArea,"");
                    }
                }else{
                    helper.setText(R.id.txtArea,"");
                }
            }
        };
        lsvRace.setAdapter(adapter);
    }

    private void initData(){
        // The default city id is used both for the area lookup and as the list's cityId filter
        // when nothing was saved.
        if(!NotNull.isNotNull(curCityId)){
            curCityId = "440300";
        }
        this.getRaceAreaByCityId(curCityId);
        // The status list is built synchronously, unlike the two server lookups above it.
        this.getRaceStatusData();

        Bundle bundle = this.getArguments();
        // With arguments, the first list load waits for the type list, because getRaceType loads
        // races only when curRaceTypePos is non-null, and here it is set to the argument or 0.
        if(NotNull.isNotNull(bundle)){
            curRaceTypePos = bundle.getInt("curRaceTypePos",0);
            this.getRaceType();
        }else{
            // Without arguments curRaceTypePos stays null, so the type callback only fills the
            // grid, and races are loaded at once with no category.
            this.getRaceType();
            //获取比赛列表
            mCurrentPage = 0;
            this.getRaceList("1",mCurrentPage,curRaceType, curCityId, curAreaId, curRaceStatus,null);
        }

    }

    /**
     * Called from onActivityCreated, so it runs after the initial requests from initData have
     * already been posted.
     */
    private void bindEvent(){


        lsvRace.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String template = getResources().getString(R.string.last_update_time);
                String datestr = DateUtils.getMonDayHourMin(new Date());
                String desc = String.format(template, datestr);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
                // Pull-down always restarts at page 0 and turns paging back on before the
                // replacing request.
                mCurrentPage = 0;
                hasMoreData = true;
                getRaceList("1",mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus,null);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if(hasMoreData){
                    mCurrentPage++;
                    getRaceList("2",mCurrentPage, curRaceType, curCityId, curAreaId, curRaceStatus,null);
                }else{
                    // When no more pages exist, no request is made; the refresh indicator is
                    // closed after 500 ms and the no-more-data toast is shown.
                    lsvRace.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lsvRace.onRefreshComplete();
                            CustomToast.showToast(getContext(),R.string.no_more_data);

                        }
                    }, 500);
                }
            }
        });
        //比赛详情
        lsvRace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions in the pull-to-refresh list count its loading header as 0, so position
                // - 1 is the adapter index of the tapped race.
                bundle.putSerializable("race",(Serializable) adapter.getItem(position -1));
                // The detail screen opens with both index extras set to 0.
                bundle.putInt("raceIndex",0);
                bundle.putInt("raceDetailIndex",0);
                IntentUtils.showActivity(getContext(),GameDetailSingleActivity.class,bundle);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button checked after a change decides which popup opens; when a popup's
                // dismiss clears the group, no button is checked and nothing opens.
                if(radioRaceType.isChecked()){
                    showRaceTypePopup();
                }else if(radioRaceArea.isChecked()){
                    showRaceAreaPopup();
                }else if(radioRaceStatus.isChecked()){
                    showRaceStatusPopup();
                }
            }
        });
        // Checking -1 clears the group, so no filter button starts out selected. Because every
        // popup clears the check on dismiss, tapping the same button again is a real change and
        // reopens its popup.
        radioGroup.check(-1);
        //比赛搜索
        imbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),RaceSearchActivity.class);
                // onActivityResult switches on the result code and handles only 2000, so this
                // request code 3000 takes no part in how a result is handled.
                startActivityForResult(intent,3000);
            }
        });

        //选择城市
        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),CitySelectActivity.class);
                Bundle bundle = new Bundle();
                // The picker is told which page opened it through the "fromPage" extra; a city
                // chosen there comes back in onActivityResult with result code 2000.
                bundle.putString("fromPage", RaceFragment.class.getName());
                intent.putExtras(bundle);
                startActivityForResult(intent,1000);
            }
        });
    }

    /**
     * 查询比赛列表
     * @param currentPage 页数
     * @param raceType 类型
     * @param cityId 城市
     */
    private void getRaceList(final String refreashType, int currentPage, String raceType, String cityId,
                             String areaId, Integer signupStatus, String title){
        // refreashType "1" replaces the list and "2" appends a page; all filters are passed in
        // instead of read from fields, although every caller passes the current fields and a null
        // title.
        String url = Config.SERVER_URL + "/race.findIndexRace";
        Map<String,Object> params = new HashMap<String, Object>();
        // currentPage and pageSize are always sent; each optional filter is added only when set,
        // so a null field means no filtering on it.
        params.put("currentPage",currentPage);
        params.put("pageSize", IConstant.PAGE_SIZE);
        if(NotNull.isNotNull(raceType)){
            params.put("category",raceType);
        }
        if(NotNull.isNotNull(cityId)){
            params.put("cityId",cityId);
        }
        if(NotNull.isNotNull(areaId)){
            params.put("areaId",areaId);
        }
        if(NotNull.isNotNull(signupStatus) && signupStatus > 0){
            params.put("signupStatus",signupStatus);
        }
        if(NotNull.isNotNull(title)){
            params.put("title",title);
        }
        client.post(url, params, new BerRequestCallBack<String>(getContext()) {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // Code "0" marks success; the races are taken from the "resultList" key inside the
                // response data.
                if("0".equals(jsonResult.getCode())){
                    String resultList = JsonTools.getString(jsonResult.getData(),"resultList","");
                    List<Race> list = JsonTools.getListObject(resultList,Race.class);
                    // "1" replaces the list (first load, pull-down, filter or city change); "2"
                    // appends a page. An empty appended page turns hasMoreData off, so later
                    // pull-ups send no request until a replacing load turns it back on.
                    if("1".equals(refreashType)){
                        hasMoreData = true;

                        if(NotNull.isNotNull(list)){
                            // With results, the no-data view is removed; with none, it becomes the
                            // list's empty view, and replaceAll still clears the old rows.
                            lsvRace.removeView(linearNoData);
                        }else{
                            lsvRace.setEmptyView(linearNoData);
                        }
                        adapter.replaceAll(list);
                    }else{
                        if(NotNull.isNotNull(list)){ //加载更多
                            hasMoreData = true;
                            adapter.addAll(list);
                        }else{
                            hasMoreData = false;
                        }
                    }
                    lsvRace.onRefreshComplete();
                }else{
                    if("2".equals(refreashType)){
                        // A failed append undoes the page increment done on pull-up, so the next
                        // pull-up asks for the same page. Example: page 2, pull-up makes it 3, the
                        // server error sets it back to 2.
                        mCurrentPage--;
                    }
                    lsvRace.onRefreshComplete();
                    CustomToast.showToast(getContext(), jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                super.proFailure(e, msg);
                // Network failure gets the same page rollback, and the refresh indicator is always
                // closed so the list does not stay in its loading state.
                if("2".equals(refreashType)){
                    mCurrentPage--;
                }
                lsvRace.onRefreshComplete();
            }
        });
    }

    /**
     * 查询比赛类型取值
     */
    private void getRaceType(){
        String url = Config.SERVER_URL + "/race.findRaceType";
        Map<String,Object> params = new HashMap<String, Object>();
        // The request has no parameters; onStart below is overridden with an empty body and does
        // not call super, so the base class's start handling is skipped for this lookup.
        client.post(url, params, new BerRequestCallBack<Object>() {

            @Override
            public void onStart() {

            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if("0".equals(jsonResult.getCode())){
                    String data = jsonResult.getData();
                    List<RaceType> list = JsonTools.getListObject(data,RaceType.class);
                    // The list is rebuilt in place rather than replaced, because adapterRaceType,
                    // once created, holds this same list object.
                    raceTypeList.clear();
                    // The synthetic "全部" entry is added first and marked selected, so index 0
                    // always means all types even when the server returns nothing.
                    RaceType raceTypeAll = new RaceType();
                    raceTypeAll.setName("全部");
                    raceTypeAll.setIsSelected(true);
                    raceTypeList.add(raceTypeAll);
                    if(NotNull.isNotNull(list)){
                        raceTypeList.addAll(list);
                    }

                    // Only a non-null curRaceTypePos applies a selection and triggers the list
                    // load; initData uses this to defer the first load until types are known.
                    if(NotNull.isNotNull(curRaceTypePos)){
                        setRaceTypeSelected(curRaceTypePos);
                        //获取比赛列表
                        mCurrentPage = 0;
                        getRaceList("1",mCurrentPage,curRaceType, curCityId, curAreaId, curRaceStatus,null);
                    }



                }else{
                    CustomToast.showToast(getContext(),jsonResult.getDesc());
                }
            }
        });
    }

    /**
     * 根据城市ID获取赛区数据
     * @param cityId 城市ID
     */
    private void getRaceAreaByCityId(String cityId){
        String url = Config.SERVER_URL + "/race.findRaceArea";
        Map<String,Object> params = new HashMap<String, Object>();
        // The city id is sent as parentId, so the server returns that city's areas.
        params.put("parentId",cityId);
        client.post(url, params, new BerRequestCallBack<Object>() {
            @Override
            public void onStart() {

            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if("0".equals(jsonResult.getCode())){
                    String data = jsonResult.getData();
                    List<CityArea> list = JsonTools.getListObject(data,CityArea.class);
                    // The list is cleared and refilled in place because adapterRaceArea, if
                    // already created, shares this list object.
                    cityAreaList.clear();
                    // The "全部" entry is given a null id, so choosing it through
                    // setRaceAreaSelected clears curAreaId and the areaId parameter is omitted.
                    CityArea cityArea = new CityArea();
                    cityArea.setId(null);
                    cityArea.setName("全部");
                    cityArea.setIsSelected(true);
                    cityAreaList.add(cityArea);
                    if(NotNull.isNotNull(list)){
                        cityAreaList.addAll(list);
                    }
                    //赛区弹窗未打开过时适配器尚未创建
                    if(NotNull.isNotNull(adapterRaceArea)){
                        adapterRaceArea.replaceAll(cityAreaList);
                    }
                }else{
                    CustomToast.showToast(getContext(),jsonResult.getDesc());
                }
            }
        });
    }


    /**
     * 比赛状态取值
     */
    private void getRaceStatusData(){
        // The list is cleared first so that calling this again does not duplicate the entries; the
        // "全部" entry with status 0 starts selected.
        raceStatusList.clear();
        RaceStatus raceStatus0 = new RaceStatus();
        raceStatus0.setStatus(0);
        raceStatus0.setIsSelected(true);
        raceStatus0.setStatusDesc("全部");
        RaceStatus raceStatus1 = new RaceStatus();
        raceStatus1.setStatus(1);
        raceStatus1.setStatusDesc("报名中");
        RaceStatus raceStatus2 = new RaceStatus();
        raceStatus2.setStatus(2);
        raceStatus2.setStatusDesc("进行中");
        RaceStatus raceStatus3 = new RaceStatus();
        raceStatus3.setStatus(3);
        raceStatus3.setStatusDesc("已结束");
        raceStatusList.add(raceStatus0);
        raceStatusList.add(raceStatus1);
        raceStatusList.add(raceStatus2);
        raceStatusList.add(raceStatus3);
    }

    /**
     * Unlike the area and status versions, this does not require the popup's adapter, so it can
     * run from the getRaceType callback before the type popup was ever opened.
     */
    private void setRaceTypeSelected(int position){
        if(NotNull.isNotNull(raceTypeList)){

            curRaceTypePos = position;
            // Position 0 is the synthetic "全部" entry, which is created without an id.
            curRaceType = raceTypeList.get(position).getId();

            int size = raceTypeList.size();
            // Exactly one entry ends up selected, which is the only state the grid's selected
            // background reflects.
            for(int i=0;i<size;i++){
                RaceType raceType = raceTypeList.get(i);
                if(i == position){
                    raceType.setIsSelected(true);
                }else{
                    raceType.setIsSelected(false);
                }
            }
            // Position 0 resets the button to its default caption; any other position shows the
            // chosen type's name on the button.
            if(position == 0){
                radioRaceType.setText(R.string.race_type);
            }else{
                radioRaceType.setText(raceTypeList.get(position).getName());
            }

            if(NotNull.isNotNull(adapterRaceType)){
                adapterRaceType.replaceAll(raceTypeList);
            }

        }
    }

    private void setRaceAreaSelected(int position){
        // Does nothing until the area popup has been opened once and created adapterRaceArea.
        // curAreaId is set only here, so before that it has never held an area.
        if(NotNull.isNotNull(adapterRaceArea) && NotNull.isNotNull(cityAreaList)){
            // The selected index must lie within cityAreaList, which the grid guarantees because
            // the adapter displays this same list.
            curAreaId = cityAreaList.get(position).getId();
            int size = cityAreaList.size();
            for(int i=0;i<size;i++){
                CityArea cityArea = cityAreaList.get(i);
                if(i == position){
                    cityArea.setIsSelected(true);
                }else{
                    cityArea.setIsSelected(false);
                }
            }
            if(position == 0){
                radioRaceArea.setText(R.string.race_area);
            }else{
                radioRaceArea.setText(cityAreaList.get(position).getName());
            }
            adapterRaceArea.replaceAll(cityAreaList);
        }
    }

    private void setRaceStatusSelected(int position){
        // The adapter check also guarantees raceStatusPopup exists, since both are created in
        // showRaceStatusPopup and the popup is created first.
        if(NotNull.isNotNull(adapterRaceStatus) && NotNull.isNotNull(raceStatusList)){
            curRaceStatus = raceStatusList.get(position).getStatus();
            int size = raceStatusList.size();
            for(int i=0;i<size;i++){
                RaceStatus raceStatus = raceStatusList.get(i);
                if(i == position){
                    raceStatus.setIsSelected(true);
                }else{
                    raceStatus.setIsSelected(false);
                }
            }
            adapterRaceStatus.replaceAll(raceStatusList);
            // This method closes the status popup itself, whereas the type and area grid handlers
            // call dismiss in the caller.
            raceStatusPopup.dismiss();
            if(position == 0){
                radioRaceStatus.setText(R.string.race_status);
            }else{
                radioRaceStatus.setText(raceStatusList.get(position).getStatusDesc());
            }
        }
    }

    //比赛类型
    private void showRaceTypePopup(){
        // The popup and its view are built once and reused; it fills the screen, and the blank
        // area under the grid closes it.
        if(null == raceTypePopup){
            View view = mInflater.inflate(R.layout.race_type_popup_layout, null);
            gridRaceType = (MyGridView) view.findViewById(R.id.gridRaceType);
            raceTypePopup = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            raceTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the radio group on dismiss lets the same button open this popup
                    // again, because the next tap is again a check change.
                    radioGroup.clearCheck();
                }
            });
            View blankView = view.findViewById(R.id.blankView);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    raceTypePopup.dismiss();
                }
            });
        }

        if(null == adapterRaceType){
            // The adapter wraps raceTypeList itself, so it shows whatever getRaceType has loaded
            // so far, including entries that arrived before the popup was first opened.
            adapterRaceType = new BerCommonAdapter<RaceType>(getActivity(),R.layout.race_condition_item,raceTypeList) {
                @Override
                protected void convert(BaseAdapterHelper helper, RaceType item) {
                    TextView txtName = helper.getView(R.id.txtCondition);
                    txtName.setText(item.getName());
                    if(item.getIsSelected()){
                        txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
                    }else{
                        txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
                    }
                }
            };
            gridRaceType.setAdapter(adapterRaceType);
            gridRaceType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Order matters: the selection updates curRaceType before the popup closes and
                    // page 0 is reloaded with the new filter.
                    setRaceTypeSelected(arg2);
                    raceTypePopup.dismiss();
                    //获取数据
                    mCurrentPage = 0;
                    getRaceList("1",mCurrentPage,curRaceType, curCityId, curAreaId, curRaceStatus,null);
                }
            });
        }

        raceTypePopup.setFocusable(true);
        raceTypePopup.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // focusable popup.
        raceTypePopup.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the filter bar, so the list area under it is covered while the popup is
        // open.
        raceTypePopup.showAsDropDown(linearCondition);
    }

    //比赛状态
    private void showRaceStatusPopup(){
        if(null == raceStatusPopup){
            View view = mInflater.inflate(R.layout.race_status_popup_layout, null);
            gridRaceStatus = (MyGridView) view.findViewById(R.id.gridRaceStatus);
            raceStatusPopup = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            raceStatusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    radioGroup.clearCheck();
                }
            });
            View blankView = view.findViewById(R.id.blankView);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    raceStatusPopup.dismiss();
                }
            });
        }

        if(null == adapterRaceStatus){
            adapterRaceStatus = new BerCommonAdapter<RaceStatus>(getActivity(),R.layout.race_condition_item,raceStatusList) {
                @Override
                protected void convert(BaseAdapterHelper helper, RaceStatus item) {
                    TextView txtName = helper.getView(R.id.txtCondition);
                    txtName.setText(item.getStatusDesc());
                    if(item.getIsSelected()){
                        txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
                    }else{
                        txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
                    }

                }
            };
            gridRaceStatus.setAdapter(adapterRaceStatus);
            gridRaceStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Status selection is sent right away; setRaceStatusSelected has already
                    // dismissed the popup before this reload.
                    setRaceStatusSelected(arg2);
                    mCurrentPage = 0;
                    getRaceList("1",mCurrentPage,curRaceType, curCityId, curAreaId, curRaceStatus,null);
                }
            });
        }

        raceStatusPopup.setFocusable(true);
        raceStatusPopup.setOutsideTouchable(true);
        raceStatusPopup.setBackgroundDrawable(new BitmapDrawable());
        raceStatusPopup.showAsDropDown(linearCondition);
    }

    //比赛赛区
    private void showRaceAreaPopup(){
        if(null == raceAreaPopup){
            View view = mInflater.inflate(R.layout.race_area_popup_layout, null);
            gridRaceArea = (MyGridView) view.findViewById(R.id.gridRaceArea);
            // txtCurrCity is assigned only here, which is why the other methods guard it against
            // null.
            txtCurrCity = (TextView) view.findViewById(R.id.txtCurrCity);
            // The popup's city caption is read from preferences when it is first built; afterwards
            // onActivityResult keeps it in sync when the city changes.
            String cityName = BerSharedPreferences.getInstance(getContext()).getStringValue("cityName");
            if(!NotNull.isNotNull(cityName)){
                cityName = "深圳";
            }
            txtCurrCity.setText(cityName);

            raceAreaPopup= new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            raceAreaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    radioGroup.clearCheck();
                }
            });

            TextView txtSwithCity = (TextView) view.findViewById(R.id.txtSwithCity);
            txtSwithCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),CitySelectActivity.class);
                    Bundle bundle = new Bundle();
                    String fromPage = RaceFragment.class.getName();
                    bundle.putString("fromPage", fromPage);

                    intent.putExtras(bundle);
                    // Uses the same request code and fromPage extra as the city label, so both
                    // paths end in the same onActivityResult branch.
                    startActivityForResult(intent,1000);
                }
            });

            View blankView = view.findViewById(R.id.blankView);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    raceAreaPopup.dismiss();
                }
            });
        }
        if(null == adapterRaceArea){
            // Wraps cityAreaList, which getRaceAreaByCityId may already have filled before this
            // first opening.
            adapterRaceArea = new BerCommonAdapter<CityArea>(getActivity(),R.layout.race_condition_item,cityAreaList) {
                @Override
                protected void convert(BaseAdapterHelper helper, CityArea item) {
                    TextView txtName = helper.getView(R.id.txtCondition);
                    txtName.setText(item.getName());
                    if(item.getIsSelected()){
                        txtName.setBackgroundResource(R.drawable.bg_condition_selected_round);
                    }else{
                        txtName.setBackgroundResource(R.drawable.bg_condition_unselected_round);
                    }
                }
            };
            gridRaceArea.setAdapter(adapterRaceArea);
            gridRaceArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The area is applied before dismissing and reloading, so the request carries
                    // the new curAreaId; position 0 clears it.
                    setRaceAreaSelected(arg2);
                    raceAreaPopup.dismiss();
                    //获取数据
                    mCurrentPage = 0;
                    getRaceList("1",mCurrentPage,curRaceType, curCityId, curAreaId, curRaceStatus,null);
                }
            });
        }
        raceAreaPopup.setFocusable(true);
        raceAreaPopup.setOutsideTouchable(true);
        raceAreaPopup.setBackgroundDrawable(new BitmapDrawable());
        raceAreaPopup.showAsDropDown(linearCondition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here rather than in onCreateView; the radio group is only cleared
        // at this point, after the views exist.
        this.bindEvent();
    }

    //重置条件
    private void resetQueryCondition(){
        // The captions are reset directly because setRaceAreaSelected and setRaceStatusSelected do
        // nothing until their popups have been opened once.
        radioRaceType.setText(R.string.race_type);
        radioRaceArea.setText(R.string.race_area);
        radioRaceStatus.setText(R.string.race_status);
        // Type always resets to position 0; area and status reset only if their popups exist,
        // since otherwise their filters were never changed from all.
        setRaceTypeSelected(0);
        setRaceAreaSelected(0);
        setRaceStatusSelected(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2000 is handled, whatever the request code; it carries the chosen
        // city's id and name as extras.
        switch (resultCode) {
            case 2000:
                if(NotNull.isNotNull(data)){
                    String cityId = data.getStringExtra("cityId");
                    String cityName = data.getStringExtra("cityName");
                    // A null id or the same city as before is ignored. curCityId is non-null here
                    // because initData always sets a default.
                    if(NotNull.isNotNull(cityId) && !curCityId.equals(cityId)){
                        curCityId = cityId;
                        if(NotNull.isNotNull(txtCurrCity)){
                            txtCurrCity.setText(cityName);
                        }
                        txtCity.setText(cityName);
                        // Filters are reset before areas are reloaded, so the old city's area id
                        // is not sent with the new city.
                        resetQueryCondition();
                        //城市切换
                        this.getRaceAreaByCityId(curCityId);

                        mCurrentPage = 0;
                        // Page 0 is reloaded with the new city and cleared filters; the area list
                        // arrives in parallel through getRaceAreaByCityId.
                        getRaceList("1",mCurrentPage,curRaceType, curCityId, curAreaId, curRaceStatus,null);
                    }
                }
                break;
            default:
                break;
        }
    }
}
