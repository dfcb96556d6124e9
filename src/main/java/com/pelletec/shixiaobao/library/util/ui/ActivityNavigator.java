/*
 * Thin static wrappers around Activity start, finish and transition calls, plus soft-keyboard
 * hiding.
 */
package com.pelletec.shixiaobao.library.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 页面跳转、关闭和软键盘的常用操作
 */
public class ActivityNavigator {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * 在 startActivity 之后调用，新页面淡入
     */
    public static void applyEnterAnimation(Activity activity) {
        // overridePendingTransition applies to the transition just requested, so it must come
        // right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * 收起软键盘（如弹出选择器或关闭页面前）
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used instead, so the keyboard can
        // still be closed.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard even if it was shown explicitly.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }
}
