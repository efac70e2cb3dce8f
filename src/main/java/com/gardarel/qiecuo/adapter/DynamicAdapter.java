/*
 * Binds each Dynamic feed entry to a list row. A row shows the avatar, nickname, text, first
 * address, send time, comment and like counts, and an image grid sized from the screen width. Each
 * row click stores that row's position in currentPosition before it issues a request or opens
 * another screen. The success callbacks read the field again to decide which stored item to remove
 * or update. Liking is a chain: doPraiseCheck looks up an existing like record, doPraiseUpdate
 * flips it or doPraiseGo creates one, and parsePraise adjusts the local count. isCommentPage
 * switches to a single-entry comment screen that reports back through CommentListener or
 * setResult.
 */
package com.gardarel.qiecuo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.view.AlertDialogUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.model.Praise;
import com.gardarel.qiecuo.ui.activity.DynamicCommentActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.PhotoScaleActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DynamicAdapter extends BerCommonAdapter<Dynamic> {

    /**
     * Width in pixels that setGridView divides into image cells. It is the screen width minus 60dp
     * (20dp × 3) of margins.
     */
    private int gridWidth = 0;
    private Activity activity;
    private BerCommonAdapter<String> adapterImage;
    private boolean isCommentPage = false;
    /**
     * Position of the row last clicked for delete, race, comment or like.
     * notifyDataSetChanged(Dynamic, boolean) and parsePraise read it when a server response comes
     * back, not when the click happens.
     */
    private int currentPosition = 0;
    private BerHttpClient client;

    private String mRaceId;

    /**
     * When isCommentPage is true, parsePraise calls praiseClick on this field without checking it.
     * It has to be set through setOnCommentClick before a like succeeds on that page.
     */
    private CommentListener commentListener;

    // 设置点赞click
    private Drawable imgPraiseCheckYes = null;
    private Drawable imgPraiseCheckNo = null;

    public DynamicAdapter(Activity context, String raceId) {
        super(context, R.layout.dynamic_datail_item);
        this.activity = context;
        this.mRaceId = raceId;
        this.client = BerHttpClient.getInstance(context);
        // Example: a 1080px-wide screen at density 3 gives 1080 − 180 = 900px for the grid.
        gridWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPixels(context, 20 * 3);
        // 设置点赞click
        imgPraiseCheckYes = context.getResources().getDrawable(R.drawable.ic_hot);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so each icon
        // is given its minimum size here, once, and shared by all rows.
        imgPraiseCheckYes.setBounds(0, 0, imgPraiseCheckYes.getMinimumWidth(), imgPraiseCheckYes.getMinimumHeight());
        imgPraiseCheckNo = context.getResources().getDrawable(R.drawable.ic_hotno);
        imgPraiseCheckNo.setBounds(0, 0, imgPraiseCheckNo.getMinimumWidth(), imgPraiseCheckNo.getMinimumHeight());
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Dynamic item) {

        ImageView imgUserHead = (ImageView) helper.getView().findViewById(R.id.imgUserHead);
        ImageView imgOne = (ImageView) helper.getView().findViewById(R.id.imgOne);
        final MyGridView gvPictrue =   (MyGridView) helper.getView().findViewById(R.id.gvPictrue);

        // Without an avatar URL the default image is set explicitly, so a recycled row never keeps
        // another user's picture.
        if (NotNull.isNotNull(item.getAvatar())) {
            ImageLoadUtils.displayNetImage(item.getAvatar(), imgUserHead, IConstant.SCALETYPE_AVATAR);
        } else {
            imgUserHead.setImageResource(R.drawable.ic_default_avatar);
        }
        // 标题名
        helper.setText(R.id.txtTitle, item.getNickname());
        // 内容
        if (NotNull.isNotNull(item.getContent())) {
            helper.setVisible(R.id.txtDesc, true);
        } else {
            helper.setVisible(R.id.txtDesc, false);
        }
        // The text is set even when the view is hidden, so a recycled row does not keep stale
        // content.
        helper.setText(R.id.txtDesc, item.getContent());

        if (NotNull.isNotNull(item.getAddress())) {
            // Only the first entry of the address list is shown.
            String addr = item.getAddress().get(0);
            helper.setText(R.id.txtAddr, addr);
            helper.setVisible(R.id.txtAddr, true);
        } else {
            helper.setVisible(R.id.txtAddr, false);
        }
        // 动态看的发新时间
        helper.setText(R.id.txtSendTime, DateUtils.getFriendlyTime1(new Date(item.getAddtime().longValue())));
        //  评论数量
        helper.setText(R.id.txtCommentNum, item.getCommentNum()+"");
        // 点赞数
        helper.setText(R.id.txtPraise, item.getLikeNum() + "");

        TextView txtPraise = (TextView) helper.getView().findViewById(R.id.txtPraise);
        // 设置点赞click
        if (item.isZan()) {
            txtPraise.setCompoundDrawables(imgPraiseCheckYes, null, null, null);
        } else {
            txtPraise.setCompoundDrawables(imgPraiseCheckNo, null, null, null);
        }
        // 当前人等于这条动态的发表者
        if (UserUtils.isLogin(context)){
            // The delete action is visible only when the logged-in user's id equals the entry's
            // userid. With no user logged in, this block leaves its visibility unchanged.
            if (UserUtils.getUser(context).getId().equals(item.getUserid())){
                helper.getView(R.id.txtDelete).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.txtDelete).setVisibility(View.INVISIBLE);
            }
        }

        // 如果id不为空 显示   否则  上传图片时需要隐藏信息
        if(NotNull.isNotNull(item.getId())){
            helper.setVisible(R.id.txtCommentNum, true);
            helper.setVisible(R.id.txtPraise,true);
        }else{
            helper.setInVisible(R.id.txtCommentNum);
            helper.setInVisible(R.id.txtPraise);
            helper.getView(R.id.txtDelete).setVisibility(View.INVISIBLE);
        }

        ArrayList<String> picLocal = item.getPicLocal();
        ArrayList<String> picList = item.getPic();
        // Locally picked pictures take precedence over server URLs. The isLocal flag picks the
        // image loader and is forwarded to PhotoScaleActivity.
        if (NotNull.isNotNull(picLocal)) {
            setGridView(gvPictrue, picLocal,true);
            gvPictrue.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.imgOne, false);
            // 如果相册中有选择本地的图片   使用上传图片的UI
        } else if (NotNull.isNotNull(picList)) {
            setGridView(gvPictrue, picList,false);
            gvPictrue.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.imgOne, false);
            // 如果相册中没有选择图片  使用导航页显示的ui
        } else {
            gvPictrue.setVisibility(View.GONE);
        }

        // 删除我的动态
        helper.setOnClickListener(R.id.txtDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.showDialog(activity, "删除我的动态", null, "删除", "取消", true, new AlertDialogUtils.AlertDialogInterface() {

                    @Override
                    public void dialogConfirm() {
                        // The dialog assigns currentPosition after the request is issued. The row
                        // is looked up by that position only inside the success callback of
                        // doDyNamicDelete.
                        doDyNamicDelete(item);
                        currentPosition = helper.getPosition();
                    }

                    @Override
                    public void dialogCancel() {
                    }
                });
            }

        });

        // 标题 赛事名
        final String raceName = item.getTitle();
        if (NotNull.isNotNull(raceName)) {
            helper.setText(R.id.txtRaceName, raceName);
            helper.setVisible(R.id.linearRaceName, true);
        } else {
            helper.setVisible(R.id.linearRaceName, false);
        }
        // The listener is attached even when the race bar is hidden. Without a raceId the click
        // does nothing.
        helper.setOnClickListener(R.id.linearRaceName, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转赛事详细页面
                if (NotNull.isNotNull(item.getRaceId())) {
                    Bundle bundle = new Bundle();
                    currentPosition = helper.getPosition();
                    bundle.putSerializable("raceId", item.getRaceId());
                    IntentUtils.showActivity(activity, GameDetailSingleActivity.class, bundle);
                }
            }
        });

        helper.setOnClickListener(R.id.txtCommentNum, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the list screen this opens DynamicCommentActivity for result with request
                // code 10001, passing the adapter's race id and this entry. On the comment page it
                // defers to commentListener. A user who is not logged in is sent to the login
                // screen with a toast.
                if (UserUtils.isLogin(context)) {
                    if (!isCommentPage) {
                        Bundle bundle = new Bundle();
                        currentPosition = helper.getPosition();
                        bundle.putSerializable("raceId", mRaceId);
                        bundle.putSerializable("Dynamic", item);
                        IntentUtils.showActivityForResult(activity, DynamicCommentActivity.class, bundle, 10001);
                    } else {
                        if (NotNull.isNotNull(commentListener)) {
                            commentListener.commentClick();
                        }
                    }

                } else {
                    IntentUtils.showActivity((Activity) context, LoginActivity.class);
                    CustomToast.showToast(context, "请先登录");
                }
            }
        });

        // 设置点赞 click
        helper.setOnClickListener(R.id.txtPraise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.isLogin(context)) {
                    // The position is recorded before the like chain starts, so parsePraise
                    // updates this row when the last request in the chain succeeds.
                    currentPosition = helper.getPosition();
                    // 调用点赞
                    doPraiseCheck(item.getId(), UserUtils.getUser(context).getId());
                } else {
                    IntentUtils.showActivity((Activity) context, LoginActivity.class);
                    CustomToast.showToast(context, "请先登录");
                }
            }
        });

    }

    /**
     * Applies a result to the row at currentPosition. With isDelete it removes that row. Otherwise
     * it copies only the comment count, like count and objStatus from the given dynamic onto the
     * stored item, then redraws.
     */
    public void notifyDataSetChanged(Dynamic dynamic, boolean isDelete) {
        if (isDelete) {
            removeItem(currentPosition);
        } else {
            Dynamic dyn = getItem(currentPosition);
            dyn.setCommentNum(dynamic.getCommentNum());
            dyn.setLikeNum(dynamic.getLikeNum());
            dyn.setObjStatus(dynamic.getObjStatus());
        }
        notifyDataSetChanged();
    }

    /**
     * commentClick fires when the comment count is tapped on the comment page. praiseClick
     * receives the new status (3 liked, 4 unliked) and the resulting like count.
     */
    public interface CommentListener {
        void commentClick();

        void praiseClick(int status, int number);
    }

    public void setOnCommentClick(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Builds a fresh inner adapter on every call and replaces adapterImage. The grid shape is
     * chosen inside each cell's convert from the picture count, and the grid's columns and width
     * are rewritten for every cell.
     */
    private void setGridView(final MyGridView gvPictrue, final ArrayList<String> pic, final boolean isLocal) {
        adapterImage = new BerCommonAdapter<String>(activity, R.layout.dynamic_grid_item) {

            @Override
            protected void convert(final BaseAdapterHelper helper, String item) {
                int widthShow = 0;
                // Layout by picture count: one picture gets one column at half of gridWidth. More
                // than four get three columns of a third. Two to four get two columns of a third,
                // with the grid narrowed to two thirds. Example with gridWidth 900: one picture is
                // 450px square. Three pictures are 300px cells in a 600px-wide grid. Five pictures
                // are 300px cells in a 900px grid.
                if(getDatas().size() == 1){
                    gvPictrue.setNumColumns(1);
                    gvPictrue.setGravity(Gravity.LEFT);
                    widthShow = gridWidth / 2;   // 1/2
                }else if (getDatas().size() > 4) {
                    gvPictrue.setNumColumns(3);
                    widthShow = gridWidth / 3;  // 1/3
                    // 设置控件固定
                    LinearLayout.LayoutParams paramsGrid = new LinearLayout.LayoutParams(widthShow * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gvPictrue.setLayoutParams(paramsGrid);
                } else {
                    gvPictrue.setNumColumns(2);
                    widthShow = gridWidth / 3;  // 1/3 * 2
                    LinearLayout.LayoutParams paramsGrid = new LinearLayout.LayoutParams(widthShow * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gvPictrue.setLayoutParams(paramsGrid);
                }
                ImageView imgValue = (ImageView) helper.getView().findViewById(R.id.imgValue);
                // Cells are square. RelativeLayout.LayoutParams relies on imgValue's parent in
                // dynamic_grid_item being a RelativeLayout.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthShow,widthShow);
                imgValue.setLayoutParams(params);

                if(isLocal){
                    ImageLoadUtils.displayLocalImage(item, imgValue);
                }else{
                    ImageLoadUtils.displayNetImage(item, imgValue, IConstant.SCALETYPE_SMALL);
                }
                imgValue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Bundle extras = new Bundle();
                        // Passes the tapped cell's position with the whole picture list and the
                        // isLocal flag.
                        extras.putInt("postion", helper.getPosition());
                        extras.putSerializable("pic", pic);
                        extras.putBoolean("isLocal", isLocal);
                        IntentUtils.showActivity(activity, PhotoScaleActivity.class, extras);
                    }
                });
            }
        };
        gvPictrue.setAdapter(adapterImage);
        // Data is supplied after the adapter is attached to the grid.
        adapterImage.replaceAll(pic);
    }

    /**
     * Deletion is sent as an update that posts status 9 for this entry's id. On code "0", the
     * comment page returns the entry under result code 10001 and finishes. A list screen removes
     * the row at currentPosition instead. Other codes only close the loading dialog.
     */
    private void doDyNamicDelete(final Dynamic dynamic) {

        String url = Config.SERVER_DYNAMIC_URL + "/race_feed.update_race_feed";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", dynamic.getId());
        param.put("status", 9);

        client.post(url, param, new BerRequestCallBack<String>(activity) {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    CustomToast.showToast(DynamicAdapter.this.context, "删除成功");
                    // 删除成功
                    if (isCommentPage) {
                        Intent data = new Intent();
                        data.putExtra("dynamic_comment", dynamic);
                        activity.setResult(10001, data);
                        activity.finish();
                    } else {
                        notifyDataSetChanged(dynamic, true);
                    }
                }
            }

        });
    }

    public void isCommentPage(boolean commentPage) {
        // Set to true by the comment screen. Deleting then finishes the activity, and comment
        // clicks go to commentListener.
        this.isCommentPage = commentPage;
    }

    /**
     * 查询动态点赞信息
     *
     * @param id
     * @param userId
     */
    private void doPraiseCheck(final String id, final String userId) {

        // Asks for a follow record of type 3 for this user and object. Non-empty data is parsed as
        // a Praise: status 3 means currently liked and is updated to 4, and any other status is
        // updated to 3. Empty data means no record exists, so doPraiseGo creates one.
        String url = Config.SERVER_USER_URL + "/user.find_follow";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userid", userId);
        param.put("objId", id);
        param.put("type", 3);
        client.post(url, param, new BerRequestCallBack<String>(activity) {

            public void proSuccessData(JsonResult jsonResult) {

                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    String data = jsonResult.getData();
                    if (NotNull.isNotNull(data)) {
                        Praise mPraise = (Praise) JsonTools.getObject(data, Praise.class);
                        if (mPraise.getStatus() == 3) {
                            // 取消点赞
                            doPraiseUpdate(mPraise.getId(), id, 4, userId);
                        } else {
                            // 正在点赞
                            doPraiseUpdate(mPraise.getId(), id, 3, userId);
                        }
                    } else {
                        // 没有点过赞，直接执行doPraiseGo()
                        doPraiseGo(id, userId);
                    }
                }
            }
        });
    }

    /**
     * 点赞的取消 点赞
     *
     * @param id
     * @param dynamicId
     * @param status
     * @param userId
     */
    private void doPraiseUpdate(final String id, final String dynamicId, final int status, final String userId) {

        // 4 是取消点赞  3是点赞
        String url = Config.SERVER_USER_URL + "/user.update_follow_status";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", id);
        param.put("userid", userId);
        param.put("status", status);
        param.put("type", 3);
        param.put("objId", dynamicId);
        client.post(url, param, new BerRequestCallBack<String>(activity) {

            public void proSuccessData(JsonResult jsonResult) {

                LoadingUtils.closeLoadingDialog();
                // The same status that was sent decides the toast and the local count change: 3
                // adds one like, 4 removes one.
                if ("0".equals(jsonResult.getCode())) {
                    if (status == 3) {
                        CustomToast.showToast(activity, "点赞成功");
                        parsePraise(3);
                    } else {
                        CustomToast.showToast(activity, "取消点赞成功");
                        parsePraise(4);
                    }
                }
            }
        });
    }

    //这个点赞
    private void doPraiseGo(final String id, final String userId) {
        // Creates a new follow record already in status 3, so a success counts as one added like.
        String url = Config.SERVER_USER_URL + "/user.add_follow";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userid", userId);
        param.put("status", 3);
        param.put("objId", id);
        param.put("type", 3);// 3动态
        client.post(url, param, new BerRequestCallBack<String>(activity) {

            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    parsePraise(3);
                    CustomToast.showToast(activity, "点赞成功");
                }
            }
        });
    }

    private void parsePraise(int status) {
        // Example: likeNum 5 with status 3 becomes 6, and with status 4 becomes 4. Any other
        // status leaves the count and only stores the status. The item is taken from
        // currentPosition, which the click handler set.
        Dynamic dyanmic = getItem(currentPosition);
        int likeNum = dyanmic.getLikeNum();
        if (status == 3) {
            likeNum++;
        } else if (status == 4) {
            likeNum--;
        }
        dyanmic.setObjStatus(status);
        dyanmic.setLikeNum(likeNum);
        notifyDataSetChanged();

        // Only the comment page is told about the change. The list view just redraws.
        if (isCommentPage) {
            commentListener.praiseClick(status, likeNum);
        }

    }

}
