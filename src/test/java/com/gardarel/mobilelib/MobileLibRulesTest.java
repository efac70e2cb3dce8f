/*
 * Pins down library behaviour the app's screens rely on, running each piece directly under
 * Robolectric with a plain Application. The request callback turns a JSON answer into code, desc,
 * original text and a typed list. The preferences helper returns typed defaults for absent keys
 * and forgets values once cleared. The CheckoutUtils validators are probed with inputs on each
 * side of their rules, and the common adapter binds rows and refills a convertView it is handed.
 * The tests share only the preferences store, which the preferences test clears before it ends.
 */
package com.gardarel.mobilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.CheckoutUtils;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.qiecuo.model.RaceType;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The rules of the author's library that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileLibRulesTest {

    /**
     * Callback that only keeps the parsed list; after onSuccess the result is filled and
     * proSuccessData has run, which is where the list is taken.
     */
    private static class Parser extends BerRequestCallBack<RaceType> {
        List<RaceType> list;

        @Override
        public void proSuccessData(JsonResult result) {
            // getListObject reads the data from the callback's own state, not from the argument;
            // for an answer without data it gives an empty list, not null, as the second half of
            // the test requires.
            list = getListObject(RaceType.class);
        }
    }

    /** xUtils hands every callback the answer's text, whatever type the callback parses into. */
    @SuppressWarnings("unchecked")
    private static ResponseInfo<RaceType> text(String answer) {
        // The cast goes through the wildcard because Java rejects a direct cast from
        // ResponseInfo<String> to ResponseInfo<RaceType>; generics are erased, so at runtime it is
        // the same object.
        return (ResponseInfo<RaceType>) (ResponseInfo<?>) new ResponseInfo<String>(answer);
    }

    @Test
    public void callBackParsesCodeDescAndData() {
        Parser parser = new Parser();
        // The top-level code is a string while the race type's code is a number, so the assertions
        // check that each is read with its own type.
        String answer = "{\"code\":\"0\",\"desc\":\"ok\",\"data\":[{\"id\":\"7\",\"name\":\"篮球\",\"code\":1}]}";
        parser.onSuccess(text(answer));
        assertEquals("0", parser.getResult().getCode());
        assertEquals("ok", parser.getResult().getDesc());
        // getOriginal returns the raw answer text exactly as received.
        assertEquals(answer, parser.getResult().getOriginal());
        assertEquals("篮球", parser.list.get(0).getName());
        assertEquals(Integer.valueOf(1), parser.list.get(0).getCode());

        // A second answer with code "1" and no data field must still yield an empty list rather
        // than null.
        Parser empty = new Parser();
        empty.onSuccess(text("{\"code\":\"1\",\"desc\":\"无数据\"}"));
        assertEquals("1", empty.getResult().getCode());
        assertTrue(empty.list.isEmpty());
    }

    @Test
    public void preferencesGiveTypedDefaultsForMissingKeys() {
        // The store outlives the test's reads and writes, so the test clears what it wrote at the
        // end.
        BerSharedPreferences prefs = BerSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        // A missing key yields the default of the requested class: empty string, 0 or false.
        assertEquals("", prefs.getValue("guide", String.class));
        assertEquals(0, prefs.getValue("width", Integer.class));
        assertEquals(false, prefs.getValue("flag", Boolean.class));
        prefs.putValue("guide", "1.0");
        prefs.putValue("width", 480);
        prefs.putValue("flag", true);
        assertEquals("1.0", prefs.getValue("guide", String.class));
        assertEquals(480, prefs.getValue("width", Integer.class));
        assertEquals(true, prefs.getValue("flag", Boolean.class));
        // After clearPreferences a read falls back to the default again.
        prefs.clearPreferences();
        assertEquals("", prefs.getValue("guide", String.class));
    }

    @Test
    public void phonePasswordAndCodeRules() {
        // 11 digits starting with 1 pass, a leading 2 or only 10 digits fail; passwords of 6
        // characters pass while 5 or 17 fail; a letter among digits is not a number.
        assertTrue(CheckoutUtils.isPhone("13800000001"));
        assertFalse(CheckoutUtils.isPhone("23800000001"));
        assertFalse(CheckoutUtils.isPhone("1380000000"));
        assertTrue(CheckoutUtils.isValidPasswd("abc123"));
        assertFalse(CheckoutUtils.isValidPasswd("abc12"));
        assertFalse(CheckoutUtils.isValidPasswd("abcdefghij1234567"));
        assertTrue(CheckoutUtils.isNumber("2046"));
        assertFalse(CheckoutUtils.isNumber("20a6"));
    }

    @Test
    public void commonAdapterFillsAndReusesRows() {
        Context context = RuntimeEnvironment.getApplication();
        // convert gets a helper that carries the row position, so item plus position gives the
        // item followed by 0 for the first row and 1 for the second.
        BerCommonAdapter<String> adapter = new BerCommonAdapter<String>(context,
                com.gardarel.qiecuo.R.layout.no_data_layout, Arrays.asList("甲", "乙")) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(com.gardarel.qiecuo.R.id.txtNoData, item + helper.getPosition());
            }
        };
        FrameLayout parent = new FrameLayout(context);
        View first = adapter.getView(0, null, parent);
        assertEquals("甲0", ((TextView) first.findViewById(com.gardarel.qiecuo.R.id.txtNoData)).getText().toString());
        // Handing the first row back as convertView makes the adapter refill that same View with
        // the second item, while null makes it inflate a new one.
        View reused = adapter.getView(1, first, parent);
        assertSame(first, reused);
        assertEquals("乙1", ((TextView) reused.findViewById(com.gardarel.qiecuo.R.id.txtNoData)).getText().toString());
        assertNotSame(first, adapter.getView(1, null, parent));
    }
}
