package com.nf.ad.base;

import android.app.Activity;

import com.nf.ad.AdsStatus;
import com.nf.ad.data.AdParam;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import java.util.ArrayList;
import java.util.List;

import sdk.SdkManager;

/**
 * One ad unit (one config entry of one ad type). Subclasses wrap a network's ad object; the hooks
 * here keep the shared load/show state and post reloads through the ad message pump.
 */
public abstract class AdInterface {
    public Activity mActivity;
    public NFAdParamUnit mParamAd;
    /** The paired unit of the second (e.g. Amazon) scene, matched by position. */
    public NFAdParamUnit mParamAd2;
    public int mType;
    public int mIdx;
    public int AutoInit;
    public String mMapKey;
    public String mPlaceId;
    public String mAdUnitId;
    public String mNetworkName;
    public AdsStatus mAdStatus = AdsStatus.Ad_None;
    public boolean mIsInit = false;
    public boolean mIsLoaded = false;
    public boolean mIsLoading = false;
    public List<Object> mCacheAd = new ArrayList<>();
    public Object mUserAdEntity;

    /** Failed loads in a row; the retry delay doubles with each, up to 64 s. */
    protected int mRetryAttempt = 0;

    public AdInterface(Activity activity, NFAdParamUnit paramAd, int type) {
        mActivity = activity;
        mParamAd = paramAd;
        mType = type;
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract boolean isReady(int adType, String scene);

    public abstract void showAd(String scene);

    public boolean isReady() {
        return isReady(mType, mPlaceId);
    }

    public void showAd(AdParam param) {
        showAd(param.mCpPlaceId == null ? "" : param.mCpPlaceId);
    }

    protected void showAd() {
    }

    public void closeAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public String getAdUnitId() {
        if (mAdUnitId == null || mAdUnitId.isEmpty()) {
            mAdUnitId = mParamAd != null ? mParamAd.Value : "";
        }
        return mAdUnitId;
    }

    public void SetIdx(int idx) {
        mIdx = idx;
    }

    public void SetMapKey(String key) {
        mMapKey = key;
    }

    public void setAdStatus(AdsStatus status) {
        mAdStatus = status;
    }

    /** Starts a load again when the unit is neither loaded nor loading. */
    public void CheckStatus() {
        if (mIsInit && !mIsLoaded && !mIsLoading) {
            tryLoadAd(-1);
        }
    }

    /**
     * Posts "Load" for this unit through the ad message pump: -1 reloads at once (after a close),
     * 0 retries a failed load after 2^n seconds (n = failures in a row, at most 6), and any other
     * value is the delay in ms (e.g. a 30 s refresh).
     */
    public void tryLoadAd(long delay) {
        long wait = delay;
        if (delay < 0) {
            wait = 0;
        } else if (delay == 0) {
            mRetryAttempt++;
            wait = (1L << Math.min(6, mRetryAttempt)) * 1000L;
        }
        AdBase base = SdkManager.getAdapterManager().getAdBase("nf_ad");
        if (base != null) {
            NFDebug.LogD("nf_ad", NFDebug.LogAdType(mType), " tryLoadAd delay=", String.valueOf(wait));
            base.sendMessageDelayed(mMapKey, "Load", mType, wait);
        }
    }

    /** "CloseTip": the show did not happen in time, so the game gets the failed status. */
    protected void OnAdShowFailed() {
        AdBase base = SdkManager.getAdapterManager().getAdBase("nf_ad");
        if (base != null) {
            base.OnFailed(mType, mPlaceId);
        }
    }

    protected void reset() {
        mIsLoaded = false;
        mIsLoading = false;
        mAdStatus = AdsStatus.Ad_None;
    }

    protected void setUserAdEntity() {
    }

    protected void onLoad() {
        mIsLoading = true;
    }

    protected void onLoadBefore() {
        NFDebug.LogD("nf_ad", NFDebug.LogAdType(mType), " request ", getAdUnitId());
    }

    protected void onAdShow() {
        NFDebug.LogD("nf_ad", NFDebug.LogAdType(mType), " show request ", mPlaceId);
    }

    /** A full-screen ad is about to show: its pause of the activity is not a trip to the background. */
    protected void onAdShowReady() {
        if (isFullScreen()) {
            SdkManager.getActivityService().setWebViewShowing(true);
        }
    }

    protected void onAdClose() {
        NFDebug.LogD("nf_ad", NFDebug.LogAdType(mType), " close ", mPlaceId);
    }

    protected void onAdSdkLoaded(String networkName) {
        mNetworkName = networkName;
        mIsLoaded = true;
        mIsLoading = false;
        mRetryAttempt = 0;
    }

    protected void onAdSdkLoadFailed(String code, String message) {
        mIsLoaded = false;
        mIsLoading = false;
        NFDebug.LogW("nf_ad", NFDebug.LogAdType(mType), " load failed ", code, message);
    }

    protected void onAdSdkImpression(String networkName, double ecpm) {
        mNetworkName = networkName;
        if (isFullScreen()) {
            mIsLoaded = false;
        }
    }

    protected void onSdkImpressionFailed(String networkName, String code, String message) {
        NFDebug.LogW("nf_ad", NFDebug.LogAdType(mType), " show failed ", code, message);
        if (isFullScreen()) {
            mIsLoaded = false;
            SdkManager.getActivityService().setWebViewShowing(false);
        }
    }

    protected void onAdSdkClick(String networkName) {
        NFDebug.LogD("nf_ad", NFDebug.LogAdType(mType), " click ", networkName);
    }

    protected void onAdSdkClose(String networkName) {
        onAdSdkClose(networkName, false);
    }

    protected void onAdSdkClose(String networkName, boolean rewarded) {
        mAdStatus = AdsStatus.Ad_Close;
        mIsLoaded = false;
        SdkManager.getActivityService().setWebViewShowing(false);
    }

    protected void onAdSdkRevenue(String networkName, double revenue) {
        NFDebug.LogD("nf_ad", NFDebug.LogAdType(mType), " revenue ", networkName, String.valueOf(revenue));
    }

    public void onAdSdkRewarded(String networkName) {
        NFDebug.LogD("nf_ad", NFDebug.LogAdType(mType), " rewarded ", networkName);
    }

    /** Interstitial, rewarded and app-open ads cover the game. */
    protected boolean isFullScreen() {
        return mType == 3 || mType == 4 || mType == 7 || mType == 14;
    }
}
