/*
 * Bridges the app's analytics calls to Hippo analytics with Adjust attribution. The single shared
 * instance registers itself in the adapter registry on first creation. Init reads the id, Adjust
 * token, channel and debug flag from settings, then builds an Adjust config and starts Hippo.
 * logEvent uses the token stored by Init, so Init should run first.
 */
package com.nf.hippo.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.hippo.remoteanalytics.analytics.HippoConfigAnalytics;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import channel.AttributionChannel;

import config.AttributionConfig;

import helpers.ConfigUtil;
import helpers.Logger;
import helpers.StringUtil;

import registry.AdapterRegistry;

import analytics.BaseAnalytics;

public class HPAnalytics extends BaseAnalytics{

    private String adjustToken;
    /**
     * The first call creates the instance and registers it under the library key; later calls
     * return that same object.
     */
    public static HPAnalytics getInstance() {
        if (instance == null) {
            instance = new HPAnalytics();
            AdapterRegistry.getAdapters().register("nf_hippo_analytics_lib",instance);
        }
        return instance;
    }
    @SuppressLint("StaticFieldLeak")
    private static HPAnalytics instance;

    public HPAnalytics() {
        LogVersionName("nf_hippo_analytics_lib","com.nf.hippo.analytics.lib.BuildConfig");
    }

    @Override
    public void Init(Activity activity) {
        String appKey = AdapterRegistry.getSettings().getString("lib_hp_id");
        // A missing value only logs a warning, and setup continues with it.
        if(StringUtil.isNullOrEmpty(appKey)) {
            Logger.warn("nf_hippo_analytics_lib","mAppKey is null or empty or test");
        }
        adjustToken = AdapterRegistry.getSettings().getString("lib_hp_adjust_token");
        if(StringUtil.isNullOrEmpty(adjustToken)) {
            Logger.warn("nf_hippo_analytics_lib","testToken is null or empty or test");
        }
        // The same flag turns on Hippo debug logging and picks the sandbox Adjust environment
        // instead of production.
        boolean isDebug = ConfigUtil.getBoolean("lib_hp_debug");
        if(isDebug) {
            HippoConfigAnalytics.openDebugLog();
        }
        String appChannel = AdapterRegistry.getSettings().getString("lib_hp_channel");
        if(StringUtil.isNullOrEmpty(appChannel)) {
            Logger.warn("nf_hippo_analytics_lib","testToken is null or empty or test");
        }
        try {
            // Runs before init so any id already available is given to Hippo first.
            loadDeviceId();
            AttributionConfig config = new AttributionConfig();
            config.adjustConfig.setAppToken(adjustToken);
            if(isDebug) {
                config.adjustConfig.setEnvironment("sandbox");
            }
            else{
                config.adjustConfig.setEnvironment("production");
            }
            HippoConfigAnalytics.init(activity, appKey, "",appChannel, AttributionChannel.ADJUST,config);
        }
        catch (Exception e) {
            NFNotification.PushData("Firebase_Data_Log","LogException",e);
        }
    }

    // Fetches the advertising id once and hands it to Hippo when available
    private void loadDeviceId() {
        // An empty id triggers a fresh fetch on every call, so the lookup repeats until it returns
        // a value.
        if(StringUtil.isNullOrEmpty(deviceId)){
            deviceId = NFNotification.PushGetString("Adjust_Get_Event","GetAdId");
            if(!StringUtil.isNullOrEmpty(deviceId)){
                HippoConfigAnalytics.setDeviceId(deviceId);
            }
        }
    }

    /**
     * Starts empty so the first loadDeviceId call always tries the lookup.
     */
    private String deviceId = "";
    @Override
    public void logEvent(String eventName, NFBundle bundle) {
        if (bundle == null) {

            // Without a bundle, the event goes straight to Hippo with no device id or Adjust
            // token.
            HippoConfigAnalytics.sendEvent(eventName);
        } else {
            loadDeviceId();
            // Writes the id into the caller's bundle before it is turned into JSON.
            bundle.putString("hippo_device_id",deviceId);
            String json = bundle.toJson();
            Logger.debug("nf_hippo_analytics_lib","json="+json);
            NFNotification.PushData("Adjust_Event","LogEvent_HP",adjustToken,eventName,json);
        }
    }
}
