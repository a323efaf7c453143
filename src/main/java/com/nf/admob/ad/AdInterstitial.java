/*
 * Loads and shows AdMob interstitials in one of two modes. In single mode (Requests == 1) the
 * latest loaded ad is held in interstitialAd. When Requests is above 1, loaded ads are queued in
 * mCacheAd, and each success triggers another load until the list holds Requests ads. initAd
 * builds the callbacks, sets the user entity and starts one load, or two in cache mode. showAd
 * checks readiness, takes the next ad, attaches the full-screen callback and posts the show.
 * Dismissal or a show failure runs reset, which updates the cooldown, drops the shown ad and loads
 * again.
 */
package com.nf.admob.ad;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import java.util.ArrayList;

import ads.AdEventTracker;

public class AdInterstitial extends AdInterface {
    /**
     * In single mode this holds the loaded ad. In cache mode it is set only when showing, to the
     * ad taken from the cache, so reset can remove that ad afterwards.
     */
    private InterstitialAd interstitialAd;
    FullScreenContentCallback fullScreenCallback;
    InterstitialAdLoadCallback loadCallback;
    OnPaidEventListener paidEventListener;

    public AdInterstitial(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);

        // 请求数量大于1时使用缓存列表
        if (param.Requests > 1) {
            mCacheAd = new ArrayList<>();
        }
    }

    /**
     * In cache mode, e.g. Requests 3 with 2 cached ads issues a request, while 3 cached ads stops
     * further loading.
     */
    private void requestAdIfNeeded() {
        // Single mode issues a request on every call, and the next successful load replaces
        // interstitialAd.
        if (mParamAd.Requests == 1) { //如果缓存广告数量为1
            requestAd();
        } else if (mCacheAd != null && mCacheAd.size() < mParamAd.Requests) {
            requestAd();
        }
    }

    private void requestAd() {
        onLoad();
        onLoadBefore();
        AdRequest adRequest;

        // The extras provider is optional; when present, its bundle is built from mType and the
        // user entity set in initAd.
        if (AdEventTracker.getInstance().getExtrasProvider() != null) {
            Bundle bundle = AdEventTracker.getInstance().getExtrasProvider().buildExtras(mType, mUserAdEntity);
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // The result arrives through loadCallback, so createCallbacks must run before any request,
        // as initAd ensures.
        InterstitialAd.load(mActivity, mParamAd.Value, adRequest, loadCallback); //开始加载
    }

    private void createCallbacks() {
        loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                updateNetworkName(ad);
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoaded: ", mNetworkName, " ad loaded successfully");
                onAdSdkLoaded(mNetworkName);
                // Single mode overwrites the held ad. Cache mode appends the ad and asks for
                // another load, which requestAdIfNeeded caps at Requests.
                if (mParamAd.Requests == 1) {
                    interstitialAd = ad;
                } else if (mCacheAd != null) {
                    mCacheAd.add(ad);
                    tryLoadAd(0);
                }
                ad.setOnPaidEventListener(paidEventListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String code = String.valueOf(loadAdError.getCode());
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdFailedToLoad: ad loading failed, code :", code, ", msg : ", loadAdError.getMessage());
                onAdSdkLoadFailed(code, loadAdError.getMessage());
                // After each failure a new attempt is left to the base class's tryLoadAd.
                tryLoadAd(0);
            }
        };

        paidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onPaidEvent: ", mNetworkName);

                // Revenue is attributed to getNextAd(). In cache mode the shown ad is still at the
                // head of the list, because reset removes it only after dismissal or failure.
                InterstitialAd ad = getNextAd();
                if (ad != null) {
                    // Micros become currency units, e.g. 1500000 micros gives 1.5.
                    double value = (double) adValue.getValueMicros() / 1000000.0;
                    onAdSdkRevenue(mNetworkName, value);
                    AdEventTracker.reportRevenue(CallStatus.CALL_Revenue, mType, adValue, ad.getAdUnitId(), mNetworkName, ad.getResponseInfo(), mPlaceId);
                }
            }
        };

        fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }

            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdClicked: ", mNetworkName);
                onAdSdkClick(mNetworkName);
            }

            @Override
            public void onAdImpression() {
                //在此统计CALL_AD_IMPRESSION
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdImpression: ", mNetworkName, " ad displayed successfully.");
                onAdSdkImpression(mNetworkName, 0);
                AdEventTracker.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdDismissedFullScreenContent: ", mNetworkName, " ad was closed.");
                onAdSdkClose(mNetworkName);
                AdEventTracker.reportStatus(CallStatus.CALL_CLOSE, mType, mPlaceId, "", true);
                // reset starts the cooldown, removes the shown ad from the cache and requests a
                // replacement.
                reset();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                String code = String.valueOf(adError.getCode());
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdFailedToShowFullScreenContent: ", mNetworkName, " ad display failed, code :", code, ", msg : ", adError.getMessage());
                // A show failure is reported to both the tracker and the base class before the
                // same reset as dismissal.
                reportShowFailed();
                onSdkImpressionFailed(mNetworkName, code, adError.getMessage());
                reset();
            }
        };
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " init");

        createCallbacks();
        // Must run before loading, because requestAd passes mUserAdEntity to the extras provider.
        setUserAdEntity();
        loadAd();
        // In cache mode a second request starts at once, so two loads are in flight.
        if (mParamAd.Requests > 1) {
            loadAd();
        }
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // The base checks run in order; a true from checkShowEdStatus or checkNewUser, or a false
        // from checkCd, makes the ad not ready.
        if (checkShowEdStatus()) {
            return false;
        }
        if (checkNewUser()) {
            return false;
        }

        boolean cd = checkCd();
        if (mParamAd.Requests == 1 && interstitialAd != null && cd) {
            return true;
        }

        // In cache mode any cached ad counts as ready, subject to checkCd.
        return mCacheAd != null && !mCacheAd.isEmpty() && cd; // 判断是否缓存了广告
    }

    @Override
    public void loadAd() {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " start loadAd!");
        requestAdIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        interstitialAd = null;

        if (mCacheAd != null) { //清理缓存广告
            // Cached ads are dropped along with the list, so nothing loaded before destruction can
            // be shown afterwards.
            mCacheAd.clear();
            mCacheAd = null;
        }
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
    protected void reset() {
        updateCd();
        if (mCacheAd != null) {
            // In cache mode this removes the ad just shown; in single mode mCacheAd is null and
            // only the reference is cleared.
            mCacheAd.remove(interstitialAd);
        }
        interstitialAd = null;
        tryLoadAd(0);
    }

    @Override
    public void showAd(String placeId) {
        // An already-shown status reports CALL_AD_SHOWED and returns without showing or updating
        // mPlaceId.
        if (checkShowEdStatus()) {
            AdEventTracker.reportStatus(CallStatus.CALL_AD_SHOWED, mType, mPlaceId, "", false);
            return;
        }

        mPlaceId = placeId;
        onAdShow();
        if (isReady(1, mPlaceId)) {
            onAdShowReady();
            mAdStatus = AdsStatus.Ad_Show;

            // In cache mode the ad is only peeked, not removed; reset removes it once it is
            // dismissed or fails to show.
            interstitialAd = getNextAd();
            setContentCallback();
            // Showing is posted through SdkManager; if interstitialAd is null by then, nothing is
            // shown.
            SdkManager.getInstance().post(() -> showLoadedAd());
        } else {
            NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " showAd: The interstitial ad wasn't ready yet.");
            reportShowFailed();
        }
    }

    private void showLoadedAd() {
        if (interstitialAd != null) {
            interstitialAd.show(mActivity);
        }
    }

    private void setContentCallback() {
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(fullScreenCallback);
    }

    private void updateNetworkName(InterstitialAd ad) {
        // Response info is used without a null check here; it is read from an ad that has just
        // loaded.
        ResponseInfo responseInfo = ad.getResponseInfo();
        AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        if (adapterResponseInfo != null) {
            mNetworkName = adapterResponseInfo.getAdSourceName();
        } else {
            mNetworkName = responseInfo.getMediationAdapterClassName();
        }
    }

    private void reportShowFailed() {
        AdEventTracker.reportStatus(CallStatus.CALL_FAILED, mType, mPlaceId, "", true);
    }

    /**
     * Single mode returns the held ad. Cache mode returns the oldest cached ad without removing
     * it, or null when the list is empty.
     */
    private InterstitialAd getNextAd() {
        if (mParamAd.Requests == 1) {
            return interstitialAd;
        }

        if (!mCacheAd.isEmpty()) {
            return (InterstitialAd) mCacheAd.get(0);
        }

        return null;
    }
}
