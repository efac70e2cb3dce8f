/*
 * Checks xUtils annotation injection on a real screen. The identity activity is started with an ID
 * number and a name in its intent; the test then reads views bound through @ViewInject and clicks
 * views whose handlers are registered by numeric ids. The submit click switches the visible layout
 * and the button text, and the nation click starts the country picker for a result.
 */
package com.gardarel.qiecuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardarel.qiecuo.ui.activity.CheckCountryActivity;
import com.gardarel.qiecuo.ui.activity.InfoIdentityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** xUtils injection as the screens use it: @ContentView, @ViewInject fields and @OnClick with numeric ids. */
@RunWith(RobolectricTestRunner.class)
public class InjectionTest {

    @Test
    public void identityScreenIsBoundAndItsNumericClickIdsAnswer() {
        Intent intent = new Intent().putExtra("identityCar", "440301199001011234").putExtra("realName", "张三");
        // setClassName gives the intent the app's package and this screen, as an ordinary launch
        // would.
        InfoIdentityActivity activity = Robolectric.buildActivity(InfoIdentityActivity.class,
                intent.setClassName("com.gardarel.qiecuo", InfoIdentityActivity.class.getName())).setup().get();
        // fields bound from the layout that @ContentView set
        assertEquals("440**************4", ((TextView) activity.findViewById(R.id.txtIdentityID)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearIdentityYes).getVisibility());

        // @OnClick({2131100102, 2131100095}): the submit button and the nation label
        TextView commit = (TextView) activity.findViewById(R.id.btnIdentityComit);
        // After the click the button shows confirm_commit and linearIdentityNo becomes visible.
        commit.performClick();
        assertEquals(activity.getString(R.string.confirm_commit), commit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearIdentityNo).getVisibility());

        activity.findViewById(R.id.txtIdentityNation).performClick();
        // getNextStartedActivityForResult returns the intent and request code passed to
        // startActivityForResult; the picker gets request code 2000 and the current country as an
        // extra.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CheckCountryActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2000, next.requestCode);
        assertEquals("中国", next.intent.getStringExtra("country"));
    }
}
