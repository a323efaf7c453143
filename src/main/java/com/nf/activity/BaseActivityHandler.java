/*
 * Shared state and lifecycle fan-out for activity services. It holds the activity through a weak
 * reference, the launcher for result-returning intents, callbacks and flags filled in by
 * subclasses, and a lifecycle state updated on pause, resume and stop. Pause, resume, start and
 * destroy walk the adapter map from SdkManager and call each adapter's matching method. Activity
 * results and new intents go only to adapters fetched by fixed keys. handleIntent,
 * hideSplashImageAfter and onVisibilityChanged are empty here for subclasses to override.
 */
package com.nf.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import app.billing.PayAdapterBase;

import app.callbacks.MessageCallback;
import app.callbacks.ResumeCallback;

import com.nf.adapter.AdapterBase;
import com.nf.adapter.ServiceBase;
import com.nf.util.debug.NFDebug;

import event.EventChannel;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import sdk.SdkManager;

import state.LifecycleState;

public abstract class BaseActivityHandler extends ServiceBase {

    protected Application application;

    /**
     * Weak, so this reference alone does not keep the activity from being garbage collected;
     * getActivity returns null once it is collected.
     */
    private WeakReference activityRef;
    /**
     * Null until setIntentLauncher is called; before then, launchIntent with forResult true
     * silently does nothing.
     */
    private ActivityResultLauncher intentLauncher;
    protected boolean active = true;
    protected boolean initialized;
    protected MessageCallback messageCallback;
    protected ResumeCallback resultCallback;
    protected int splashImageRes;
    /**
     * Reset to false on the next onResume.
     */
    protected boolean openingUrl = false;
    protected boolean hasPlaceId = false;
    /**
     * Starts at Resume and is changed by onPause, onResume and onStop; onStart leaves it as it is.
     */
    protected LifecycleState lifecycleState = LifecycleState.Resume;

    private boolean visible = false;
    public boolean isVisible() { return visible; }

    public void hideSplashImageAfter(long delay) {}

    public void handleIntent(Intent intent, int type) {}

