/*
 * Tests of what DbCusUtils and DbQcUtils leave in the local database. Cities are keyed by their
 * server id, so a second sync replaces rows instead of adding them. The message list holds one row
 * per message kind. Feed messages are flipped from status "1" to "2" when they are marked read.
 * The tests read results back through xUtils Selector queries.
 */
package com.gardarel.qiecuo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.Message;
import com.gardarel.qiecuo.model.MsgFeed;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The records the app keeps in its local database, through DbCusUtils and DbQcUtils over the xUtils stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static CityArea city(String id, String name) {
        CityArea c = new CityArea();
        c.setId(id);
        c.setName(name);
        // Every test city is marked hot with "1".
        c.setIsHot("1");
        return c;
    }

    @Test
    public void citiesAreStoredByTheirServerIdAndReplacedOnTheNextSync() {
        DbCusUtils db = DbCusUtils.getInstance(context);
        db.saveOrUpdateAll(Arrays.asList(city("440300", "深圳"), city("440100", "广州")));
        // The second save reuses id 440300, so it renames that row, and the table still holds 2
        // rows instead of 3.
        db.saveOrUpdateAll(Arrays.asList(city("440300", "深圳市")));
        List<CityArea> all = db.findAll(CityArea.class);
        assertEquals(2, all.size());
        assertEquals("深圳市", db.findById(CityArea.class, "440300").getName());
        assertEquals(1, db.count(Selector.from(CityArea.class).where("name", "=", "广州")));
    }

    private static Message msgOne(int type1, String businessId, String title) {
        Message m = new Message();
        m.setType1(type1);
        m.setBusinessId(businessId);
        m.setTitle(title);
        return m;
    }

    @Test
    public void messageListKeepsOnlyTheNewestOfEachKind() {
        // The save is keyed on type1: the second call replaces type 1's "旧" with "新" and leaves
        // type 2 untouched, so 2 rows remain.
        DbQcUtils.saveOrUpdateAllMsgOne(context, Arrays.asList(msgOne(1, "r1", "旧"), msgOne(2, "r1", "另一类")));
        DbQcUtils.saveOrUpdateAllMsgOne(context, Arrays.asList(msgOne(1, "r1", "新")));
        DbCusUtils db = DbCusUtils.getInstance(context);
        List<Message> kind1 = db.findAll(Selector.from(Message.class).where("type1", "=", 1));
        assertEquals(1, kind1.size());
        assertEquals("新", kind1.get(0).getTitle());
        // msgOne never sets currentType, so the value 1 here was filled in by
        // saveOrUpdateAllMsgOne.
        assertEquals(1, kind1.get(0).getCurrentType());
        assertEquals(2, db.count(Message.class));
    }

    @Test
    public void feedMessagesAreMarkedRead() throws Exception {
        final DbCusUtils db = DbCusUtils.getInstance(context);
        MsgFeed feed = new MsgFeed();
        feed.setContent("赞了你的动态");
        feed.setStatus("1");
        db.save(feed);
        // The status update is waited for rather than read at once, since the test does not rely
        // on the call finishing its update before it returns.
        DbQcUtils.saveDynamicMsgRead(context);
        Backend.await(() -> db.count(Selector.from(MsgFeed.class).where("status", "=", "1")) == 0);
        assertEquals("2", db.findFirst(MsgFeed.class).getStatus());
        assertNull(db.findFirst(Selector.from(MsgFeed.class).where("status", "=", "1")));
    }
}
