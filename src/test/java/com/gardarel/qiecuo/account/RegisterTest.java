package com.gardarel.qiecuo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.basic.MD5;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.RegisterAvatarActivity;
import com.gardarel.qiecuo.ui.activity.RegisterCompleteActivity;
import com.gardarel.qiecuo.ui.activity.RegisterMobileVerifyActivity;
import com.gardarel.qiecuo.ui.activity.RegisterPasswdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.StandInServer;

/** Register by mobile code, and the password/avatar/gender screens, each ending logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountBase {

    /**
     * Opens the login screen with an empty intent, clicks its right title button and follows the
     * started activity, which must be the mobile-verify screen.
     */
    private RegisterMobileVerifyActivity verifyScreen() {
        return follow(clickRegister(open(LoginActivity.class, new Intent())), RegisterMobileVerifyActivity.class);
    }

    /**
     * Returns the same login activity, so the click can sit inside follow's argument and the chain
     * in verifyScreen stays one expression.
     */
    private static Activity clickRegister(LoginActivity login) {
        click(login, R.id.btnRight);
        return login;
    }

    /**
     * Besides the mobile and code, always types the password "abc123" twice and the nickname "新人".
     * The first test's MD5 and nickname asserts depend on exactly these values.
     */
    private void fill(Activity a, String mobile, String code) {
        type(a, R.id.edtMobileVerify, mobile);
        type(a, R.id.edtMobileVerifyCode, code);
        type(a, R.id.edtRegisterPwd, "abc123");
        type(a, R.id.edtRegisterPwdRedo, "abc123");
        type(a, R.id.edtNickname, "新人");
    }

    @Test
    public void registerWithTheServersCodeLandsLoggedIn() throws Exception {
        RegisterMobileVerifyActivity verify = verifyScreen();
        type(verify, R.id.edtMobileVerify, "13900000001");
        click(verify, R.id.btnSendVerifyCode);
        // The send button must report success before the code is read back with code(...) below.
        awaitToast("验证码发送成功");
        assertEquals(false, verify.findViewById(R.id.btnSendVerifyCode).isClickable()); // counting down
        fill(verify, "13900000001", code("13900000001", "register"));
        click(verify, R.id.btnMobileVerifyNext);

        // Registering is an asynchronous server call, so the test waits until an activity has been
        // started; calling follow before that would find nothing.
        Backend.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        RegisterCompleteActivity complete = follow(verify, RegisterCompleteActivity.class);
        // The automatic login after registering stores the user asynchronously, so the test waits
        // for it before reading mobile and nickname.
        Backend.await(() -> stored() != null);
        assertEquals("13900000001", stored().getMobile());
        assertEquals("新人", stored().getNickname());
        // The server keeps the MD5 of the typed password, not the plain text, so the expected
        // value is MD5.getMD5 of the same "abc123".
        assertEquals(MD5.getMD5("abc123"), serverUser("mobile", "13900000001").getString("password"));

        // Skipping the complete screen must open MainActivity with checkId set to the My tab's
        // radio id.
        click(complete, R.id.btnRight); // skip
        Intent main = sent(complete);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(R.id.radioMy, main.getIntExtra("checkId", 0));
    }

    @Test
    public void passwordAvatarAndGenderScreensRegisterAndLogIn() throws Exception {
        RegisterMobileVerifyActivity verify = verifyScreen();
        type(verify, R.id.edtMobileVerify, "13900000002");
        click(verify, R.id.btnSendVerifyCode);
        // The code is requested only so the verify screen is bypassed: the password screen is
        // built directly with the mobile and verifyCode extras it would have received.
        String code = code("13900000002", "register");

        // the extras the verify step hands to the password screen
        RegisterPasswdActivity passwd = open(RegisterPasswdActivity.class,
                new Intent().putExtra("mobile", "13900000002").putExtra("verifyCode", code));
        type(passwd, R.id.edtRegisterPwd, "abc123");
        // "abc124" differs from "abc123", so the next click must show the tip_input_pwd_error
        // toast and start nothing.
        type(passwd, R.id.edtRegisterPwdRedo, "abc124");
        click(passwd, R.id.btnRegisterNext);
        assertEquals(passwd.getString(R.string.tip_input_pwd_error), toast());
        type(passwd, R.id.edtRegisterPwdRedo, "abc123");
        click(passwd, R.id.btnRegisterNext);
        RegisterAvatarActivity avatar = follow(passwd, RegisterAvatarActivity.class);

        chooseAvatar(avatar);
        // The test waits until the server holds the uploaded picture at this path before going on.
        Backend.await(() -> server.file("/upload/1.jpg") != null);
        // Drains the album and crop intents already started, so the peek after submitting sees
        // only the activity the submit starts.
        while (sent(avatar) != null) { // the album and crop intents
        }

        // The woman icon is what makes the server record's gender 2 in the last assert.
        click(avatar, R.id.imgAvatarWoman);
        type(avatar, R.id.edtNickname, "小美");
        click(avatar, R.id.btnRegisterSubmit);
        Backend.await(() -> shadowOf(avatar).peekNextStartedActivity() != null);
        follow(avatar, RegisterCompleteActivity.class);
        Backend.await(() -> stored() != null); // the automatic login sends the password the user chose
        assertEquals("小美", stored().getNickname());
        JSONObject onServer = serverUser("mobile", "13900000002");
        assertEquals("/upload/1.jpg", onServer.getString("avatar"));
        assertEquals(2, onServer.getIntValue("gender"));
    }

    /** Album, then the crop app writes the square picture where it was asked to; the upload follows. */
    private static void chooseAvatar(RegisterAvatarActivity avatar) throws Exception {
        // The middle entry of the avatar dialog starts the album pick for a result.
        click(avatar, R.id.imgAvatar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtAvatarMiddle).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        // Answering the pick with a content Uri makes the screen start the crop activity for a
        // result, which the next line takes.
        shadowOf(avatar).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real 30 by 30 JPEG at the crop intent's EXTRA_OUTPUT path. The crop result
        // below carries no data, so the picture is found only at that path.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void refusedAvatarUploadClosesTheLoadingDialog() throws Exception {
        RegisterAvatarActivity avatar = open(RegisterAvatarActivity.class, new Intent());
        // Replaces the upload handler with a failure carrying code "1" and the message that the
        // toast must then show.
        server.on(StandInServer.UPLOAD, (req, s) -> StandInServer.fail("1", "上传失败"));
        chooseAvatar(avatar);
        awaitToast("上传失败");
        // After the refused upload, the latest dialog (the one shown while uploading) must no
        // longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void usedMobileAndWrongCodeAreRefused() throws Exception {
        RegisterMobileVerifyActivity verify = verifyScreen();
        // "13800000001" belongs to an existing user, so sending a code is refused with the
        // already-registered toast.
        type(verify, R.id.edtMobileVerify, "13800000001");
        click(verify, R.id.btnSendVerifyCode);
        awaitToast("该手机号已被注册");

        type(verify, R.id.edtMobileVerify, "13900000003");
        click(verify, R.id.btnSendVerifyCode);
        // A code is issued for the new mobile, but "000000" is typed in its place.
        code("13900000003", "register");
        fill(verify, "13900000003", "000000");
        click(verify, R.id.btnMobileVerifyNext);
        awaitToast("验证码错误");
        // The refused code must leave no user record for the mobile on the server.
        assertNull(serverUser("mobile", "13900000003"));
    }
}
