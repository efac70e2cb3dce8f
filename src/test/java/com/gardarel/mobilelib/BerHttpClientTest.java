/*
 * Exercises BerHttpClient against a local StandInServer that is started before each test and
 * stopped after it. One test checks the posted form and how BerRequestCallBack parses a successful
 * answer into a JsonResult and a RaceType list. The other checks that an unknown path and a
 * stopped server both reach proFailure. Callbacks run away from the test thread, so the tests poll
 * fields through Backend.await.
 */
package com.gardarel.mobilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.qiecuo.Backend;
import com.gardarel.qiecuo.model.RaceType;
import com.lidroid.xutils.exception.HttpException;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** BerHttpClient over the xUtils stand-in: form fields, answers parsed by BerRequestCallBack, failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BerHttpClientTest {
    /**
     * Callback results land in these fields; JUnit builds a new instance for each test, so they
     * start as null every time.
     */
    private StandInServer server;
    private JsonResult result;
    private List<RaceType> types;
    private String failure;

    @Before
    public void up() throws Exception {
        server = Backend.start();
    }

    @After
    public void down() {
        server.stop();
    }

    private BerHttpClient client() {
        return BerHttpClient.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void postSendsJsonDataAndKeyAndParsesTheAnswer() throws Exception {
        // A one-element array lets the lambda store the request it received.
        final JSONObject[] seen = new JSONObject[1];
        server.on("test.echo", (req, srv) -> {
            seen[0] = req;
            return StandInServer.ok(srv.list("raceTypes"));
        });
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "1");
        client().post(Backend.BASE + "/qiecuo/service/test.echo", params, new BerRequestCallBack<RaceType>() {
            @Override
            public void proSuccessData(JsonResult r) {
                result = r;
                types = getListObject(RaceType.class);
            }
        });
        Backend.await(() -> result != null);
        assertEquals("1", seen[0].getString("type"));
        // dataSrc was never put into params, so this checks a field the client adds on its own.
        assertEquals("1", seen[0].getString("dataSrc"));
        assertEquals("0", result.getCode());
        assertNotNull(result.getOriginal());
        // The list parsed by getListObject must match the server's raceTypes in size and in the
        // first item's name.
        assertEquals(server.list("raceTypes").size(), types.size());
        assertEquals(server.list("raceTypes").get(0).getString("name"), types.get(0).getName());
    }

    @Test
    public void unknownPathAndClosedPortEndInTheFailurePath() throws Exception {
        BerRequestCallBack<String> callBack = new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult r) {
                result = r;
            }

            @Override
            public void proFailure(HttpException e, String msg) {
                failure = msg;
            }
        };
        client().post(Backend.BASE + "/qiecuo/service/no.such_path", new HashMap<String, Object>(), callBack);
        Backend.await(() -> failure != null);
        // Resetting failure means the second wait sees only the failure from the closed port.
        failure = null;
        // With the server stopped, the next post cannot connect.
        server.stop();
        client().post(Backend.BASE + "/qiecuo/service/race.findRaceType", new HashMap<String, Object>(), callBack);
        Backend.await(() -> failure != null);
        // Neither failing request ever reached proSuccessData.
        assertTrue(result == null);
    }
}
