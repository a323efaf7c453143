package com.nf.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import sdk.SdkManager;

import helpers.SdkInitializer;

public class ApplicationBase extends Application {

    /**
     * On API 28 (P) and later this gives each process its own WebView data directory: the main
     * process keeps "my_suffix", another process takes its process name. Older versions do nothing.
     * It has to run before any WebView is created in the process.
     */
    protected void initWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(getPackageName().equals(getProcessName()) ? "my_suffix" : getProcessName());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so no WebView exists yet.
        initWebViewDataSuffix();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is initialised before the activity service receives onAppCreate.
        SdkManager.getInstance().init(this);
        SdkInitializer.init(this);

        SdkManager.getActivityService().onAppCreate();
    }


}
