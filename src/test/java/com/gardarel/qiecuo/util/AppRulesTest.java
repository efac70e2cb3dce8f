/*
 * Tests of small shared rules the app's screens rely on, each under Robolectric's application. One
 * checks the city comparator that orders the city picker. One checks that the logged-in user and
 * race rounds are kept in storage under their own keys. One checks that the JSON library maps a
 * race from the server's field names, including nested objects and lists.
 */
package com.gardarel.qiecuo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.RaceRound;
import com.gardarel.qiecuo.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Orderings, cached records and parsing the app's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    /**
     * Robolectric gives each test a fresh application and empty preferences, which is why no user
     * is logged in when userAndRoundsAreKeptPerKey begins.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets only the name and the sort letter, the two values the ordering in the next test depends
     * on.
     */
    private static CityArea city(String name, String letter) {
        CityArea c = new CityArea();
        c.setName(name);
        c.setSortLetters(letter);
        return c;
    }

    @Test
    public void citiesSortLabelsFirstThenByLetterThenByPinyin() {
        List<CityArea> cities = new ArrayList<CityArea>(Arrays.asList(
                city("深圳", "S"), city("广州", "G"), city("汕头", "S"), city("热门城市", "热")));
        // A non-letter label such as "热" sorts ahead of every letter, then letters sort G before
        // S, and the two S cities tie on the letter and are split by pinyin, shan before shen.
        Collections.sort(cities, new CitySpellComparator());
        assertEquals(Arrays.asList("热门城市", "广州", "汕头", "深圳"),
                Arrays.asList(cities.get(0).getName(), cities.get(1).getName(), cities.get(2).getName(), cities.get(3).getName()));
    }

    @Test
    public void userAndRoundsAreKeptPerKey() {
        assertFalse(UserUtils.isLogin(context));
        User user = new User();
        user.setId("10001");
        UserUtils.setUser(context, user);
        assertTrue(UserUtils.isLogin(context));
        assertEquals("10001", UserUtils.getUser(context).getId());
        UserUtils.clearUser(context);
        assertFalse(UserUtils.isLogin(context));

        RaceRound round = new RaceRound();
        round.setId("12");
        // Rounds are cached per id: id 12 is found, id 13 has never been stored and gives null,
        // and the change flag for 12 starts false until it is set.
        RaceUtils.setRaceRound(context, round);
        assertEquals("12", RaceUtils.getRaceRound(context, "12").getId());
        assertNull(RaceUtils.getRaceRound(context, "13"));
        assertFalse(RaceUtils.isRaceRoundChange(context, "12"));
        RaceUtils.setRaceRoundChange(context, "12", true);
        assertTrue(RaceUtils.isRaceRoundChange(context, "12"));
    }

    @Test
    public void raceParsesFromTheServersShape() {
        // The server sends isPublic and peopleLimit as numbers, signEnd as epoch milliseconds in a
        // Long, type as a nested object and addrs as a list of objects.
        Race race = JsonTools.getObject("{\"id\":\"1001\",\"title\":\"南山篮球联赛\",\"isPublic\":2,\"peopleLimit\":10,"
                + "\"signEnd\":1760000000000,\"type\":{\"id\":\"1\",\"name\":\"篮球\",\"code\":1},"
                + "\"addrs\":[{\"address\":\"深圳湾体育中心\"}]}", Race.class);
        assertEquals("南山篮球联赛", race.getTitle());
        assertEquals(Integer.valueOf(2), race.getIsPublic());
        assertEquals(Long.valueOf(1760000000000L), race.getSignEnd());
        assertEquals(Integer.valueOf(1), race.getType().getCode());
        assertEquals("深圳湾体育中心", race.getAddrs().get(0).getAddress());
    }
}
