/*
 * Covers changing the password of user 10003. The account page shows the username and opens the
 * edit form, where fill types the current, new and repeated passwords and submits. On success the
 * stored user is cleared, the server holds the new password's MD5, and the success screen leads to
 * login, where the new password works. Local checks toast at once, and a wrong current password is
 * refused by the server.
 */
package com.gardarel.qiecuo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.MD5;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.PasswdEditAccountActivity;
import com.gardarel.qiecuo.ui.activity.PasswdEditActivity;
import com.gardarel.qiecuo.ui.activity.PasswdEditSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change password: account page, the form checked by the server's old password, success, login again. */
@RunWith(RobolectricTestRunner.class)
public class PasswdEditTest extends AccountBase {

    private PasswdEditActivity editScreen() throws Exception {
        login("13800000003", "123456");
        PasswdEditAccountActivity account = open(PasswdEditAccountActivity.class, new Intent());
        // The account page shows the server's username, which is not the mobile used to log in.
        assertEquals("qc10003", ((TextView) account.findViewById(R.id.txtUsername)).getText().toString());
        click(account, R.id.btnModifyPassword);
        return follow(account, PasswdEditActivity.class);
    }

    /**
     * All three fields are set and then submit is clicked, so each call tests the whole form.
     */
    private static void fill(PasswdEditActivity edit, String now, String fresh, String again) {
        type(edit, R.id.edtCurrentPassword, now);
        type(edit, R.id.edtNewPwd, fresh);
        type(edit, R.id.edtReturePwd, again);
        click(edit, R.id.btnTijiao);
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        PasswdEditActivity edit = editScreen();
        fill(edit, "123456", "qwe789", "qwe789");
        Backend.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        PasswdEditSuccessActivity success = follow(edit, PasswdEditSuccessActivity.class);
        // A successful change clears the stored user, so a new login is needed.
        assertNull(stored());
        // The server stores the MD5 hex of the new password, computed here with the library's MD5
        // for comparison.
        assertEquals(MD5.getMD5("qwe789"), serverUser("id", "10003").getString("password"));

        click(success, R.id.btnPasswdEditGoLogin);
        assertEquals(LoginActivity.class.getName(), sent(success).getComponent().getClassName());
        login("13800000003", "qwe789");
        assertEquals("10003", stored().getId());
    }

    @Test
    public void formChecksAndAWrongCurrentPasswordKeepTheOldOne() throws Exception {
        PasswdEditActivity edit = editScreen();
        fill(edit, "", "qwe789", "qwe789");
        assertEquals(edit.getString(R.string.tip_input_pwd_now), toast());
        // A repeated password that differs is caught locally, with no request.
        fill(edit, "123456", "qwe789", "qwe780");
        assertEquals(edit.getString(R.string.tip_input_pwd_error), toast());
        fill(edit, "654321", "qwe789", "qwe789");
        awaitToast("原密码错误");
        assertNull(sent(edit));
        // After the refusal the user stays logged in and the server's hash is still MD5_123456.
        assertNotNull(stored());
        assertEquals(MD5_123456, serverUser("id", "10003").getString("password"));
    }
}