    /**
     * Debug output follows NFDebug.IsLogcat(). When it is on, the version name from the named
     * BuildConfig class is also logged under the "nf_common" tag.
     */
    public void configureLogging() {
        if (NFDebug.IsLogcat()) {
            NFDebug.SetDebug(true);
            logVersionName ("nf_common", "com.nf.common.lib.BuildConfig");
        } else {
            NFDebug.SetDebug(false);
        }
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public void launchActivity(Intent intent) {
        launchIntent(intent, false);
    }

    /**
     * With forResult true the intent goes through the registered launcher, so its result returns
     * through the activity's result callback. With false it is started directly from the held
     * activity, which must still be present.
     */
    public void launchIntent(Intent intent, boolean forResult) {
        if (forResult) {
            ActivityResultLauncher launcher = intentLauncher;
            if (launcher != null) {
                launcher.launch(intent);
            }
        } else {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Returns null when setActivity was never called or the activity has been collected.
     */
    public Activity getActivity () {
        Activity ret = null;
        if (activityRef != null) {
            ret = (Activity)activityRef.get();
        }
        return ret;
    }

    public Application getApplication() { return application; }
    public void setIntentLauncher(ActivityResultLauncher launcher) { intentLauncher = launcher; }
    public void setApplication(Application application) { this.application = application; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void onVisibilityChanged(boolean visible) {}

    /**
     * Code 99007 also goes to the "nf_google_play_core" adapter, while every result goes to the
     * "nf_google_play_games" adapter. Example: 99007 reaches both adapters, 9003 only the games
     * adapter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        NFDebug.LogD("nf_common","OnActivityResult requestCode:",
                NFDebug.LogStr(requestCode), ";resultCode:",NFDebug.LogStr(resultCode));

        if (requestCode == 99007) {
            AdapterBase adapterBase = SdkManager.getAdapterManager().getAdapter("nf_google_play_core");
            if (adapterBase != null) {
                adapterBase.onActivityResult(requestCode, resultCode, intent);
            }
        }

        AdapterBase adapterBase = SdkManager.getAdapterManager().getAdapter("nf_google_play_games");
        if (adapterBase != null) {
            adapterBase.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The inner try wraps the whole loop, so a throw from one adapter's onDestroy ends the loop at
     * that adapter. The adapter map is still cleared afterwards, and a Crashlytics event is
     * logged.
     */
    public void onDestroy() {
        try{
            NFDebug.LogD("app onDestroy");
            try {

                for (Map.Entry<String, AdapterBase> entry : SdkManager.getAdapterManager().getAdapters().entrySet()) {
                    NFDebug.LogD("nf_common", "app onDestroy "  ,entry.getKey());
                    entry.getValue().onDestroy();
                }
            } catch (Exception e) {
                NFDebug.LogE("nf_common", new Exception("activity onDestroy "+ e.getMessage()));
            }

            SdkManager.getAdapterManager().getAdapters().clear();
            SdkManager.getEventBus().logEvent(EventChannel.FBCrashlytics, "LogNormal","activity service onDestroy");
        } catch (Exception e) {
            NFDebug.LogE("nf_common", e);
        }
    }

    /**
     * Fixed order: the "nf_fcm" adapter first, then the pay adapter, then handleIntent with type
     * 1.
     */
    public void onNewIntent(Intent intent) {

        AdapterBase adapter = SdkManager.getAdapterManager().getAdapter("nf_fcm");
        if (adapter != null) {
            adapter.onNewIntent(intent);
        }

        // The cast requires any adapter stored under this key to be a PayAdapterBase; a missing
        // adapter casts to null and is skipped.
        PayAdapterBase payAdapterBase = (PayAdapterBase) SdkManager.getAdapterManager().getAdapter("nf_ru_store_pay");
        if (payAdapterBase != null) {
            payAdapterBase.onNewIntent(intent);
        }

        handleIntent(intent, 1);
    }

    /**
     * A throw from one adapter ends the loop there and is logged; the state and session tracker
     * have already been updated by then.
     */
    public void onPause() {
        lifecycleState = LifecycleState.Pause;
        SdkManager.getSessionTracker().onPause();
        try {                
            for (Map.Entry<String, AdapterBase> entry : SdkManager.getAdapterManager().getAdapters().entrySet()) {
                NFDebug.LogD("nf_common", "app onPause ", entry.getKey());
                entry.getValue().onPause();
            }
        }
        catch(Exception e) {
            NFDebug.LogE("nf_common", new Exception("Activity onPause "+ e.getMessage()));
        }
    }

    public void onResume() {
        lifecycleState = LifecycleState.Resume;
        SdkManager.getSessionTracker().onResume();
        try {
            for (Map.Entry<String, AdapterBase> entry : SdkManager.getAdapterManager().getAdapters().entrySet()) {
                NFDebug.LogD("nf_common", "app onResume ", entry.getKey());
                entry.getValue().onResume();
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_common", new Exception("Activity onResume "+ e.getMessage()));
        }

        // openingUrl is consumed by the first resume after it is set.
        if (openingUrl) {
            openingUrl = false;
        }
    }

    /**
     * Unlike pause and resume, this loop has no try, so an exception from an adapter's onStart
     * propagates to the caller.
     */
    public void onStart() {
        Iterator iter = SdkManager.getAdapterManager().getAdapters().entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, AdapterBase> entry = (Map.Entry<String, AdapterBase>)iter.next();
            NFDebug.LogD("nf_common", "app onStart " , entry.getKey());
            entry.getValue().onStart();
        }
    }

    /**
     * Only the state is recorded; no adapter is notified of stop.
     */
    public void onStop() {
        lifecycleState = LifecycleState.Stop;
    }
}
