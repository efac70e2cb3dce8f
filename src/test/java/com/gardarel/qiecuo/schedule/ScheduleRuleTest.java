/*
 * Checks the race format screen, opened through fromDetail at menu index 1, and the condition
 * screen. Each stage is one list row, showing its name, advance count, points rule, format type,
 * match method and a table of matches. innings joins the third column of every table row into one
 * string, so a single assertion covers the whole table. Tests that change the schedules list do so
 * before opening, so the first load sees the change.
 */
package com.gardarel.qiecuo.schedule;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.RaceScheduleCondActivity;
import com.gardarel.qiecuo.ui.activity.RaceScheduleRuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The race format screen (stages, advance counts, points, match table) and the condition screen. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRuleTest extends Screens {
    /** The third column of each match table row. */
    private static String innings(View row) {
        // linearMethod's first child is the table, and each of the table's children is a row.
        ViewGroup table = (ViewGroup) ((ViewGroup) row.findViewById(R.id.linearMethod)).getChildAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            // A '|' follows every cell, so an empty cell still shows as an empty field between
            // separators.
            out.append(((android.widget.TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(2)).getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void stagesOfARace() throws Exception {
        RaceScheduleRuleActivity a = fromDetail(server, "1004", 1, RaceScheduleRuleActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRule);
        // Race 1004 has two stages: a round-robin stage and an elimination stage.
        Backend.await(() -> list.getAdapter().getCount() == 2);
        View loop = list.getAdapter().getView(0, null, list);
        assertEquals("第一阶段", text(loop, R.id.txtRoundName));
        assertEquals("6进3", text(loop, R.id.advancedNum));
        assertEquals("胜+3平1负0", text(loop, R.id.txtIntegralRule));
        assertEquals("赛制类型-单循环赛", text(loop, R.id.txtRaceType));
        assertEquals("比赛方式-三局两胜", text(loop, R.id.txtRaceMethod));
        assertEquals("3局2胜|", innings(loop));
        View eliminate = list.getAdapter().getView(1, null, list);
        assertEquals("第二阶段", text(eliminate, R.id.txtRoundName));
        assertEquals("3进1", text(eliminate, R.id.advancedNum));
        // Only the round-robin stage has a points rule; the elimination row leaves it empty.
        assertEquals("", text(eliminate, R.id.txtIntegralRule));
        assertEquals("赛制类型-淘汰赛", text(eliminate, R.id.txtRaceType));
        assertEquals("5局3胜|", innings(eliminate));
    }

    /** A row view recycled from the first stage shows the second stage's own match table. */
    @Test
    public void reusedRowShowsItsOwnStagesMatchTable() throws Exception {
        RaceScheduleRuleActivity a = fromDetail(server, "1004", 1, RaceScheduleRuleActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRule);
        Backend.await(() -> list.getAdapter().getCount() == 2);
        // The first stage's row is passed as convertView. If the adapter kept the old table,
        // innings would read 3局2胜 here.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("第二阶段", text(reused, R.id.txtRoundName));
        assertEquals("5局3胜|", innings(reused));
    }

    /** One game reads 一局决胜, an odd n reads n局(n+1)/2胜, an even count stays blank; no table hides the section. */
    @Test
    public void matchTableText() throws Exception {
        JSONObject sc = server.find("schedules", "201");
        // The clone is taken before matchRoundSet is set on the original, so schedule 209 gets no
        // table and becomes the second row.
        JSONObject plain = sc.clone();
        plain.put("id", "209");
        server.list("schedules").add(plain);
        // Round counts 1, 4 and 7 give 一局决胜, a blank for the even 4, and 7局4胜, because (7 + 1) / 2
        // = 4.
        sc.put("matchRoundSet", JSON.parseArray("[{\"name\":\"单打\",\"round\":1},{\"name\":\"双打\",\"round\":4},{\"name\":\"混双\",\"round\":7}]"));
        RaceScheduleRuleActivity a = fromDetail(server, "1002", 1, RaceScheduleRuleActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRule);
        Backend.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("一局决胜||7局4胜|", innings(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearRaceTyle).getVisibility());
        // Schedule 209 has no match table, so its row hides the whole section.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.linearRaceTyle).getVisibility());
    }

    @Test
    public void raceWithoutFormat() throws Exception {
        // Race 1001 has no schedules, so the list is hidden and 暂无赛制 is shown.
        RaceScheduleRuleActivity a = fromDetail(server, "1001", 1, RaceScheduleRuleActivity.class);
        final ListView list = a.findViewById(R.id.lsvRaceRule);
        Backend.await(() -> list.getVisibility() == View.GONE);
        assertEquals("暂无赛制", text(a.getWindow().getDecorView(), R.id.txtNoData));
    }

    @Test
    public void conditionScreenByExplicitIntent() {
        // Built with no extras, the screen still sets its title from a string resource.
        RaceScheduleCondActivity a = Robolectric.buildActivity(RaceScheduleCondActivity.class).setup().get();
        assertEquals(a.getString(R.string.race_cond_title), text(a.getWindow().getDecorView(), R.id.txtTitle));
    }
}
