/*
 * Covers changing the bound mobile of user 10004. After login the edit screen shows the current
 * number, and asking for a code for a new number makes the server store one under smstype
 * modify_mobile, which the test reads back and types. A correct code leads to the success screen
 * and changes the mobile and username on the server and in the stored user. A number that is
 * already bound, or a wrong code, is refused with the server's text and changes nothing.
 */
package com.gardarel.qiecuo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.MobileEditActivity;
import com.gardarel.qiecuo.ui.activity.MobileEditSuccessActivity;
import com.gardarel.qiecuo.ui.activity.SettingSystemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change mobile: code to the new number, the server and the stored user follow. */
@RunWith(RobolectricTestRunner.class)
public class MobileEditTest extends AccountBase {

    /**
     * Login comes first because the screen shows the logged-in user's mobile, as the assertion
     * checks.
     */
    private MobileEditActivity editScreen() throws Exception {
        login("13800000004", "123456");
        MobileEditActivity edit = open(MobileEditActivity.class, new Intent());
        assertEquals("13800000004", ((TextView) edit.findViewById(R.id.txtBindPhoneNumber)).getText().toString());
        return edit;
    }

    @Test
    public void changeMobileByCode() throws Exception {
        MobileEditActivity edit = editScreen();
        type(edit, R.id.edtMobileVerify, "13900000004");
        click(edit, R.id.btnVerificationCode);
        // code() waits for both the server's entry and the app's success toast before the value is
        // typed.
        type(edit, R.id.edtMobileVerifyCode, code("13900000004", "modify_mobile"));
        click(edit, R.id.btnModifyPhone);
        // peek leaves the intent queued so that follow can take it.
        Backend.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        MobileEditSuccessActivity success = follow(edit, MobileEditSuccessActivity.class);

        assertEquals("13900000004", ((TextView) success.findViewById(R.id.txtPhone)).getText().toString());
        assertEquals("13900000004", stored().getMobile());
        assertEquals("13900000004", serverUser("id", "10004").getString("mobile"));
        // The server changes the username together with the mobile for this user.
        assertEquals("13900000004", serverUser("id", "10004").getString("username"));
        click(success, R.id.btnBackSetting);
        assertEquals(SettingSystemActivity.class.getName(), sent(success).getComponent().getClassName());
    }

    @Test
    public void boundMobileAndWrongCodeAreRefused() throws Exception {
        MobileEditActivity edit = editScreen();
        // This number belongs to another seeded user, so the code request is refused.
        type(edit, R.id.edtMobileVerify, "13800000001");
        click(edit, R.id.btnVerificationCode);
        awaitToast("该手机号已被绑定");

        type(edit, R.id.edtMobileVerify, "13900000004");
        click(edit, R.id.btnVerificationCode);
        // A code is requested first so that the refusal comes from comparing codes, not from a
        // missing one.
        code("13900000004", "modify_mobile");
        type(edit, R.id.edtMobileVerifyCode, "000000");
        click(edit, R.id.btnModifyPhone);
        awaitToast("验证码错误");
        assertNull(sent(edit));
        assertEquals("13800000004", stored().getMobile());
        assertEquals("13800000004", serverUser("id", "10004").getString("mobile"));
    }
}
