/*
 * Tests composing and sending posts: DynamicSendActivity's checks, its pickers for pictures,
 * address and race, and DynamicSendService. The service is bound into Robolectric so the feed
 * screen's bind reaches a real instance. A composed post comes back to the feed, which shows it at
 * once with a null id. Meanwhile the service uploads the post's pictures to the server and then
 * adds the post, and a non-null id marks the end of that work. With the server stopped the service
 * shows a retry dialog. Cancel drops the post; confirm sends it again once the server is back.
 */
package com.gardarel.qiecuo.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.model.DynamicAddress;
import com.gardarel.qiecuo.model.ImageItem;
import com.gardarel.qiecuo.model.MyRace;
import com.gardarel.qiecuo.service.DynamicSendService;
import com.gardarel.qiecuo.ui.activity.ChooseDeleteImageActivity;
import com.gardarel.qiecuo.ui.activity.ChooseImageActivity;
import com.gardarel.qiecuo.ui.activity.ChooseImageBucketActivity;
import com.gardarel.qiecuo.ui.activity.DynamicDetailActivity;
import com.gardarel.qiecuo.ui.activity.DynamicSendActivity;
import com.gardarel.qiecuo.ui.activity.DynamicSendAddressActivity;
import com.gardarel.qiecuo.ui.activity.DynamicSendRaceActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** DynamicSendActivity (its checks; pictures, address and race from its pickers) and DynamicSendService, which uploads each picture then adds the post. */
@RunWith(RobolectricTestRunner.class)
public class FeedSendTest extends FeedBase {

    private DynamicDetailActivity feed;

    /** The race feed, with the service bound the way the system would bind it. */
    private void openFeed() throws Exception {
        openFeed(2);
    }

