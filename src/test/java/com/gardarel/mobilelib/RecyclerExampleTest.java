/*
 * Drives the library's RecyclerView adapter, view holder and list view inside a real activity. The
 * adapter inflates a row per holder, the holder's @ViewInject field is bound from that row, and a
 * row click reaches the listener given to the adapter together with the row's position. An item
 * added after the list is shown is laid out once the main looper has run.
 */
package com.gardarel.mobilelib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerRecycleViewAdapter;
import com.gardarel.mobilelib.base.BerViewHolder;
import com.gardarel.mobilelib.view.BerRecycleView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The README's example: the library's RecyclerView pieces, which the app itself does not use. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerExampleTest {

    /**
     * The superclass constructor takes the row and the listener; the test shows it fills the
     * annotated field and sends the row's clicks to the listener.
     */
    static class Holder extends BerViewHolder {
        @ViewInject(com.gardarel.qiecuo.R.id.txtNoData)
        TextView text;

        Holder(View row, BerOnItemClickListener listener) {
            super(row, listener);
        }
    }

    /**
     * Set by the click listener; stays -1 until a row is clicked.
     */
    private int clicked = -1;

    @Test
    public void rowsAreBoundAndClicksReportTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BerRecycleViewAdapter<String> adapter = new BerRecycleViewAdapter<String>(activity,
                new ArrayList<String>(Arrays.asList("篮球", "足球")),
                (BerViewHolder.BerOnItemClickListener) (view, position) -> clicked = position) {
            @Override
            public BerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // inflate and itemClickListener come from the adapter base, and itemClickListener
                // is the listener passed to the constructor.
                return new Holder(inflate(com.gardarel.qiecuo.R.layout.no_data_layout, parent), itemClickListener);
            }

            @Override
            public void onBindViewHolder(BerViewHolder holder, int position) {
                ((Holder) holder).text.setText(getDatas().get(position));
            }
        };
        BerRecycleView list = new BerRecycleView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Layout and adapter callbacks run on the main looper, so it must be idled before the rows
        // exist as children.
        shadowOf(Looper.getMainLooper()).idle();

        // addItem appends to the adapter's data; after idling there are three children and the new
        // row sits at index 2.
        adapter.addItem("排球");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        View third = list.getChildAt(2);
        assertEquals("排球", ((TextView) third.findViewById(com.gardarel.qiecuo.R.id.txtNoData)).getText().toString());
        // Clicking the third row reports position 2 through the lambda.
        third.performClick();
        assertEquals(2, clicked);
    }
}
