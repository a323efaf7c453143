/*
 * Bridges the SDK to Firebase Analytics through one lazily created instance. That instance
 * registers under the nf_firebase and nf_fcm adapter names and, once started, listens on the
 * FirebaseEvent bus channel. Events and user properties come in through the adapter overrides or
 * as bus events decoded in onEvent, and all of them reach the analytics object, so events and
 * properties sent before start are dropped. Ad revenue is logged per impression, then accumulated
 * in a stored float or handed to the revenue tracker. Consent flags read from a stored purpose
 * string are pushed to Analytics.
 */
package app.firebase;

import android.content.Intent;
import android.os.Bundle;

import app.callbacks.NFListCallback;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nf.ad.data.AdInfo;
import com.nf.event.NFEvent;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import eb.AdKeys;

import sdk.SdkManager;

import util.ChannelUtil;
import fc.EventLogger;
import util.StringUtil;

import event.EventChannel;
import event.EventSink;

import java.util.EnumMap;
import java.util.Map;

public class FirebaseAdapter extends FirebaseRemoteConfigBase implements EventSink {
    /**
     * Created by the first getInstance call and reused afterwards, so init, the adapter manager
     * and both module names share one object.
     */
    private static FirebaseAdapter instance = null;

    private FirebaseAnalytics analytics = null;

    public FirebaseAdapter() {
        logVersionName("nf_firebase", "com.nf.firebase.core.BuildConfig");
    }

    /**
     * Order matters here. The bus subscription and the callback are set first so that bus events
     * and the Remote Config result can reach this object. The timeout is read before
     * initRemoteConfig because the base class copies it into the fetch settings there. Consent is
     * applied only after analytics exists. A defaults resource id of 0 skips Remote Config
     * entirely, which leaves the config getters on their fallbacks.
     */
    protected void start(int default_xml_res_id, NFListCallback listener) {
        SdkManager.getEventBus().subscribe(EventChannel.FirebaseEvent, this);
        callback = listener;
        // Firebase app setup is queued on the SDK handler instead of running within this call.
        SdkManager.getHandler().post(this::initFirebase);

        // A configured value of 0 falls back to 60 seconds; for example lib_firebase_timeout = 15
        // gives a 15 s fetch timeout, while 0 gives 60 s.
        fetchTimeoutSeconds = SdkManager.getConfig().getOtherInteger("lib_firebase_timeout");
        if (fetchTimeoutSeconds == 0)
            fetchTimeoutSeconds = 60;

        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setUserProperty("Channel", ChannelUtil.getChannel());

        analytics.setAnalyticsCollectionEnabled(true);

        analytics.setUserProperty("allow_personalized_ads", "true");

        if (default_xml_res_id != 0)
            initRemoteConfig(default_xml_res_id);

        initialized = true;
        logCmpStatus();
        updateConsent();
    }

    /**
     * Initializes the default Firebase app only when none exists yet, so an app already set up is
     * left as it is.
     */
    private void initFirebase() {
        if (FirebaseApp.getApps(getActivity()).isEmpty()) {
            FirebaseApp.initializeApp(getActivity());
        }
    }

    /**
     * Common sink for every event this class logs. It prints the event to logcat when data logging
     * is on, then forwards it only if analytics exists; a null params bundle is passed through
     * unchanged.
     */
    private void logEventInternal(String eventName, Bundle params) {
        if (NFDebug.IsLogcatData()) {
            if (null != params)
                NFDebug.LogD("nf_firebase", "logEvent 1 eventName=", eventName, "; params=", NFDebug.LogStr(params));
            else
                NFDebug.LogD("nf_firebase", "logEvent 2 eventName=", eventName);
        }

        if (null != analytics)
            analytics.logEvent(eventName, params);
    }

    /**
     * Each non-null value becomes a user property through its toString, and a null bundle returns
     * at once. An exception is caught and logged, which ends the loop early but never reaches the
     * caller.
     */
    private void setUserProperties(Bundle bundle) {
        try {
            if (bundle == null) {
                return;
            }

            if (analytics != null) {
                for (String key : bundle.keySet()) {
                    Object object = bundle.get(key);
                    if (object != null) {
                        analytics.setUserProperty(key, object.toString());
                    }
                }
            }
        }
        catch (Exception e){
            NFDebug.LogE("nf_datatower", e);
        }
    }

