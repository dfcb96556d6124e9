/*
 * Shows toasts through one shared static Toast. Each show cancels the previous toast before it
 * makes and shows a new one, and the wrapper methods send fixed or given messages down that same
 * path.
 */
package com.pelletec.shixiaobao.library.util.ui;

import android.widget.Toast;

import com.pelletec.shixiaobao.library.config.AppContext;

/**
 * 全局 Toast，使用 Application Context；新的提示会替换正在显示的提示。需在主线程调用。
 */
public class ToastUtil {
    private static Toast toast;

    public static void showToast(String message) {
        showToast(message, 2000);
    }

    /**
     * @param duration 显示时长（毫秒），超过 2000 按长时间显示
     */
    public static void showToast(String message, int duration) {
        cancelToast();
        // Only two lengths exist: for example, 2000 maps to short and 2001 maps to long.
        toast = Toast.makeText(AppContext.getContext(), message,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(String message) {
        showToast(message);
    }

    public static void showNoNetwork() {
        showToast("网络不可用，请检查网络连接");
    }

    public static void showNetworkError() {
        showNoNetwork();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
