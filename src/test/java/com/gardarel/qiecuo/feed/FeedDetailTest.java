/*
 * Tests the race feed screen DynamicDetailActivity, opened for race 1001 against the server's
 * seeded posts. It covers row counts and links, praising and unpraising, deleting an own post, and
 * the comment screen with sending, replying and deleting. One test first posts a praise and a
 * comment as user 10002. It then opens user 10001's own feed from MainActivity to check the
 * new-message bar, the filter and the message list. The feed field is reset by whichever screen
 * was opened last, and posts and post always read that list.
 */
package com.gardarel.qiecuo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.CommentDynamic;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.model.MsgFeed;
import com.gardarel.qiecuo.ui.activity.DynamicCommentActivity;
import com.gardarel.qiecuo.ui.activity.DynamicDetailActivity;
import com.gardarel.qiecuo.ui.activity.DynamicMsgListActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.PhotoScaleActivity;
import com.gardarel.qiecuo.util.DbCusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** DynamicDetailActivity with DynamicAdapter's rows (praise, delete, links), the own feed's filter and message bar, DynamicCommentActivity. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest extends FeedBase {
    /**
     * Set by raceFeed and by the own-feed test. posts and post read from it, so opening a new
     * screen switches them to that screen's list.
     */
    private ListView feed;

    /** A race's feed as GameDetailSingleActivity and MsgTwoActivity open it. */
    private DynamicDetailActivity raceFeed() throws Exception {
        // Only a raceId extra is sent, no Race object, so the screen has to fetch the race's posts
        // by id.
        Intent i = new Intent(app, DynamicDetailActivity.class).putExtra("raceId", "1001");
        DynamicDetailActivity d = Robolectric.buildActivity(DynamicDetailActivity.class, i).setup().get();
        feed = (ListView) d.findViewById(R.id.lsvDynamic);
        // The seeded race has two posts; the wait covers the asynchronous fetch.
        Backend.await(() -> posts().size() == 2);
        return d;
    }

    private List<Dynamic> posts() {
        return items(feed, Dynamic.class);
    }

    /** Row of the post with that id (posts newest first: 1, 2). */
    private View post(String id) {
        // Maps any id other than "1" to position 1. It relies on the two posts sitting at adapter
        // positions 0 and 1.
        return row(feed, "1".equals(id) ? 0 : 1);
    }

    @Test
    public void raceFeedRowsShowTheirCountsAndOpenTheRaceAndPictures() throws Exception {
        DynamicDetailActivity d = raceFeed();
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(posts().get(0).getId(), posts().get(1).getId()));
        View row = post("1");
        assertEquals("2", text(row, R.id.txtCommentNum));
        assertEquals("深圳湾体育中心", text(row, R.id.txtAddr));
        assertEquals("南山篮球联赛", text(row, R.id.txtRaceName));
        // Post 1's delete control is invisible rather than gone, unlike post 2 of the current user
        // checked below.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txtDelete).getVisibility());

        row.findViewById(R.id.linearRaceName).performClick();
        Intent toRace = shadowOf(d).getNextStartedActivity();
        assertEquals(GameDetailSingleActivity.class.getName(), toRace.getComponent().getClassName());
        assertEquals("1001", toRace.getStringExtra("raceId"));
        // The picture grid inside the row is itself an AdapterView, so row builds its second cell.
        // Clicking it sends all of the post's pictures in the pic extra, and the photo screen
        // shows the clicked one as 2/2.
        row((AdapterView<?>) row.findViewById(R.id.gvPictrue), 1).findViewById(R.id.imgValue).performClick();
        Intent toPhoto = shadowOf(d).getNextStartedActivity();
        assertEquals(Arrays.asList("/seed/feed1a.png", "/seed/feed1b.png"), toPhoto.getSerializableExtra("pic"));
        PhotoScaleActivity photo = Robolectric.buildActivity(PhotoScaleActivity.class, toPhoto).setup().get();
        assertEquals("2/2", text(photo, R.id.txtPage));
    }

    @Test
    public void praiseTogglesThePostsFollowRecord() throws Exception {
        raceFeed();
        post("1").findViewById(R.id.txtPraise).performClick();
        awaitToast("点赞成功");
        // The count and isZan are read back from the list's items, not from the server.
        assertEquals(1, posts().get(0).getLikeNum());
        assertTrue(posts().get(0).isZan());
        // Praising stores a follows record keyed by objId with status 3. Unpraising sets the same
        // record to 4, and praising again sets it back rather than adding a second record.
        assertEquals(3, stored("follows", "objId", "1").getIntValue("status"));

        post("1").findViewById(R.id.txtPraise).performClick();
        awaitToast("取消点赞成功");
        assertEquals(0, posts().get(0).getLikeNum());
        assertEquals(4, stored("follows", "objId", "1").getIntValue("status"));

        // praised again: the same record back to 3, and a reload shows it
        post("1").findViewById(R.id.txtPraise).performClick();
        awaitToast("点赞成功");
        assertEquals(3, stored("follows", "objId", "1").getIntValue("status"));
        // Reopening fetches again and rebinds feed, so the count and isZan now come from the
        // server.
        raceFeed();
        assertEquals(1, posts().get(0).getLikeNum());
        assertTrue(posts().get(0).isZan());
    }

    @Test
    public void ownPostIsDeletedAfterConfirming() throws Exception {
        raceFeed();
        View mine = post("2");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.txtDelete).getVisibility());
        mine.findViewById(R.id.txtDelete).performClick();
        // The confirm dialog's views live under android.R.id.content of its window.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除我的动态", text(confirm.findViewById(android.R.id.content), R.id.txtDialogTitle));
        confirm.findViewById(R.id.txtDialogConfirm).performClick();
        awaitToast("删除成功");
        // The row is dropped from the list, and the server's feed 2 is left with status 9.
        assertEquals(1, posts().size());
        assertEquals(9, server.find("feeds", "2").getIntValue("status"));
    }

    @Test
    public void ownFeedShowsTheFetchedMessagesAndFiltersByActionType() throws Exception {
        // user 10002 praises and comments on post 2 of user 10001
        Map<String, Object> praise = new HashMap<String, Object>();
        praise.put("userid", "10002");
        praise.put("objId", "2");
        // Status 3 matches what the app's own praise stores in praiseTogglesThePostsFollowRecord.
        praise.put("type", 3);
        praise.put("status", 3);
        // call waits for each answer, so both actions are stored before the own feed loads.
        call(Config.SERVER_USER_URL + "/user.add_follow", praise);
        Map<String, Object> comment = new HashMap<String, Object>();
        comment.put("userid", "10002");
        comment.put("raceId", "1001");
        comment.put("feedId", "2");
        comment.put("content", "一起加油");
        call(Config.SERVER_DYNAMIC_URL + "/race_feed.add_feed_comment", comment);

        // 10001 opens 分享感受 from Main's more menu and cancels the composer
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.radioMenuAdd).performClick();
        main.findViewById(R.id.txtShareFeel).performClick();
        // The start follows an asynchronous step, so the test waits with peek, which leaves it
        // queued for the get below.
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent i = parceled(shadowOf(main).getNextStartedActivity());
        assertEquals(DynamicDetailActivity.class.getName(), i.getComponent().getClassName());
        DynamicDetailActivity d = Robolectric.buildActivity(DynamicDetailActivity.class, i).setup().get();
        // The own feed starts the composer for a result as it opens. Answering with
        // RESULT_CANCELED and no data leaves the feed as loaded.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        feed = (ListView) d.findViewById(R.id.lsvDynamic);
        // The own feed shows three posts, where the race feed showed two.
        Backend.await(() -> posts().size() == 3);
        assertEquals("张三", text(d, R.id.txtTitle));
        // The bar counts the two actions posted by user 10002 above.
        assertEquals("2条新消息", text(d, R.id.txtDynamicMsg));

        d.findViewById(R.id.txtTitle).performClick();
        ((AdapterView<?>) popup().getContentView().findViewById(R.id.lvgender)).performItemClick(null, 3, 3); // 我发布的
        // After the filter only posts with userid 10001 remain, which is one of the three.
        Backend.await(() -> posts().size() == 1);
        assertEquals("10001", posts().get(0).getUserid());

        d.findViewById(R.id.linearDynamicMsg).performClick();
        DynamicMsgListActivity msgs = next(d, DynamicMsgListActivity.class);
        AdapterView<?> list = (AdapterView<?>) msgs.findViewById(R.id.lsvDynamicMsg);
        // Only MsgFeed items count here and in the loop below; other adapter entries are skipped.
        Backend.await(() -> items(list, MsgFeed.class).size() == 2);
        Set<String> shown = new HashSet<String>();
        for (int n = 0; n < list.getAdapter().getCount(); n++) {
            if (list.getAdapter().getItem(n) instanceof MsgFeed) {
                assertEquals("李四", text(row(list, n), R.id.txtDynamicMsgTitle));
                shown.add(text(row(list, n), R.id.txtDynamicMsgComment));
            }
        }
        // The praise message shows a single space as its comment text, so the set holds the
        // comment and one space.
        assertEquals(new HashSet<String>(Arrays.asList("一起加油", " ")), shown);
        DbCusUtils db = DbCusUtils.getInstance(app);
        // The messages are stored through DbCusUtils. The wait covers the asynchronous status
        // change to "2" before the screen is left.
        Backend.await(() -> "2".equals(db.findFirst(MsgFeed.class).getStatus()));
        msgs.findViewById(R.id.imbBack).performClick();
        back(d, msgs);
        // Once the message list's result is handed back, the feed hides its message bar.
        assertEquals(View.GONE, d.findViewById(R.id.linearDynamicMsg).getVisibility());
    }

    private static ListView comments(DynamicCommentActivity c) {
        return (ListView) c.findViewById(R.id.lvComment);
    }

    /**
     * First comment with that content, or null. Tests find rows by text because positions shift as
     * comments arrive.
     */
    private CommentDynamic byContent(DynamicCommentActivity c, String content) {
        for (CommentDynamic cd : items(comments(c), CommentDynamic.class)) {
            if (content.equals(cd.getContent())) {
                return cd;
            }
        }
        return null;
    }

    /** Types into the comment popup and sends. */
    private void send(String text) {
        ((EditText) popup().getContentView().findViewById(R.id.edtComment)).setText(text);
        // Reads popup again, so the comment popup must still be the latest one shown.
        popup().getContentView().findViewById(R.id.txtSend).performClick();
    }

    @Test
    public void commentReplyAndDeleteOwnCommentThenBackGivesTheCount() throws Exception {
        DynamicDetailActivity d = raceFeed();
        // The comment count opens DynamicCommentActivity for a result.
        post("1").findViewById(R.id.txtCommentNum).performClick();
        Intent toComments = shadowOf(d).getNextStartedActivityForResult().intent;
        ActivityController<DynamicCommentActivity> ctl = Robolectric.buildActivity(DynamicCommentActivity.class, parceled(toComments)).setup();
        // Window focus is given as the system would, before the comment popup is used.
        ctl.windowFocusChanged(true);
        DynamicCommentActivity c = ctl.get();
        // Post 1 has two seeded comments, matching the count of 2 shown on its row.
        Backend.await(() -> items(comments(c), CommentDynamic.class).size() == 2);

        // An empty send is refused with a toast and nothing is stored.
        send("");
        awaitToast("发送内容不能为空");
        send("比赛几点开始？");
        awaitToast("发送成功");
        Backend.await(() -> byContent(c, "比赛几点开始？") != null);
        // The new comment is stored against feed 1.
        assertEquals("1", stored("feedComments", "content", "比赛几点开始？").getString("feedId"));

        // someone else's comment: a reply to it
        CommentDynamic other = byContent(c, "加油！");
        List<CommentDynamic> rows = items(comments(c), CommentDynamic.class);
        // The index among CommentDynamic items is used as the list position. Clicking another
        // user's comment opens the popup as a reply, hinted with that user's name.
        comments(c).performItemClick(null, rows.indexOf(other), 0);
        EditText box = (EditText) popup().getContentView().findViewById(R.id.edtComment);
        assertEquals("回复王芳:", box.getHint().toString());
        send("谢谢支持");
        Backend.await(() -> byContent(c, "谢谢支持") != null);
        // The reply stores the replied comment's id as parentid.
        assertEquals(other.getId(), stored("feedComments", "content", "谢谢支持").getString("parentid"));
        int at = items(comments(c), CommentDynamic.class).indexOf(byContent(c, "谢谢支持"));
        // The row names both the sender and the user replied to.
        assertEquals("张三 回复 王芳", text(row(comments(c), at), R.id.txtUserName));

        // own comment: delete after confirming
        comments(c).performItemClick(null, at, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除我的评论", text(confirm.findViewById(android.R.id.content), R.id.txtDialogTitle));
        confirm.findViewById(R.id.txtDialogConfirm).performClick();
        awaitToast("删除成功");
        // The record is kept with status 9, and the comment leaves the list.
        assertEquals(9, stored("feedComments", "content", "谢谢支持").getIntValue("status"));
        assertEquals(null, byContent(c, "谢谢支持"));

        // 2 seeded + 2 sent - 1 deleted
        c.findViewById(R.id.imbBack).performClick();
        // The result carries the updated Dynamic under dynamic_comment.
        assertEquals(3, ((Dynamic) shadowOf(c).getResultIntent().getSerializableExtra("dynamic_comment")).getCommentNum());
        back(d, c);
        // post rebuilds the row from the adapter, so it shows the count the feed took from the
        // result.
        assertEquals("3", text(post("1"), R.id.txtCommentNum));
    }
}
