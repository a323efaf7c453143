/*
 * Bridges the app's tracking layer to the Singular SDK. A lazily created singleton registers
 * itself under nf_singular_lib, and init builds the SDK config from local config keys. The
 * overridden trackEvent, trackRevenue and onEvent hooks forward events, revenue and ad revenue to
 * Singular. Ad revenue passes through adjustRevenue, which scales or filters it using a remote
 * config JSON cached on the first non-empty read. When a deep link listener is supplied, deep link
 * resolution and device attribution feed a stored UserAB label (A, then B or C), which is pushed
 * as a user property to several trackers.
 */
package com.nf.singular;

import android.app.Activity;

import com.nf.ad.data.AdRevenueData;
import com.nf.event.NFEvent;
import com.nf.model.DeepLinkData;
import com.nf.util.NFBundle;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;

import callback.DataListener;

import common.AppInfo;
import common.NFLog;
import common.NFStorage;
import common.StringUtil;

import consent.ConsentManager;

import core.NFServices;

import eventdata.EventData;

import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import platform.BasePlatform;

import tracking.TrackerType;

public class SingularMgr extends BasePlatform {
    private static SingularMgr instance;
    /**
     * Parsed em_revenue_new_value. It stays null, and is reread on each call, while the remote
     * string is empty.
     */
    JSONObject remoteRevenueConfig;
    private DataListener deepLinkListener;
    private DataListener attributionListener;

    public SingularMgr() {
        LogVersionName("nf_singular_lib", "com.nf.singular.BuildConfig");
    }

    /**
     * Passes null listeners, so on this path init skips the deep link, attribution and UserAB
     * setup.
     */
    public static void start(Activity activity) {
        getInstance().init(activity, null, null);
    }

    protected static SingularMgr getInstance() {
        if (instance == null) {
            instance = new SingularMgr();
            NFServices.getLibRegistry().register("nf_singular_lib", instance);
        }
        return instance;
    }

    // ecpm_value1 scales the revenue; otherwise ecpm_value2 is a minimum ecpm below which nothing is reported
    private double adjustRevenue(double revenue) {
        if (remoteRevenueConfig == null) {
            String configJson = NFServices.getRemoteConfig().getString("em_revenue_new_value");
            if (!configJson.isEmpty()) {
                remoteRevenueConfig = JSON.parseObject(configJson);
            }
        }
        if (remoteRevenueConfig != null) {
            double revenueScale = 0.0;
            double minEcpm = 0.0;
            if (remoteRevenueConfig.containsKey("ecpm_value1")) {
                revenueScale = remoteRevenueConfig.getDoubleValue("ecpm_value1");
            }
            if (remoteRevenueConfig.containsKey("ecpm_value2")) {
                minEcpm = remoteRevenueConfig.getDoubleValue("ecpm_value2");
            }
            // Example: ecpm_value1 of 1.5 and revenue of 0.002 report 0.003. A positive scale
            // takes precedence over any minimum ecpm.
            if (revenueScale > 0.0) {
                return revenueScale * revenue;
            } else {
                if (minEcpm > 0) {
                    // revenue->ecpm
                    double ecpm = 1000 * revenue;
                    // Example with ecpm_value2 of 5: revenue 0.004 gives ecpm 4 and returns 0,
                    // which reportAdRevenue drops. Revenue 0.006 gives 6 and is reported
                    // unchanged. An ecpm equal to the minimum is also dropped.
                    if (ecpm > minEcpm)
                        return revenue;
                    return 0.0;
                }
            }
        }
        // With no config, or with neither key positive, the revenue is reported as is.
        return revenue;
    }

    @Override
    public void trackEvent(String eventName) {
        Singular.event(eventName);
    }

    @Override
    public void onEvent(EventData event) {
        // Only events whose eventType is AdRevenue are handled, and they must be AdRevenueData
        // instances for the cast to succeed.
        if (event == null) return;
        if (Objects.equals(event.eventType, "AdRevenue")) {
            reportAdRevenue((AdRevenueData) event);
        }
    }

    private void onCommonCMP(NFEvent event) {
        if (event == null)
            return;

        // Consent comes from the lib registered as nf_google_cmp_lib. If that lib is absent,
        // tracking is stopped exactly as when consent is denied.
        ConsentManager cmpListener = (ConsentManager) NFServices.getLibRegistry().find("nf_google_cmp_lib");
        if (cmpListener != null && cmpListener.isConsentGranted()) {
            // Tracking is resumed before opting in because an earlier denial may have stopped it.
            if (Singular.isAllTrackingStopped()) {
                Singular.resumeAllTracking();
            }
            Singular.trackingOptIn();
        } else {
            if (!Singular.isAllTrackingStopped()) {
                Singular.stopAllTracking();
            }
        }

    }

    private void onAttribution(Map attributionMap) {
        NFLog.logJoined("nf_singular_lib", "Attribution=", NFLog.toText(attributionMap));
        // Attribution without a network key is only logged; no property or listener call follows.
        if (!attributionMap.containsKey("network")) {
            return;
        }
        String networkName = attributionMap.get("network").toString();
        // Any non-empty network other than Organic marks the user as C. reportUserAB stores this
        // only when the current label is empty or A.
        if (!StringUtil.isEmpty(networkName) && !networkName.equals("Organic")) {
            reportUserAB("C");
        }
        NFBundle bundle = NFBundle.create("user_attribution", networkName);
        // The same bundle goes to both trackers as a set-once property and is recycled only after
        // both invocations.
        NFServices.getEventManager().invoke(TrackerType.DataTower, "UserPropertiesOnceNBundle", bundle);
        NFServices.getEventManager().invoke(TrackerType.ShuShuEvent, "UserPropertiesOnceNBundle", bundle);
        bundle.recycle();

        if (attributionListener != null) {
            attributionListener.onData(attributionMap);
        }
    }

