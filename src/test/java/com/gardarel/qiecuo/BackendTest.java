package com.gardarel.qiecuo;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.gardarel.manager.log.BerLogConfig;
import com.gardarel.manager.log.service.BerLogTimerTask;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.ui.activity.SplashActivity;
import com.gardarel.qiecuo.util.InterfaceName;

import backend.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in as the app reaches it: answers computed from its state, refusals, and the log upload. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private StandInServer server;
    /**
     * Written by the callback on the main looper and read by post; it is set back to null before
     * each request so await waits for the new answer.
     */
    private JsonResult result;

    @Before
    public void up() throws Exception {
        server = Backend.start();
    }

    @After
    public void down() {
        server.stop();
        // Config.PRIVATE_KEY is static, so without this reset the key changed by the signature
        // test would stay in place for every later test in the JVM.
        com.gardarel.mobilelib.Config.PRIVATE_KEY = StandInServer.SIGN_KEY;
    }

    private JsonResult post(String path, Map<String, Object> params) throws Exception {
        result = null;
        // The unqualified Config is the app's class in this package, which is why the library's
        // Config is written out in full.
        BerHttpClient.getInstance(RuntimeEnvironment.getApplication()).post(Config.SERVER_URL + path, params,
                new BerRequestCallBack<String>() {
                    @Override
                    public void proSuccessData(JsonResult r) {
                        result = r;
                    }
                });
        Backend.await(() -> result != null);
        return result;
    }

    @Test
    public void raceListIsFilteredAndPagedFromTheState() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityId", "440300");
        params.put("currentPage", 0);
        params.put("pageSize", 2);
        // The expected total is counted from the server's races list, so it follows whatever races
        // the server was started with.
        int inCity = 0;
        for (JSONObject race : server.list("races")) {
            inCity += "440300".equals(race.getString("cityId")) ? 1 : 0;
        }
        // The data field is itself a JSON object holding totalRecord and resultList; page 0 with
        // pageSize 2 must return exactly two races, so the city needs at least two.
        JSONObject page = JSONObject.parseObject(post(InterfaceName.ALL_RACE_LIST, params).getData());
        assertEquals(inCity, page.getIntValue("totalRecord"));
        List<Race> races = JsonTools.getListObject(page.getString("resultList"), Race.class);
        assertEquals(2, races.size());
        assertEquals("440300", server.find("races", races.get(0).getId()).getString("cityId"));

        // Removing one matching race from the live list must lower the next total by one, which
        // shows the answer is recomputed for each request.
        server.list("races").remove(server.find("races", races.get(0).getId()));
        page = JSONObject.parseObject(post(InterfaceName.ALL_RACE_LIST, params).getData());
        assertEquals(inCity - 1, page.getIntValue("totalRecord"));
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() throws Exception {
        // The client signs with this key while the server checks against SIGN_KEY, so it answers
        // code "1" with its signature-error desc and no data.
        com.gardarel.mobilelib.Config.PRIVATE_KEY = "another key";
        JsonResult refused = post(InterfaceName.RACE_TYPE, new HashMap<String, Object>());
        assertEquals("1", refused.getCode());
        assertEquals("签名错误", refused.getDesc());
    }

    @Test
    public void pageEventsAreUploadedByTheLogTimer() throws Exception {
        // Pausing the splash screen makes the log library record the page, and that record is
        // written to berlog_cache_path on the library's threads.
        Robolectric.buildActivity(SplashActivity.class).setup().pause();
        final String splash = SplashActivity.class.getName();
        final File cache = new File(BerLogConfig.berlog_cache_path);
        // the library collects on its own threads: the page's record is in the cache file first
        Backend.await(() -> cache.exists() && new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains(splash));
        // Running the timer task directly uploads the cache without waiting for its schedule; the
        // next wait ends once the server's log lines contain the splash class name.
        BerLogTimerTask.getInstance(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())).run();
        Backend.await(() -> String.join("\n", server.logLines()).contains(splash));
    }
}