    public void logEvent(String eventName, Bundle params) {
        logEventInternal(eventName, params);
    }

    @Override
    public Object handleEvent(NFEvent event) {
        return null;
    }

    public static void init(int default_xml_res_id, NFListCallback listener) {
        getInstance().start(default_xml_res_id, listener);
    }

    @Override
    public void logEventName(String name) {
        logEventInternal(name, null);
    }

    @Override
    public void logEventBundle(String name, NFBundle params) {
        logEventInternal(name, params.cloneBundle());
    }

    @Override
    public void setUserProperty(String name, String value) {
        if (analytics != null) {
            analytics.setUserProperty(name, value);
        }
    }

    /**
     * Decodes bus events by action string, with fixed payload slots: LogEvent_NFBundle has the
     * name at 0 and an optional NFBundle at 1, UserProperty has name and value at 0 and 1,
     * LogEvent_AdInfo has an AdInfo at 0 and UserPropertiesNBundle has an NFBundle at 0. Any other
     * action is ignored.
     */
    @Override
    public void onEvent(NFEvent event) {
        if (null == event)
            return;

        final String action = event.mEventAction;
        switch (action) {
            case "LogEvent_NFBundle": {
                String name = event.getString(0);
                NFBundle params = (NFBundle) event.getObject(1);
                logEvent(name, null != params ? params.cloneBundle() : null);
                break;
            }
            case "UserProperty":
                setUserProperty(event.getString(0), event.getString(1));
                break;
            case "LogEvent_AdInfo":
                logAdRevenue((AdInfo) event.getObject(0));
                break;
            case "UserPropertiesNBundle":
                setUserProperties(((NFBundle) event.getObject(0)).getBundle());
        }
    }

