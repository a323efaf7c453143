/*
 * Measures how long the app stays in the background and reports it to the activity service.
 * onPause records a timestamp only while the service's visible flag is false. The next onResume
 * subtracts that timestamp, passes the milliseconds to onBackgroundDuration and clears the pause
 * state. The remaining callbacks only log or defer to the interface defaults.
 */
package com.nf.activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.nf.util.debug.NFDebug;

import sdk.SdkManager;

public class ActivityLifecycleObserver implements DefaultLifecycleObserver {
    long pausedAt = 0;
    long resumedAt = 0;
    boolean wasPaused = false;

    @Override
    public void onCreate(LifecycleOwner owner) { DefaultLifecycleObserver.super.onCreate(owner); }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        NFDebug.LogD("nf_common", "ActivityLifecycleObserver onDestroy");
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        NFDebug.LogD("nf_common", "ActivityLifecycleObserver onPause");
        if (!SdkManager.getActivityService().isVisible()) {
            pausedAt = System.currentTimeMillis();
            wasPaused = true;
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        NFDebug.LogD("nf_common", "ActivityLifecycleObserver onResume");
        // Example: pausedAt 10000 and a resume at 25000 report 15000. A resume with no recorded
        // pause reports nothing, and wasPaused is cleared either way.
        if (wasPaused) {
            resumedAt = System.currentTimeMillis();
            long span = resumedAt - pausedAt;
            SdkManager.getActivityService().onBackgroundDuration(span);
            pausedAt = 0;
        }
        wasPaused = false;        
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        NFDebug.LogD("nf_common", "ActivityLifecycleObserver onStart");
    }

    @Override
    public void onStop(LifecycleOwner owner) { DefaultLifecycleObserver.super.onStop(owner); }
}
