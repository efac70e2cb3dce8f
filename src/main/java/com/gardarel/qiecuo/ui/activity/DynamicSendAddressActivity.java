/*
 * Lets the user pick a location for a post: it first asks for a device location fix, then lists
 * points of interest near it, or keyword matches in the current city, and returns the chosen entry
 * to the caller. initView starts locating and sets up the list. onReceiveLocation stores the fix
 * and posts message 0 to myhandler, which either starts a nearby search or shows only the two
 * fixed rows. Both search kinds report through one PoiSearch listener, which forwards results as a
 * SEARCH_NEARBY message so the list is rebuilt in myhandler. The fields status, currentPage,
 * freashType and search hold the mode state that every search and click reads.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.DynamicAddress;
import com.gardarel.qiecuo.util.BaiduMapLocationUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.dynamic_send_address_activity)
public class DynamicSendAddressActivity extends BerActivity implements BaiduMapLocationUtil.BaiduMapLocation {

    @ViewInject(R.id.edtSearch)
    private EditText edtSearch;// 关键词
    @ViewInject(R.id.imgSearch)
    private ImageView imgSearch;

    @ViewInject(R.id.lsvDynamicAddress)
    private DropDownListView lsvDynamicAddress;

    private BerCommonAdapter<DynamicAddress> adapterDynamicAddress;

    // 用于存放所有地址
    private List<DynamicAddress> listDynamicAddressTotal = new ArrayList<DynamicAddress>();

    // baidu地图
    private PoiSearch mPoiSearch;
    /**
     * Centre for nearby searches; it stays null until onReceiveLocation sets it to the fix or to
     * the fixed default coordinates.
     */
    private LatLng latLng = null;
    /**
     * Second row of a nearby-mode list: either the located province, city and district, or a
     * placeholder named LOCATION_BAIDU_NO that item clicks refuse.
     */
    private DynamicAddress dynamicAddressLocation = null;
    /**
     * Page passed to both search kinds, starting at 0; it is reset to 0 on refresh or a mode
     * change and incremented on load more.
     */
    private int currentPage = 0;
    private String freashType = "1";// 刷新类型 :1 下拉刷新（默认），2 加载更多
    private int status = 1;// 1--附近搜索 2--关键词搜索
    private String search = "";// 关键词搜索时的关键词
    /**
     * City used for keyword searches; overwritten by the city a location fix reports, if any.
     */
    private String cityName = "深圳市";
    /**
     * True only when the fix carried province, city and district; message 0 reads it to decide
     * whether a nearby search runs at all.
     */
    private boolean isLocationSuccess = false;

    private static final String LOCATION_SEARCH_KEYWORD = "运动";// 关键词
    private static final int LOCATION_SEARCH_RADIUS = 5000;// 查找范围 单位：米
    private static final String LOCATION_NO = "不显示位置";
    private static final String LOCATION_BAIDU_NO = "无法获取当前所在位置";

    /**
     * Message codes for myhandler; message 0, sent when a location arrives, is handled apart from
     * these two.
     */
    private static final int SEARCH_NEARBY = 1;
    private static final int SEARCH_KEYWORD = 2;

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, so search
     * results posted from the PoiSearch listener update the list on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhandler = new Handler() {

        // 重写消息处理函数
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadingUtils.closeLoadingDialog();
                    BaiduMapLocationUtil.Stop();
                    // Without a full fix no search is made: an empty SEARCH_NEARBY message has a
                    // null obj, which yields a list holding only the two fixed rows.
                    if (!isLocationSuccess) {
                        myhandler.sendEmptyMessage(SEARCH_NEARBY);
                    } else {
                        goPoiSearch(currentPage);
                    }
                    break;
                case SEARCH_NEARBY:
                    List<PoiInfo> listPoiInfo = (List<PoiInfo>) msg.obj;
                    List<DynamicAddress> list = new ArrayList<DynamicAddress>();
                    // On refresh, nearby mode puts the no-location row and the location row first,
                    // and the accumulated list is cleared so its indexes match list positions
                    // again.
                    if (freashType == "1") {
                        if (status == 1) { // 只有在定位搜索的时候加，关键词搜索不需要加
                            list.add(new DynamicAddress(LOCATION_NO));
                            list.add(dynamicAddressLocation);

                        }
                        listDynamicAddressTotal.clear();
                    }

                    // Example: a nearby refresh returning 3 POIs shows 5 rows: the no-location
                    // row, the location row, then the 3 POIs, each copied field by field into a
                    // DynamicAddress.
                    if (NotNull.isNotNull(listPoiInfo)) {
                        for (PoiInfo poiInfo : listPoiInfo) {
                            LogUtils.s("result------>, address: " + poiInfo.address + ", city: " + poiInfo.city
                                    + ", hasCaterDetails: " + poiInfo.hasCaterDetails + ", location: "
                                    + poiInfo.location + ", name: " + poiInfo.name);
                            DynamicAddress dynamicAddress = new DynamicAddress();
                            dynamicAddress.setAddress(poiInfo.address);
                            dynamicAddress.setCity(poiInfo.city);
                            dynamicAddress.setLatitude(poiInfo.location.latitude);
                            dynamicAddress.setLongitude(poiInfo.location.longitude);
                            dynamicAddress.setName(poiInfo.name);
                            list.add(dynamicAddress);
                        }
                    }

                    // listDynamicAddressTotal mirrors every row shown across all loaded pages, and
                    // the item click listener indexes into it.
                    listDynamicAddressTotal.addAll(list);
                    lsvDynamicAddress.showListView(freashType, adapterDynamicAddress, list, 100, 10);
                    LoadingUtils.closeLoadingDialog();
                    break;
                case SEARCH_KEYWORD:
                    CustomToast.showToast(context, "无搜索结果");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.my_location, 0, null, null);
        edtSearch.setHint(getString(R.string.my_location_search));

        // The loading dialog stays up until the location callback and myhandler close it.
        LoadingUtils.showLoadingDialog(this);
        location();

        lsvDynamicAddress.setDropDownStyle(true);// 可以下拉刷新
        lsvDynamicAddress.setOnBottomStyle(true);// 底部加载更多
        lsvDynamicAddress.setShowFooterWhenNoMore(false);
        lsvDynamicAddress.setAutoLoadOnBottom(true);
        adapterDynamicAddress = new BerCommonAdapter<DynamicAddress>(context, R.layout.dynamic_address_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, DynamicAddress item) {
                helper.setText(R.id.txtDynamicAddress, item.getName());
                String address = item.getAddress();
                if (NotNull.isNotNull(address)) {
                    helper.getView(R.id.txtDynamicAddressDetail).setVisibility(View.VISIBLE);
                    helper.setText(R.id.txtDynamicAddressDetail, item.getAddress());
                } else {
                    helper.getView(R.id.txtDynamicAddressDetail).setVisibility(View.GONE);
                }
            }
        };
        lsvDynamicAddress.setAdapter(adapterDynamicAddress);

        // 初始化一个POI检索类
        mPoiSearch = PoiSearch.newInstance();

        // bindEvent has to run after mPoiSearch is created, because it registers the result
        // listener on it.
        bindEvent();
    }

    private void bindEvent() {
        // 刷新
        lsvDynamicAddress.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // Pull-down reloads page 0 of whichever mode status currently holds.
                currentPage = 0;
                freashType = "1";
                search();
            }
        });

        // 加载更多
        lsvDynamicAddress.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Load more requests the next page; refresh type 2 makes the handler append rather
                // than clear.
                freashType = "2";
                currentPage++;
                search();
            }
        });

        // Baidu搜索接口
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult result) {
                // 获取到的poi搜索结果
                List<PoiInfo> listPoiInfo = result.getAllPoi();

                // Nearby and city searches both end up here, and their results are passed as obj
                // under SEARCH_NEARBY, so the list update always runs in myhandler.
                Message msg = new Message();
                msg.what = SEARCH_NEARBY;
                msg.obj = listPoiInfo;
                myhandler.sendMessage(msg);
            }

            // 查询poi详情结果，参数类型为PoiDetailResult
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        });

        lsvDynamicAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, and position - 1 indexes listDynamicAddressTotal, so list
                // positions are offset by one from that list.
                if (position > 0) {
                    DynamicAddress dynamicAddress = listDynamicAddressTotal.get(position - 1);

                    // In nearby mode positions 1 and 2 are the fixed rows: 1 returns result 3002
                    // with no data, and 2 returns the location unless it is the placeholder, which
                    // only shows a toast. In keyword mode there are no fixed rows, so position 1
                    // is the first POI.
                    if (status == 1) {
                        if (position == 1) {
                            setResult(3002);
                            finish();
                            return;
                        } else if (position == 2) {
                            if (LOCATION_BAIDU_NO.equals(dynamicAddress.getName())) {
                                CustomToast.showToast(context, LOCATION_BAIDU_NO);
                                return;
                            }
                        }
                    }

                    // Every other choice is returned under the extra key dynamicAddress with
                    // result 3003.
                    Intent intent = new Intent();
                    intent.putExtra("dynamicAddress", dynamicAddress);
                    setResult(3003, intent);
                    finish();
                }

            }
        });

        /** 按钮搜索条件 **/
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed wherever they occur, so a keyword made only of spaces counts
                // as empty.
                search = getText(edtSearch).replace(" ", "");
                if (!NotNull.isNotNull(search)) {
                    CustomToast.showToast(context, "关键词不能为空");
                    return;
                }

                // Switches to keyword mode and loads page 0; later pull-down and load-more calls
                // follow status.
                status = 2;
                freashType = "1";
                currentPage = 0;
                goSearchInCity(currentPage, search);
            }
        });

        /** editText搜索条件 **/
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns to nearby mode and reloads page 0 around latLng;
                // non-empty text does nothing until the search button is pressed.
                search = getText(edtSearch).replace(" ", "");
                if (!NotNull.isNotNull(search)) {
                    status = 1;
                    freashType = "1";
                    currentPage = 0;
                    goPoiSearch(currentPage);
                }
            }
        });
    }

    /**
     * Sends a refresh or load-more to the search for the current mode; any other status value does
     * nothing.
     */
    private void search() {
        if (status == 1) {
            goPoiSearch(currentPage);
        } else if (status == 2) {
            goSearchInCity(currentPage, search);
        }
    }

    private void location() {
        // SynDataServiceStatus is set to 2 while this screen asks for a fix, and set back to 1 in
        // onReceiveLocation once a non-null location arrives.
        ACache.get(this).put("SynDataServiceStatus", "2");
        BaiduMapLocationUtil.initParams(getApplication());
        BaiduMapLocationUtil.setLocation(this);
    }

    /**
     * A null location is ignored, which leaves the loading dialog open and starts no search.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (NotNull.isNotNull(location)) {
            String province = location.getProvince();
            String city = location.getCity();
            // A reported city replaces the default cityName even when the fix counts as failed, so
            // later keyword searches use it.
            if (NotNull.isNotNull(city)) {
                cityName = city;
            }
            String district = location.getDistrict();
            location.getAddrStr();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // The fix counts as successful only when province, city and district are all present.
            // Otherwise the location row becomes the placeholder and latLng falls back to the
            // fixed default coordinates.
            if (!NotNull.isNotNull(province) || !NotNull.isNotNull(city) || !NotNull.isNotNull(district)) {
            	isLocationSuccess = false;
            	dynamicAddressLocation = new DynamicAddress(LOCATION_BAIDU_NO);
                latLng = new LatLng(22.551291, 114.133573);// 默认坐标
            }else{
            	isLocationSuccess = true;
            	dynamicAddressLocation = new DynamicAddress();
                dynamicAddressLocation.setCity(cityName);// 城市名
                dynamicAddressLocation.setLatitude(latitude);// 百度地图接口的纬度
                dynamicAddressLocation.setLongitude(longitude);// 百度地图接口的经度
                // Example: province A, city B and district C give the row name "A B C".
                dynamicAddressLocation.setName(province + " " + cityName + " " + district);
                latLng = new LatLng(latitude, longitude);

            }
            
            LogUtils.s("location------>" + dynamicAddressLocation.toString());

            LoadingUtils.closeLoadingDialog();
            // Message 0 makes myhandler stop locating and decide whether to search.
            myhandler.sendEmptyMessage(0);

            ACache.get(this).put("SynDataServiceStatus", "1");
        }

    }
    
    
    // 关键词搜索
    private void goSearchInCity(int page, String search) {
        // Searches cityName for the keyword, ten results per page, with pages counted from 0;
        // results arrive in onGetPoiResult.
        LoadingUtils.showLoadingDialog(this);
        // 搜索实例:在城市中进行poi检索
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        poiCitySearchOption.city(cityName);
        poiCitySearchOption.keyword(search);
        poiCitySearchOption.pageNum(page);
        poiCitySearchOption.pageCapacity(10);
        mPoiSearch.searchInCity(poiCitySearchOption);
        LogUtils.s("开始关键词检索。。。。。。");
    }

    // 发动态-地址，地址查找
    private void goPoiSearch(int page) {
        // Searches within 5000 m of latLng, which onReceiveLocation sets, for the fixed keyword,
        // ten results per page.
        LoadingUtils.showLoadingDialog(this);
        // Nearby
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.location(latLng);
        poiNearbySearchOption.keyword(LOCATION_SEARCH_KEYWORD);
        poiNearbySearchOption.radius(LOCATION_SEARCH_RADIUS);
        poiNearbySearchOption.pageNum(page);
        poiNearbySearchOption.pageCapacity(10);

        mPoiSearch.searchNearby(poiNearbySearchOption);
        LogUtils.s("开始检索。。。。。。");
    }

    // 销毁Baidu地图
    @Override
    protected void onDestory() {
        // Stops location updates and releases the PoiSearch before the base class teardown.
        BaiduMapLocationUtil.Stop();
        mPoiSearch.destroy();
        super.onDestory();
    }

}