    private void openFeed(int shown) throws Exception {
        // Created by hand and registered for bindService of this component. This must happen
        // before the feed is set up, so the feed's bind gets this binder.
        DynamicSendService service = Robolectric.buildService(DynamicSendService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DynamicSendService.class), service.onBind(null));
        Intent i = new Intent(app, DynamicDetailActivity.class).putExtra("raceId", "1001");
        feed = Robolectric.buildActivity(DynamicDetailActivity.class, i).setup().get();
        // shown is the number of posts the first page holds.
        Backend.await(() -> posts().size() == shown);
    }

    private List<Dynamic> posts() {
        return items((AdapterView<?>) feed.findViewById(R.id.lsvDynamic), Dynamic.class);
    }

    /** Composes a post with text and two device pictures (as the album returns them) and gives it to the feed. */
    private void post(String text) throws Exception {
        // The picture files are real 64 by 48 PNGs in the cache dir, because the service reads and
        // uploads them by sourcePath.
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        for (String name : new String[] {"p1.png", "p2.png"}) {
            File f = new File(app.getCacheDir(), name);
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
            ImageItem item = new ImageItem();
            item.sourcePath = f.getPath();
            picked.add(item);
        }
        // imbRight opens the composer for a result.
        feed.findViewById(R.id.imbRight).performClick();
        DynamicSendActivity send = next(feed, DynamicSendActivity.class);
        ((EditText) send.findViewById(R.id.edtDynamicContent)).setText(text);
        ((AdapterView<?>) send.findViewById(R.id.gridDynamicImage)).performItemClick(null, 0, 0);
        // The add cell opens a popup whose photo entry starts the album for a result.
        popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent album = shadowOf(send).getNextStartedActivityForResult().intent;
        // The album's answer is handed straight back with the picked list under image_list,
        // without building the album screens.
        shadowOf(send).receiveResult(album, 2001, new Intent().putExtra("image_list", (Serializable) picked));
        // Send sets the composer's result. back gives it to the feed, which shows the post and
        // hands it to the service.
        send.findViewById(R.id.txtDynamicSend).performClick();
        back(feed, send);
    }

    /** The service's dialog after a failed send, once shown. */
    private static Dialog retryDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null until a showing dialog carries the retry text. This lets it serve as a wait
        // condition and ignore earlier dialogs.
        TextView desc = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.txtDialogDesc);
        return desc != null && "动态发送失败,是否重新发送?".equals(desc.getText().toString()) ? d : null;
    }

    /** Added with the paths the file server gave for each of its pictures. */
    private void assertAddedAfterItsUploads(String content) {
        // Finds the stored feed by its content, so each test uses a distinct text.
        JSONObject added = stored("feeds", "content", content);
        assertEquals("1001", added.getString("raceId"));
        assertEquals(2, added.getJSONArray("pic").size());
        for (Object path : added.getJSONArray("pic")) {
            // Each stored path must name a file the server received, so the post was added after
            // both uploads.
            assertNotNull(server.file((String) path));
        }
    }

    private static Dynamic sent(DynamicSendActivity send) {
        // Returns null while no result intent is set. After a refused send, a later accepted one
        // still sets the result.
        send.findViewById(R.id.txtDynamicSend).performClick();
        Intent result = shadowOf(send).getResultIntent();
        return result == null ? null : (Dynamic) result.getSerializableExtra("dynamic");
    }

    @Test
    public void composerNeedsTextOrPictureAndAtMost140Characters() throws Exception {
        openFeed();
        feed.findViewById(R.id.imbRight).performClick();
        DynamicSendActivity send = next(feed, DynamicSendActivity.class);
        // Opened from a race's feed, the composer hides its race picker.
        assertEquals(View.GONE, send.findViewById(R.id.txtDynamicRace).getVisibility());
        EditText content = (EditText) send.findViewById(R.id.edtDynamicContent);

        content.setText("   ");
        // Whitespace only counts as no text, and no picture is chosen, so the send is refused.
        assertEquals(null, sent(send));
        assertEquals("内容和图片必须选择其一", ShadowToast.getTextOfLatestToast());
        content.setText(String.join("", Collections.nCopies(141, "赛")));
        // The counter shows 140 minus the length, so 141 characters give -1.
        assertEquals("-1字", text(send, R.id.txtTextCount));
        assertEquals(null, sent(send));
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());

        // Exactly 140 characters are accepted.
        content.setText(String.join("", Collections.nCopies(140, "赛")));
        Dynamic post = sent(send);
        // The post comes back with the race id from the feed's intent.
        assertEquals(10003, shadowOf(send).getResultCode());
        assertEquals("1001", post.getRaceId());
    }

    @Test
    public void picturesFromTheDeviceAnAddressAndARaceGoWithThePost() throws Exception {
        // Three images are inserted into MediaStore under the same relative path, so the album
        // lists one bucket of three.
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        // the own feed's composer: no race given, so the race picker shows
        DynamicSendActivity send = Robolectric.buildActivity(DynamicSendActivity.class, new Intent(app, DynamicSendActivity.class)).setup().get();
        ((EditText) send.findViewById(R.id.edtDynamicContent)).setText("今天 训练");
        AdapterView<?> grid = (AdapterView<?>) send.findViewById(R.id.gridDynamicImage);

        // add cell > album > bucket > two pictures
        grid.performItemClick(null, 0, 0);
        popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ChooseImageBucketActivity buckets = next(send, ChooseImageBucketActivity.class);
        AdapterView<?> bucketList = (AdapterView<?>) buckets.findViewById(R.id.listview);
        assertEquals("3张", text(row(bucketList, 0), R.id.txtFileNum));
        bucketList.performItemClick(null, 0, 0);
        ChooseImageActivity choose = next(buckets, ChooseImageActivity.class);
        AdapterView<?> pictures = (AdapterView<?>) choose.findViewById(R.id.gridview);
        List<ImageItem> onDevice = items(pictures, ImageItem.class);
        // Cells 0 and 2 are picked. Finish returns them through the bucket screen to the composer.
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 2, 2);
        choose.findViewById(R.id.btnFinish).performClick();
        back(buckets, choose);
        back(send, buckets);
        assertEquals(3, grid.getAdapter().getCount()); // two pictures and the add cell

        // a picture > preview, delete the one shown
        grid.performItemClick(null, 0, 0);
        // Cell 0 is now a picture rather than the add cell, so the preview opens at 1 of 2.
        ChooseDeleteImageActivity preview = next(send, ChooseDeleteImageActivity.class);
        assertEquals("1/2", text(preview, R.id.txtTitle));
        // btnRight deletes the picture shown, which is the first one picked, leaving 1/1. This is
        // why the post keeps only onDevice.get(2).
        preview.findViewById(R.id.btnRight).performClick();
        assertEquals("1/1", text(preview, R.id.txtTitle));
        preview.findViewById(R.id.imbBack).performClick();
        back(send, preview);
        // One picture plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        // address: the located place, then sports places near it; a search needs a keyword
        send.findViewById(R.id.txtDynamicAddress).performClick();
        DynamicSendAddressActivity where = next(send, DynamicSendAddressActivity.class);
        AdapterView<?> places = (AdapterView<?>) where.findViewById(R.id.lsvDynamicAddress);
        // More than two items means the nearby places have arrived. Item 1 holds the located
        // address.
        Backend.await(() -> items(places, DynamicAddress.class).size() > 2);
        assertEquals("广东省 深圳市 福田区", items(places, DynamicAddress.class).get(1).getName());
        where.findViewById(R.id.imgSearch).performClick();
        // The search is refused while the keyword box is empty.
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) where.findViewById(R.id.edtSearch)).setText("公园");
        where.findViewById(R.id.imgSearch).performClick();
        // The keyword search gives two places.
        Backend.await(() -> items(places, DynamicAddress.class).size() == 2);
        DynamicAddress place = items(places, DynamicAddress.class).get(0);
        assertEquals("福田体育公园", place.getName());
        // Position 1 selects place, item 0, so one row that is not a DynamicAddress comes before
        // the items.
        places.performItemClick(null, 1, 1);
        back(send, where);
        assertEquals("福田体育公园", text(send, R.id.txtDynamicAddress));

        // race: one of the user's races, below the "none" row
        send.findViewById(R.id.txtDynamicRace).performClick();
        DynamicSendRaceActivity races = next(send, DynamicSendRaceActivity.class);
        AdapterView<?> raceList = (AdapterView<?>) races.findViewById(R.id.lsvDynamicMyRace);
        Backend.await(() -> items(raceList, MyRace.class).size() > 1);
        // The first MyRace is the entry for showing no race.
        assertEquals("不显示赛事", items(raceList, MyRace.class).get(0).getTitle());
        MyRace race = items(raceList, MyRace.class).get(1);
        // Position 2 selects item 1, so one row that is not a MyRace comes first.
        raceList.performItemClick(null, 2, 2);
        back(send, races);
        assertEquals(race.getTitle(), text(send, R.id.txtDynamicRace));

        Dynamic post = sent(send);
        assertEquals("今天 训练", post.getContent());
        // Only the third device picture remains after the preview deletion.
        assertEquals(Arrays.asList(onDevice.get(2).sourcePath), post.getPicLocal());
        // The address goes as three strings: name, longitude and latitude.
        assertEquals(Arrays.asList("福田体育公园", place.getLongitude() + "", place.getLatitude() + ""), post.getAddress());
        assertEquals(race.getId(), post.getRaceId());
        assertEquals(race.getTitle(), post.getTitle());
    }

    @Test
    public void picturesAreUploadedThenThePostIsAddedAndReplacesItsPlaceholder() throws Exception {
        openFeed();
        post("新动态");
        // The placeholder's id stays null until the service adds the post and the feed swaps in
        // the stored one.
        Backend.await(() -> posts().get(0).getId() != null);
        assertAddedAfterItsUploads("新动态");
        assertEquals(stored("feeds", "content", "新动态").getString("id"), posts().get(0).getId());
        // The stored post replaces the placeholder instead of being added beside it, so the count
        // stays at three.
        assertEquals(3, posts().size());
    }

    /** Twelve posts over two pages: after a pull-up, a new post goes on top of all twelve. */
    @Test
    public void aNewPostJoinsEveryLoadedPageOfTheFeed() throws Exception {
        // Ten copies of post 2 make twelve posts, of which the first page shows ten.
        for (int i = 0; i < 10; i++) {
            JSONObject copy = server.find("feeds", "2").clone();
            copy.put("id", "90" + i);
            server.list("feeds").add(copy);
        }
        openFeed(10);
        PullToRefreshBase<ScrollView> scroll = feed.findViewById(R.id.scllTop);
        // The pull-up listener is read by reflection and called directly to load the second page.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ScrollView>>getField(scroll, "mOnRefreshListener2").onPullUpToRefresh(scroll);
        Backend.await(() -> posts().size() == 12);
        post("新动态");
        // The placeholder goes on top of all twelve loaded posts at once.
        assertEquals(13, posts().size());
        Backend.await(() -> posts().get(0).getId() != null);
        // Swapping in the stored post keeps the second page.
        assertEquals(13, posts().size());
    }

    @Test
    public void failedSendAsksToRetry_cancelDropsThePostAndRetrySendsItAll() throws Exception {
        openFeed();
        // With the server stopped the upload fails, and the service shows the retry dialog.
        server.stop();
        post("放弃的动态");
        // The placeholder is shown even though the send will fail.
        assertEquals(3, posts().size());
        Backend.await(() -> retryDialog() != null);
        retryDialog().findViewById(R.id.txtDialogCancel).performClick();
        // Cancel removes the placeholder from the feed.
        Backend.await(() -> posts().size() == 2);

        post("重试的动态");
        Backend.await(() -> retryDialog() != null);
        // The server is restarted before confirming so the retry reaches it. The field is updated
        // so that down stops the new instance.
        server = Backend.start();
        retryDialog().findViewById(R.id.txtDialogConfirm).performClick();
        Backend.await(() -> posts().get(0).getId() != null);
        assertAddedAfterItsUploads("重试的动态");
        // The cancelled post was never stored.
        assertEquals(null, stored("feeds", "content", "放弃的动态"));
    }
}
