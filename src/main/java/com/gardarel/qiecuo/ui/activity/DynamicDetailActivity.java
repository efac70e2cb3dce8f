/*
 * Shows a paged feed of Dynamic posts in one of two modes: for a single race (a header with the
 * race image, title and date range), or for the logged-in user (a filter popup on the title and a
 * new-message banner). onCreate reads the race and raceId extras and either fetches the race first
 * or goes straight to initData, which sets up the header and requests the first page. Pull-down
 * resets to page 0 and replaces listDynamic; pull-up advances currentPage and appends, rolling the
 * page back on failure. A new post returned from DynamicSendActivity is put at the head of
 * listDynamic as a local placeholder and handed to the bound DynamicSendService. The service
 * reports back through mHandler, which swaps the placeholder for the server copy. doDynamicListGet
 * relies on client and adapterDynamic, which are created in initView.
 */
package com.gardarel.qiecuo.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.LvGvHightUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.DynamicAdapter;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.model.MsgFeed;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.service.DynamicSendService;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.dynamic_datail_activity)
public class DynamicDetailActivity extends BerActivity {
    @ViewInject(R.id.imbBack)
    private ImageButton imbBack;
    @ViewInject(R.id.imbRight)
    private ImageButton imbRight;
    @ViewInject(R.id.txtTitle)
    private TextView txtTitle;

    @ViewInject(R.id.scllTop)
    private PullToRefreshScrollView scllTop;
    @ViewInject(R.id.linearRace)
    private LinearLayout linearRace;

    @ViewInject(R.id.imgRace)
    private ImageView imgRace;
    @ViewInject(R.id.txtRaceTheme)
    private TextView txtRaceTheme;
    @ViewInject(R.id.txtRaceTime)
    private TextView txtRaceTime;

    @ViewInject(R.id.lsvDynamic)
    private ListView lsvDynamic;

    @ViewInject(R.id.linearDynamicMsg)
    private LinearLayout linearDynamicMsg;
    @ViewInject(R.id.imgDynamicMsg)
    private ImageView imgDynamicMsg;
    @ViewInject(R.id.txtDynamicMsg)
    private TextView txtDynamicMsg;


    /**
     * Holds every page loaded so far; the adapter is rebuilt from it after fresh loads, new posts
     * and send results.
     */
    private DynamicAdapter adapterDynamic;
    private List<Dynamic> listDynamic = new ArrayList<Dynamic>();
    /**
     * Zero-based page index sent as currentPage; pull-down resets it to 0, pull-up increments it,
     * and a failed append decrements it again.
     */
    private int currentPage = 0;
    /**
     * Set to false when an appended page comes back empty, so later pull-ups stop sending requests
     * until a pull-down or filter change resets it.
     */
    private boolean hasMoreData = true;
    private BerHttpClient client;
    // 当前筛选项在弹窗列表中的位置
    private int status = 0;

    /**
     * Taken from the raceId extra, or from mRace in initData; when set it is sent with list
     * requests and passed on to DynamicSendActivity.
     */
    private String mRaceId;

    /**
     * Message feed passed in by the caller; the banner is visible only while it is non-null, and
     * it is cleared after returning from the message list.
     */
    private MsgFeed mMsgFeed = null;
    private int mMsgFeedCount = 0; // 动态消息数量
    private Race mRace = null;
    /**
     * Becomes true only in initData when a Race is present; it selects the header layout, the
     * empty-view style and whether the title opens the filter popup.
     */
    private boolean isRace = false;
    private static final String DYNAMIC_MSG_DESC = "%s条新消息";
    private PopupWindow popupWindow;
    /**
     * Down-arrow shown to the right of the title in user mode; setCompoundDrawables draws nothing
     * unless bounds are set, which initView does.
     */
    private Drawable drawableDown = null;
    private ListView lv_message = null;
    /**
     * The post waiting to be sent; kept in a field so the service connection callback can send it
     * once binding completes.
     */
    private Dynamic mDynamic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Race passed in directly switches to race mode with no request; a raceId alone triggers
        // getRaceInfo first.
        mRace = (Race) getSerializableExtra("mRace");
        mRaceId = bundle.getString("raceId");
        bindEvent();
        if (NotNull.isNotNull(mRaceId)) {
            getRaceInfo(mRaceId);
        } else {
            initData();
        }

