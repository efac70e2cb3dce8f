/*
 * Shows a paged list of first-level messages from the message server, saves each loaded page to
 * the local database, and lets the user open an entry, mark it read or swipe-delete it.
 * onCreateView injects the views, sets up the list and the pull-to-refresh scroll view, binds the
 * listeners and then loads page 0 as a full refresh. doGetMsgList is the only loader: refresh type
 * "1" replaces listMsg and type "2" appends the next page, while currentPage and hasMoreData are
 * shared between it and the pull handlers. Taps and swipes look up listMsg by position, so it must
 * stay in step with what the adapter shows. doReadList reports a read or a delete to the server
 * and then updates the local copy.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.DeviceInfoUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.LvGvHightUtils;
import com.gardarel.mobilelib.view.SwipeListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.MsgOneAdapter;
import com.gardarel.qiecuo.ui.activity.MsgTwoActivity;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.DbQcUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页面
 */
public class MyMessageFragment extends BerFragment {

    @ViewInject(R.id.slvMsgOne)
    private SwipeListView slvMsgOne;//消息列表
    @ViewInject(R.id.scllTop)
    private PullToRefreshScrollView scllTop;
    @ViewInject(R.id.txtTitle)
    private TextView txtTitle;

    /**
     * Reassigned to a new list on every full refresh, so the adapter is handed the new reference
     * through replaceAll or setList each time it changes.
     */
    private List<com.gardarel.qiecuo.model.Message> listMsg = new ArrayList();
    private BerHttpClient client;
    private MsgOneAdapter adapterMsgOne = null;

    private View rootView;
    /**
     * Set true only after the server confirms a read. A tap sets it back to false before its
     * request, and onResume reads it to decide whether to redraw the list.
     */
    private boolean isRead = false;

