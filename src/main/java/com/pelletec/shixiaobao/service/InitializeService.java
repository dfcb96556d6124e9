/*
 * Runs third-party library setup off the main thread. start() sends an explicit intent carrying
 * the init action. The IntentService hands that intent to onHandleIntent on its worker thread,
 * which runs initThirdLibraries only when the action matches.
 */
package com.pelletec.shixiaobao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.library.http.ApiKeysInit;
import com.facebook.stetho.Stetho;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * 初始化第三方库的服务，异步初始化
 */

public class InitializeService extends IntentService {

    public InitializeService() {
        super("InitializeService");
    }

    /**
     * 启动服务的方法
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction("service.action.initThirdLibrary");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The action must equal the string set in start(); null intents and other actions are
            // ignored.
            if ("service.action.initThirdLibrary".equals(intent.getAction())) {
                initThirdLibraries();
            }
        }
    }

    /**
     * 初始化第三方库
     */
    private void initThirdLibraries() {
        // LeakCanary的分析进程中不做初始化
        if (LeakCanary.isInAnalyzerProcess(App.getInstance())) {
            return;
        }
        // Nothing from here on runs in the LeakCanary analyzer process, so that process gets no
        // API keys, fonts, Stetho or crash reporting.
        ApiKeysInit.init();
        //全局设置字体
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/black.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        //chrome调试
        Stetho.initializeWithDefaults(App.getInstance());

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
