/*
 * Firebase Analytics adapter that owns the analytics instance and turns game events, ad revenue,
 * user properties and consent-dialog results into analytics events. initAnalytics must run first:
 * it subscribes onEvent to "Firebase_onEvent", initializes FirebaseApp, creates FirebaseAnalytics
 * and sets default user properties. Before that, events are written to debug output only and then
 * dropped. Ad revenue either goes to a shared revenue tracker or collects in preferences until it
 * reaches a threshold.
 */
package com.nf.firebase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nf.ad.AdInfo;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import base.CmpAdapter;

import callback.RemoteConfigCallback;

import registry.AdapterRegistry;

import java.util.EnumMap;

import analytics.BaseAnalyticsAdapter;

import util.ConfigUtil;
import util.Logger;
import util.PrefsHelper;
import util.StringUtil;

public class FirebaseManager extends BaseAnalyticsAdapter {

    @SuppressLint("StaticFieldLeak")
    private static FirebaseManager instance;
    private FirebaseAnalytics analytics;

    public FirebaseManager() {
        LogVersionName("nf_firebase_lib", "com.nf.firebase.BuildConfig");
    }

    public static void init(Activity activity, int resId, RemoteConfigCallback remoteConfigCallback) {
        getInstance().initAnalytics(activity, resId, remoteConfigCallback);
    }

