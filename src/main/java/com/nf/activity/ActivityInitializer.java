/*
 * Activity service that ties an activity to SdkManager and maps service calls onto the splash and
 * ad helpers inherited from SplashAdActivity. initialize stores the activity and the two
 * callbacks, shares the activity with the adapter manager, starts session tracking and schedules
 * delayed handler work. It also registers a process-wide lifecycle observer and passes the launch
 * intent to handleIntent. handleIntent only logs the parts of a URI it finds. Most other methods
 * are one-line delegations, and the ad-removal checks read two boolean flags through EventLogger.
 */
package com.nf.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.callbacks.MessageCallback;
import app.callbacks.ResumeCallback;

import com.nf.util.debug.NFDebug;

import fc.EventLogger;

import sdk.SdkManager;

import util.StringUtil;

public class ActivityInitializer extends SplashAdActivity {

    private static void logConfigErrors() {
        SdkManager.getConfig().findConfigErrorLog();
    }

    /**
     * setActivity runs first because the adapter manager setup and the closing handleIntent call
     * read the activity back through getActivity.
     */
    public void initialize(Activity activity, MessageCallback messageCallback, ResumeCallback resultCallback) {
        setActivity(activity);

        this.messageCallback = messageCallback;
        this.resultCallback = resultCallback;
        SdkManager.getAdapterManager().setActivity(getActivity());

        SdkManager.getSessionTracker().start();
        // Logging is configured here only while the adapter manager reports it is not ready.
        if (!SdkManager.getAdapterManager().isReady()) {
            configureLogging();
        }

        // Each call passes a message code and a delay in milliseconds: code 1000 after 1 s, the
        // config-error log after 1.5 s and code 6100 after 3 s.
        // GameActivityHandler.myHandleMessage maps 1000 to initAdapters and 6100 to
        // initLateAdapters.
        SdkManager.getHandler().sendMessageDelayed(1000, 1000L);
        SdkManager.getHandler().postDelayed(ActivityInitializer::logConfigErrors, 1500);
        SdkManager.getHandler().sendMessageDelayed(6100, 3000L);

        // hasPlaceId becomes true only when the "lib_ad_int_place_id" config string is non-empty;
        // nothing here sets it back to false.
        if (!StringUtil.isEmpty(SdkManager.getConfig().getOtherString("lib_ad_int_place_id"))) {
            this.hasPlaceId = true;
        }

        // A launch intent with a "google.message_id" extra schedules code 6401 after one second.
        // GameActivityHandler.myHandleMessage turns that code into handlePushData(true) on the
        // "nf_fcm" adapter.
        BaseBundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("google.message_id")) {
                SdkManager.getHandler().sendMessageDelayed(6401, 1000L);
            }
        }

        // ProcessLifecycleOwner reports the whole app's foreground and background changes, not
        // this activity's. A new observer is added on every initialize call.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ActivityLifecycleObserver());

        // Type 1 is the same value that onNewIntent passes.
        handleIntent(getActivity().getIntent(), 1);
    }

    /**
     * Only intents with a scheme are examined, and only to log them. Any exception from that block
     * is caught and logged, so it does not escape to initialize or onNewIntent.
     */
    @Override
    public void handleIntent(Intent intent, int type) {
        super.handleIntent(intent,type);
        try {
            NFDebug.LogD("nf_common"," handleIntent: ");
            /* 解析intent数据 */
            if (intent.getScheme() != null) {
                String action = intent.getAction();
                Uri uri = intent.getData();
                if (uri != null) {
                    NFDebug.LogD("nf_common", "scheme: ", uri.getScheme());
                    NFDebug.LogD("nf_common", "host: ", uri.getHost());
                    NFDebug.LogD("nf_common", "path: ", uri.getPath());
                    NFDebug.LogD("nf_common", "queryString: ", uri.getQuery());
                    NFDebug.LogD("nf_common", "queryParameter: ", uri.getQueryParameter("param"));
                }
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_common", e);
        }
    }

    /**
     * Takes the Application from the SdkManager instance so getApplication can return it later.
     */
    public void onAppCreate() {
        setApplication(SdkManager.getInstance().getApplication());
    }

    /**
     * Adds the splash image and debug button overlay on top of the activity's content.
     */
    public void renderView() {
        initSplashView();
    }

    public void showSplash() {
        showSplashImageAsync();
    }

    public void closeSplash() {
        checkSplashAd();
    }

    /**
     * Called on return from the background with the time spent there.
     */
    public void onBackgroundDuration(long millis) {
        showAdOnStart(millis);
    }

    public void setDebugViewVisible(boolean visible) {
        toggleDebugView(visible);
    }

    /**
     * While an in-app web page or an ad is showing, the activity's pauses are not timed as
     * background.
     */
    public void setWebViewShowing(boolean showing) {
        setVisible(showing);
    }

    /**
     * Ads are removed while Unity's splash ad removal flags are set (JniService.SetSplashAdRemove
     * and SetSplashAdRemoveTemp).
     */
    public boolean isAdRemoved() {
        // Example: with SplashTempRemove true and SplashIsRemoveAd false, isAdRemoved returns true
        // but isVip returns false.
        return EventLogger.getBoolean("SplashIsRemoveAd") || EventLogger.getBoolean("SplashTempRemove");
    }

    /**
     * A player who removed ads for good.
     */
    public boolean isVip() {
        return EventLogger.getBoolean("SplashIsRemoveAd");
    }
}
