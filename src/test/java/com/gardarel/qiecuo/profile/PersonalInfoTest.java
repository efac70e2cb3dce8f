package com.gardarel.qiecuo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.CheckCountryActivity;
import com.gardarel.qiecuo.ui.activity.InfoAgeActivity;
import com.gardarel.qiecuo.ui.activity.InfoGenderActivity;
import com.gardarel.qiecuo.ui.activity.InfoHgWgActivity;
import com.gardarel.qiecuo.ui.activity.InfoHobbyActivity;
import com.gardarel.qiecuo.ui.activity.InfoIdentityActivity;
import com.gardarel.qiecuo.ui.activity.InfoNicknameActivity;
import com.gardarel.qiecuo.ui.activity.InfoPersonalActivity;
import com.gardarel.qiecuo.ui.activity.InfoSignActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.UserUtils;
import com.gardarel.qiecuo.view.DatePickerView;

import backend.StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal info and its editors, opened from Main > My > avatar; each change stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    /**
     * Stopped in down, then replaced by a new one in up before the next test.
     */
    private StandInServer server;
    private JSONObject stored;

    @Before
    public void up() throws Exception {
        server = Backend.start();
        // The test reads this record after saves to see what the app wrote.
        stored = server.find("users", "10001");
        // what LoginActivity stores from the login answer's member
        JSONObject member = stored.clone();
        member.remove("password");
        UserUtils.setUser(RuntimeEnvironment.getApplication(), JsonTools.getObject(member.toJSONString(), User.class));
    }

    @After
    public void down() {
        server.stop();
    }

    /** Main > My tab > avatar: the personal info screen shows the server's copy of the user. */
    private InfoPersonalActivity openFromMain() throws Exception {
        // checkId set to the My tab, so the avatar area clicked next is the one on that tab.
        Intent toMain = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("checkId", R.id.radioMy);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.linearAvator).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoPersonalActivity.class.getName(), next.getComponent().getClassName());
        // the cached user without its username, so that the screen's own fetch is seen to land
        User cached = UserUtils.getUser(main);
        cached.setUsername(null);
        UserUtils.setUser(main, cached);
        InfoPersonalActivity info = Robolectric.buildActivity(InfoPersonalActivity.class, next).setup().get();
        // The cached username was cleared, so the screen's own fetch must restore it before the
        // test goes on.
        Backend.await(() -> UserUtils.getUser(info).getUsername() != null);
        return info;
    }

    /** Clicks a row, builds the screen it started for a result and gives it back to the caller. */
    private <T extends Activity> T open(Activity parent, int row, Class<T> child) {
        parent.findViewById(row).performClick();
        ShadowActivity.IntentForResult req = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(child.getName(), req.intent.getComponent().getClassName());
        return Robolectric.buildActivity(child, req.intent).setup().get();
    }

    /** The finished child's result, handed to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Resets the toast after the match, so the next call cannot pass on the same stale success
     * toast.
     */
    private void awaitSaved() throws Exception {
        Backend.await(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * The ruler is moved by scrolling to y pixels, and only the ACTION_UP makes it read its value.
     */
    private static void drag(View ruler, int y) {
        ruler.scrollTo(0, y);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameChangedFromTheMyTabIsStored() throws Exception {
        InfoPersonalActivity info = openFromMain();
        assertEquals("张三", text(info, R.id.txtNickname));
        InfoNicknameActivity nick = open(info, R.id.relNickname, InfoNicknameActivity.class);
        ((EditText) nick.findViewById(R.id.edtNicknameLeft)).setText("张三丰");
        nick.findViewById(R.id.btnRight).performClick();
        back(info, nick);
        // This test waits on the toast directly, without resetting it afterwards.
        Backend.await(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三丰", stored.getString("nickname"));
        assertEquals("张三丰", UserUtils.getUser(info).getNickname());
        assertEquals("张三丰", text(info, R.id.txtNickname));
    }

    @Test
    public void emptyNicknameIsRefusedAndACancelledEditorChangesNothing() throws Exception {
        InfoPersonalActivity info = openFromMain();
        InfoNicknameActivity nick = open(info, R.id.relNickname, InfoNicknameActivity.class);
        ((EditText) nick.findViewById(R.id.edtNicknameLeft)).setText("");
        nick.findViewById(R.id.btnRight).performClick();
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
        // The refused editor stays open, so no result is produced.
        assertFalse(nick.isFinishing());
        // back without saving: result 0 and no data reach the avatar branch, which does nothing
        ShadowToast.reset();
        shadowOf(info).receiveResult(nick.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("张三", text(info, R.id.txtNickname));
        // No toast at all shows that no save was attempted.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void genderHeightWeightAndSignAreStored() throws Exception {
        InfoPersonalActivity info = openFromMain();
        InfoGenderActivity gender = open(info, R.id.relSex, InfoGenderActivity.class);
        // Choosing woman makes the server's gender "2" and the info screen show 女.
        gender.findViewById(R.id.relWoman).performClick();
        gender.findViewById(R.id.btnRight).performClick();
        back(info, gender);
        awaitSaved();
        assertEquals("2", stored.getString("gender"));
        assertEquals("女", text(info, R.id.txtSex));

        InfoHgWgActivity hgwg = open(info, R.id.relHgWg, InfoHgWgActivity.class);
        // The height ruler starts from the seeded 175.
        assertEquals("175", text(hgwg, R.id.txtHeightValue));
        // the rulers read 250 - 96 * y / 600 dp cm and 200 - 91 * y / 623 dp kg when a drag ends
        drag(hgwg.findViewById(R.id.height_scrollview), 450);
        drag(hgwg.findViewById(R.id.weight_scrollview), 110);
        hgwg.findViewById(R.id.btnRight).performClick();
        back(info, hgwg);
        awaitSaved();
        // Worked from the rulers: y 450 gives 250 - 96 * 450 / 600 = 250 - 72 = 178 cm. y 110
        // gives 200 - 10010 / 623, about 200 - 16.07, which is 184 kg.
        assertEquals(178, stored.getIntValue("height"));
        assertEquals(184, stored.getIntValue("weight"));
        assertEquals("178cm 184kg", text(info, R.id.txtHgWg));

        InfoSignActivity sign = open(info, R.id.relSignature, InfoSignActivity.class);
        ((EditText) sign.findViewById(R.id.edtSignatrueLeft)).setText("");
        sign.findViewById(R.id.btnRight).performClick();
        // An empty signature is refused before any result is set.
        assertEquals("个性签名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) sign.findViewById(R.id.edtSignatrueLeft)).setText("天天打球");
        sign.findViewById(R.id.btnRight).performClick();
        back(info, sign);
        awaitSaved();
        assertEquals("天天打球", stored.getString("sign"));
        // The height saved earlier survives in the cached user after the signature save.
        assertEquals(178, UserUtils.getUser(info).getHeight());
    }

    @Test
    public void hobbiesFromTheServerListAreStoredAndShownOnReturn() throws Exception {
        InfoPersonalActivity info = openFromMain();
        InfoHobbyActivity hobby = open(info, R.id.relSportsHobby, InfoHobbyActivity.class);
        GridView grid = (GridView) hobby.findViewById(R.id.grvHobby);
        // The hobby list comes from the server, so the test waits for its four items.
        Backend.await(() -> grid.getAdapter().getCount() == 4);
        // Positions 0 and 2 are the hobbies with ids "1" and "3", shown joined by 、 as 篮球、羽毛球.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        hobby.findViewById(R.id.btnRight).performClick();
        back(info, hobby);
        awaitSaved();
        assertEquals(Arrays.asList("1", "3"), stored.getJSONArray("hobbyIdList"));
        assertEquals("篮球、羽毛球", text(info, R.id.txtSportsHobby));
        // opened again, the screen reads the hobbies back from the server
        InfoPersonalActivity again = Robolectric.buildActivity(InfoPersonalActivity.class, info.getIntent()).setup().get();
        Backend.await(() -> "篮球、羽毛球".equals(text(again, R.id.txtSportsHobby)));
    }

    @Test
    public void identityWithACountryFromTheServerIsStoredAfterTheIdCheck() throws Exception {
        InfoPersonalActivity info = openFromMain();
        InfoIdentityActivity identity = open(info, R.id.relInfoIdentification, InfoIdentityActivity.class);
        // The nation row starts the country picker for a result. The picker is built from that
        // request, so back can hand its result in.
        identity.findViewById(R.id.txtIdentityNation).performClick();
        ShadowActivity.IntentForResult toCountry = shadowOf(identity).getNextStartedActivityForResult();
        CheckCountryActivity country = Robolectric.buildActivity(CheckCountryActivity.class, toCountry.intent).setup().get();
        ListView list = (ListView) country.findViewById(R.id.lvCountry);
        Backend.await(() -> list.getAdapter().getCount() == 4);
        // Position 1 of the server's country list is 美国.
        list.performItemClick(null, 1, 1);
        back(identity, country);
        assertEquals("美国", text(identity, R.id.txtIdentityNation));

        identity.findViewById(R.id.btnIdentityComit).performClick(); // the edit mode of a filled identity
        ((EditText) identity.findViewById(R.id.edtIdentityName)).setText("张三");
        ((EditText) identity.findViewById(R.id.edtIdentityID)).setText("E1234");
        identity.findViewById(R.id.btnIdentityComit).performClick();
        // "E1234" is five characters, under the six-character minimum, so the screen stays open.
        assertEquals("证件号码不能低于6位", ShadowToast.getTextOfLatestToast());
        assertFalse(identity.isFinishing());
        ((EditText) identity.findViewById(R.id.edtIdentityID)).setText("44030119950307002X");
        identity.findViewById(R.id.btnIdentityComit).performClick();
        // The editor's result carries the chosen nation alongside the name and number.
        assertEquals("美国", shadowOf(identity).getResultIntent().getStringExtra("nation"));
        back(info, identity);
        awaitSaved();
        assertEquals("44030119950307002X", stored.getString("identityCar"));
        assertEquals("张三", stored.getString("realName"));
        // Once saved, the identity row shows 已填写 rather than the number.
        assertEquals("已填写", text(info, R.id.txtInfoIdentification));
    }

    @Test
    public void birthDateFromThePickerIsStored() throws Exception {
        InfoPersonalActivity info = openFromMain();
        info.findViewById(R.id.relAge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePickerView picker = (DatePickerView) dialog;
        // DatePicker months count from 0, so month 2 is March and the date stored is 1995-03-07.
        picker.getDatePicker().updateDate(1995, 2, 7);
        dialog.findViewById(R.id.txtNext).performClick();
        awaitSaved();
        assertEquals("1995-03-07", new SimpleDateFormat("yyyy-MM-dd").format(new Date(stored.getLongValue("birthdate"))));
        // The shown age is the current year minus 1995, whatever the month and day.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1995) + "岁", text(info, R.id.txtAge));
        assertEquals(Integer.valueOf(1995), UserUtils.getUser(info).getYear());

        // the age screen nothing opens: it answers with the sign's code and an empty value
        InfoAgeActivity age = Robolectric.buildActivity(InfoAgeActivity.class).setup().get();
        age.findViewById(R.id.btnRight).performClick();
        // The result code 8004 is the only thing asserted here.
        assertEquals(8004, shadowOf(age).getResultCode());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndStored() throws Exception {
        InfoPersonalActivity info = openFromMain();
        // As in registration, the dialog's middle entry picks from the album and the pick result
        // starts the crop.
        info.findViewById(R.id.relPersonHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAvatarMiddle).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the cropper writes its output where the app asked
        File out = new File(IConstant.QIECUO_CACHE_DIR + "avatar/avatar_crop.jpg");
        assertEquals(Uri.fromFile(out), crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // The exact JPEG bytes are kept so they can be compared with the file the server received.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        byte[] jpeg = jpg.toByteArray();
        Files.write(out.toPath(), jpeg);
        // The crop result carries no data, so the app must read the picture from the output file.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        awaitSaved();
        String avatar = stored.getString("avatar");
        assertTrue(avatar, avatar.startsWith("/upload/"));
        // The server must hold the same bytes that the crop output file held.
        assertTrue(Arrays.equals(jpeg, server.file(avatar)));
        assertEquals(avatar, UserUtils.getUser(info).getAvatar());

        // Second round: the same pick and crop steps, with the upload refused with code "1".
        server.on(StandInServer.UPLOAD, (req, s) -> StandInServer.fail("1", "上传失败"));
        info.findViewById(R.id.relPersonHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAvatarMiddle).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Files.write(out.toPath(), jpeg);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Backend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused upload, the latest dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
