/*
 * Wraps a MAX app-open ad for one ad unit. initAd creates the ad, attaches the display and revenue
 * listeners and starts the first load, and showAd posts the show to the SDK handler once isReady
 * passes. Each hide, load failure or display failure schedules another load through tryLoadAd(0L).
 * The listeners feed base-class hooks, and impressions and revenue also reach the manager tagged
 * with the place stored by showAd.
 */
package com.nf.applovin.core.ad;

import app.ad.applovin.ApplovinAdBase;

import android.app.Activity;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import util.StringUtil;

public class AdSplash extends ApplovinAdBase {

    private MaxAppOpenAd appOpenAd;
    private boolean loadInProgress = false;

    @Keep
    public AdSplash(Activity act, NFAdParamUnit adEntity, int type) {
        super(act, adEntity, type);
        mIsLoading = false;
    }

    /**
     * 显示开屏广告
     */
    private void showAppOpenAd(String place) {
        appOpenAd.showAd(place);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        // Without an activity the init flag is reset so a later call can retry.
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " initAd");

        // A new ad object is built here, and the init flag limits this to one per wrapper.
        appOpenAd = new MaxAppOpenAd(getAdUnitId(), mActivity);
        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdLoaded: ", ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdDisplayed: ", ad.getAdUnitId());
                // The impression hook gets 0.0 revenue here; the actual amount arrives through the
                // revenue listener below.
                onAdSdkImpression(ad.getNetworkName(), 0.0);
                ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // Ad clicked
                NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdClicked: ", ad.getAdUnitId());
                // Clicks only reach the base class; the manager is not notified.
                onAdSdkClick(ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // App open ad is hidden. Pre-load the next ad
                NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdHidden: ", ad.getAdUnitId());
                // The close hook takes only the network name, since this format has no reward
                // state.
                onAdSdkClose(ad.getNetworkName());
                tryLoadAd(0L);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError e) {
                NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdLoadFailed: ", NFDebug.LogStr(e.getCode()));
                onAdSdkLoadFailed(String.valueOf(e.getCode()), e.getMessage());
                ApplovinMaxMgr.getInstance().logLoadFailure(e, mType);
                tryLoadAd(0L);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdDisplayFailed:");
                onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()),
                        error.getMessage());
                tryLoadAd(0L);
            }
        });

        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                onAdSdkRevenue(maxAd.getNetworkName(), maxAd.getRevenue());
                ApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, maxAd);
            }
        });

        // Load the first app open ad
        loadAd();
    }

    @Override
    public boolean isReady(int type, String place) {
        // Both arguments are ignored; the ad counts as ready only if it exists, the SDK for this
        // activity has finished initializing, and the ad itself reports ready.
        return appOpenAd != null && AppLovinSdk.getInstance(mActivity).isInitialized() && appOpenAd.isReady();
    }

    @Override
    public void loadAd() {
        if (appOpenAd != null) {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " loadAd: ");
            onLoad();
            // There is no adapter path here: every load runs both hooks and then the SDK load.
            onLoadBefore();
            appOpenAd.loadAd();
        }
    }

    @Override
    public void showAd(String place) {
        // With no activity the call does nothing and reports nothing.
        if (mActivity != null) {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " showAd: ", place);
            // Impression and revenue callbacks report this place.
            mPlaceId = StringUtil.isEmpty(place) ? "null" : place;

            onAdShow();
            // When not ready nothing is sent to the manager, unlike the rewarded showAd, which
            // reports CALL_FAILED.
            if (isReady(1, place)) {
                onAdShowReady();
                // The raw place, not the normalized mPlaceId, is passed to the SDK, so an empty or
                // null place reaches showAd unchanged.
                SdkManager.getHandler().post(() -> showAppOpenAd(place));
            }
        }
    }

}
