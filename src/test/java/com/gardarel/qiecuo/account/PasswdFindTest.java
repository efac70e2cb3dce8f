/*
 * Covers password recovery through the login screen's forgot link. A code is requested for a
 * registered mobile under smstype find_pwd, read back from the server and checked on Next; the
 * reset screen then sets a new password and returns to login, where the new password logs user
 * 10002 in. An unregistered mobile is refused when asking for a code, a short code is refused
 * locally and a wrong code by the server, and the password hash stays as seeded.
 */
package com.gardarel.qiecuo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.PasswdFindMobileActivity;
import com.gardarel.qiecuo.ui.activity.PasswdFindResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find password: code to the registered mobile, verify, reset, log in with the new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswdFindTest extends AccountBase {

    /**
     * No login is needed: the find screen is reached while logged out, through LoginActivity.
     */
    private PasswdFindMobileActivity findScreen() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.txtForgetPwd);
        return follow(login, PasswdFindMobileActivity.class);
    }

    @Test
    public void resetByCodeThenLoginWithTheNewPassword() throws Exception {
        PasswdFindMobileActivity find = findScreen();
        type(find, R.id.edtBindMob, "13800000002");
        click(find, R.id.btnGetVerfyNum);
        type(find, R.id.edtValidateNum, code("13800000002", "find_pwd"));
        click(find, R.id.btnNext);
        Backend.await(() -> shadowOf(find).peekNextStartedActivity() != null);
        PasswdFindResetActivity reset = follow(find, PasswdFindResetActivity.class);

        type(reset, R.id.edtPassword, "newpw88");
        type(reset, R.id.edtConfirmPwd, "newpw88");
        click(reset, R.id.btnComplete);
        // Success shows the server's text, after which the app opens login.
        awaitToast("密码已重置，请重新登录");
        assertEquals(LoginActivity.class.getName(), sent(reset).getComponent().getClassName());

        login("13800000002", "newpw88");
        assertEquals("10002", stored().getId());
    }

    @Test
    public void unregisteredMobileAndWrongCodeStopTheReset() throws Exception {
        PasswdFindMobileActivity find = findScreen();
        type(find, R.id.edtBindMob, "13900000099");
        click(find, R.id.btnGetVerfyNum);
        awaitToast("该手机号未注册");

        type(find, R.id.edtBindMob, "13800000002");
        click(find, R.id.btnGetVerfyNum);
        code("13800000002", "find_pwd");
        // This code is refused before any request, as the toast is read with no waiting.
        type(find, R.id.edtValidateNum, "123");
        click(find, R.id.btnNext);
        assertEquals(find.getString(R.string.tip_input_verify_error), toast());
        type(find, R.id.edtValidateNum, "000000");
        click(find, R.id.btnNext);
        awaitToast("验证码错误");
        assertNull(sent(find));
        // The failed attempts leave the server's hash as seeded.
        assertEquals(MD5_123456, serverUser("id", "10002").getString("password"));
    }
}