    /**
     * The first call also registers the singleton in AdapterRegistry under "nf_firebase_lib", so
     * the registry only holds it once someone has called this.
     */
    public static FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
            AdapterRegistry.getInstance().addAdapter("nf_firebase_lib", instance);
        }
        return instance;
    }

    /**
     * Every logging path ends here. Debug output is written even while analytics is null, but the
     * event itself is sent only after initAnalytics has created analytics.
     */
    private void logEvent(String eventName, Bundle bundle) {
        if (Logger.isDebug()) {
            if (bundle != null) {
                Logger.logQuad("nf_firebase_lib", "logEventNoRun 1 eventName=", eventName, "; params=", Logger.bundleToString(bundle));
            } else {
                Logger.logPair("nf_firebase_lib", "logEventNoRun 2 eventName=", eventName);
            }
        }

        if (analytics != null) {
            analytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Dispatches on mType. LogEvent_NFBundle reads the name at index 0 and an NFBundle at index 1;
     * LogEvent_AdInfo reads an AdInfo at index 0; UserProperty reads a name and a value at 0 and
     * 1. Any other type is treated as a name plus a plain Bundle.
     */
    private void onEvent(NFEvent event) {
        if (event != null) {
            if (event.mType.equals("LogEvent_NFBundle")) {
                NFBundle nfBundle = (NFBundle) event.getObject(1);
                logEventWithParams(event.getString(0), nfBundle.toBundle());
            } else if (event.mType.equals("LogEvent_AdInfo")) {
                logAdRevenue((AdInfo) event.getObject(0));
            } else if (event.mType.equals("UserProperty")) {
                setUserProperty(event.getString(0), event.getString(1));
            } else {
                logEventWithParams(event.getString(0), (Bundle) event.getObject(1));
            }
        }
    }

    public void logEventWithParams(String eventName, Bundle bundle) {
        logEvent(eventName, bundle);
    }

    protected void initAnalytics(Activity activity, int resId, RemoteConfigCallback remoteConfigInitListener) {
        if (mActivity == null) {
            mActivity = activity;
        }

        // Subscribed by method name, so onEvent must keep its name.
        NFNotification.Subscribe("Firebase_onEvent", this, "onEvent");
        BaseAnalyticsAdapter.remoteConfigCallback = remoteConfigInitListener;

        FirebaseApp.initializeApp(mActivity);
        // A configured timeout of 0 falls back to 60.
        timeout = AdapterRegistry.getConfig().getInt("lib_firebase_timeout");
        if (timeout == 0) {
            timeout = 60;
        }

        analytics = FirebaseAnalytics.getInstance(mActivity);
        analytics.setUserProperty("Channel", ConfigUtil.getChannel());
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setUserProperty("allow_personalized_ads", "true");

        // A resId of 0 means there is no defaults resource, so setDefaults runs only for a real
        // resource id.
        if (resId != 0) {
            setDefaults(resId);
        }

        initialized = true;
        // Pending consent-dialog results kept in preferences are sent now that analytics exists.
        logCmpEvents();
    }

    @Override
    public void logSimpleEvent(String eventName) {
        logEvent(eventName, null);
    }

    @Override
    public void logBundleEvent(String eventName, NFBundle nfBundle) {
        logEvent(eventName, nfBundle.toBundle());
    }

    @Override
    public void logAdRevenue(AdInfo adInfo) {
        Bundle bundle = new Bundle();
        // Revenue is reported as USD. The same bundle is sent as ad_impression, except for the
        // admob platform, and as Ad_Impression_Revenue.
        double revenue = adInfo.mRevenue;
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD");
        bundle.putString("ad_platform", adInfo.mAdPlatform);

        if (!StringUtil.isEmpty(adInfo.adSourceName)) {
            bundle.putString("ad_source", adInfo.adSourceName);
        }

        if (!StringUtil.isEmpty(adInfo.mNetWorkId)) {
            bundle.putString("adNetwork", adInfo.mNetWorkId);
        }

        if (!StringUtil.isEmpty(adInfo.mFormat)) {
            bundle.putString("ad_format", adInfo.mFormat);
        }

        if (!StringUtil.isEmpty(adInfo.adUnitId)) {
            bundle.putString("ad_unit_name", adInfo.adUnitId);
        }

        if (!adInfo.mAdPlatform.equals("admob")) {
            logEvent("ad_impression", bundle);
        }

        logEvent("Ad_Impression_Revenue", bundle);

        // When the shared revenue tracker is enabled, it receives each amount. Otherwise revenue
        // collects in the "TaichiTroasCache" preference until the running sum reaches 0.01.
        // Example: a cache of 0.004 plus 0.003 gives 0.007, which is stored; a further 0.005 gives
        // 0.012, so Total_Ads_Revenue_001 is sent with 0.012 and the cache resets to 0.
        if (AdapterRegistry.getRevenueConfig().isEnabled()) {
            AdapterRegistry.getRevenueTracker().addRevenue("Total_Ads_Revenue", revenue);
        } else {
            float totalRevenue = (float) (PrefsHelper.getFloat("TaichiTroasCache") + revenue);
            if (totalRevenue >= 0.01) {
                Bundle bundle2 = new Bundle();
                bundle2.putDouble("value", totalRevenue);
                bundle2.putString("currency", "USD");
                logEvent("Total_Ads_Revenue_001", bundle2);
                PrefsHelper.putFloat("TaichiTroasCache", 0.0F);
            } else {
                PrefsHelper.putFloat("TaichiTroasCache", totalRevenue);
            }
        }
    }

    @Override
    public void setUserProperty(String name, String value) {
        if (analytics != null) {
            analytics.setUserProperty(name, value);
        }
    }

    @Override
    public void logCmpEvents() {
        // Runs only when a consent adapter is registered under "nf_google_cmp_lib"; otherwise the
        // saved values stay in preferences.
        CmpAdapter cmpAdapter = (CmpAdapter) AdapterRegistry.getInstance().getAdapter("nf_google_cmp_lib");
        if (cmpAdapter != null) {
            String popSource = PrefsHelper.getString("cmp_pop_source");
            String popStatus = PrefsHelper.getString("cmp_pop_status");
            String popShow = PrefsHelper.getString("cmp_pop_show");

            // Each pending value is sent once and then cleared to an empty string, so a later call
            // does not send it again. The saved source is attached to both events.
            if (!StringUtil.isEmpty(popShow)) {
                Bundle bundle = new Bundle();
                bundle.putString("result", popShow);
                bundle.putString("source", popSource);
                logEvent("cmp_pop_show", bundle);
                PrefsHelper.putString("cmp_pop_show", "");
            }

            if (!StringUtil.isEmpty(popStatus)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("action", popStatus);
                bundle2.putString("source", popSource);
                logEvent("cmp_pop_status", bundle2);
                PrefsHelper.putString("cmp_pop_status", "");
            }
        }
    }

    @Override
    public void setConsentModes() {
        // Grants all four consent types unconditionally, and does nothing before initAnalytics has
        // created analytics.
        if (analytics != null) {
            EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(FirebaseAnalytics.ConsentType.class);

            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);

            analytics.setConsent(consentMap);
        }
    }
}