    /**
     * A launch from a push message (message 6401) or a new intent with one is reported as the
     * nf_fcm event, like a received message.
     */
    @Override
    public void handlePushData(boolean fromLaunch) {
        if (null != getActivity())
            reportPushOpen(getActivity().getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        reportPushOpen(intent);
    }

    /**
     * Returns without logging for a null intent, missing extras or extras without
     * google.message_id. Otherwise it logs nf_fcm with the opened marker from AdKeys and the id
     * under message_id.
     */
    private void reportPushOpen(Intent intent) {
        Bundle extras = null != intent ? intent.getExtras() : null;
        if (null == extras || !extras.containsKey("google.message_id"))
            return;
        Bundle params = new Bundle();
        params.putString(AdKeys.EVENT_KEY, AdKeys.MESSAGE_OPENED);
        params.putString("message_id", extras.getString("google.message_id"));
        logEventInternal("nf_fcm", params);
    }

    /**
     * Registration with the adapter manager happens only when the instance is created, so lookups
     * under either module name return this same object.
     */
    public static FirebaseAdapter getInstance() {
        if (null == instance) {
            instance = new FirebaseAdapter();
            SdkManager.getAdapterManager().addAdapters("nf_firebase", instance);
            // Also the "nf_fcm" module that takes push launches (message 6401) and new intents.
            SdkManager.getAdapterManager().addAdapters("nf_fcm", instance);
        }
        return instance;
    }

    /**
     * Builds one bundle that always holds value, currency USD and ad_platform, adding source,
     * network, format and unit only when they are non-empty. That bundle is logged as
     * ad_impression unless the platform is admob, and always as the revenue event, so admob
     * impressions yield one event and other platforms two.
     */
    @Override
    public void logAdRevenue(AdInfo data) {
        Bundle value = new Bundle();

        double revenue = data.mRevenue;

        value.putDouble("value", revenue);
        value.putString("currency", "USD");
        value.putString("ad_platform", data.mAdPlatform);

        if (!StringUtil.isEmpty(data.adSourceName))
            value.putString("ad_source", data.adSourceName);

        if (!StringUtil.isEmpty(data.mNetWorkId))
            value.putString("adNetwork", data.mNetWorkId);

        if (!StringUtil.isEmpty(data.mFormat))
            value.putString("ad_format", data.mFormat);

        if (!StringUtil.isEmpty(data.adUnitId))
            value.putString("ad_unit_name", data.adUnitId);

        if(!data.mAdPlatform.equals("admob"))
            logEventInternal("ad_impression", value);

        logEventInternal(AdKeys.AD_REVENUE_EVENT, value);

        // With the ad manager disabled, revenue is summed in a stored float under
        // REVENUE_ACCUM_KEY. With it enabled, each amount goes straight to the revenue tracker and
        // nothing is stored.
        if (!SdkManager.getAdManager().isEnabled()) {
            // Accumulate revenue and report it once it reaches 0.01.
            float storedRevenue = EventLogger.getFloat(AdKeys.REVENUE_ACCUM_KEY);
            // Example: stored 0.004 plus 0.007 gives 0.011, which reaches the threshold, is logged
            // as the accumulated event and resets the store to 0. Stored 0.002 plus 0.003 gives
            // 0.005, which is saved for the next impression. The sum is narrowed to float.
            float accumRevenue = (float) (storedRevenue + revenue);

            if (accumRevenue >= 0.01) {
                Bundle accumValue = new Bundle();
                accumValue.putDouble("value", accumRevenue);
                accumValue.putString("currency", "USD");
                logEventInternal(AdKeys.REVENUE_ACCUM_EVENT, accumValue);
                EventLogger.putFloat(AdKeys.REVENUE_ACCUM_KEY, 0.0f);
            } else
                EventLogger.putFloat(AdKeys.REVENUE_ACCUM_KEY, accumRevenue);
        } else {
            SdkManager.getRevenueTracker().trackRevenue(AdKeys.AD_REVENUE_KEY, revenue);
        }
    }

    @Override
    public void logCmpStatus() {
        if (SdkManager.getAdapterManager().getAdapter("nf_google_cmp") != null) {
            String source = EventLogger.getCmpValue("cmp_pop_source");
            String status = EventLogger.getCmpValue("cmp_pop_status");
            String show = EventLogger.getCmpValue("cmp_pop_show");

            if (!StringUtil.isEmpty(show)) {
                Bundle params = new Bundle();
                params.putString("result", show);
                params.putString("source", source);
                logEventInternal("cmp_pop_show", params);

                EventLogger.putString("cmp_pop_show", "");
            }

            if (!StringUtil.isEmpty(status)) {
                Bundle params = new Bundle();
                params.putString("action", status);
                params.putString("source", source);
                logEventInternal("cmp_pop_status", params);

                EventLogger.putString("cmp_pop_status", "");
            }
        }
    }

    @Override
    public void updateConsent() {
        if (null != analytics) {
            String purposeConsents = EventLogger.getConsentString("IABTCF_PurposeConsents");
            NFDebug.LogD("nf_firebase", "purposeConsents=", purposeConsents);
            if (!StringUtil.isEmpty(purposeConsents)) {
                // Consent flags are derived from positions in the TCF purpose consent string.
                boolean adStorage = String.valueOf(purposeConsents.charAt(0)).equals("1");

                boolean adUserData = false;
                if (purposeConsents.length() > 6)
                    adUserData = (purposeConsents.charAt(0) == '1' && purposeConsents.charAt(6) == '1');

                boolean adPersonalization = false;
                if (purposeConsents.length() > 3)
                    adPersonalization = (purposeConsents.charAt(2) == '1' && purposeConsents.charAt(3) == '1');

                boolean analyticsPersonalization = false;
                if (purposeConsents.length() > 9)
                    analyticsPersonalization = (purposeConsents.charAt(6) == '1'
                            && purposeConsents.charAt(8) == '1' && purposeConsents.charAt(9) == '1');

                NFDebug.LogD("nf_firebase", "adStorage=", NFDebug.LogStr(adStorage), "\uFF0C" +
                        "adUserData=", NFDebug.LogStr(adUserData), ",adPersonalization=", NFDebug.LogStr(adPersonalization)
                        , ",analyticsStorage=", NFDebug.LogStr(analyticsPersonalization));

                // All four consent types are set on every call, so each call replaces the earlier
                // status of each; the flag from positions 6, 8 and 9 feeds ANALYTICS_STORAGE.
                Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap =
                        new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
                        analyticsPersonalization ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
                        adStorage ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,
                        adUserData ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,
                        adPersonalization ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                analytics.setConsent(consentMap);
            }
        }
    }
}
