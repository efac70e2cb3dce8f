/*
 * Drives sign-up end to end against StandInServer. Each test starts the server, logs in user
 * 10001, and opens the apply form either from a race's detail screen or directly by intent.
 * Submissions go through submit, which waits out the fast-click guard, taps the submit button and
 * waits for the success screen to be started. SignupHandlers.record reads back what the server
 * stored for a given race and user. The tests cover team and individual races, the invite-code
 * gate, the refusal of a second sign-up, and mobile and identity edits that return to the form.
 */
package com.gardarel.qiecuo.signup;

import static com.gardarel.qiecuo.signup.Signups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.Team;
import com.gardarel.qiecuo.ui.activity.ApplyGameActivity;
import com.gardarel.qiecuo.ui.activity.ApplyGameSucceedSuActivity;
import com.gardarel.qiecuo.ui.activity.AppyCertificateAuthActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.InfoIdentityActivity;
import com.gardarel.qiecuo.ui.activity.MobileEditActivity;
import com.gardarel.qiecuo.ui.activity.MyGameListActivity;
import com.gardarel.qiecuo.ui.activity.TeamMemberActivity;
import com.gardarel.qiecuo.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.SignupHandlers;
import backend.StandInServer;

/** Sign-up from a race's detail screen: invite-code check, apply, success. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    /**
     * A fresh server per test, so sign-up records made in one test never reach another.
     */
    private StandInServer srv;

    @Before
    public void setUp() throws Exception {
        srv = Backend.start();
        // Stores user 10001 as the current user before any screen is built, so the screens act for
        // that user.
        login(srv, "10001");
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    private Intent withRace(Race race) {
        return new Intent().putExtra("race", race);
    }

    private ApplyGameActivity applyFromDetail(String raceId) {
        // The race is built the way the race lists hand it over; the detail screen's signup button
        // then starts the next screen.
        GameDetailSingleActivity detail = open(GameDetailSingleActivity.class, withRace(race(srv, raceId)));
        detail.findViewById(R.id.btnSignup).performClick();
        // started both checks and consumes the intent, so this fails if the detail screen went
        // anywhere other than the apply form.
        return open(ApplyGameActivity.class, started(detail, ApplyGameActivity.class));
    }

    private Intent submit(ApplyGameActivity apply) throws Exception {
        // Waits over a second so the submit tap is not dropped as a repeat click.
        later();
        apply.findViewById(R.id.btnPresent).performClick();
        // Submission is asynchronous. peekNextStartedActivity is polled without consuming the
        // intent, so that started can take it next.
        Backend.await(() -> shadowOf(apply).peekNextStartedActivity() != null);
        return started(apply, ApplyGameSucceedSuActivity.class);
    }

    @Test
    public void teamRaceNeedsANameAndMakesATeamLedByTheUser() throws Exception {
        ApplyGameActivity apply = applyFromDetail("1001");
        // The form shows the logged-in user's mobile and identity in masked form.
        assertEquals("138*****001", text(apply, R.id.txtApplyMobile));
        assertEquals("张三 440**************4", text(apply, R.id.txtApplyIdcard));
        assertEquals("16队 (每队限报10人)", text(apply, R.id.txtPeopleLimit));

        later();
        // With no team name the form stops locally with a toast, and the null record confirms that
        // nothing reached the server.
        apply.findViewById(R.id.btnPresent).performClick();
        assertEquals(apply.getString(R.string.input_apply_team_name), ShadowToast.getTextOfLatestToast());
        assertNull(SignupHandlers.record(srv, "1001", "10001"));

        ((EditText) apply.findViewById(R.id.edtTeamName)).setText("南山猛龙");
        // The success intent carries teamId, the id of the team the server created.
        Intent success = submit(apply);
        JSONObject team = srv.find("teams", success.getStringExtra("teamId"));
        assertEquals("南山猛龙", team.getString("name"));
        assertEquals("10001", team.getString("leader"));
        // The stored sign-up record points at that same team.
        assertEquals(team.get("id"), SignupHandlers.record(srv, "1001", "10001").get("teamId"));

        ApplyGameSucceedSuActivity done = open(ApplyGameSucceedSuActivity.class, success);
        assertEquals(View.VISIBLE, done.findViewById(R.id.linearApplyDesc).getVisibility());
        done.findViewById(R.id.btnComplete).performClick();
        Intent members = started(done, TeamMemberActivity.class);
        // The members screen is opened with team_manage_tag 1, the value TeamTest gives the
        // leader's own screen; a team opened from the joined-teams list gets 2.
        assertEquals(1, members.getIntExtra("team_manage_tag", 0));
        assertEquals(team.getString("id"), ((Team) members.getSerializableExtra("team")).getId());

        // signing up twice is refused by the server
        later();
        // The same form is tapped again, after the click guard has passed; the server's refusal
        // arrives asynchronously as a toast, so it is awaited.
        apply.findViewById(R.id.btnPresent).performClick();
        Backend.await(() -> "您已报名该比赛".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void individualRaceSignsUpWithoutTeamAndLeadsToMyGames() throws Exception {
        ApplyGameActivity apply = applyFromDetail("1003");
        // An individual race hides the team-name row, so no name is entered before submitting.
        assertEquals(View.GONE, apply.findViewById(R.id.linearTeamNameLimit).getVisibility());

        ApplyGameSucceedSuActivity done = open(ApplyGameSucceedSuActivity.class, submit(apply));
        // For an individual race, the stored record has no teamId.
        assertNull(SignupHandlers.record(srv, "1003", "10001").get("teamId"));
        // Here the success screen's button leads to the user's games instead of a team's members.
        assertEquals(done.getString(R.string.show_my_race), text(done, R.id.btnComplete));
        done.findViewById(R.id.btnComplete).performClick();
        started(done, MyGameListActivity.class);
    }

    @Test
    public void inviteRaceChecksTheCodeBeforeSigningUp() throws Exception {
        // the server refuses a sign-up that skipped the check
        ApplyGameActivity skipped = open(ApplyGameActivity.class, withRace(race(srv, "1007")));
        ((EditText) skipped.findViewById(R.id.edtTeamName)).setText("宝安旋风");
        // Opening the form directly skips the invite-code screen, and the server answers with its
        // invite-code error.
        later();
        skipped.findViewById(R.id.btnPresent).performClick();
        Backend.await(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SignupHandlers.record(srv, "1007", "10001"));
        // Clears the recorded toasts so the later checks cannot be met by this one.
        ShadowToast.reset();

        GameDetailSingleActivity detail = open(GameDetailSingleActivity.class, withRace(race(srv, "1007")));
        detail.findViewById(R.id.btnSignup).performClick();
        AppyCertificateAuthActivity auth = open(AppyCertificateAuthActivity.class, started(detail, AppyCertificateAuthActivity.class));
        EditText code = (EditText) auth.findViewById(R.id.edtInviteCode);
        View verify = auth.findViewById(R.id.btnVerfy);

        // Empty, non-numeric and over-long codes are refused locally with toasts, before any
        // request is sent; "12345678901234567" has 17 digits.
        verify.performClick();
        assertEquals(auth.getString(R.string.invite_code_not_empty), ShadowToast.getTextOfLatestToast());
        for (String bad : new String[] {"12a", "12345678901234567"}) {
            code.setText(bad);
            verify.performClick();
            // bad is the assertion message, naming the input that failed.
            assertEquals(bad, auth.getString(R.string.invite_code_format), ShadowToast.getTextOfLatestToast());
        }
        code.setText("1234");
        // A well-formed but wrong code reaches the server, and its error toast is awaited.
        verify.performClick();
        Backend.await(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("8866");
        verify.performClick();
        // The wait checks that the latest dialog holds the confirm view, not just that some dialog
        // exists.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        Intent applyIntent = started(auth, ApplyGameActivity.class);
        // The race in the apply intent now carries the verified code, which the server needs on
        // submit, as the first part of this test shows.
        assertEquals("8866", ((Race) applyIntent.getSerializableExtra("race")).getInviteCode());

        ApplyGameActivity apply = open(ApplyGameActivity.class, applyIntent);
        ((EditText) apply.findViewById(R.id.edtTeamName)).setText("宝安旋风");
        submit(apply);
        assertNotNull(SignupHandlers.record(srv, "1007", "10001"));
    }

    @Test
    public void mobileAndIdentityEditsComeBackToTheForm() throws Exception {
        // The controller is kept so the form can be paused and resumed after the mobile screen
        // finishes.
        ActivityController<ApplyGameActivity> form = Robolectric.buildActivity(ApplyGameActivity.class, withRace(race(srv, "1003"))).setup();
        ApplyGameActivity apply = form.get();

        apply.findViewById(R.id.linearMobile).performClick();
        Intent mobileIntent = started(apply, MobileEditActivity.class);
        // isGameApply is set to true when the mobile screen is opened from this form.
        assertEquals(true, mobileIntent.getBooleanExtra("isGameApply", false));
        MobileEditActivity mobile = open(MobileEditActivity.class, mobileIntent);
        ((EditText) mobile.findViewById(R.id.edtMobileVerify)).setText("13900000009");
        mobile.findViewById(R.id.btnVerificationCode).performClick();
        Backend.await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) mobile.findViewById(R.id.edtMobileVerifyCode)).setText(srv.list("validecodes").get(0).getString("code"));
        mobile.findViewById(R.id.btnModifyPhone).performClick();
        Backend.await(mobile::isFinishing);
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the form mimics coming back to it. The new masked mobile shows that
        // the form rereads the stored user on resume.
        form.pause().resume();
        assertEquals("139*****009", text(apply, R.id.txtApplyMobile));

        apply.findViewById(R.id.linearIdCard).performClick();
        // The identity screen is started for a result with request code 5000.
        ShadowActivity.IntentForResult idRequest = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(5000, idRequest.requestCode);
        InfoIdentityActivity identity = open(InfoIdentityActivity.class, idRequest.intent);
        identity.findViewById(R.id.btnIdentityComit).performClick();
        ((EditText) identity.findViewById(R.id.edtIdentityName)).setText("张山");
        ((EditText) identity.findViewById(R.id.edtIdentityID)).setText("440305199001015678");
        identity.findViewById(R.id.btnIdentityComit).performClick();
        assertEquals(8001, shadowOf(identity).getResultCode());
        // The identity screen's result code 8001 and its result intent are handed back by hand,
        // because activities built separately by Robolectric do not pass results to each other.
        shadowOf(apply).receiveResult(idRequest.intent, 8001, shadowOf(identity).getResultIntent());
        assertEquals("张山 440**************8", text(apply, R.id.txtApplyIdcard));
        // The stored local user updates asynchronously, so it is awaited before the server's
        // record is checked.
        Backend.await(() -> "440305199001015678".equals(UserUtils.getUser(RuntimeEnvironment.getApplication()).getIdentityCar()));
        assertEquals("张山", srv.find("users", "10001").getString("realName"));
    }
}