    /**
     * Zero-based page index sent as currentPage. Pull-down sets it to 0, pull-up raises it before
     * the request, and a failed "2" request lowers it again. For example, if loading page 2 fails,
     * it goes back to 1, so the next pull-up asks for page 2 again.
     */
    private int currentPage = 0;//分页标识
    //是否还有数据标识
    private boolean hasMoreData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: inject fills the @ViewInject fields that initView uses, and initView
        // creates adapterMsgOne, which bindEvent needs for its right-item listener.
        rootView = inflater.inflate(R.layout.msg_one_layout, container, false);
        ViewUtils.inject(this, rootView);
        initView(rootView);
        bindEvent();
        initData();
        return rootView;
    }

    private void initView(View view) {
        txtTitle.setText(R.string.msg_one_title);
        adapterMsgOne = new MsgOneAdapter(getContext());
        adapterMsgOne.setRightWidth(slvMsgOne.getRightViewWidth());
        slvMsgOne.setAdapter(adapterMsgOne);
        // BOTH turns on the pull-down (full refresh) and pull-up (next page) callbacks registered
        // in bindEvent.
        scllTop.setMode(PullToRefreshBase.Mode.BOTH);
        scllTop.setMeasureWithLargestChildEnabled(true);
    }

    private void initData() {
        //设置未读数据
        ACache.get(getContext()).put("isUnReadNum", "");
        // The client is set here, before the first request; doGetMsgList and doReadList both use
        // it, so initData must run before any refresh.
        client = BerHttpClient.getInstance(getContext());
        // Full refresh with currentPage still at its initial 0.
        doGetMsgList("1");
    }

    /**
     * 获取消息
     */
    private void doGetMsgList(final String refreashType) {
        String url = Config.MESSAGE_URL + "/bermq/getMsgList";
        Map<String, Object> params = new HashMap();
        // A logged-in user is sent as receiver, otherwise the device id is sent. If the device id
        // is empty, neither identifier is sent.
        if (UserUtils.isLogin(getContext())) {
            params.put("receiver", UserUtils.getUser(getContext()).getId());
        } else {
            String deviceId = DeviceInfoUtils.getDeviceId(getActivity());
            if (NotNull.isNotNull(deviceId)) {
                params.put("deviceId", deviceId);
            }
        }
        params.put("currentPage", currentPage);
        params.put("pageSize", IConstant.PAGE_SIZE);
        params.put("msgType", 1);
        params.put("parentType", -1);
        params.put("businessId", "");
        client.post(url, params, new BerRequestCallBack<String>(getContext()) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // Only code "0" counts as success. Any other code shows the server's desc as a
                // toast and puts the no-data view over the list.
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    String resutList = "";
                    // When data is empty, resutList stays "", and the null check on pageList below
                    // handles the page parsed from it.
                    if (NotNull.isNotNull(data)) {
                        resutList = JsonTools.getString(data, "resultList", "");
                    }
                    // listMsg holds every page shown so far; the item click and swipe handlers
                    // read from it by position.
                    List<com.gardarel.qiecuo.model.Message> pageList = JsonTools.getListObject(resutList,
                            com.gardarel.qiecuo.model.Message.class);
                    // Every received page is written to the local database before the UI is
                    // updated; swipe-delete later finds its rows there.
                    DbQcUtils.saveOrUpdateAllMsgOne(getContext(), pageList);
                    // On a full refresh the accumulated pages are dropped first, so page 0
                    // replaces the list instead of being appended to it.
                    if ("1".equals(refreashType)) {
                        listMsg = new ArrayList();
                    }
                    if (NotNull.isNotNull(pageList)) {
                        listMsg.addAll(pageList);
                    }
                    // A full refresh gives the whole list to the adapter, or shows the "暂无消息" view
                    // when it is empty. On load-more, an empty page sets hasMoreData to false and
                    // keeps the raised index. For example, with pages 0 and 1 shown, an empty page
                    // 2 leaves currentPage at 2 until a pull-down resets it.
                    if ("1".equals(refreashType)) {
                        if (NotNull.isNotNull(listMsg)) {
                            NoDataUtils.hideNodataView(getActivity(), scllTop);
                            adapterMsgOne.replaceAll(listMsg);
                        } else {
                            NoDataUtils.showNodataView(getContext(), scllTop, "暂无消息");
                        }
                    } else {
                        if (NotNull.isNotNull(pageList)) {
                            hasMoreData = true;
                            adapterMsgOne.setList(listMsg);
                        } else {
                            hasMoreData = false;
                        }
                    }
                    // The list sits inside a scroll view, so its height is recomputed from its
                    // children after each load so that all rows are laid out.
                    LvGvHightUtils.setListViewHeightBasedOnChildren(slvMsgOne);
                    scllTop.onRefreshComplete();
                } else {
                    CustomToast.showToast(getContext(), jsonResult.getDesc());
                    // Only a failed load-more rolls the page index back; a failed full refresh
                    // keeps it at 0.
                    if ("2".equals(refreashType)) {
                        currentPage--;
                    }
                    scllTop.onRefreshComplete();
                    NoDataUtils.showNodataView(getContext(), scllTop, "暂无消息");
                }
            }

            // A disconnect closes the dialog, ends the refresh animation and covers the list with
            // the disconnected notice.
            @Override
            public void onNetDisconnect() {
                LoadingUtils.closeLoadingDialog();
                scllTop.onRefreshComplete();
                NoDataUtils.showNodataView(getContext(), scllTop, "网络已断开请连接网络");
            }

            @Override
            public void proFailure(HttpException exception, String message) {
                LogUtils.i(MyFragment.class, "请求异常,错误码：" + exception.getExceptionCode() + "原因：" + message);
                LoadingUtils.closeLoadingDialog();
                // Only exception code 0 is handled as a timeout here; for other codes only the
                // dialog is closed and the refresh completed.
                if ("2".equals(refreashType)) {
                    currentPage--;
                }
                scllTop.onRefreshComplete();
                if (exception.getExceptionCode() == 0) {
                    NoDataUtils.showNodataView(getContext(), scllTop, "网络请求超时...");
                }
            }
        });
    }

    /**
     * 更改状态
     * oprType;//类型:1=已读,2=删除
     */
    private void doReadList(final com.gardarel.qiecuo.model.Message msgOne, final int oprType) {
        // Nothing is sent unless a user is logged in; in that case a read leaves the unread count
        // on the item unchanged.
        if (UserUtils.isLogin(getContext())) {
            String url = Config.MESSAGE_URL + "/bermq/postReadList";
            Map<String, Object> params = new HashMap();
            if (UserUtils.isLogin(getContext())) {
                params.put("receiver", UserUtils.getUser(getContext()).getId());
            } else {
                String deviceId = DeviceInfoUtils.getDeviceId(getActivity());
                if (NotNull.isNotNull(deviceId)) {
                    params.put("deviceId", deviceId);
                }
            }
            // type1, plus businessId when it is present, tell the server which message group the
            // operation applies to.
            params.put("type1", msgOne.getType1());
            String businessId = msgOne.getBusinessId();
            if (NotNull.isNotNull(businessId)) {
                params.put("businessId", businessId);
            }
            params.put("oprType", oprType);
            client.post(url, params, new BerRequestCallBack<String>(getContext()) {
                @Override
                public void proSuccessData(JsonResult jsonResult) {
                    LoadingUtils.closeLoadingDialog();
                    if ("0".equals(jsonResult.getCode())) {
                        // Local state changes only after the server returns "0"; on any other code
                        // the unread count stays as it was.
                        if (oprType == 1) {
                            //需要把此类型，businessId的数据，更新为已读
                            Selector selector = null;
                            if (NotNull.isNotNull(msgOne.getBusinessId())) {
                                selector = Selector.from(com.gardarel.qiecuo.model.Message.class)
                                        .where("currentType", "=", 1)
                                        .and("type1", "=", msgOne.getType1())
                                        .or("businessId", "=", msgOne.getBusinessId());
                            } else {
                                selector = Selector.from(com.gardarel.qiecuo.model.Message.class)
                                        .where("currentType", "=", 1)
                                        .and("type1", "=", msgOne.getType1());
                            }
                            // findFirst returns only one row, so only that row's unread count is
                            // cleared in the database.
                            com.gardarel.qiecuo.model.Message msg = (com.gardarel.qiecuo.model.Message) DbCusUtils.getInstance(getContext()).findFirst(selector);
                            LogUtils.s("-----------\u4fdd\u5b58\u5df2\u8bfb----------->");
                            if (NotNull.isNotNull(msg)) {
                                msg.setUnReadNum(0);
                                DbCusUtils.getInstance(getContext()).saveOrUpdate(msg);
                            }
                            // msgOne is the object held in listMsg, so clearing it here changes
                            // what the list shows. isRead then lets onResume redraw the list.
                            msgOne.setUnReadNum(0);
                            isRead = true;
                        } else if (oprType == 2) {
                            LogUtils.s("-----------\u6d88\u606f\u5220\u9664\u6210\u529f----------->" + msgOne.getTitle());
                        }
                    }
                }
            });
        }
    }

    private void bindEvent() {
        // 刷新监听
        scllTop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 顶部下拉刷新数据
                String template = getResources().getString(R.string.last_update_time);
                String datestr = DateUtils.getMonDayHourMin(new Date());
                String desc = String.format(template, datestr);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
                // Reset before the request so the refresh asks for page 0 and paging is enabled
                // again.
                currentPage = 0;
                hasMoreData = true;
                doGetMsgList("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 底部上拉刷新加载数据
                if (hasMoreData) {
                    currentPage++;
                    doGetMsgList("2");
                } else {
                    // No request is made. The refresh is ended, and the no-more-data toast shown,
                    // in a runnable posted to the scroll view 500 ms later.
                    hasMoreData = false;
                    scllTop.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scllTop.onRefreshComplete();
                            CustomToast.showToast(getActivity(), R.string.no_more_data);
                        }
                    }, 500);

                }
            }
        });

        slvMsgOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into listMsg, which is the list last
                // given to the adapter.
                com.gardarel.qiecuo.model.Message msgOne = listMsg.get(position);
                if (NotNull.isNotNull(msgOne)) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("msgOne", msgOne);
                    IntentUtils.showActivity(getContext(), MsgTwoActivity.class, extras);
                    // Cleared before any read request, so a later onResume redraws only if this
                    // tap's read is confirmed. The detail screen opens whether or not the item has
                    // unread messages.
                    isRead = false;
                    if (msgOne.getUnReadNum() != 0) {
                        doReadList(msgOne, 1);
                    }
                }
            }
        });

        adapterMsgOne.setOnRightItemClickListener(new MsgOneAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, final int position) {
                // The local row is matched on currentType 1 and type1, and also on businessId when
                // one is set. Only when that row is found is it deleted, removed from listMsg and
                // reported to the server; otherwise a toast is shown and nothing else changes.
                final com.gardarel.qiecuo.model.Message msgOne = listMsg.get(position);
                //--------------------------------删除本地数据|----------------------------------------------
                Selector selector;
                String businessId = msgOne.getBusinessId();
                if (NotNull.isNotNull(businessId)) {
                    selector = Selector.from(com.gardarel.qiecuo.model.Message.class)
                            .where("currentType", "=", 1)
                            .and("type1", "=", msgOne.getType1())
                            .and("businessId", "=", msgOne.getBusinessId());
                } else {
                    selector = Selector.from(com.gardarel.qiecuo.model.Message.class)
                            .where("currentType", "=", 1)
                            .and("type1", "=", msgOne.getType1());
                }
                com.gardarel.qiecuo.model.Message msg = (com.gardarel.qiecuo.model.Message) DbCusUtils.getInstance(getContext()).findFirst(selector);
                // 删除消息
                if (NotNull.isNotNull(msg)) {
                    DbCusUtils.getInstance(getContext()).deleteById(com.gardarel.qiecuo.model.Message.class, msg.getId());
                    // Removing the item from listMsg before setList keeps positions aligned for
                    // later taps and swipes.
                    listMsg.remove(position);
                    // Closes the swiped row's right-hand panel before the list is redrawn.
                    slvMsgOne.hiddenRight(v.getRootView());
                    adapterMsgOne.setList(listMsg);
                    doReadList(msgOne, 2);
                    //调整页面
                    if (!NotNull.isNotNull(listMsg)) {
                        NoDataUtils.showNodataView(getContext(), slvMsgOne, "暂无消息");
                    }
                } else {
                    CustomToast.showToast(getContext(), "本地删除失败");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws only when the list is not empty and a read has been confirmed since the last
        // tap.
        if (NotNull.isNotNull(listMsg)) {
            if (isRead) {
                adapterMsgOne.setList(listMsg);
            }
        }
    }

    /**
     * On message 1 it closes the loading dialog, redraws the current list when there is one, and
     * then starts a full refresh; other what values are ignored. Returning false lets Handler's
     * own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingUtils.closeLoadingDialog();
                    if (NotNull.isNotNull(listMsg)) {
                        adapterMsgOne.setList(listMsg);
                    }
                    doGetMsgList("1");
                    break;
            }
            return false;
        }
    });
}
