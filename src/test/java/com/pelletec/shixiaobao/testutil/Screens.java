package com.pelletec.shixiaobao.testutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests do on the app's screens, each wait through StandIn.await. */
public final class Screens {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T open(Class<T> type, String key, int value) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
    }

    /** The next screen started (permission requests skipped), checked against the class; a null class: the dialer. */
    public static Intent next(Activity from, Class<?> expected) {
        StandIn.await(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            if (started != null && REQUEST_PERMISSIONS.equals(started.getAction())) {
                shadowOf(from).getNextStartedActivity();
            }
            return started != null && !REQUEST_PERMISSIONS.equals(started.getAction());
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected == null ? Intent.ACTION_DIAL : expected.getName(), expected == null ? intent.getAction() : intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(expected, next(from, expected));
    }

    /** The list once its adapter holds count rows, laid out so that its rows have views. */
    public static RecyclerView list(View root, int id, int count) {
        RecyclerView rv = root.findViewById(id);
        StandIn.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    public static RecyclerView list(Activity a, int id, int count) {
        return list(a.getWindow().getDecorView(), id, count);
    }

    /** The list once the stand-in's answer is in: rows shown, or the status layout showing neither content nor loading. */
    public static RecyclerView rows(View root, int id, int content) {
        RecyclerView rv = root.findViewById(id);
        View shown = root.findViewById(content);
        StandIn.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && shown.getVisibility() == View.VISIBLE
                || shown.getVisibility() == View.GONE && !loading((ViewGroup) shown.getParent()));
        return rv;
    }

    private static boolean loading(ViewGroup status) {
        for (int i = 0; i < status.getChildCount(); i++) {
            View v = status.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    /** The row's view: at once when laid out (a wait lays the list out again, as the window has room for). */
    public static View row(RecyclerView rv, int position) {
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            StandIn.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void tapItem(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    /** Taps the bottom tab of IndexActivity with that title and gives the fragment it shows. */
    public static Fragment tab(FragmentActivity index, String title) {
        ArrayList<View> tabs = new ArrayList<>();
        index.findViewById(R.id.bnb_mall_index_company).findViewsWithText(tabs, title, View.FIND_VIEWS_WITH_TEXT);
        View tab = tabs.get(0);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        StandIn.await(() -> true);
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void awaitText(Activity a, int id, String expected) {
        StandIn.await(() -> expected.equals(text(a, id)));
    }

    public static void awaitToast(String expected) {
        StandIn.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether a TextView with that text is shown in the view's tree. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the left button (the yes) of the app's two-button dialog. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
    }

    /** Taps the view that opens the picker, checks the picker, and hands back its answer; gives the picker's intent. */
    public static Intent pick(Activity a, int viewId, Class<?> picker, Intent answer) {
        a.findViewById(viewId).performClick();
        Intent request = next(a, picker);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, answer);
        return request;
    }

    /** Picks the wheels' entries in the shown picker dialog and taps 确定. */
    public static void pick(int... options) {
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < options.length; i++) {
            NumberPicker wheel = (NumberPicker) row.getChildAt(2 * i);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), options[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        StandIn.await(() -> true);
    }

    /** Pulls the list up as BGARefreshLayout does and lets the screens' 1 s delay pass. */
    public static void loadMore(Activity a, int refreshId) {
        ((BGARefreshLayout.BGARefreshLayoutDelegate) a).onBGARefreshLayoutBeginLoadingMore((BGARefreshLayout) a.findViewById(refreshId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
