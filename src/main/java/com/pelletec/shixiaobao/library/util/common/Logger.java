package com.pelletec.shixiaobao.library.util.common;

import com.pelletec.shixiaobao.library.DebugConfig;

public class Logger {
    // 控制日志开关
    private static final boolean debugEnabled = DebugConfig.DEBUG;

    public static void debug(String content) {
        if (debugEnabled) {
            com.a.a.a_2.式鈦(content);
        }
    }

    public static void debug(String TAG, String content) {
        if (debugEnabled) {
            com.a.a.a_2.式鈦(content);
        }
    }

    public static void error(String content) {
        if (debugEnabled) {
            com.a.a.a_2.式锕(content);
        }
    }

    public static void error(String TAG, String content) {
        if (debugEnabled) {
            com.a.a.a_2.e(TAG, content);
        }
    }

}
