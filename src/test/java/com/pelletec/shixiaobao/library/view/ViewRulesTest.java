/*
 * Checks three custom views inside a set-up activity. PayPwdEditText reports its text once six
 * digits are entered, ClearEditText shows a clear icon only while it holds text and clears on a
 * tap at its right end, and each of CustomDialog's two buttons dismisses the dialog and calls its
 * own listener.
 */
package com.pelletec.shixiaobao.library.view;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelletec.shixiaobao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewRulesTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void payPasswordFinishesAtSixDigits() {
        PayPwdEditText pwd = new PayPwdEditText(activity, null);
        // The 6 is the length at which the finish listener fires.
        pwd.initStyle(R.drawable.shape_gray_radius5_btn, 6, 0.33f, R.color.gray_color, R.color.black, 20);
        pwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String str) {
                calls.add(str);
            }
        });
        // As characters are appended one at a time, the listener fires when '6' is added but not
        // again for '7', which is also not kept, as the next assert shows.
        for (char c : "1234567".toCharArray()) {
            pwd.getText().append(c);
            assertEquals(c < '6' ? 0 : 1, calls.size());
        }
        assertEquals("123456", pwd.getPwdText());
        // After clearText, six digits appended at once fire the listener a second time.
        pwd.clearText();
        pwd.getText().append("654321");
        assertEquals("[123456, 654321]", calls.toString());
    }

    @Test
    public void clearIconClearsText() {
        ClearEditText edit = new ClearEditText(activity, null);
        edit.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
        // Measured and laid out at 400 by 100 so that touch positions can be compared with the
        // view's width.
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 100);
        // Index 2 of the compound drawables is the right-hand one, the clear icon, which is absent
        // while the text is empty.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("工程");
        assertNotNull(edit.getCompoundDrawables()[2]);
        // A release at x 10 is far from the icon and leaves the text; one at x 395, near the right
        // edge, clears it and hides the icon.
        edit.onTouchEvent(up(10));
        assertEquals("工程", edit.getText().toString());
        edit.onTouchEvent(up(395));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void dialogButtonsCloseAndCallTheirListener() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(activity);
        builder.setTitle("温馨提示").setLeftText("拨打电话").setRightText("取消").setShowContent(true).setContent("内容");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                calls.add("left");
            }
        });
        builder.setRightListener(new CustomDialog.DialogBuilder.RightClickListener() {
            @Override
            public void onClick(View view) {
                calls.add("right");
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        // The left button dismisses the dialog and calls its listener; the dialog is shown again
        // so the right button can be checked the same way.
        dialog.findViewById(R.id.tv_dialog_left).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[left, right]", calls.toString());
    }

    /**
     * Builds an ACTION_UP event at x and at y 50, the vertical middle of the 100 pixel view, with
     * no meta keys.
     */
    private static MotionEvent up(float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0);
    }
}
