/*
 * Keeps one application Context for the whole process: setContext must be called exactly once
 * before any getContext, a second call throws IllegalStateException and an early read throws
 * NullPointerException.
 */
package com.pelletec.shixiaobao.library.config;

import android.content.Context;

/**
 * 这里存放全局的context
 */
public class AppContext {
    public static Context mAppContext;

    public static void setContext(Context context) {
        if (mAppContext != null) {
            throw new IllegalStateException("set context duplicate");
        }
        mAppContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (mAppContext == null) {
            throw new NullPointerException("mAppContext == null");
        }
        return mAppContext;
    }
}
