/*
 * Covers login. On Main's My tab, tapping the avatar while logged out shows a prompt toast and
 * opens LoginActivity, whose form stores the user and reopens Main with the My tab selected. Local
 * form checks toast straight away, while a wrong password or an unknown user is refused by the
 * server and needs awaitToast; neither case stores a user or opens a screen.
 */
package com.gardarel.qiecuo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login from the My tab, and the checks of its form. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountBase {

    @Test
    public void loginFromMyTabStoresTheUserAndOpensMainOnMyTab() throws Exception {
        FragmentActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.radioMy);
        // The My tab's content appears only after the looper runs, so the avatar view may not
        // exist right after the click.
        Backend.await(() -> main.findViewById(R.id.linearAvator) != null);
        click(main, R.id.linearAvator);
        assertEquals(main.getString(R.string.please_login), toast());
        LoginActivity login = follow(main, LoginActivity.class);

        type(login, R.id.edtUsername, "13800000001");
        type(login, R.id.edtPassword, "123456");
        click(login, R.id.btnLogin);
        Backend.await(() -> stored() != null);
        assertEquals("10001", stored().getId());
        assertEquals("张三", stored().getNickname());
        Intent next = sent(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // checkId carries the id of the radio button to select; 0 would mean the extra is missing.
        assertEquals(R.id.radioMy, next.getIntExtra("checkId", 0));
    }

    @Test
    public void formChecksToastBeforeAnyRequestAndAWrongPasswordShowsTheServersDesc() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // These toasts are asserted right after the click with no waiting, so they are shown
        // before any request is made.
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.tip_register_null_username), toast());

        type(login, R.id.edtUsername, "13800000001");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.password_not_empty), toast());

        type(login, R.id.edtPassword, "12345"); // under 6
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.pwd_length), toast());

        type(login, R.id.edtPassword, "654321");
        click(login, R.id.btnLogin);
        // The toast shows the server's desc text as sent.
        awaitToast("密码错误");
        type(login, R.id.edtUsername, "13899999999");
        click(login, R.id.btnLogin);
        awaitToast("用户不存在");
        assertNull(stored());
        // The failed attempts opened nothing from the login screen.
        assertNull(sent(login));
    }
}
