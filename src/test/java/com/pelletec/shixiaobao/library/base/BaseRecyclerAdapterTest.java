/*
 * Checks that a BaseRecyclerAdapter subclass binds each item through convert, shows items appended
 * after the adapter is attached, and reports the adapter position of taps and long presses to its
 * OnItemClickListener. The list is measured and laid out by hand so that its rows exist as child
 * views.
 */
package com.pelletec.shixiaobao.library.base;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void rowsShowTheirItemAndReportTheTappedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> tapped = new ArrayList<>();
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity,
                new ArrayList<>(Arrays.asList("甲", "乙")), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(BaseViewHolder viewHolder, String s) {
                // The root view of simple_list_item_1 is the text1 TextView, so each row view is
                // also the view the item text lands in, which is why the asserts can cast children
                // to TextView.
                viewHolder.setText(android.R.id.text1, s);
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped.add("click " + position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                tapped.add("long " + position);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Appended after setAdapter but before the first layout; the third row must still appear.
        adapter.addAll(Arrays.asList("丙"));
        // A RecyclerView creates row views only during layout, so it is measured and laid out at
        // 480 by 800 here; all three rows then exist as children 0 to 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        assertEquals("丙", ((TextView) list.getChildAt(2)).getText().toString());
        // The positions reported are adapter positions, so a click on child 1 records "click 1"
        // and a long press on child 2 records "long 2".
        list.getChildAt(1).performClick();
        list.getChildAt(2).performLongClick();
        assertEquals("[click 1, long 2]", tapped.toString());
    }
}
