/*
 * Bridges event-bus requests to Google Play in-app review, in-app updates and the store listing.
 * getInstance registers one adapter; initActivity then subscribes it to the GooglePlayCore channel
 * and, when an nf_firebase adapter is registered, sends it an appUpdate event. onEvent posts
 * review and update work to the SDK handler, checkAppUpdate picks the update path from the event
 * string, and onActivityResult hands results back to the update helper created there.
 */
package com.nf.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.nf.adapter.AdapterBase;
import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;

import eb.AdKeys;

import sdk.SdkManager;

import event.EventChannel;
import gb.EventListener;

import app.review.InAppReviewHelper;

import nb.AppUpdateHelper;

import app.analytics.EventReporter;
import base.RemoteConfig;

public class GooglePlayCoreMgr extends AdapterBase implements EventListener {

    private static GooglePlayCoreMgr instance = null;

    public GooglePlayCoreMgr() {
        logVersionName("nf_google_play_core", "com.nf.google.play.core.BuildConfig");
    }

    InAppReviewHelper reviewManager;
    AppUpdateHelper updateManager;

    public static GooglePlayCoreMgr getInstance() {
        if (instance == null) {
            instance = new GooglePlayCoreMgr();
            SdkManager.getAdapterManager().addAdapters("nf_google_play_core", instance);
        }
        return instance;
    }

    private void launchReview() {
        if (reviewManager == null)
            reviewManager = new InAppReviewHelper();
        reviewManager.requestReview(getActivity());
        // Clearing the field after each request means every review launch constructs a new
        // InAppReviewHelper.
        reviewManager = null;
    }

    private void checkAppUpdate(String updateType) {
        // An empty type defers to the remote-config value: for example 0 or -1 skips the check, 3
        // also skips it, and 2 runs checkForUpdate. A type equal to UPDATE_FLEXIBLE starts a
        // flexible update directly; any other string does nothing.
        if (updateType.isEmpty()) {
            long app_version = RemoteConfig.getLong(AdKeys.APP_UPDATE_CONFIG);
            NFDebug.LogD("nf_google_play_core", AdKeys.APP_UPDATE_CONFIG + "=" + app_version);
            if (app_version > 0 && app_version != 3L) {
                if (updateManager == null)
                    updateManager = new AppUpdateHelper();
                updateManager.checkForUpdate(getActivity());
            }
        } else if (updateType.equals(AdKeys.UPDATE_FLEXIBLE)) {
            if (updateManager == null)
                updateManager = new AppUpdateHelper();
            updateManager.startFlexibleUpdate(getActivity());
            NFDebug.LogD("nf_google_play_core", "updateFlexible");
        }
    }

    public void openStorePage(Activity context) {
        startStoreIntent(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                "com.android.vending");
    }

    public void startStoreIntent(Activity context, String uri, String storePackage) {
        Uri pageUri = Uri.parse(uri);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
            if (storePackage != null && !storePackage.isEmpty())
                intent.setPackage(storePackage);
            // If the pinned store app cannot handle the link, a plain VIEW intent without a
            // package lets any installed handler open it. Success is reported once startActivity
            // returns, and an ActivityNotFoundException from either start reports failure instead.
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
            else
                context.startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
            EventReporter.report("nf_google_play_core", AdKeys.STORE_OPEN_SUCCESS, "", 0);
        } catch (ActivityNotFoundException e) {
            NFDebug.LogE("nf_google_play_core", e);
            EventReporter.report("nf_google_play_core", AdKeys.STORE_OPEN_FAILED, "", 0);
        }
    }

    @Override
    protected void initActivity() {
        SdkManager.getEventBus().subscribe(EventChannel.GooglePlayCore, this);

        if (SdkManager.getAdapterManager().getAdapter("nf_firebase") != null) {
            SdkManager.getEventBus().sendEvent(EventChannel.GooglePlayCore, "appUpdate");
        }
    }

    @Override
    public void onEvent(NFEvent event) {
        switch (event.mEventAction) {
            case "GotoReview":
            case "gotoReview":
                SdkManager.getHandler().post(this::launchReview);
                break;
            case "appUpdate": {
                String type = event.getString();
                // The type is read from the event now, and the posted lambda runs checkAppUpdate
                // later with that captured value.
                SdkManager.getHandler().post(() -> checkAppUpdate(type));
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once checkAppUpdate has created the update helper; before
        // that they are dropped.
        if (updateManager != null)
            updateManager.onActivityResult(requestCode, resultCode, data);
    }
}
