/*
 * Confirms that the resources Robolectric loads match the ids in the app's R class. A layout
 * inflated by its R id yields views that findViewById resolves by R ids, strings read by id carry
 * the expected text, and an attribute id in the pull-to-refresh library's R equals the app's.
 */
package com.gardarel.qiecuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The packed resources carry the ids of the committed R. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void layoutAndStringResolveByCommittedIds() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
        // The root view of no_data_layout carries linearNoData, and its text view holds the
        // no_data string, so the layout and string tables agree with R.
        assertEquals(R.id.linearNoData, root.getId());
        assertNotNull(root.findViewById(R.id.imgNoData));
        TextView text = (TextView) root.findViewById(R.id.txtNoData);
        assertEquals(context.getString(R.string.no_data), text.getText().toString());
        assertEquals("切磋", context.getString(R.string.app_name));
        // the library package's R, made by aapt, holds the same ids
        assertEquals(R.attr.ptrAdapterViewBackground, com.handmark.pulltorefresh.library.R.attr.ptrAdapterViewBackground);
    }
}
