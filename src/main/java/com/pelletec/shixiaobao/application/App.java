/*
 * Sets up the application whenever a process starts. Only the process whose name equals the
 * package name stores the singleton and starts InitializeService, while every process sets
 * AppContext, the signing flag and the status layouts. The process name is read from /proc, with a
 * platform fallback, and memory trimming is passed on to Glide.
 */
package com.pelletec.shixiaobao.application;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.config.AppContext;
import com.pelletec.shixiaobao.library.config.glide_config.GlideConfig;
import com.pelletec.shixiaobao.library.http.HttpClient;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.service.InitializeService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = readProcessName();
        // In other processes instance stays null, so getInstance returns null there.
        if (processName != null && !TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            instance = this;

            InitializeService.start(this);
        }

        AppContext.setContext(this);

        HttpClient.skipSigning = false;

        StatusLayoutHelper.loadingLayout = R.layout.base_loading;
        StatusLayoutHelper.emptyDataLayout = R.layout.layout_empty_no_data;
        StatusLayoutHelper.emptyWifiLayout = R.layout.layout_empty_no_wifi;
    }

    public static App getInstance() {
        return instance;
    }

    private static String readProcessName() {
        BufferedReader reader = null;

        try {
            // cmdline ends with NUL characters; trim strips them because it removes every char up
            // to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

            // A null result from an empty file returns here without the fallback below.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        // Reached only after an exception; Application.getProcessName exists from API 28, so older
        // devices get null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_MODERATE and the higher TRIM_MEMORY_COMPLETE trigger the Glide trim; lighter
        // levels do not.
        if (level >= TRIM_MEMORY_MODERATE) {
            GlideConfig.getInstance().trimMemory(this);
        }
    }

}
