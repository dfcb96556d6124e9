/*
 * Checks that StatusLayoutHelper wraps a content view in a container that takes its place and
 * size. The container then switches between the content, a loading view and an empty view, which
 * is made once from the callback's layout and reports a retry when clicked.
 */
package com.pelletec.shixiaobao.library.util.status;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelletec.shixiaobao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusLayoutHelperTest {

    @Test
    public void switchesBetweenLoadingEmptyAndContent() {
        // The loading layout is a static setting, so it is assigned before create builds the
        // container.
        StatusLayoutHelper.loadingLayout = R.layout.base_loading;
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout page = new LinearLayout(app);
        page.addView(new View(app));
        View list = new View(app);
        page.addView(list, new LinearLayout.LayoutParams(10, 20));
        final List<String> calls = new ArrayList<>();
        StatusLayoutHelper helper = StatusLayoutHelper.create(list, new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onEmptyViewCreated(View emptyView) {
                calls.add("created");
            }

            @Override
            public void onRetryClick(View view) {
                calls.add("retry");
            }
        });
        // The container takes the list's place as the second child of page and keeps its 20 pixel
        // height; inside it the list is child 0, the loading view child 1 and the empty view child
        // 2.
        ViewGroup box = (ViewGroup) list.getParent();
        assertSame(box, page.getChildAt(1));
        assertEquals(20, box.getLayoutParams().height);

        // Loading hides the list and shows the loading view.
        helper.showLoading();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, box.getChildAt(1).getVisibility());
        // Called twice, yet the empty view is inflated only once: onEmptyViewCreated runs a single
        // time, and the container ends with three children.
        helper.showEmpty();
        helper.showEmpty();
        View empty = box.getChildAt(2);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, box.getChildAt(1).getVisibility());
        // A click on the empty view goes to onRetryClick.
        empty.performClick();
        helper.showContent();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("[created, retry]", calls.toString());
        assertEquals(3, box.getChildCount());
    }
}