        // When isIndex is set, the send screen opens at once with the incoming bundle, under the
        // same request code 10003 that the title-bar button uses.
        if (getBooleanExtra("isIndex")) {
            showActivityForResult(DynamicSendActivity.class, bundle, 10003);
        }
    }

    /**
     * Loads a race by id, adding the user id when someone is logged in. initData runs only when
     * the code is "0" and a Race parses, so on any other outcome no list request is made.
     */
    private void getRaceInfo(String raceId) {
        String url = Config.SERVER_URL + "/race.find_by_id";
        BerHttpClient client = BerHttpClient.getInstance(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", raceId);
        User user = UserUtils.getUser(this);
        if (NotNull.isNotNull(user)) {
            params.put("userid",user.getId());
        }
        client.post(url, params, new BerRequestCallBack<String>(this) {
            // Overridden without calling super and shows no loading dialog, unlike
            // doDynamicListGet; the dialog is still closed on success.
            @Override
            public void onStart() {
            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    mRace = JsonTools.getObject(jsonResult.getData(), Race.class);
                    if (NotNull.isNotNull(mRace)) {
                        initData();
                    }
                }
            }
        });
    }

    /**
     * Creates the shared HTTP client and the adapter, allows both pull directions, and prepares
     * drawableDown.
     */
    @Override
    public void initView() {
        client = BerHttpClient.getInstance(this);
        scllTop.setMode(PullToRefreshBase.Mode.BOTH);
        scllTop.setMeasureWithLargestChildEnabled(true);

        // The list asks for focus, which keeps focus inside the scroll view on the list.
        lsvDynamic.requestFocus();
        lsvDynamic.setFocusable(true);
        lsvDynamic.setFocusableInTouchMode(true);

        adapterDynamic = new DynamicAdapter(this, mRaceId);
        lsvDynamic.setAdapter(adapterDynamic);
        adapterDynamic.replaceAll(listDynamic);
        // The list sits inside a scroll view, so its height is set explicitly from its children
        // rather than left to the list itself.
        LvGvHightUtils.setListViewHeightBasedOnChildren(lsvDynamic);

        drawableDown = getResources().getDrawable(R.drawable.ic_tri_down);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
    }

    /**
     * Chooses race or user mode, fills the header for that mode, then requests page 0 as a fresh
     * ("1") load.
     */
    private void initData() {
        if (NotNull.isNotNull(mRace)) {
            isRace = true;
            mRaceId = mRace.getId();
            linearRace.setVisibility(View.VISIBLE);
        } else {
            linearRace.setVisibility(View.GONE);
        }

        imbBack.setVisibility(View.VISIBLE);
        imbRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_adddynamic));

        if (isRace) {
            // The race image is screen-width wide and 100 px shorter; on a 1080 px screen it is
            // 1080 x 980, and the URL gets "?w=1080&h=980" so the server can size the image.
            int screenW = ScreenUtils.getScreenWidth(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenW, screenW - 100);
            imgRace.setLayoutParams(params);
            String imgParam = "?w=" + screenW + "&h=" + (screenW - 100);
            ImageLoadUtils.displayNetImage(mRace.getPic(), imgRace, imgParam);

            if (NotNull.isNotNull(mRace.getTitle())) {
                txtRaceTheme.setText(mRace.getTitle());
            } else {
                txtRaceTheme.setText("");
            }
            // getRaceStart and getRaceEnd are used as epoch-millisecond values for Date and
            // formatted as month and day.
            String startDate = DateUtils.getCnMonthDay(new Date(mRace.getRaceStart()));
            String endDate = DateUtils.getCnMonthDay(new Date(mRace.getRaceEnd()));
            txtRaceTime.setText(startDate + " ~ " + endDate);
            txtTitle.setText(mRace.getTitle());
        } else {
            // User mode shows the current user's nickname with the down arrow; the message feed
            // and its count come from the launching intent.
            txtTitle.setText(UserUtils.getUser(context).getNickname());
            txtTitle.setCompoundDrawables(null, null, drawableDown, null);
            mMsgFeed = (MsgFeed) getSerializableExtra("mMsgFeed");
            mMsgFeedCount = getIntExtra("mMsgFeedCount");
            updateMsgUI();
        }

        // 初始获取动态列表
        doDynamicListGet("1");
    }

    /**
     * 更新消息UI
     */
    private void updateMsgUI() {
        // Runs only in user mode; the count is formatted into DYNAMIC_MSG_DESC, so a count of 5
        // makes the text begin with 5.
        if (!isRace) {
            if (NotNull.isNotNull(mMsgFeed)) {
                linearDynamicMsg.setVisibility(View.VISIBLE);
                if (NotNull.isNotNull(mMsgFeed.getAvatar())) {
                    ImageLoadUtils.displayNetImage(mMsgFeed.getAvatar(), imgDynamicMsg, IConstant.SCALETYPE_AVATAR);
                }
                txtDynamicMsg.setText(String.format(DYNAMIC_MSG_DESC, mMsgFeedCount));
            } else {
                linearDynamicMsg.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.txtTitle, R.id.imbBack, R.id.imbRight, R.id.linearDynamicMsg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTitle:
                // In race mode the title is plain text and the filter popup is never shown.
                if (!isRace) {
                    showPopupWindowList(this, txtTitle);
                }
                break;
            case R.id.imbBack:
                finish();
                break;
            case R.id.imbRight:
                // Posting needs a login; otherwise the login screen opens and a toast is shown.
                if (UserUtils.isLogin(context)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mRaceId", mRaceId);
                    showActivityForResult(DynamicSendActivity.class, bundle, 10003);
                } else {
                    showActivity(LoginActivity.class);
                    CustomToast.showToast(context, "请先登录");
                }
                break;
            case R.id.linearDynamicMsg:
                //消息
                showActivityForResult(DynamicMsgListActivity.class, 20001);

                break;
            default:
                break;
        }
    }

    /**
     * Pull-down reloads from page 0 as type "1"; pull-up loads the next page as type "2" only
     * while hasMoreData holds.
     */
    private void bindEvent() {
        // 下拉刷新与上拉加载
        scllTop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Fills the pull-down label with the current time, formatted into the
                // last_update_time string.
                String template = getResources().getString(R.string.last_update_time);
                String datestr = DateUtils.getMonDayHourMin(new Date());
                String desc = String.format(template, datestr);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);

                currentPage = 0;
                hasMoreData = true;
                doDynamicListGet("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (hasMoreData) {
                    currentPage++;
                    doDynamicListGet("2");
                } else {
                    hasMoreData = false;
                    // With no more data no request is made, but the pull still has to be ended
                    // with onRefreshComplete; this happens after 500 ms, together with the
                    // no-more-data toast.
                    scllTop.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scllTop.onRefreshComplete();
                            CustomToast.showToast(DynamicDetailActivity.this, R.string.no_more_data);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Builds the popup and its four-entry filter list once and reuses them later. A filter's list
     * position becomes status, which doDynamicListGet sends as actionType.
     */
    public void showPopupWindowList(Activity context, View parent) {
        ArrayList<String> pwMessageLists = new ArrayList<String>();
        if (popupWindow == null) {
            pwMessageLists.add("全部动态");
            pwMessageLists.add("关注的人");
            pwMessageLists.add("关注的赛事");
            pwMessageLists.add("我发布的");

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            BerCommonAdapter<String> adapterTitle = new BerCommonAdapter<String>(context, R.layout.popupwindow_dynamic_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    TextView txtGenderPop = helper.getView(R.id.txtGenderPop);
                    txtGenderPop.setText(item);
                    // The row whose position equals status gets the check-mark drawable and every
                    // other row has it cleared, so the current filter is marked.
                    if (helper.getPosition() == status) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_dynamic_select);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        txtGenderPop.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        txtGenderPop.setCompoundDrawables(null, null, null, null);
                    }
                }
            };
            View view = layoutInflater.inflate(R.layout.popup_window_dropdown, null);
            lv_message = (ListView) view.findViewById(R.id.lvgender);
            lv_message.setAdapter(adapterTitle);
            adapterTitle.replaceAll(pwMessageLists);

            // 创建PopupWindow对象
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Reassigned on each show. Picking an entry stores its position in status and reloads from
        // page 0 as a fresh list.
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                popupWindow.dismiss();
                txtTitle.setCompoundDrawables(null, null, drawableDown, null);
                status = position;
                currentPage = 0;
                hasMoreData = true;
                doDynamicListGet("1");
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A non-null background lets outside touches and the back key dismiss a focusable popup on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    /**
     * refreashType "1" replaces the list and "2" appends a page. The request always carries page,
     * page size and the filter, and adds the user id and race id when present.
     */
    private void doDynamicListGet(final String refreashType) {
        String url = Config.SERVER_DYNAMIC_URL + "/race_feed.find_race_feed_page";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("currentPage", currentPage);
        param.put("pageSize", IConstant.PAGE_SIZE);
        param.put("actionType", status);
        // 当前登录用户的id
        if (UserUtils.isLogin(context)) {
            param.put("userid", UserUtils.getUser(context).getId());
        }
        if (NotNull.isNotNull(mRaceId)) {
            param.put("raceId", mRaceId);
        }
        // 调用赛事动态分页列表HTTP接口
        client.post(url, param, new BerRequestCallBack<String>(this) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingUtils.showLoadingDialog(DynamicDetailActivity.this);
            }

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // 解析json数据
                if ("0".equals(jsonResult.getCode())) {
                    String resultList = JsonTools.getString(jsonResult.getData(), "resultList", "");
                    // listDynamic holds every loaded page. onActivityResult and mHandler later
                    // rebuild the adapter from this list.
                    List<Dynamic> pageList = JsonTools.getListObject(resultList, Dynamic.class);
                    // A fresh load replaces listDynamic with the parsed page; when NotNull rejects
                    // the page, an empty view is shown instead, placed on the list in race mode
                    // and on the scroll view in user mode.
                    if ("1".equals(refreashType)) {
                        listDynamic = pageList;
                        if (NotNull.isNotNull(listDynamic)) {
                            NoDataUtils.hideNodataView(DynamicDetailActivity.this, scllTop);
                            adapterDynamic.replaceAll(listDynamic);
                            if (isRace) {
                                NoDataUtils.hideNodataView(context, lsvDynamic);
                            } else {
                                NoDataUtils.hideNodataView(context, scllTop);
                            }
                        } else {
                            if (isRace) {
                                NoDataUtils.showNodataViewSmall(context, lsvDynamic, 60, "该赛事暂无动态！");
                            } else {
                                NoDataUtils.showNodataView(DynamicDetailActivity.this, scllTop, "暂无动态！");
                            }
                        }
                        if ("1" == refreashType && adapterDynamic.getCount() > 0) {
                            // After a fresh load with items, the list and the outer scroll view
                            // are moved back to the top.
                            lsvDynamic.setSelection(0);
                            scllTop.scrollTo(0, 0);
                        }
                    } else {
                        // An appended page goes into both listDynamic and the adapter; a page
                        // NotNull rejects marks the end of the data.
                        if (NotNull.isNotNull(pageList)) {
                            hasMoreData = true;
                            if (NotNull.isNotNull(listDynamic)) {
                                listDynamic.addAll(pageList);
                            } else {
                                listDynamic = new ArrayList<Dynamic>(pageList);
                            }
                            adapterDynamic.addAll(pageList);
                        } else {
                            hasMoreData = false;
                        }
                    }

                    // Ends the pull indicator on every code-"0" response, for both fresh and
                    // appended loads.
                    scllTop.onRefreshComplete();
                } else {
                    // A failed append undoes the increment from onPullUpToRefresh; for example,
                    // page 2 goes back to 1, so the next pull-up asks for page 2 again.
                    if ("2".equals(refreashType)) {
                        currentPage--;
                    }
                    scllTop.onRefreshComplete();
                    CustomToast.showToast(DynamicDetailActivity.this, jsonResult.getDesc());
                }
            }

            // Same rollback as for a non-zero code, so network failures also leave currentPage at
            // the last page that loaded.
            @Override
            public void proFailure(HttpException e, String msg) {
                super.proFailure(e, msg);
                if ("2".equals(refreashType)) {
                    currentPage--;
                }
                scllTop.onRefreshComplete();
            }
        });
    }

    /**
     * 动态评论回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code. 10001 and 10002 pass the returned dynamic to the adapter
        // with true and false; 10003 carries a new post; 20001 clears the message banner.
        if (resultCode == 10001) {
            Dynamic dynamic = (Dynamic) data.getSerializableExtra("dynamic_comment");
            adapterDynamic.notifyDataSetChanged(dynamic, true);
        } else if (resultCode == 10002) {
            Dynamic dynamic = (Dynamic) data.getSerializableExtra("dynamic_comment");
            adapterDynamic.notifyDataSetChanged(dynamic, false);
        } else if (resultCode == 10003) {
            if (NotNull.isNotNull(data)) {
                mDynamic = (Dynamic) data.getSerializableExtra("dynamic");
                if (NotNull.isNotNull(mDynamic)) {

                    //上传服务
                    if(NotNull.isNotNull(bindService)){
                        bindService.startDyanmicSend(mDynamic,mHandler);
                        mDynamic.setLocal(true); //更改为本地
                    }else{
                        Intent intent = new Intent(activity, DynamicSendService.class);
                        activity.bindService(intent, conn, BIND_AUTO_CREATE);
                    }
                    // The new post goes to the head of the list at once as a placeholder, so it
                    // shows before the upload finishes.
                    if (NotNull.isNotNull(listDynamic)) {
                        listDynamic.add(0, mDynamic);
                    } else {
                        listDynamic = new ArrayList<Dynamic>();
                        listDynamic.add(mDynamic);
                    }
                    adapterDynamic.replaceAll(listDynamic);
                }
            }
        } else if (resultCode == 20001) {
            //清除消息
            mMsgFeedCount = 0;
            mMsgFeed = null;
            updateMsgUI();
        }
    }

    /**
     * Receives send results from DynamicSendService with a Dynamic in msg.obj. A local placeholder
     * at the head of the list is always removed first. With what 0 the returned post is added back
     * at the head as non-local; any other what leaves it removed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Dynamic dm = (Dynamic) msg.obj;
            if (NotNull.isNotNull(dm)) {
                if (NotNull.isNotNull(listDynamic)) {
                    Dynamic dm2 = listDynamic.get(0);
                    if (NotNull.isNotNull(dm2) && dm2.isLocal()) {
                        listDynamic.remove(dm2);
                        System.out.println("删除了没有？---------------------------");
                    }
                }
                if (msg.what == 0) {
                    dm.setLocal(false);
                    if (NotNull.isNotNull(listDynamic)) {
                        listDynamic.add(0, dm);
                    } else {
                        listDynamic = new ArrayList<Dynamic>();
                        listDynamic.add(dm);
                    }

                }

                adapterDynamic.replaceAll(listDynamic);
            }
            // Returning false lets the Handler also pass the message to its own handleMessage.
            return false;
        }
    });

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        // On first connection the bound service is stored for reuse and the pending mDynamic is
        // sent, with the same mHandler receiving the result.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 通过binder实现调用者client与Service之间的通信
            DynamicSendService.DynamicBinder binder = (DynamicSendService.DynamicBinder) service;
            bindService = binder.getService();
            bindService.startDyanmicSend(mDynamic,mHandler);
            mDynamic.setLocal(true); //更改为本地
        }
    };

    /**
     * Null until the first connection; after that, onActivityResult sends new posts through it
     * directly instead of binding again.
     */
    DynamicSendService bindService = null;

}
