/*
 * Optional performance-tracing adapter that FBCrashlytics loads by class name and drives through
 * reflection. A start opens a Firebase Performance trace and files it in a shared map under the
 * caller's tag. A stop with the same tag ends that trace and drops it. Init only switches the
 * performance library's logcat output from configuration.
 */
package com.nf.fb.perf;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.logging.AndroidLogger;
import com.google.firebase.perf.metrics.Trace;
import com.nf.adapter.BaseAdapter;

import config.AdapterManager;

import java.util.HashMap;
import java.util.Map;

import util.ConfigUtil;
import util.Logger;

public class FBPerformance extends BaseAdapter {

    @SuppressLint("StaticFieldLeak")
    private static FBPerformance instance;
    /**
     * Every trace gets this name; the tag passed in only keys the map.
     */
    private String traceName = "startup_trace";

    public FBPerformance() {
        LogVersionName("nf_firebase_performance_lib", "com.nf.fbperf.BuildConfig");
    }

    public static FBPerformance getInstance() {
        if (instance == null) {
            instance = new FBPerformance();
        }
        return instance;
    }

    /**
     * Static and shared across instances; it is keyed by tag, so a second start with the same tag
     * overwrites the earlier entry.
     */
    public static Map<String, Trace> activeTraces = new HashMap<String, Trace>() {
    };

    // Called via reflection from FBCrashlytics
    private void startPerformance(String tag) {
        Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
        Logger.logTag("FBCrashlytics", "Starting trace");
        trace.start();
        activeTraces.put(tag, trace);
    }

    // Called via reflection from FBCrashlytics
    private void stopPerformance(String tag) {
        // An unknown tag is ignored, so a stop without a matching start does nothing.
        if (activeTraces.containsKey(tag)) {
            activeTraces.get(tag).stop();
            activeTraces.remove(tag);
        }
    }

    @Override
    public void Init(Activity activity) {
        boolean enabled = ConfigUtil.getBool(AdapterManager.lib_firebase_log_enabled);
        AndroidLogger.getInstance().setLogcatEnabled(enabled);
    }
}
