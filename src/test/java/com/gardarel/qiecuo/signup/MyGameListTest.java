/*
 * Checks the my-games list against the server's sign-ups for user 10001. setUp logs in, opens the
 * list and waits until four races are loaded; each test then reads rows as the adapter draws them.
 * ids and row walk the adapter and skip any item that is not a Race, so other items are not
 * counted. The tests cover each row's status and action text, the refusal dialog, cancelling
 * through a confirm dialog followed by a reload, and which screen a row opens for each race mode.
 */
package com.gardarel.qiecuo.signup;

import static com.gardarel.qiecuo.signup.Signups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.EasyJoinMenberActivity;
import com.gardarel.qiecuo.ui.activity.GameDetailSingleActivity;
import com.gardarel.qiecuo.ui.activity.MyGameListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.SignupHandlers;
import backend.StandInServer;

/** My games: the user's sign-ups with their status, refusal reason, cancel, and opening a race by its mode. */
@RunWith(RobolectricTestRunner.class)
public class MyGameListTest {

    private StandInServer srv;
    private MyGameListActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        srv = Backend.start();
        login(srv, "10001");
        screen = open(MyGameListActivity.class, new Intent());
        // The pull-to-refresh wrapper holds the actual ListView, whose adapter the helpers read.
        list = ((PullToRefreshListView) screen.findViewById(R.id.lsvMyGame)).getRefreshableView();
        // The list loads asynchronously; four is how many races this user has signed up for on the
        // server at start, and every test relies on the full list.
        Backend.await(() -> ids().size() == 4);
    }

    @After
    public void tearDown() {
        srv.stop();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The adapter is null until the list is set up, so during the wait the loop yields an
        // empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Race) {
                ids.add(((Race) adapter.getItem(i)).getId());
            }
        }
        return ids;
    }

    /** The row of a race as the list draws it. */
    private View row(String raceId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Race && raceId.equals(((Race) adapter.getItem(i)).getId())) {
                // Each call builds a fresh row with no recycled view, so a test calls row again to
                // see changed data.
                return adapter.getView(i, null, list);
            }
        }
        // Throwing instead of returning null gives a clear failure that names the missing race.
        throw new AssertionError("no row " + raceId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachSignUpWithItsStatusNewestFirst() {
        // The order follows the list's newest-first order of sign-ups, not the race ids: 1901
        // comes first.
        assertEquals("[1901, 1006, 1004, 1002]", ids().toString());
        assertEquals("待审核", text(row("1006"), R.id.txtSignupStatus));
        assertEquals(screen.getString(R.string.cancel_apply), text(row("1006"), R.id.txtOpertor));
        assertEquals("审核未通过", text(row("1004"), R.id.txtSignupStatus));
        assertEquals(screen.getString(R.string.refuse_reason), text(row("1004"), R.id.txtOpertor));
        // sign-up closed: no cancel
        assertEquals("报名成功", text(row("1002"), R.id.txtSignupStatus));
        // An empty operator text means this row offers no action.
        assertEquals("", text(row("1002"), R.id.txtOpertor));
    }

    @Test
    public void refusedSignUpShowsTheReason() {
        row("1004").findViewById(R.id.txtOpertor).performClick();
        // The dialog's message is the refusal reason the server stored with the sign-up.
        assertEquals("身份信息不完整", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cancellingRemovesTheSignUpAndReloads() throws Exception {
        row("1006").findViewById(R.id.txtOpertor).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button carries the give_up label and confirms the cancel.
        assertEquals(screen.getString(R.string.give_up), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the cancel the list reloads, and one of the four races is gone.
        Backend.await(() -> ids().size() == 3);
        assertEquals("取消报名成功!", ShadowToast.getTextOfLatestToast());
        // The server's sign-up record is removed as well.
        assertNull(SignupHandlers.record(srv, "1006", "10001"));
    }

    @Test
    public void rowOpensARaceOrAnEasyRaceByItsMode() {
        // The race's mode decides the screen: 1002 opens the detail screen with the whole Race,
        // and 1901 opens EasyJoinMenberActivity with only the raceId string.
        row("1002").findViewById(R.id.linearGameInfo).performClick();
        assertEquals("1002", ((Race) started(screen, GameDetailSingleActivity.class).getSerializableExtra("race")).getId());
        row("1901").findViewById(R.id.linearGameInfo).performClick();
        assertEquals("1901", started(screen, EasyJoinMenberActivity.class).getStringExtra("raceId"));
    }
}
