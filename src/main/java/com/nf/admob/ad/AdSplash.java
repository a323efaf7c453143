/*
 * Loads and shows an AdMob app-open ad as a splash screen. initAd builds the callbacks and starts
 * a load. showAd marks a show as wanted (Ad_Ready) and shows at once if an ad is ready; otherwise
 * onAdLoaded shows it later if the load completes in time. mAdStatus is shared between showAd and
 * the load callback: Ad_Show blocks repeated shows, and Ad_Ready means a show is waiting. A loaded
 * ad stays usable for four hours from its load time, and revenue is reported against paidAd once
 * the ad is on screen.
 */
package com.nf.admob.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import java.util.Date;

import ads.AdEventTracker;

public class AdSplash extends AdInterface {
    /**
     * Static, so it is shared by all instances and set as soon as any of them shows an ad.
     */
    private static boolean adShown = false;
    private AppOpenAd appOpenAd;
    // The ad the paid listener was last attached to; unlike appOpenAd it is not cleared on dismissal.
    private AppOpenAd paidAd;
    /**
     * Wall-clock time of the last successful load, read by isFresh; with the initial 0, the expiry
     * falls four hours after the epoch, so the ad counts as stale.
     */
    private long loadTimeMillis = 0;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private FullScreenContentCallback contentCallback;
    OnPaidEventListener paidEventListener;
    public AdSplash(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    private void initCallbacks(){
        // The load and content callbacks are created once and reused across reloads.
        if(loadCallback == null){
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    String code = String.valueOf(adError.getCode());
                    NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " screen advertisement failed to load, code:",code);
                    onAdSdkLoadFailed(code,adError.getMessage());
                    tryLoadAd(0L);
                }
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " screen advertisement loaded successfully.");
                    appOpenAd = ad;
                    loadTimeMillis = (new Date()).getTime();
                    ResponseInfo responseInfo = ad.getResponseInfo();
                    AdapterResponseInfo loadedResponse = responseInfo.getLoadedAdapterResponseInfo();
                    if(loadedResponse != null){
                        //get loaded ad adapter real ad source name
                        mNetworkName = loadedResponse.getAdSourceName();
                    }
                    else{
                        //get loaded ad adapter class
                        mNetworkName = responseInfo.getMediationAdapterClassName();
                    }

                    // cost is measured from AdEventTracker.startTime, not from this request. If a
                    // show is waiting, more than 6000 ms drops it as Ad_Close; for example, a load
                    // finishing 7000 ms after start is not shown, while one at 4000 ms is shown at
                    // once.
                    long cost = (new Date()).getTime() - AdEventTracker.startTime;
                    onAdSdkLoaded(mNetworkName);
                    if(mAdStatus == AdsStatus.Ad_Ready){
                        if(cost > 6000){
                            mAdStatus = AdsStatus.Ad_Close;
                            NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoaded timeout 5s");
                        }else{
                            showAd();
                        }
                    }
                }
            };
        }

        if (contentCallback == null){
            contentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdDismissedFullScreenContent");
                    //reset ad
                    appOpenAd = null;
                    onAdSdkClose(mNetworkName);

                    tryLoadAd(0L);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    String code = String.valueOf(adError.getCode());
                    NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdFailedToShowFullScreenContent, code:",code);
                    onSdkImpressionFailed(mNetworkName, code, adError.getMessage());

                    // A show failure also reports a close, so the base class sees the same end as
                    // a normal dismissal before the reload.
                    appOpenAd = null;
                    onAdSdkClose(mNetworkName);

                    tryLoadAd(0L);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    adShown = true;
                    NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdShowedFullScreenContent");
                    // Called when fullscreen content is shown.
                    onAdSdkImpression(mNetworkName, 0.0);
                    // paidAd keeps this ad because dismissal later clears appOpenAd while paid
                    // events may still arrive.
                    if(appOpenAd != null){
                        paidAd = appOpenAd;
                        appOpenAd.setOnPaidEventListener(paidEventListener);
                    }
                }
            };
        }

        // Unlike the two callbacks above, this listener is rebuilt on every call.
        paidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onPaidEvent: ",mNetworkName);

                // Converts micro-units to currency units; for example, 1,500,000 micros becomes
                // 1.5.
                double revenue = ((double) adValue.getValueMicros())/1000000;
                //revenue report
                onAdSdkRevenue(mNetworkName, revenue);
                AdEventTracker.sendRevenue(CallStatus.CALL_Revenue
                        , mType, adValue, paidAd.getAdUnitId(), mNetworkName,paidAd.getResponseInfo(), mPlaceId);
            }
        };
    }
    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void showLoadedAd(){
        // Requires appOpenAd to be non-null; the content callback is attached just before each
        // show.
        appOpenAd.setFullScreenContentCallback(contentCallback);
        appOpenAd.show(mActivity);
    }

    /**
     * Example: an ad loaded at time t with numHours 4 expires at t + 14,400,000 ms and counts as
     * fresh only strictly before that.
     */
    private boolean isFresh(long numHours) {
        long now = (new Date()).getTime();
        long expiry = this.loadTimeMillis + 3600000L * numHours;
        return now < expiry;
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null && this.isFresh(4L);
    }

    @Override
    public void initAd() {
        if (mIsInit){
            return;
        }

        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        // Marked as loading before the first request is issued.
        mIsLoading = true;

        NFDebug.LogD("nf_admob", "Admob starts loading the splash screen advertisement.");

        this.initCallbacks();
        this.tryLoadAd(-1L);
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // When not ready, it also requests a load, so polling isReady keeps a load going.
        if(mIsLoaded && this.isAdAvailable()){
            return true;
        }
        this.tryLoadAd(0L);
        return false;
    }
    @Override
    public void loadAd() {
        // An unexpired ad that is already held makes this a no-op.
        if(this.isAdAvailable()){
            return;
        }

        onLoad();
        onLoadBefore();

        // Loads with the Application context rather than the activity.
        AppOpenAd.load(mActivity.getApplication(), mParamAd.Value, this.buildAdRequest(), loadCallback);
    }
    @Override
    public void showAd(String placeId) {
        // Ignores the call while an ad is already being shown.
        if(mAdStatus == AdsStatus.Ad_Show){
            NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " is show");
            return;
        }
        // Marks a pending show so onAdLoaded can still display the ad if it is not ready yet.
        mAdStatus = AdsStatus.Ad_Ready;
        onAdShow();
        boolean ready = this.isReady();
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType)," showAd ", NFDebug.LogStr(ready));
        if(ready){
            onAdShowReady();
            this.showAd();
        }
        else {
            NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " showAd: The Splash ad wasn't ready yet.");
        }
    }

    @Override
    protected void showAd() {
        // Set before posting, so further showAd calls return early until the status changes again.
        mAdStatus = AdsStatus.Ad_Show;
        SdkManager.getInstance().post(this::showLoadedAd);
    }
}
