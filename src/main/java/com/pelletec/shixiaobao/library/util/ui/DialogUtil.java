/*
 * Builds a ProgressDialog that carries the given message and returns it without showing it, so the
 * caller decides when to show and dismiss it.
 */
package com.pelletec.shixiaobao.library.util.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    /**
     * 只建不显示；点对话框外不关闭，返回键可关闭
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
