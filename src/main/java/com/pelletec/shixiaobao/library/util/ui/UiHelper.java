/*
 * Two calls let pages draw beneath the status bar. applyImmersive sets window flags so the layout
 * reaches the top of the screen, and applyStatusBarOffset runs once the views exist, reads those
 * flags back and pushes the title bar or root view down by the bar height.
 */
package com.pelletec.shixiaobao.library.util.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelletec.shixiaobao.library.R;

/**
 * 沉浸式状态栏：内容延伸到状态栏下面，再把标题栏（没有标题栏时为页面根布局）下移一个状态栏高度。
 */
public class UiHelper {

    /**
     * 在 setContentView 之前调用
     */
    public static void applyImmersive(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the window draws a transparent bar itself and the layout flags start
        // content at the top of the screen; older versions fall back to the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 在布局和标题栏就绪后调用；窗口不是沉浸式时不做处理
     */
    public static void applyStatusBarOffset(Activity activity) {
        Window window = activity.getWindow();
        // Either flag set by applyImmersive counts, which covers both of its API branches.
        boolean immersive = (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (!immersive) {
            return;
        }
        View target = activity.findViewById(R.id.top_relative);
        if (target == null) {
            target = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Only a fixed height is enlarged, for example 48 px plus a 24 px bar gives 72 px;
        // wrap_content and match_parent are negative and grow through the padding alone.
        if (params.height > 0) {
            params.height += statusBarHeight;
            target.setLayoutParams(params);
        }
        // Padding is added on top of the existing value, so each further call shifts the content
        // down again.
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + statusBarHeight,
                target.getPaddingRight(), target.getPaddingBottom());
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
