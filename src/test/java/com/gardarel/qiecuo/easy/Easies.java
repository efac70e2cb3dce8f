/*
 * Holds the static steps the easy-race tests share. They log a seeded user in through the login
 * screen, open and follow screens by reading the intents Robolectric records, and poll lists and
 * toasts until the server's answers show. The higher-level steps create, join, makeTeams and start
 * take a race through its stages in that order. They act on the currently stored user, so login
 * must come first. Each step leaves the consumed intents off the started-activity queue, so later
 * checks see only what happens next.
 */
package com.gardarel.qiecuo.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Easy;
import com.gardarel.qiecuo.model.EasyProject;
import com.gardarel.qiecuo.ui.activity.EasyCreateActivity;
import com.gardarel.qiecuo.ui.activity.EasyInviteJoinActivity;
import com.gardarel.qiecuo.ui.activity.EasyJoinMenberActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceStartActivity;
import com.gardarel.qiecuo.ui.activity.EasyRaceTeamActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.gardarel.qiecuo.util.ScannerProUtils;
import com.gardarel.qiecuo.util.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the easy-race tests: login, following the app's intents, and a race brought to a stage through the screens. */
final class Easies {

    /**
     * Only static helpers live here, so the constructor stays private.
     */
    private Easies() {
    }

    /** Logs a seeded user in through the login screen (the user it stores); the main screen it opens is left aside. */
    static LoginActivity login(String mobile) throws Exception {
        // Built through setup() so the screen is created, started and resumed before fields are
        // typed into.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // Clears any stored user first. Otherwise the wait below could be met by an earlier test's
        // user with the same mobile, before this login has answered.
        UserUtils.clearUser(login);
        ((TextView) login.findViewById(R.id.edtUsername)).setText(mobile);
        ((TextView) login.findViewById(R.id.edtPassword)).setText("123456");
        // Every seeded account is expected to use the password "123456".
        click(login, R.id.btnLogin);
        Backend.await(() -> UserUtils.getUser(login) != null && mobile.equals(UserUtils.getUser(login).getMobile()));
        // Consumes the main-screen intent, so later lookups on this login activity, which join
        // uses as its host, start from an empty queue.
        sent(login, MainActivity.class);
        return login;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Sets the component on the given intent, so callers can pass a bare intent that carries
        // only extras.
        return Robolectric.buildActivity(screen, intent.setClassName(RuntimeEnvironment.getApplication(), screen.getName())).setup().get();
    }

    /** The intent the screen sent last, checked to be for the screen expected. */
    static Intent sent(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so two calls return two
        // different intents, or null once the queue is empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds the screen the activity opened. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // The new activity gets exactly the intent the screen sent, so any extras it put in reach
        // the new screen.
        return Robolectric.buildActivity(screen, sent(from, screen)).setup().get();
    }

    /** Waits until the activity has opened something (its answer landed), then follows it. */
    static <T extends Activity> T awaitFollow(Activity from, Class<T> screen) throws Exception {
        // peek does not remove the intent, so follow can still take and check it once it is there.
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, screen);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tap on a row of a list or grid. */
    static void tap(AdapterView<?> list, int position) {
        // The position is also passed as the row id. The row view is built anew, so click handlers
        // that read the view see fresh content.
        list.performItemClick(row(list, position), position, position);
    }

    static View row(AdapterView<?> list, int position) {
        // Passing a null convertView makes the adapter inflate and bind a new row each time, so
        // the row shows the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    static int rows(Activity a, int id) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        // Returns 0 while no adapter is set yet, so awaitRows can poll a screen whose data has not
        // arrived.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static void awaitRows(Activity a, int id, int count) throws Exception {
        // Waits for an exact count; a list that grows past the count would never satisfy it.
        Backend.await(() -> rows(a, id) == count);
    }

    static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so a later toast hides an earlier one that was
        // awaited too late.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The creator (logged in) makes a race on the create screen, as the format screen hands the choices over; its id. */
    static String create(String projectId, String projectName, String teamSize, int format) throws Exception {
        EasyProject project = new EasyProject();
        project.setId(projectId);
        project.setName(projectName);
        Easy easy = new Easy();
        easy.setEasyProject(project);
        easy.setPeopleLimit(teamSize);
        easy.setScheduleType(format);
        EasyCreateActivity create = open(EasyCreateActivity.class, new Intent().putExtra("easy", easy));
        click(create, R.id.btnEasyInviteJoin);
        // Creating the race is an answer from the server, so the invite screen opens only after
        // that answer.
        Backend.await(() -> shadowOf(create).peekNextStartedActivity() != null);
        return sent(create, EasyInviteJoinActivity.class).getStringExtra("raceId");
    }

    /** The seeded users join the race the way the in-app scanner does with the invite's code "002". */
    static void join(Activity on, String raceId, String... userIds) throws Exception {
        for (String id : userIds) {
            // The first argument is null and the title is "R" plus the user id, so each success
            // toast can be told apart, for example "R10002比赛加入成功".
            ScannerProUtils.commitEasyRaceJoin(null, on, raceId, id, "R" + id);
            awaitToast("R" + id + "比赛加入成功");
        }
    }

    /** Teams made from the members screen (as my games opens it); the team screen it opens, with its teams shown. */
    static EasyRaceTeamActivity makeTeams(String raceId, int teams) throws Exception {
        EasyJoinMenberActivity members = open(EasyJoinMenberActivity.class, new Intent().putExtra("raceId", raceId));
        // Tapping before the member list loads could act on an empty list, hence the wait for at
        // least one row.
        Backend.await(() -> rows(members, R.id.grvEasyTeamChangeNo) > 0);
        click(members, R.id.btnEasyTeamChange);
        EasyRaceTeamActivity team = awaitFollow(members, EasyRaceTeamActivity.class);
        awaitRows(team, R.id.grvEasyTeam, teams);
        return team;
    }

    /** Started from the team screen; the rounds screen it opens, with its rows shown. */
    static EasyRaceStartActivity start(EasyRaceTeamActivity team, int rounds) throws Exception {
        // Starting sends the race to the server, and the rounds screen opens once it answers; its
        // row count is then awaited exactly.
        click(team, R.id.btnEasyRaceStart);
        EasyRaceStartActivity start = awaitFollow(team, EasyRaceStartActivity.class);
        awaitRows(start, R.id.lsvGameList, rounds);
        return start;
    }
}
