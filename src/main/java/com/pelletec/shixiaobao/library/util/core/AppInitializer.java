/*
 * Sets AppContext's context from the given Application only while none is set, so later calls keep
 * the first context.
 */
package com.pelletec.shixiaobao.library.util.core;

import android.app.Application;

import com.pelletec.shixiaobao.library.config.AppContext;

/**
 * 每个页面创建时调用，保证全局 Context 已就绪（Toast 等工具类依赖它）；可重复调用。
 */
public class AppInitializer {

    public static void init(Application application) {
        if (AppContext.mAppContext == null) {
            AppContext.setContext(application);
        }
    }
}
