/*
 * Runs QQ sign-in end to end with a test account set on the ShareSDK Platform. The first sign-in
 * has no mobile bound yet, so the login screen starts the mobile-edit screen for a result. The
 * test plays that screen, hands its result back, and checks the user that is stored and created on
 * the server. Signing in again with the same QQ uid then has to log in straight away. The test
 * account is cleared after each test so that it does not leak into others.
 */
package com.gardarel.qiecuo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.ui.activity.MobileEditActivity;
import com.gardarel.qiecuo.util.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** QQ sign-in: an unbound account binds a mobile by code first; once bound it logs in at once. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends AccountBase {

    /**
     * Resets the QQ test account to nulls after the test, so other tests that tap QQ start with no
     * account.
     */
    @After
    public void noAccount() {
        Platform.setTestAccount(QQ.NAME, null, null, null);
    }

    /**
     * Taps the grid's item at position 1, the entry that starts QQ sign-in here. Its view is built
     * fresh from the adapter and passed as the clicked view.
     */
    private static void tapQQ(LoginActivity login) {
        GridView grid = (GridView) login.findViewById(R.id.grvThirdPartyLogin);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
    }

    @Test
    public void unboundAccountBindsAMobileThenLogsInAndLaterLogsInDirectly() throws Exception {
        Platform.setTestAccount(QQ.NAME, "qq-777", "小Q", Backend.BASE + "/fileServer/imageTemp/seed/qq777.png");
        LoginActivity login = open(LoginActivity.class, new Intent());
        tapQQ(login);
        // A one-slot array lets the lambda inside await keep the intent it pops; a plain local
        // could not be assigned from the lambda.
        ShadowActivity.IntentForResult[] bind = new ShadowActivity.IntentForResult[1];
        Backend.await(() -> (bind[0] = shadowOf(login).getNextStartedActivityForResult()) != null);
        assertEquals(10001, bind[0].requestCode);
        assertTrue(bind[0].intent.getBooleanExtra("isThirdParty", false));

        // The edit screen is built from the very intent login sent, so it sees isThirdParty and
        // acts as the binding step, not as a plain mobile change.
        MobileEditActivity edit = org.robolectric.Robolectric.buildActivity(MobileEditActivity.class, bind[0].intent).setup().get();
        type(edit, R.id.edtMobileVerify, "13900000077");
        click(edit, R.id.btnVerificationCode);
        // The binding uses a code issued under the "modify_mobile" purpose, not "register".
        type(edit, R.id.edtMobileVerifyCode, code("13900000077", "modify_mobile"));
        click(edit, R.id.btnModifyPhone);
        assertEquals(10001, shadowOf(edit).getResultCode());
        // Feeds the edit screen's result back into the login screen as its activity result; the
        // binding and login only go on after this call.
        shadowOf(login).receiveResult(bind[0].intent, 10001, shadowOf(edit).getResultIntent());

        Backend.await(() -> stored() != null);
        assertEquals("13900000077", stored().getMobile());
        assertEquals("qq-777", stored().getQqUid());
        JSONObject onServer = serverUser("qqUid", "qq-777");
        assertEquals("小Q", onServer.getString("nickname"));
        // The QQ avatar URL points at an image on the same server, and the created user carries an
        // /upload/ path, so the picture was fetched and uploaded again.
        assertTrue(onServer.getString("avatar").startsWith("/upload/")); // the avatar went through the file server
        assertEquals(MainActivity.class.getName(), sent(login).getComponent().getClassName());

        // bound now: the check answers true and bind_sns logs in without asking for a mobile
        UserUtils.clearUser(RuntimeEnvironment.getApplication());
        LoginActivity again = open(LoginActivity.class, new Intent());
        tapQQ(again);
        Backend.await(() -> stored() != null);
        // The same server user comes back, so no second account was made for the bound uid.
        assertEquals(onServer.getString("id"), stored().getId());
        assertEquals(MainActivity.class.getName(), sent(again).getComponent().getClassName());
    }
}
