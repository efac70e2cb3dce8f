/*
 * Drives the race list screens against a test server that is started fresh for each test, and
 * checks what the list shows after filters, a city choice, paging, errors and searches. Each test
 * reaches a list through the UI: the home tile, fragment arguments or a search intent. It stores
 * the pull-to-refresh view in lsv and then polls with Backend.await until the expected row count
 * arrives, because answers land asynchronously. The rows and titles helpers read the adapter
 * wrapped under the list's header row. Races supplies the shared steps for popups, pulls and
 * started intents.
 */
package com.gardarel.qiecuo.race;

import static com.gardarel.qiecuo.race.Races.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.*;
import com.gardarel.qiecuo.ui.fragment.RaceFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** The race list (from Home), its filters, city, paging and rows; the race fragment; the search. */
@RunWith(RobolectricTestRunner.class)
public class RaceListTest {
    /**
     * Started before and stopped after every test, so each test begins from the seeded data and
     * any handler set with server.on ends with that test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Goes through getRefreshableView because the pull-to-refresh wrapper is not itself an
     * AdapterView; the inner ListView's adapter is then unwrapped so the header row is not
     * counted.
     */
    private static ListAdapter rows(PullToRefreshListView list) {
        return Races.rows(list.getRefreshableView());
    }

    /**
     * Joins every row's title in adapter order with no separator, so one assertion compares the
     * whole list; an empty list gives an empty string.
     */
    private static String titles(PullToRefreshListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Each row is drawn fresh by the adapter with no convert view, so the text comes from
            // the adapter's binding, not from views on screen.
            b.append(rowText(rows(list), i, R.id.txtRaceTitle, list.getRefreshableView()));
        }
        return b.toString();
    }

    /**
     * Set by whichever test opens a list; it is a field so the await lambdas can read it after it
     * is assigned.
     */
    private PullToRefreshListView lsv;

    /**
     * Clicks the home race tile and builds the list activity from the intent that click started.
     * It then waits for the first load, so later counts are measured against a settled list.
     */
    private RaceAndActListActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linearHomeRace).performClick();
        RaceAndActListActivity list = Robolectric.buildActivity(RaceAndActListActivity.class, next(main)).setup().get();
        lsv = (PullToRefreshListView) list.findViewById(R.id.lsvRace);
        Backend.await(() -> rows(lsv).getCount() == 7); // the Shenzhen races of the seed
        return list;
    }

    @Test
    public void homeRaceTileOpensTheListAndEachFilterNarrowsIt() throws Exception {
        RaceAndActListActivity list = openFromHome();
        // Position 2 of the type grid; pickInPopup first waits until the grid has more than two
        // entries, because the grid may be filled after the popup opens.
        pickInPopup(list.findViewById(R.id.radioRaceType), R.id.gridRaceType, 2); // 足球
        Backend.await(() -> rows(lsv).getCount() == 2);
        // Both football titles appear in the order the server returns them, each bracketed as the
        // row shows it.
        assertEquals("【福田足球邀请赛】【宝安足球邀请赛】", titles(lsv));
        assertEquals("足球", text(list, R.id.radioRaceType));

        // The filters combine: with type and area both set, one of the two football races remains,
        // and adding a status filter then leaves none.
        pickInPopup(list.findViewById(R.id.radioRaceArea), R.id.gridRaceArea, 4); // 宝安区
        Backend.await(() -> rows(lsv).getCount() == 1);
        pickInPopup(list.findViewById(R.id.radioRaceStatus), R.id.gridRaceStatus, 2); // 进行中
        Backend.await(() -> rows(lsv).getCount() == 0);
        // With no rows the list shows its empty view, so the message is read from that view rather
        // than from the adapter.
        assertEquals("没有查询到比赛信息", ((TextView) lsv.getRefreshableView().getEmptyView().findViewById(R.id.txtNoData)).getText().toString());

        pickInPopup(list.findViewById(R.id.radioRaceStatus), R.id.gridRaceStatus, 1); // 报名中
        Backend.await(() -> rows(lsv).getCount() == 1);
        lsv.getRefreshableView().performItemClick(null, 1, 1); // row 0 under the list's header
        Intent detail = next(list);
        assertEquals(GameDetailSingleActivity.class.getName(), detail.getComponent().getClassName());
        // The only row left by type, area and sign-up status is race 1007, and the detail intent
        // carries the whole Race as a serializable extra.
        assertEquals("1007", ((Race) detail.getSerializableExtra("race")).getId());
    }

    @Test
    public void cityChoiceResetsTheFiltersAndPagingStopsAtTheEnd() throws Exception {
        RaceAndActListActivity list = openFromHome();
        pickInPopup(list.findViewById(R.id.radioRaceType), R.id.gridRaceType, 2);
        Backend.await(() -> rows(lsv).getCount() == 2);

        // The city picker is started for a result, and its intent names RaceFragment as fromPage.
        list.findViewById(R.id.txtCity).performClick();
        ShadowActivity.IntentForResult city = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), city.intent.getComponent().getClassName());
        assertEquals(RaceFragment.class.getName(), city.intent.getStringExtra("fromPage"));
        // Answering with code 2000, a city id and a name makes the list reload for that city,
        // where the seed holds one race.
        shadowOf(list).receiveResult(city.intent, 2000, new Intent().putExtra("cityId", "440100").putExtra("cityName", "广州"));
        Backend.await(() -> rows(lsv).getCount() == 1);
        assertEquals("【天河网球公开赛】", titles(lsv));
        // After the city change the type radio is back to its default label, so the earlier
        // football filter was cleared along with the city.
        assertEquals("广州|类型", text(list, R.id.txtCity) + "|" + text(list, R.id.radioRaceType));

        // the next page is empty: later pulls ask for nothing and only say so
        pull(lsv, true);
        // The first pull up fetches the empty next page; waiting until refreshing stops lets that
        // answer finish before the second pull, which is the one being checked.
        Backend.await(() -> !lsv.isRefreshing());
        pull(lsv, true);
        // Runs main-looper tasks due within 600 ms of virtual time, so any delayed ending of the
        // second pull happens before the assertions.
        idle(600);
        assertFalse(lsv.isRefreshing());
        assertEquals(list.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        // The row count is unchanged, so the empty page added nothing.
        assertEquals(1, rows(lsv).getCount());
    }

    @Test
    public void errorAnswerStopsTheListSpinner() throws Exception {
        openFromHome();
        // Replaces the list endpoint for the rest of this test with an error code and message;
        // tearDown stops this server, so the override ends with the test.
        server.on("race.findIndexRace", (req, srv) -> StandInServer.fail("1", "系统繁忙"));
        // A pull down reloads from the first page, so this request reaches the failing handler.
        pull(lsv, false);
        Backend.await(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must stop even on an error answer, and the seven rows loaded before stay in
        // place.
        assertFalse(lsv.isRefreshing());
        assertEquals(7, rows(lsv).getCount());
    }

    @Test
    public void rowsShowInviteLabelLimitAndDateByStatus() throws Exception {
        openFromHome();
        // Each row adds its race id, then its type label, limit text, date label and area joined
        // by bars, with one space between rows.
        String expected = "1001 公开赛|/16队|开始时间|南山区" // team race, sign-up open
                + " 1002 邀请赛|/8队|结束时间|福田区" // running
                + " 1003 公开赛|/64人|开始时间|宝安区" // individual
                + " 1004 公开赛|/人数不限|结束时间|罗湖区" // individual without limit, ended
                + " 1005 公开赛|/12队|开始时间|龙岗区" // sign-up not open yet
                + " 1007 邀请赛|/8队|开始时间|宝安区"
                + " 1901 邀请赛|/队伍不限|开始时间|"; // no team limit, no address
        StringBuilder b = new StringBuilder();
        ListView p = lsv.getRefreshableView();
        for (int i = 0; i < rows(lsv).getCount(); i++) {
            // The id comes from the adapter item rather than from a view, so each row is
            // identified even where a label is empty.
            b.append(i == 0 ? "" : " ").append(((Race) rows(lsv).getItem(i)).getId()).append(' ');
            for (int id : new int[] {R.id.txtRaceType, R.id.txtSumNum, R.id.txtRaceDateLable, R.id.txtArea}) {
                // No bar follows the area, the last field of a row, which is why the final row
                // ends with a bar and then nothing.
                b.append(rowText(rows(lsv), i, id, p)).append(id == R.id.txtArea ? "" : "|");
            }
        }
        assertEquals(expected, b.toString());
    }

    @Test
    public void raceFragmentPreselectsItsTypeAndSearchesEverywhere() throws Exception {
        // A bare FragmentActivity is enough to host the fragment and start its load.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RaceFragment fragment = new RaceFragment();
        Bundle args = new Bundle();
        args.putInt("curRaceTypePos", 1); // 篮球
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit at once so that the fragment's view exists on the next line; without
        // this, getView would still return null.
        host.getSupportFragmentManager().executePendingTransactions();
        lsv = (PullToRefreshListView) fragment.getView().findViewById(R.id.lsvRace);
        Backend.await(() -> rows(lsv).getCount() == 2);
        // With type position 1 preset in the arguments, the first load is already narrowed to the
        // two basketball races.
        assertEquals("【南山篮球联赛】【周末篮球约战】", titles(lsv));
        assertEquals("篮球", ((TextView) fragment.getView().findViewById(R.id.radioRaceType)).getText().toString());

        fragment.getView().findViewById(R.id.imbSearch).performClick();
        Intent search = next(host);
        assertEquals(RaceSearchActivity.class.getName(), search.getComponent().getClassName());
        // No city extra is passed when the search starts from the fragment.
        assertNull(search.getStringExtra("cityId"));
    }

    @Test
    public void searchNeedsAKeywordAndPagesItsResults() throws Exception {
        // Opens the search screen directly with city 440300 in its extras.
        Intent intent = new Intent().setClassName("com.gardarel.qiecuo", RaceSearchActivity.class.getName()).putExtra("cityId", "440300");
        RaceSearchActivity search = Robolectric.buildActivity(RaceSearchActivity.class, intent).setup().get();
        lsv = (PullToRefreshListView) search.findViewById(R.id.lsvRace);
        // Searching with the field empty only shows a prompt toast; lsv is set first so the later
        // waits can read it.
        search.findViewById(R.id.imgSearch).performClick();
        assertEquals("请输入搜索关键字...", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.edtSearch)).setText(" 足球 ");
        // The keyword was given with spaces around it and still matches the two football titles.
        search.findViewById(R.id.imgSearch).performClick();
        Backend.await(() -> rows(lsv).getCount() == 2);
        assertEquals("【福田足球邀请赛】【宝安足球邀请赛】", titles(lsv));
        // The same end-of-paging check as the city test: one pull loads the empty next page, then
        // after a wait a second pull only shows the no-more-data toast.
        pull(lsv, true);
        Backend.await(() -> !lsv.isRefreshing());
        pull(lsv, true);
        idle(600);
        assertEquals(search.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(lsv).getCount());
    }
}
