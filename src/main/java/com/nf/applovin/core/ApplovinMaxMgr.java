/*
 * Drives AppLovin MAX as a singleton ad platform. getInstance creates it once, binds it and
 * registers it with the adapter manager under nf_ad. init2 runs one-time setup: activity, platform
 * name, config and ad objects per type. On request it then starts the SDK on a pool thread, which
 * sets consent, segment and SDK key, initializes MAX, then starts sub-SDKs, Amazon and TaurusX.
 * Load, check, show and close calls look up the ad object for a type and index and forward to it.
 * The static AddListener methods turn ad events into AdInfo records for the listener and fan
 * revenue out to attribution adapters.
 */
package com.nf.applovin.core;

import android.content.Context;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.nf.ad.AdAdapter;
import com.nf.ad.AdListener;
import com.nf.ad.base.AdBase;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.AdAnalytics;
import com.nf.ad.data.AdInfo;
import com.nf.ad.data.AdParam;
import com.nf.ad.data.AdRevenueData;
import com.nf.applovin.core.ad.AdBanner;
import com.nf.applovin.core.ad.AdInterstitial;
import com.nf.applovin.core.ad.AdNative;
import com.nf.applovin.core.ad.AdNativeBanner;
import com.nf.applovin.core.ad.AdReward;
import com.nf.applovin.core.ad.AdSplash;
import com.nf.base.PlatformBase;
import com.nf.pool.thread.NFThreadPool;
import com.nf.util.debug.NFDebug;
import com.taurusx.tax.api.TaurusXAds;

import callback.CallStatus;

import sdk.SdkManager;

import util.ChannelUtil;
import util.ReflectionUtil;
import util.StringUtil;

