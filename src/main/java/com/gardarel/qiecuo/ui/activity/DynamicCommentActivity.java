/*
 * Shows one feed item at the top of a pull-to-refresh scroll view with its paged comments below
 * it, and lets the user post comments, reply to them and delete their own. initView reads the
 * raceId and Dynamic extras, asks for the first comment page, builds both adapters, then binds the
 * refresh and header callbacks. Pulling down resets to page 0 and replaces the list; pulling up
 * asks for the next page, appends it, and rolls the page counter back if the request fails.
 * Posting or deleting changes the shared mDynamic's comment count and redraws the one-row header.
 * Back navigation returns mDynamic to the caller under result code 10002.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.gardarel.mobilelib.view.AlertDialogUtils;
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.mobilelib.view.MyListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.DynamicAdapter;
import com.gardarel.qiecuo.model.CommentDynamic;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.NoDataUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态评论界面
 */
@ContentView(R.layout.comment_dynamic_activity)
public class DynamicCommentActivity extends BerActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.scllComment)
    private PullToRefreshScrollView scllComment;
    @ViewInject(R.id.lsvDynamic)
    private ListView lsvDynamic;
    @ViewInject(R.id.lvComment)
    private MyListView lvComment;  //评论列表
    /**
     * Null until ShowPopWindow first runs, and replaced by a new instance on each call;
     * onWindowFocusChanged checks it for null, so the input popup opens by itself only on the
     * first focus gain.
     */
    private PopupWindow mPopupWindow;
    private BerHttpClient client;
    private BerCommonAdapter<CommentDynamic> adapterComment;
    private DynamicAdapter adapterDynamic;
    /**
     * Reassigned from each response, so it holds only the most recently fetched page, not every
     * row the adapter shows.
     */
    private List<CommentDynamic> listComment = new ArrayList<CommentDynamic>();
    /**
     * Holds only mDynamic, so replaceAll on this list redraws the header after mDynamic's counts
     * are changed in place.
     */
    private List<Dynamic> listDynamic = new ArrayList<Dynamic>();
    private String mRaceId;
    private Dynamic mDynamic;
    /**
     * Zero-based page index sent as currentPage. Pull-down sets it to 0, and two later pull-ups
     * request pages 1 and 2.
     */
    private int currentPage = 0;
    /**
     * Cleared only when an appended page comes back empty; after that, pull-up shows a toast
     * instead of sending a request.
     */
    private boolean hasMoreData = true;


    @Override
    public void initView() {
        //上下拉刷新的模式，都能拉
        scllComment.setMode(PullToRefreshBase.Mode.BOTH);
        scllComment.setMeasureWithLargestChildEnabled(true);

        // The title bar's back button does the same as the hardware back key: it returns mDynamic
        // so the caller can pick up changed like and comment counts.
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.comment_interaction, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("dynamic_comment", mDynamic);
                setResult(10002, intent);
                finish();
            }
        }, null);

        client = BerHttpClient.getInstance(this);

        // Without extras, mRaceId and mDynamic stay null and no comments are requested.
        if (NotNull.isNotNull(getIntent().getExtras())) {
            mRaceId = getIntent().getExtras().getString("raceId");
            mDynamic = (Dynamic) getIntent().getExtras().getSerializable("Dynamic");
            //更新评论列表
            doCommentGet("1");
        }

        //评论适配器
        adapterComment = new BerCommonAdapter<CommentDynamic>(this, R.layout.comment_dynamic_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, CommentDynamic item) {
                //设置用户头像
                ImageView imgUserHead = helper.getView().findViewById(R.id.imgHead);
                if (NotNull.isNotNull(item.getAvatar())) {
                    // Appends w=120 and h=120 query parameters to the avatar URL before loading
                    // it.
                    ImageLoadUtils.displayNetImage(item.getAvatar(), imgUserHead,
                            "?w=" + 120 + "&h=" + 120);
                } else {
                    imgUserHead.setImageResource(R.drawable.ic_default_avatar);
                }

                // getAddtime is passed to the Date(long) constructor, so it is read as
                // milliseconds since the epoch.
                helper.setText(R.id.txtTime, DateUtils.getFriendlyTime1(new Date(item.getAddtime())));

                //评论内容要做判断,状态是否为2，2为已屏蔽
                if (item.getStatus() == 2) {
                    helper.setText(R.id.txtCommemtContent, "该用户评论已被屏蔽!");
                } else {
                    helper.setText(R.id.txtCommemtContent, item.getContent());
                }

                // A comment that has a postNickname is shown as a reply, as "nickname 回复
                // postNickname".
                if (NotNull.isNotNull(item.getPostNickname())) {
                    helper.setText(R.id.txtUserName, item.getNickname() + " 回复 " + item.getPostNickname());
                } else {
                    helper.setText(R.id.txtUserName, item.getNickname());
                }


            }
        };

        lvComment.setAdapter(adapterComment);
        lvComment.setOnItemClickListener(this);

        //动态适配器
        adapterDynamic = new DynamicAdapter(this, mRaceId);
        lsvDynamic.setAdapter(adapterDynamic);
        // A ListView inside a ScrollView does not measure its full height by itself, so the height
        // is computed from the list's rows.
        LvGvHightUtils.setListViewHeightBasedOnChildren(lsvDynamic);

        // bindEvent must run after adapterDynamic is created, because it registers callbacks on
        // it.
        bindEvent();

        initData();
    }

    private void bindEvent() {
        //上下拉刷新(获取评论信息)
        scllComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Formats the current time into the last_update_time string for the pull-down
                // header label.
                String label = DateUtils.getMonDayHourMin(new Date());
                String desc = getResources().getString(R.string.last_update_time);
                desc = String.format(desc, label);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(desc);
                // Resetting both the page index and hasMoreData lets a pull-down recover after an
                // earlier pull-up has found the end.
                currentPage = 0;
                hasMoreData = true;
                doCommentGet("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // The counter is incremented before the request; doCommentGet decrements it again
                // if the request fails.
                if (hasMoreData) {
                    currentPage++;
                    doCommentGet("2");
                } else {
                    hasMoreData = false;
                    // When there is no more data, no request is sent. The refresh is closed and
                    // the toast shown 500 ms later, rather than directly inside the listener.
                    scllComment.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scllComment.onRefreshComplete();
                            CustomToast.showToast(DynamicCommentActivity.this, R.string.no_more_data);
                        }
                    }, 500);
                }

            }
        });

        adapterDynamic.isCommentPage(true);

        adapterDynamic.setOnCommentClick(new DynamicAdapter.CommentListener() {
            @Override
            public void commentClick() {
                //弹出评论
                ShowPopWindow(null, null);
            }

            // Copies the new like status and count into mDynamic so they are returned to the
            // caller on exit.
            @Override
            public void praiseClick(int status, int praiseCount) {
                mDynamic.setObjStatus(status);
                mDynamic.setLikeNum(praiseCount);
            }
        });
    }

    /**
     * Back finishes with the same result as the title-bar button. The method returns false for
     * every key and never calls super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写回退事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("dynamic_comment", mDynamic);
            setResult(10002, intent);
            finish();
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A PopupWindow can only be shown once the window has a token, and focus gain is the first
        // point in this code where that holds.
        if (mPopupWindow == null) {
            ShowPopWindow(null, null);
        }

    }

    private void initData() {
        listDynamic.add(mDynamic);
        adapterDynamic.replaceAll(listDynamic);
    }

    /**
     * "1" replaces the comment list and "2" appends to it. For example, a pull-up that moves
     * currentPage to 2 sends page 2 with type "2".
     */
    private void doCommentGet(final String refreashType) {

        String url = Config.SERVER_DYNAMIC_URL + "/race_feed.find_feed_comment_page";

        Map<String, Object> param = new HashMap<>();

        param.put("feedId", mDynamic.getId());
        param.put("currentPage", currentPage);
        param.put("pageSize", IConstant.PAGE_SIZE);

        client.post(url, param, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {

                LoadingUtils.closeLoadingDialog();

                String code = jsonResult.getCode();
                if ("0".equals(code)) {

                    // The page's rows come from the resultList field of the response data, read as
                    // a string and parsed into CommentDynamic objects.
                    String resultList = JsonTools.getString(jsonResult.getData(), "resultList", "");

                    listComment = JsonTools
                            .getListObject(resultList, CommentDynamic.class);

                    if ("1".equals(refreashType)) {
                        hasMoreData = true;
                        if (NotNull.isNotNull(listComment)) {
                            NoDataUtils.hideNodataView(DynamicCommentActivity.this, lvComment);
                            adapterComment.replaceAll(listComment);
                        } else {
                            // An empty first page shows a small no-data message over the comment
                            // list.
                            NoDataUtils.showNodataViewSmall(DynamicCommentActivity.this, lvComment, 50, "该动态暂无评论！");
                        }

                    } else {
                        // An empty appended page ends paging, but currentPage keeps the index that
                        // returned nothing.
                        if (NotNull.isNotNull(listComment)) {
                            hasMoreData = true;
                            adapterComment.addAll(listComment);
                        } else {
                            hasMoreData = false;
                        }

                    }

                    scllComment.onRefreshComplete();

                } else {
                    // A server error on a pull-up undoes the increment, so the next pull-up asks
                    // for the same page again.
                    if ("2".equals(refreashType)) {
                        currentPage--;
                    }
                    scllComment.onRefreshComplete();
                    CustomToast.showToast(DynamicCommentActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                // Network failure also rolls back a pull-up and stops the refresh indicator.
                super.proFailure(e, msg);
                if ("2".equals(refreashType)) {
                    currentPage--;
                }
                scllComment.onRefreshComplete();
            }
        });
    }

    /**
     * id is the parent comment id when replying and null for a top-level comment; nickName only
     * changes the input hint. Each call inflates and shows a new popup.
     */
    private void ShowPopWindow(final String id, String nickName) {

        View view = LayoutInflater.from(this).inflate(R.layout.sendcomment_layout, null);

        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final ClearEditText edtComment = view.findViewById(R.id.edtComment);

        TextView txtSend = view.findViewById(R.id.txtSend);

        if (NotNull.isNotNull(nickName)) {
            edtComment.setHint("回复" + nickName + ":");
        }

        txtSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty input only shows a toast, and the popup stays open.
                if (!NotNull.isNotNull(edtComment.getText().toString())) {
                    CustomToast.showToast(DynamicCommentActivity.this, "发送内容不能为空");
                } else {

                    // The popup closes as soon as the request is sent; it does not wait for the
                    // response.
                    doCommentSend(edtComment.getText().toString(), id);

                    mPopupWindow.dismiss();
                }

            }
        });

        // Focusable lets the EditText receive typing, and setting a background drawable lets
        // outside touches dismiss the popup.
        mPopupWindow.setFocusable(true);

        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);

        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The keyboard is toggled 200 ms after the popup is shown.
        openKeyboard(new Handler(), 200);

    }

    /**
     * toggleSoftInput flips the keyboard's state after s milliseconds, so it opens only if the
     * keyboard was hidden at that moment.
     */
    private void openKeyboard(Handler mHandler, int s) {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, s);
    }

    /**
     * parentid is sent only when id is not empty, so the same call posts both top-level comments
     * and replies.
     */
    protected void doCommentSend(String content, String id) {

        String url = Config.SERVER_DYNAMIC_URL + "/race_feed.add_feed_comment";
        Map<String, Object> param = new HashMap<>();

        param.put("userid", UserUtils.getUser(context).getId());
        param.put("raceId", mRaceId);
        param.put("feedId", mDynamic.getId());
        param.put("content", content);
        if (NotNull.isNotNull(id)) {
            param.put("parentid", id);
        }

        client.post(url, param, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {

                LoadingUtils.closeLoadingDialog();

                String code = jsonResult.getCode();
                if ("0".equals(code)) {

                    CustomToast.showToast(DynamicCommentActivity.this, "发送成功");
                    // On success the header count goes up by one locally, and comments reload from
                    // page 0 in replace mode. A response with a code other than "0" only closes
                    // the loading dialog.
                    mDynamic.setCommentNum(mDynamic.getCommentNum() + 1);
                    adapterDynamic.replaceAll(listDynamic);

                    //更新评论列表
                    currentPage = 0;
                    doCommentGet("1");

                }
            }
        });
    }

    /**
     * Tapping your own comment asks to delete it; tapping anyone else's opens the reply popup for
     * that comment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId) {

        final CommentDynamic mCommentDynamic = (CommentDynamic) parent.getAdapter().getItem(position);

        /**找到发评论评论人的评论id*/
        String userId = mCommentDynamic.getUserid();
        final String id = mCommentDynamic.getId();

        // The comment's userid is compared with the logged-in user's id.
        if (userId.equals(UserUtils.getUser(context).getId())) {

            AlertDialogUtils.showDialog(this, "删除我的评论", null, "删除", "取消", true, new AlertDialogUtils.AlertDialogInterface() {

                @Override
                public void dialogConfirm() {

                    doCommentDelete(id, position);
                }

                @Override
                public void dialogCancel() {
                }
            });
        } else {
            //回复
            ShowPopWindow(id, mCommentDynamic.getNickname());
        }
    }

    /**
     * Deletion is a call to the update endpoint with status 9, not a separate delete request.
     */
    protected void doCommentDelete(String id, final int position) {

        String url = Config.SERVER_DYNAMIC_URL + "/race_feed.update_feed_comment";

        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("status", 9);

        client.post(url, param, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {

                LoadingUtils.closeLoadingDialog();

                String code = jsonResult.getCode();
                if ("0".equals(code)) {

                    CustomToast.showToast(DynamicCommentActivity.this, "删除成功");
                    // On success the count drops by one and the tapped row is removed locally by
                    // its position, without reloading the comment list.
                    mDynamic.setCommentNum(mDynamic.getCommentNum() - 1);
                    adapterDynamic.replaceAll(listDynamic);
                    adapterComment.removeItem(position);
                    adapterComment.notifyDataSetChanged();
                }

            }
        });
    }

}
