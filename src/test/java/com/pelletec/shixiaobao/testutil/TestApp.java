package com.pelletec.shixiaobao.testutil;

import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.library.config.AppContext;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application for tests. Robolectric makes one per test in one JVM, so the singletons that keep the
 * previous test's Application, activities or subscribers start afresh, and a test's calls end with it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        AppContext.mAppContext = null;
        ReflectionHelpers.setStaticField(SpUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "toast", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        StandIn.dropCalls();
        super.onTerminate();
    }
}
