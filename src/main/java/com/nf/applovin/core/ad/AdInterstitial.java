/*
 * Drives one MAX interstitial unit through load, show, close and reload. initAd builds the
 * MaxInterstitialAd once from getAdUnitId(), attaches the ad and revenue listeners and starts the
 * first load; every later load is asked for from those listeners through tryLoadAd. Each SDK
 * callback goes two ways: to the base class's onAdSdk hooks and to ApplovinMaxMgr.AddListener with
 * a CallStatus, the type and the current place id. showAd records the place id that later
 * callbacks report. onDestroy detaches and drops the ad, after which isReady is false and loadAd
 * does nothing.
 */
package com.nf.applovin.core.ad;

import app.ad.applovin.ApplovinAdBase;

import android.app.Activity;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import util.StringUtil;

/**
 * Interstitial on AppLovin MAX: type 3, and type 14 (the "graphic" interstitial, which falls back
 * to 3 when it has no unit of its own). It reloads after every close or failure.
 */
public class AdInterstitial extends ApplovinAdBase {
    /**
     * Null until initAd has an activity, and null again after onDestroy; isReady and loadAd treat
     * null as not ready and nothing to load.
     */
    private MaxInterstitialAd interstitialAd;

    @Keep
    public AdInterstitial(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
        // Nothing is created or loaded here, so initAd has to run before the ad can ever be ready.
        mIsLoading = false;
    }

    @Override
    public void initAd() {
        // The flag is set before the activity check and cleared again when the activity is
        // missing, so a later initAd can still succeed; once one succeeds, further calls return at
        // once and no second ad object is made.
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " initAd");

        interstitialAd = new MaxInterstitialAd(getAdUnitId(), mActivity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdLoaded: ", ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdLoadFailed: code ", NFDebug.LogStr(error.getCode()), ", msg : ", error.getMessage());
                onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                ApplovinMaxMgr.getInstance().logLoadFailure(error, mType);
                // A failed load reports to the base hook and the manager's failure log, then asks
                // for another attempt with a delay argument of 0, where a close passes -1.
                tryLoadAd(0L);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The impression value is the revenue scaled by 1000, so a revenue of 0.0015 is
                // reported as 1.5; the raw revenue goes out separately in onAdRevenuePaid.
                onAdSdkImpression(ad.getNetworkName(), ad.getRevenue() * 1000.0);
                ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdHidden: ", ad.getAdUnitId());
                // The close is reported to the manager before the base hook, and a new load is
                // then requested so a later show can find an ad ready.
                ApplovinMaxMgr.AddListener(CallStatus.CALL_CLOSE, mType, mPlaceId, "", false, ad);
                onAdSdkClose(ad.getNetworkName());
                tryLoadAd(-1L);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_CLICK, mType, mPlaceId, "", false, ad);
                onAdSdkClick(ad.getNetworkName());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdDisplayFailed: code ", NFDebug.LogStr(error.getCode()));
                onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
                // A display failure also requests a reload before CALL_AD_DISPLAY_FAILED is
                // reported with the failed ad.
                tryLoadAd(0L);
                ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_DISPLAY_FAILED, mType, mPlaceId, "", false, ad);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                ApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, ad);
            }
        });
        // The first load starts only after both listeners are attached, so its result reaches
        // them.
        loadAd();
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // Only the SDK's own readiness counts; adType and scene are not consulted.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadAd() {
        // mIsLoaded is cleared even when no ad object exists; the base hooks onLoad and
        // onLoadBefore run in that order just before the SDK request.
        mIsLoaded = false;
        if (interstitialAd == null) return;
        NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " loadAd");
        onLoad();
        onLoadBefore();
        interstitialAd.loadAd();
    }

    @Override
    public void showAd(String place) {
        // A null or empty place is stored as the literal text "null"; this mPlaceId goes to the
        // SDK and is tagged on every later callback until the next showAd.
        mPlaceId = StringUtil.isEmpty(place) ? "null" : place;
        boolean isReady = isReady(mType, mPlaceId);
        // The show request is reported with its readiness either way; when not ready a CALL_FAILED
        // follows and nothing is posted.
        ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId, "", false, null, isReady);
        onAdShow();
        if (isReady) {
            onAdShowReady();
            // The SDK show runs on the SDK handler instead of inline; its outcome comes back
            // through onAdDisplayed or onAdDisplayFailed.
            SdkManager.getHandler().post(() -> interstitialAd.showAd(mPlaceId));
        } else {
            ApplovinMaxMgr.AddListener(CallStatus.CALL_FAILED, mType, mPlaceId);
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Listeners are detached before destroy so no further callback reaches this object;
            // nulling the field makes isReady false and loadAd return early, and a second
            // onDestroy does nothing.
            interstitialAd.setListener(null);
            interstitialAd.setRevenueListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