    /**
     * Keeps the stored UserAB label moving one way. It is written when nothing is stored, or when
     * A is replaced by B or C; B and C are never overwritten. Example: init stores A, a resolved
     * deep link upgrades it to B, and a later paid attribution C is ignored. Each write is pushed
     * to three trackers and then stored, all under the instance lock, so two callbacks cannot both
     * pass the check.
     */
    private void reportUserAB(String ab) {
        String userABKey = "UserAB";
        synchronized (this) {
            String userAB = NFStorage.getString(userABKey);
            if (StringUtil.isEmpty(userAB) || (userAB.equals("A") && (ab.equals("B") || ab.equals("C")))) {
                NFBundle bundle = NFBundle.create(userABKey, ab);
                NFServices.getEventManager().invoke(TrackerType.FirebaseEvent, "UserPropertiesNBundle", bundle);
                NFServices.getEventManager().invoke(TrackerType.DataTower, "UserPropertiesNBundle", bundle);
                NFServices.getEventManager().invoke(TrackerType.ShuShuEvent, "UserPropertiesNBundle", bundle);
                bundle.recycle();
                NFStorage.putString(userABKey, ab);
            }
        }
    }

    @Override
    public void trackRevenue(String currency, double revenue, Object payload) {
        NFLog.logDetails("nf_singular_lib", "currency=", currency, "amount=", NFLog.toText(revenue));
        Singular.revenue(currency, revenue, payload);
    }

    /**
     * Stores the listeners, then builds the SDK config. A missing api key or secret logs an error
     * and returns before Singular.init, leaving the SDK uninitialized.
     */
    protected void init(Activity activity, DataListener deepLinkListener, DataListener attributionListener) {
        mActivity = activity;
        this.deepLinkListener = deepLinkListener;
        this.attributionListener = attributionListener;

        String apiKey = NFServices.getLocalConfig().getString("lib_singular_key");
        String secretKey = NFServices.getLocalConfig().getString("lib_singular_secret");
        final String sdkTag = "nf_singular_lib";

        String appVersionKey = "app_version";
        if (StringUtil.isEmpty(apiKey) || StringUtil.isEmpty(secretKey)) {
            NFLog.logError(sdkTag, "sdk_key or sdk_secret is null");
            return;
        }

        final SingularConfig config = new SingularConfig(apiKey, secretKey);
        String appVersionName = AppInfo.getVersionName();
        // Attaches the app version name to the SDK config as a global property.
        config.withGlobalProperty(appVersionKey, appVersionName, true);

        // Deep link and attribution callbacks are registered only when a deep link listener is
        // given. An attribution listener passed alone is stored but never reached.
        if (this.deepLinkListener != null) {
            reportUserAB("A");
            config.withSingularDeviceAttribution(attributionData -> onAttribution(attributionData));

            // A resolved link is copied into DeepLinkData, passed to the deep link listener and
            // logged, and then upgrades UserAB to B.
            config.withSingularLink(mActivity.getIntent(), new SingularLinkHandler() {
                @Override
                public void onResolved(SingularLinkParams singularLinkParams) {
                    DeepLinkData deepLinkData = new DeepLinkData();
                    deepLinkData.mDeeplink = singularLinkParams.getDeeplink();
                    deepLinkData.mPassthrough = singularLinkParams.getPassthrough();
                    deepLinkData.mIsDeferred = singularLinkParams.isDeferred();

                    SingularMgr.this.deepLinkListener.onData(deepLinkData);
                    NFLog.logJoined(sdkTag, "onResolved: ", NFLog.toJson(deepLinkData));
                    reportUserAB("B");
                }
            }, 10);
        }

        // OAID collection is enabled only when local config lib_singular_OAID equals 1.
        if (NFServices.getLocalConfig().getInt("lib_singular_OAID") == 1) {
            config.withOAIDCollection();
        }
        Singular.init(mActivity, config);
        // Tracking left stopped by an earlier consent denial is resumed on every init that reaches
        // this point.
        if (Singular.isAllTrackingStopped()) {
            Singular.resumeAllTracking();
        }
    }

    /**
     * Adjusts the revenue first and drops zero or negative results. Otherwise it builds a pooled
     * SingularData with platform, currency and the adjusted amount, and adds each optional field
     * only when non-empty. It then sends the data and recycles it.
     */
    public void reportAdRevenue(AdRevenueData data) {
        double adjustRevenue = adjustRevenue(data.revenue);
        if (adjustRevenue <= 0.0) {
            NFLog.log("nf_singular_lib", "not report");
            return;
        }

        SingularData sd = SingularData.Create();
        sd.setSingularAdData(data.adPlatform, data.currency, adjustRevenue);
        if (!StringUtil.isEmpty(data.adUnitId))
            sd.withAdUnitId(data.adUnitId);
        if (!StringUtil.isEmpty(data.adGroupId))
            sd.withAdGroupId(data.adGroupId);
        // The network name is set even when empty, unlike the optional fields around it.
        sd.withNetworkName(data.networkName);
        if (!StringUtil.isEmpty(data.adType))
            sd.withAdType(data.adType);
        if (!StringUtil.isEmpty(data.impressionId))
            sd.withImpressionId(data.impressionId);
        if (!StringUtil.isEmpty(data.adPlacementName))
            sd.withAdPlacementName(data.adPlacementName);
        if (NFLog.isDebug()) {
            NFLog.log("nf_singular_lib", sd.GetSingularAdData().toString());
        }
        Singular.adRevenue(sd.GetSingularAdData());

        // Recycled only after Singular.adRevenue has been given the data.
        sd.recycle();
    }
}
