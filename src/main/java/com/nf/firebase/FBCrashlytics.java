/*
 * Crashlytics adapter that sets up crash reporting once and then serves log requests arriving as
 * notifications on "Firebase_Data_Log". The first init call stores the activity and initializes
 * FirebaseApp when the manifest flag is off. It then enables collection, subscribes onDataLogEvent
 * by name and tries to bind the optional performance adapter. Later log events become Crashlytics
 * log lines, recorded exceptions, or reflective start and stop calls on that adapter.
 */
package com.nf.firebase;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import registry.AdapterRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import util.ConfigUtil;
import util.Logger;
import util.ReflectionUtil;

public class FBCrashlytics extends BaseAdapter {
    @SuppressLint("StaticFieldLeak")
    private static FBCrashlytics instance;
    FirebaseCrashlytics crashlytics;
    Method startPerfMethod;
    Method stopPerfMethod;
    /**
     * Set before the setup steps run, so a failure partway through is not retried by a later init
     * call.
     */
    private boolean initialized = false;

    public FBCrashlytics() {
        LogVersionName("nf_firebase_crashlytics_lib", "com.nf.firebase.crashlytics.BuildConfig");
    }

    public static void init(Activity activity, boolean testCrash) {
        getInstance().initCrashlytics(activity, testCrash);
    }

    private static FBCrashlytics getInstance() {
        if (instance == null) {
            instance = new FBCrashlytics();
        }
        return instance;
    }

    private void initCrashlytics(Activity activity, boolean testCrash) {
        // Only the first activity is kept; later calls cannot replace it.
        if (mActivity == null) {
            mActivity = activity;
        }

        try {
            if (!initialized) {
                initialized = true;

                boolean firebase_performance_collection_enabled = ConfigUtil.getMetaBoolean(activity, "firebase_performance_collection_enabled");
                // When the manifest meta-data flag reads false, FirebaseApp is initialized here,
                // before FirebaseCrashlytics.getInstance needs it.
                if (!firebase_performance_collection_enabled) {
                    Logger.logTag("nf_firebase_crashlytics_lib", "firebase auto init false set init");
                    FirebaseApp.initializeApp(mActivity);
                }

                crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.setCrashlyticsCollectionEnabled(true);
                // The handler is looked up by the name "onDataLogEvent", so renaming that method
                // stops delivery.
                NFNotification.Subscribe("Firebase_Data_Log", this, "onDataLogEvent");
                log("Activity created");
                bindPerformance();

                // Runs last, after the subscription, so the exception it lets escape is caught
                // below and pushed as a LogException on the channel onDataLogEvent serves.
                if (testCrash)
                    testCrash();
            }
        } catch (Exception e) {
            // Setup failures go out on the same channel as ordinary logs, with "LogException" as
            // the type.
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
        }
    }

    /**
     * Uses crashlytics, which stays null until initCrashlytics has fetched it; log has the same
     * precondition.
     */
    private void recordException(Throwable throwable) {
        crashlytics.recordException(throwable);
    }

    // The RuntimeException is not caught here and reaches the caller's handler.
    private void testCrash() {
        log("testCrash.");
        try {
            throw new RuntimeException("Test Crash");
        } catch (NullPointerException e) {
            log("NPE caught!");
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
        }
    }

    private void log(String eventName) {
        crashlytics.log(eventName);
    }

    private void onDataLogEvent(NFEvent event) {
        if (event == null) {
            return;
        }
        // Types without a case are ignored. LogException casts the event's object to Exception, so
        // senders must put an Exception there.
        switch (event.mType) {
            case "LogNormal":
                log(event.getString());
                break;
            case "LogException":
                recordException((Exception) event.getObject());
                break;
            case "LogExceptionStr":
                recordException(new Exception(event.getString()));
                break;
            case "LogPerfStart":
                startPerformance(event.getString());
                break;
            case "LogPerfStop":
                stopPerformance(event.getString());
                break;
        }
    }

    private void startPerformance(String traceName) {
        try {
            if (startPerfMethod != null) {
                // The adapter is fetched from the registry on every call, under the key
                // bindPerformance stored it with. If binding failed, the method is null and
                // nothing happens. Errors thrown inside the trace code arrive wrapped in
                // InvocationTargetException and are only printed.
                BaseAdapter perfManager = AdapterRegistry.getInstance().getAdapter("nf_firebase_performance_lib");
                startPerfMethod.invoke(perfManager, traceName);
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void stopPerformance(String tag) {
        try {
            if (stopPerfMethod != null) {
                BaseAdapter perfManager = AdapterRegistry.getInstance().getAdapter("nf_firebase_performance_lib");
                stopPerfMethod.invoke(perfManager, tag);
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    // The performance module is optional; it is loaded and called via reflection.
    public void bindPerformance() {
        // Needs mActivity, which initCrashlytics stores before calling this. A loaded adapter is
        // registered under the key that startPerformance and stopPerformance read back.
        if (mActivity != null) {
            BaseAdapter adapter = ReflectionUtil.loadAdapter("com.nf.fb.perf.FBPerformance", "getInstance", mActivity);
            if (adapter != null) {
                AdapterRegistry.getInstance().addAdapter("nf_firebase_performance_lib", adapter);

                try {
                    // The private methods are found by name and a single String parameter, then
                    // made accessible. If startPerformance is missing, stopPerformance is never
                    // looked up, and both fields stay null.
                    startPerfMethod = adapter.getClass().getDeclaredMethod("startPerformance", String.class);
                    startPerfMethod.setAccessible(true);
                    stopPerfMethod = adapter.getClass().getDeclaredMethod("stopPerformance", String.class);
                    stopPerfMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
