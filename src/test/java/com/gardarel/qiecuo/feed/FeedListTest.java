/*
 * Tests the race lists in MainActivity's discover tab and in DynamicListActivity against the
 * server's races collection. Each expected list is computed from the stored races through
 * RaceHandlers.view at the current time and filtered by a predicate. The screens' filter popups,
 * paging and city choice are compared against that list in stored order. Each test then opens the
 * first row and builds DynamicDetailActivity from the sent intent. The tab sends a Race object,
 * while DynamicListActivity sends only a raceId.
 */
package com.gardarel.qiecuo.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.DynamicDetailActivity;
import com.gardarel.qiecuo.ui.activity.DynamicListActivity;
import com.gardarel.qiecuo.ui.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.RaceHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The feed tab of MainActivity and DynamicListActivity: races by city, type, area and status, paging, opening a race's feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedListTest extends FeedBase {

    private static PullToRefreshListView lsv(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.lsvRace);
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<String>();
        // getRefreshableView is the inner ListView. Only Race items count, so header rows are left
        // out.
        for (Race r : items(lsv(a).getRefreshableView(), Race.class)) {
            out.add(r.getTitle());
        }
        return out;
    }

    /** Titles of the stored races the filter keeps, in stored order. */
    private List<String> stored(Predicate<JSONObject> keep) {
        List<String> out = new ArrayList<String>();
        for (JSONObject r : server.list("races")) {
            // The predicate sees each race as RaceHandlers.view builds it for the current time,
            // not the raw stored entry; the title is still read from the stored entry.
            if (keep.test(RaceHandlers.view(r, System.currentTimeMillis()))) {
                out.add(r.getString("title"));
            }
        }
        return out;
    }

    /** Checks a filter and clicks the named entry of the popup grid it opens. */
    private void pick(Activity a, int radio, int grid, String name) {
        a.findViewById(radio).performClick();
        AdapterView<?> g = (AdapterView<?>) popup().getContentView().findViewById(grid);
        // Scans from the first cell until a cell's text equals name, then clicks that position.
        for (int i = 0; ; i++) {
            if (name.equals(text(row(g, i), R.id.txtCondition))) {
                g.performItemClick(null, i, i);
                return;
            }
        }
    }

    /** Clicks the first race row and returns the intent the screen sent. */
    private static Intent openFirst(Activity a) {
        ListView list = lsv(a).getRefreshableView();
        // The first race sits after the header rows, so its position equals the header count.
        int at = list.getHeaderViewsCount();
        list.performItemClick(null, at, at);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void feedTabFiltersByTypeAndAreaAndOpensTheRacesFeed() throws Exception {
        // The checkId extra selects the discover tab at start.
        Intent toMain = new Intent(app, MainActivity.class).putExtra("checkId", R.id.radioDiscover);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Before any filter the tab lists the races of city 440300.
        List<String> shenzhen = stored(r -> "440300".equals(r.getString("cityId")));
        Backend.await(() -> titles(main).equals(shenzhen));

        pick(main, R.id.radioRaceType, R.id.gridRaceType, "篮球");
        List<String> basketball = stored(r -> "440300".equals(r.getString("cityId")) && "1".equals(r.getJSONObject("type").getString("id")));
        Backend.await(() -> titles(main).equals(basketball));
        pick(main, R.id.radioRaceArea, R.id.gridRaceArea, "南山区");
        // After the area pick the expected list tests area 440305 and type 1 together, so the type
        // filter still holds.
        List<String> nanshan = stored(r -> "440305".equals(r.getString("areaId")) && "1".equals(r.getJSONObject("type").getString("id")));
        Backend.await(() -> titles(main).equals(nanshan));

        Intent toDetail = openFirst(main);
        // From the tab, the row sends the whole Race under mRace.
        Race race = (Race) toDetail.getSerializableExtra("mRace");
        assertEquals(nanshan.get(0), race.getTitle());
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, toDetail).setup().get();
        assertEquals(race.getTitle(), text(detail, R.id.txtRaceTheme));
        // The opened race's feed loads two posts.
        Backend.await(() -> items((ListView) detail.findViewById(R.id.lsvDynamic), Dynamic.class).size() == 2);
    }

    @Test
    public void listPagesRestartsForANewCityFiltersByStatusAndOpensTheRaceById() throws Exception {
        // Six copies of race 1005 are added with ids 201 to 206. This pushes the city's list past
        // one page of ten.
        for (int i = 1; i <= 6; i++) {
            JSONObject copy = server.find("races", "1005").clone();
            copy.put("id", "20" + i);
            copy.put("title", "龙岗排球赛" + i);
            server.list("races").add(copy);
        }
        DynamicListActivity list = Robolectric.buildActivity(DynamicListActivity.class, new Intent(app, DynamicListActivity.class)).setup().get();
        List<String> shenzhen = stored(r -> "440300".equals(r.getString("cityId")));
        // The first page holds ten races, so subList(0, 10) needs at least ten stored races of
        // that city.
        Backend.await(() -> titles(list).equals(shenzhen.subList(0, 10)));
        // The listener is read by reflection from the pull-to-refresh view, so paging runs without
        // a gesture.
        PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(lsv(list), "mOnRefreshListener2");
        pull.onPullUpToRefresh(lsv(list));
        // The second page is appended, giving all stored races of the city in order.
        Backend.await(() -> titles(list).equals(shenzhen));

        // a new city starts again from its first page
        list.findViewById(R.id.txtCity).performClick();
        Intent toCity = shadowOf(list).getNextStartedActivityForResult().intent;
        // The city screen's answer is handed straight back without building that screen. The list
        // then reloads from its first page for city 440100.
        shadowOf(list).receiveResult(toCity, 2000, new Intent().putExtra("cityId", "440100").putExtra("cityName", "广州"));
        List<String> guangzhou = stored(r -> "440100".equals(r.getString("cityId")));
        Backend.await(() -> titles(list).equals(guangzhou));
        assertEquals("广州", text(list, R.id.txtCity));
        pick(list, R.id.radioRaceStatus, R.id.gridRaceStatus, "已结束");
        // No race of city 440100 passes this status filter, so the list is empty.
        Backend.await(() -> titles(list).isEmpty());
        pick(list, R.id.radioRaceStatus, R.id.gridRaceStatus, "报名中");
        // The expected list keeps the city's races whose viewed raceStatus is 1.
        Backend.await(() -> titles(list).equals(stored(r -> "440100".equals(r.getString("cityId")) && r.getIntValue("raceStatus") == 1)));

        // opened with a raceId, the feed screen fetches the race first
        Intent toDetail = openFirst(list);
        // From DynamicListActivity the row sends only the raceId.
        assertEquals("1006", toDetail.getStringExtra("raceId"));
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, toDetail).setup().get();
        // With only a raceId the screen fetches the race to fill its title.
        Backend.await(() -> "天河网球公开赛".equals(text(detail, R.id.txtRaceTheme)));
        // Race 1006 has no posts, so the no-data text appears. The null check lets the wait run
        // before that view exists.
        Backend.await(() -> detail.findViewById(R.id.txtNoData) != null && "该赛事暂无动态！".equals(text(detail, R.id.txtNoData)));
    }
}
