package com.pelletec.shixiaobao.testutil;

import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.library.config.AppContext;

/** The app's Application for tests: Robolectric makes one per test in one JVM, so AppContext is cleared first. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        AppContext.mAppContext = null;
        super.onCreate();
    }
}