import app.analytics.base.SingularAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinMaxMgr extends AdBase{

    /**
     * Guards the one-time setup in init2. Later calls skip setup but still start the SDK when
     * isInitSdk is true.
     */
    boolean initialized = false;
    private static ApplovinMaxMgr instance = null;
    /**
     * Holds the result of the reflective getInstance call on ApplovinAmazon. When that result is
     * null, no Amazon ID is passed on.
     */
    protected AdAdapter adapter;

    /**
     * Private, so instances come only from getInstance; the tag and the BuildConfig class name go
     * to logVersionName.
     */
    @Keep
    private ApplovinMaxMgr() {
        super.logVersionName("nf_max", "com.nf.applovin.core.BuildConfig");
    }

    @Keep
    public static void Init() {
        Init(true);
    }

    /**
     * The listener is set before Init so that callbacks fired during SDK start, such as
     * initStartSdk, reach it.
     */
    @Keep
    public static void Init(AdListener listener) {
        SetListener(listener);
        Init(true);

    }

    /**
     * With isInitSdk false only the one-time setup runs, and SDK start waits for a later call with
     * true.
     */
    @Keep
    public static void Init(boolean isInitSdk) {
        getInstance().init2(isInitSdk);
    }

    @Keep
    public static void SetListener(AdListener listener) {
        getInstance().setListener(listener);
    }

    // 切换到amazon渠道
    @Keep
    public static void InitAmazon()
    {
        // mIsAmazon is set before Init so it is already in place when setup runs on a first call;
        // on later calls setup is skipped.
        getInstance().mIsAmazon = true;
        Init(true);
    }

    /**
     * TaurusXAds.init(Context, String) is called by reflection, and only when lib_taurusx_app_id
     * is non-empty. Reflection failures are logged as warnings and do not stop startup.
     */
    private void initTaurusX() {
        try {
            String taurusAppId = mParaObject.getString("lib_taurusx_app_id");
            if (!StringUtil.isEmpty(taurusAppId))
            {
                Class<?> taurusClass = TaurusXAds.class;
                Method init = taurusClass.getMethod("init", Context.class, String.class);
                init.invoke(null, getActivity(), taurusAppId);
            }
        }catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e){
            NFDebug.LogW("nf_max", "initTaurusXAds error :", e.getLocalizedMessage());
        }
    }

    /**
     * The class is looked up by name, so a missing SDK only logs a warning. Consent goes to a
     * Boolean parameter and debug to a primitive boolean, matching the two method lookups.
     */
    private void setColumbusConsent(boolean consent, boolean isDebug){
        try {
            Class<?> columbusClass = Class.forName("com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk");
            Method setGDPRConsentMethod = columbusClass.getMethod("setGDPRConsent", Boolean.class);
            Method setDebugOnMethod = columbusClass.getMethod("setDebugOn", Boolean.TYPE);

            setGDPRConsentMethod.invoke(null, consent);
            setDebugOnMethod.invoke(null, isDebug);
        }catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e){
            NFDebug.LogW("nf_max", "setColumbus error :", e.getLocalizedMessage());
        }
    }
    private void postInit() {
    }

    /**
     * Each creatorAd call binds a config key, plus a second amazon key where given, to an ad class
     * and a type number. Some classes serve two types: AdBanner for 2 and 1, AdNativeBanner for 8
     * and 9, and AdInterstitial for 3 and 14. initNewObjEnd runs after all registrations.
     */
    private void registerAdUnits() {
        NFDebug.LogD("nf_max", "init new obj");
        creatorAd("lib_splash_unit_Id", AdSplash.class, 7);
        creatorAd("lib_b_unit_Id","lib_amazon_b_unit_Id", AdBanner.class, 2);
        creatorAd("lib_b_top_unit_Id","lib_amazon_b_top_unit_Id", AdBanner.class, 1);

        creatorAd("lib_nb_unit_Id", AdNativeBanner.class, 8);
        creatorAd("lib_nb_top_unit_Id", AdNativeBanner.class, 9);

        creatorAd("lib_int_unit_Id", "lib_amazon_int_unit_Id", AdInterstitial.class, 3);
        creatorAd("lib_int_graphic_unit_Id", AdInterstitial.class, 14);

        creatorAd("lib_rv_unit_Id", "lib_amazon_rv_unit_Id", AdReward.class, 4);

        creatorAd("lib_native_unit_Id", AdNative.class, 5);

        initNewObjEnd();
    }

    /**
     * Sends one AdRevenue event to the adapter registered as nf_pangle_track, and does nothing
     * when that adapter or the ad is missing. Each call gets a fresh random event_id, and the
     * country code comes from the current AppLovin SDK configuration. A JSONException drops the
     * event with a warning.
     */
    protected void trackPangleRevenue(MaxAd maxAd) {
        SingularAdapter pangleSa = SdkManager.getAdapterManager().getSingularAdapter("nf_pangle_track");
        if (maxAd == null || pangleSa == null)
            return;

        JSONObject data = new JSONObject();
        try {
            data.put("event_id", UUID.randomUUID());
            data.put("revenue", maxAd.getRevenue());
            data.put("country_code", AppLovinSdk.getInstance(getActivity())
                    .getConfiguration().getCountryCode());
            data.put("network_name", maxAd.getNetworkName());
            data.put("ad_unit_id", maxAd.getAdUnitId());
            data.put("ad_format", maxAd.getFormat().toString());
            data.put("placement", maxAd.getPlacement());
            data.put("network_placement", maxAd.getNetworkPlacement());
            data.put("device_ad_mediation_platform", "applovin_max_sdk");
            NFDebug.LogD("nf_max", "AdRevenue", NFDebug.LogStr(data));
            pangleSa.trackEvent("AdRevenue", data);
        } catch (JSONException ex) {
            NFDebug.LogW("nf_max", "adRevenue pangle Json  error :", ex.getLocalizedMessage());
        }
    }

    /**
     * Runs on the pool thread submitted by initSdk. Consent is granted to AppLovin and Columbus
     * only when the nf_google_cmp adapter exists and is initialized. Otherwise Columbus gets false
     * and the AppLovin privacy settings are left untouched.
     */
    private void initApplovinSdk() {
        if (getListener() != null)
        {
            getListener().initStartSdk();
        }
        PlatformBase cmp = (PlatformBase) SdkManager.getAdapterManager().getAdapter("nf_google_cmp");
        if (cmp != null && cmp.isInitialized())
        {
            AppLovinPrivacySettings.setHasUserConsent(true);
            AppLovinPrivacySettings.setDoNotSell(false);
            setColumbusConsent(true, NFDebug.IsDebug1(NFDebug.adTag));

        }else{
            setColumbusConsent(false, NFDebug.IsDebug1(NFDebug.adTag));
        }
        AdAnalytics.AnaInit();
        MaxSegmentCollection segmentCollection = MaxSegmentCollection.builder().addSegment(new MaxSegment(849, Arrays.asList(1, 3))).build();
        String sdkKey = mParaObject.getString("lib_applovin_sdk_key_here");
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey)
                        .setMediationProvider(AppLovinMediationProvider.MAX)
                        .setSegmentCollection(segmentCollection)
                        .build();
        // initSubSdk waits for this callback. The Amazon and TaurusX setup below starts right away
        // without waiting for MAX to finish.
        AppLovinSdk.getInstance(getActivity()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                AdAnalytics.AnaInitSuccess();
                if (getListener() != null)
                {
                    getListener().initSdkFinish();
                }
                initSubSdk();
            }
        });

        this.adapter = (AdAdapter) ReflectionUtil.invokeStatic("com.nf.applovin.core.amazon.ApplovinAmazon", "getInstance");
        if (this.adapter != null) {
            String amazonId = this.mParaObject.getString("lib_amazon_id");
            this.adapter.init(amazonId);
        }
        initTaurusX();
    }

    /**
     * Works only in debug builds. It prints the waterfall name, test name and latency, then each
     * network's latency, credentials and error, and returns early when the error has no waterfall.
     */
    public void logLoadFailure(MaxError error, int adType){
        if (!NFDebug.IsDebug())
            return;

        MaxAdWaterfallInfo waterfallInfo = error.getWaterfall();
        if (waterfallInfo == null)
            return;
        NFDebug.LogW("nf_max",  NFDebug.LogAdType(adType), " onAdLoadFailed: Waterfall Name: ", waterfallInfo.getName(), " and Test Name: " , waterfallInfo.getTestName());
        NFDebug.LogW("nf_max",  NFDebug.LogAdType(adType), " onAdLoadFailed: Waterfall latency was: ", NFDebug.LogStr(waterfallInfo.getLatencyMillis()), " milliseconds");
        List<MaxNetworkResponseInfo> networkResponses = waterfallInfo.getNetworkResponses();
        for (MaxNetworkResponseInfo networkResponse : networkResponses){
            NFDebug.LogW("nf_max",   NFDebug.LogAdType(adType), " onAdLoadFailed: Network -> " , NFDebug.LogStr(networkResponse.getMediatedNetwork())
                    , "\n...latency: " , NFDebug.LogStr(networkResponse.getLatencyMillis()) ,
                    "\n...credentials: " , NFDebug.LogStr(networkResponse.getCredentials()) , " milliseconds"
                    , "\n...error: " , NFDebug.LogStr(networkResponse.getError()));


        }
    }

    /**
     * The first call constructs the instance, binds it through init(), sets the tag and registers
     * it under nf_ad. Later calls return the same object.
     */
    public static ApplovinMaxMgr getInstance() {

        if (ApplovinMaxMgr.instance == null) {
            ApplovinMaxMgr.instance = new ApplovinMaxMgr();
            //绑定一些sdk的初始化
            ApplovinMaxMgr.instance.init();

            ApplovinMaxMgr.instance.mTagName = "nf_max";

            SdkManager.getAdapterManager().addAdapters("nf_ad", ApplovinMaxMgr.instance);
        }
        return ApplovinMaxMgr.instance;
    }

    /**
     * Defaults are no ecpm, no reward, no MaxAd and not ready.
     */
    public static void AddListener(final CallStatus callStatus, final int type, final String cpPlaceId) {
        AddListener(callStatus, type, cpPlaceId, null, false, null);
    }

    public static void AddListener(final CallStatus callStatus, final int type, final String cpPlaceId, final String ecpm) {
        AddListener(callStatus, type, cpPlaceId, ecpm, false, null);
    }

    public static void AddListener(final CallStatus status, final int type,
                                   final String cpPlaceId, final String ecpm,
                                   final boolean isRewardReady, final MaxAd maxAd) {
        AddListener(status, type, cpPlaceId, ecpm, isRewardReady, maxAd, false);
    }
    /**
     * Does nothing when no listener is set. One AdInfo is filled per call and passed to
     * AdInfo.Recycle after all dispatching ends, so it is not used past this method.
     */
    public static void AddListener(final CallStatus status, final int type,
                                   final String cpPlaceId, final String ecpm,
                                   final boolean isRewardReady, final MaxAd maxAd, boolean isReady) {
        if (getInstance().getListener() != null) {
            AdInfo adInfo = AdInfo.Create();
            adInfo.mType = type;
            adInfo.mStatus = status.getCode();
            adInfo.mPlaceId = cpPlaceId;
            adInfo.mAdPlatform = "AppLovin";
            adInfo.mIsReady = isReady;

            // Revenue events need a non-null maxAd, since its network, revenue and format are read
            // directly; other statuses ignore maxAd. The revenue is also recorded in the data
            // manager when one exists.
            if (status == CallStatus.CALL_Revenue) {
                adInfo.mNetWorkId = maxAd.getNetworkName();
                adInfo.mRevenue = maxAd.getRevenue();
                adInfo.mFormat = maxAd.getFormat().getLabel();
                if (SdkManager.getDataManager() != null){
                    SdkManager.getDataManager().recordRevenue(adInfo);
                }
                getInstance().getListener().onAdRevenueListen(adInfo);
                SingularAdapter singularSa = SdkManager.getAdapterManager().getSingularAdapter("nf_singular");
                SingularAdapter adjustSa = SdkManager.getAdapterManager().getSingularAdapter("nf_adjust");
                SingularAdapter apsSa = SdkManager.getAdapterManager().getSingularAdapter("nf_appsflyer");
                // A single AdRevenueData is built only if at least one of the Singular, Adjust or
                // AppsFlyer adapters exists. It is shared by all of them and recycled after the
                // last one. Pangle tracking below runs either way.
                if (singularSa != null || adjustSa != null|| apsSa != null)
                {
                    AdRevenueData adRevenue = AdRevenueData.Create();
                    adRevenue.eventType = "AdRevenue";
                    adRevenue.adPlatform = "AppLovin";
                    adRevenue.currency = "USD";
                    adRevenue.revenue = maxAd.getRevenue();
                    adRevenue.adType =  maxAd.getFormat().getLabel();
                    adRevenue.adUnitId = maxAd.getAdUnitId();
                    adRevenue.networkName =  maxAd.getNetworkName();
                    if (singularSa != null)
                    {
                        singularSa.trackAdRevenue(adRevenue);
                    }

                    if (adjustSa != null)
                    {
                        adjustSa.trackAdRevenue(adRevenue);
                    }
                    if (apsSa != null)
                    {
                        apsSa.trackAdRevenue(adRevenue);
                    }
                    adRevenue.Recycle();
                }

                getInstance().trackPangleRevenue(maxAd);
            } else if (status == CallStatus.CALL_AD_IMPRESSION) {
                getInstance().getListener().onAdImpressionListen(adInfo);
            } else {
                // Only statuses other than revenue and impression carry ecpm. With isRewardReady,
                // onVideoAdReward fires first, and the status callback follows with the same
                // AdInfo.
                if (!StringUtil.isEmpty(ecpm)) {
                    adInfo.ecpm = ecpm;
                }
                if (isRewardReady)
                {
                    getInstance().getListener().onVideoAdReward(adInfo);
                }
                getInstance().getListener().onAdStatusListen(adInfo);
            }

            NFDebug.LogD("nf_max", "add listener=", NFDebug.LogStr(adInfo));
            AdInfo.Recycle(adInfo);
        }
    }


    public AdAdapter getAdapter() {
        return adapter;
    }
    //初始化自己平台的代码
    public void init2(boolean isInitSdk) {
        // initialized is set before the setup steps, so a call made while setup is still running
        // skips it.
        if (!initialized) {
            initialized = true;
            super.initActivity();
            AdAnalytics.SetPlatform("max");
            setParaObject("Max");
            registerAdUnits();
        }
        // SDK start repeats on every call with isInitSdk true, whether or not setup ran in this
        // call.
        if (isInitSdk)
        {
            initSdk();
            if (NFDebug.IsDebug()) {
                ChannelUtil.printDebugInfo();
            }
        }
    }

    /**
     * Verbose logging is set on the calling thread before the pool task is submitted, so it is in
     * place when initialize runs. postInit runs at once, not after SDK initialization.
     */
    @Override
    protected void initSdk() {
        if (NFDebug.IsAdLog())
        {
            AppLovinSdk.getInstance(getActivity()).getSettings().setVerboseLogging(true);
        }
        NFThreadPool.Submit("applovin sdk init", () -> {
            initApplovinSdk();
        });
        postInit();
    }

    @Override
    protected void initSubSdk() {
        super.initSubSdk();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Always asks for the object at index 1 of this type; placeId appears only in the log.
     */
    @Override
    public void onLoadAD(int adType, String placeId) {
        NFDebug.LogD("nf_max",  NFDebug.LogAdType(adType), " onLoad ad ", placeId);
        AdInterface ad = getAdObj(adType, 1);
        if (ad != null) {
            ad.loadAd();
        } else {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(adType), " close ad obj is null");
        }
    }

    @Override
    public void onLoadConfigAd(AdParam adParam) {

    }

    /**
     * A missing ad object counts as not ready.
     */
    @Override
    public boolean checkAD(int adType, String placeId) {
        NFDebug.LogD("nf_max",  NFDebug.LogAdType(adType), " check Ad");
        AdInterface ad = getAdObj(adType, 1);
        if (ad != null) {
            return ad.isReady();
        } else {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(adType), " close ad obj is null");
        }
        return false;
    }

    /**
     * Config variants take the index from the placement ID through getPlaceIdx instead of the
     * fixed 1.
     */
    @Override
    public boolean checkConfigAd(AdParam adParam) {

        AdInterface ad = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
        if (ad != null) {
            return ad.isReady();
        } else {
            NFDebug.LogD("nf_max",   NFDebug.LogAdType(adParam.mType), " check config ad obj is null");
        }
        return false;
    }


    /**
     * Uses the same fixed index 1 as load and check; a missing object is only logged.
     */
    @Override
    public void closeAd(int adType) {
        NFDebug.LogD("nf_max",  NFDebug.LogAdType(adType), " close Ad ");
        AdInterface ad = getAdObj(adType, 1);
        if (ad != null) {
            ad.closeAd();
        } else {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(adType), " close Ad obj is null");
        }
    }

    @Override
    public void closeConfigAd(AdParam adParam) {
        AdInterface ad = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
        if (ad != null) {
            ad.closeAd();
        } else {
            NFDebug.LogD("nf_max",   NFDebug.LogAdType(adParam.mType), " close config ad obj is null");
        }
    }

    /**
     * Unlike load and check, placeId also goes to getAdObj for the lookup and then to showAd.
     */
    @Override
    public void showAd(int adType, String placeId) {
        NFDebug.LogD("nf_max",  NFDebug.LogAdType(adType), " showAd Ad ", placeId);
        AdInterface ad = getAdObj(adType, 1, placeId);
        if (ad != null) {
            ad.showAd(placeId);
        } else {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(adType), " showAd Ad obj is null");
        }
    }

    /**
     * The object found may have a different type than the one asked for. That case is only logged,
     * and the ad is shown anyway.
     */
    @Override
    public void showConfigAd(AdParam adParam) {
        NFDebug.LogD("nf_max",   NFDebug.LogAdType(adParam.mType)," show config ad placeId=", adParam.mCpPlaceId);
        AdInterface ad = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
        if (ad != null) {
            if (adParam.mType != ad.mType)
            {
                NFDebug.LogD("nf_max",   NFDebug.LogAdType(ad.mType)," show config ad placeId2=", adParam.mCpPlaceId);
            }
            ad.showAd(adParam);



        } else {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(adParam.mType), " show config ad obj is null");
        }
    }


    /**
     * Opens the MAX mediation debugger on the UI thread, and does nothing when there is no
     * activity.
     */
    @Override
    public void showAdInspector() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLovinSdk.getInstance(getActivity()).showMediationDebugger();
                }
            });
        }
    }


}
