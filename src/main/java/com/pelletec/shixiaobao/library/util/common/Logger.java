/*
 * Wraps android.util.Log so debug and error messages are written only when DebugConfig.DEBUG is
 * true, with the tag "Logger" unless a tag is given.
 */
package com.pelletec.shixiaobao.library.util.common;

import com.pelletec.shixiaobao.library.DebugConfig;

public class Logger {
    // 控制日志开关
    private static final boolean debugEnabled = DebugConfig.DEBUG;

    public static void debug(String content) {
        if (debugEnabled) {
            android.util.Log.d("Logger", content);
        }
    }

    public static void debug(String TAG, String content) {
        if (debugEnabled) {
            android.util.Log.d(TAG, content);
        }
    }

    public static void error(String content) {
        if (debugEnabled) {
            android.util.Log.e("Logger", content);
        }
    }

    public static void error(String TAG, String content) {
        if (debugEnabled) {
            android.util.Log.e(TAG, content);
        }
    }

    /**
     * Short aliases that forward to error with the same arguments, so they obey the same debug
     * switch.
     */
    public static void e(String content) {
        error(content);
    }

    public static void e(String TAG, String content) {
        error(TAG, content);
    }

}
