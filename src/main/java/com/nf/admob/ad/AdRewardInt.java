/*
 * Wraps an AdMob rewarded interstitial ad behind the AdInterface contract. initAd builds the SDK
 * callbacks once and queues a load, and showAd posts the actual show onto the SdkManager thread.
 * The load callback stores the loaded ad and attaches the paid and full-screen callbacks to it.
 * Dismissal or a show failure clears the stored ad and asks the base class to load again.
 * rewardEarned is set by the reward listener, read on dismissal to report success or cancel, then
 * reset. initAd must run before any load, because doLoad passes loadCallback as it stands.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import ads.AdEventTracker;

public class AdRewardInt extends AdInterface {
    /**
     * Non-null only from a successful load until that ad is dismissed or fails to show; isReady
     * and requestLoad both depend on it.
     */
    private RewardedInterstitialAd rewardedAd = null;
    /**
     * Set during a show by the reward listener, then read and reset on dismissal, so each show
     * reports only its own reward.
     */
    private boolean rewardEarned = false;
    RewardedInterstitialAdLoadCallback loadCallback;
    FullScreenContentCallback fullScreenCallback;
    OnPaidEventListener paidEventListener;
    OnUserEarnedRewardListener rewardListener;

    public AdRewardInt(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    /**
     * Skips the request while an ad is held, so repeated loadAd calls never replace an unshown ad;
     * the SDK call itself runs through SdkManager's post.
     */
    private void requestLoad() {
        if(rewardedAd != null)return;
        SdkManager.getInstance().post(this::doLoad);
    }
    private void doLoad(){
        // mParamAd.Value is passed to the SDK as the ad unit id, and loadCallback must already
        // have been built by initCallbacks.
        RewardedInterstitialAd.load(mActivity, mParamAd.Value,
                new AdRequest.Builder().build(), loadCallback);
    }

    private void showLoadedAd(){
        // Checked again because this runs later on the posted thread, after a callback may already
        // have cleared the ad; in that case the attempt is reported as failed.
        if (rewardedAd != null) {
            // Show ad to users
            rewardedAd.show(mActivity, rewardListener);
        } else {
            NFDebug.LogD("nf_admob", "AdIntReward showAd: The rewarded ad wasn't ready yet.");
            reportCallFailed();
        }
    }

    private void attachFullScreenCallback(){
        // Assumes rewardedAd is non-null; it is only called from onAdLoaded right after the ad is
        // stored.
        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
    }

    private void updateNetworkName(RewardedInterstitialAd ad){
        // Prefers the ad source name of the adapter that filled the request; when there is none,
        // it falls back to the mediation adapter class name.
        ResponseInfo responseInfo = ad.getResponseInfo();
        AdapterResponseInfo loadedResponse = responseInfo.getLoadedAdapterResponseInfo();
        if(loadedResponse != null){
            mNetworkName = loadedResponse.getAdSourceName();
        }
        else{
            //get loaded ad adapter class
            mNetworkName = responseInfo.getMediationAdapterClassName();
        }
    }

    private void reportCallFailed(){
        // Reports a failed show for the current place id; every path where the ad could not be
        // shown goes through here.
        AdEventTracker.sendEvent(CallStatus.CALL_FAILED,mType,mPlaceId,"",true );
    }

    private void initCallbacks(){
        loadCallback =
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        updateNetworkName(ad);
                        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoaded: ",mNetworkName);
                        onAdSdkLoaded(mNetworkName);

                        rewardedAd = ad;
                        // Each load returns a new ad object, so the listeners are attached again
                        // to every ad that arrives.
                        if(paidEventListener != null){
                            rewardedAd.setOnPaidEventListener(paidEventListener);
                        }
                        attachFullScreenCallback();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // The numeric error code is passed on as a string; the ad is dropped and
                        // tryLoadAd(0L) asks the base class for another attempt.
                        String code = String.valueOf(adError.getCode());
                        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdFailedToLoad: ",mNetworkName
                                ,"\uff0ccode :", code,", msg : ",NFDebug.LogStr(adError.getCode()));
                        rewardedAd = null;
                        onAdSdkLoadFailed(code,adError.getMessage());
                        tryLoadAd(0L);
                    }
                };

        fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdClicked");
                onAdSdkClick(mNetworkName);
            }
            @Override
            public void onAdDismissedFullScreenContent() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdDismissedFullScreenContent: ",mNetworkName, " ad was closed.");

                // A dismissal with no reward earned counts as a cancel; one after a reward counts
                // as a success.
                if(!rewardEarned){
                    AdEventTracker.sendEvent(CallStatus.CALL_CANCEL,mType,mPlaceId,"",true );
                }else{
                    AdEventTracker.sendEvent(CallStatus.CALL_SUCCESS,mType,mPlaceId,"",true );
                }
                // Cleared here so the next show starts with no reward credited.
                rewardEarned = false;
                //reset ad
                rewardedAd = null;
                onAdSdkClose(mNetworkName);

                // Requests a replacement so another ad can be ready for the next show.
                tryLoadAd(0L);
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                String code = String.valueOf(adError.getCode());
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdFailedToShowFullScreenContent: code :",code,", msg : ",adError.getMessage());
                // After a show failure the ad is dropped, a failed call is reported and a reload
                // is requested, the same end state as a failed load.
                onSdkImpressionFailed(mNetworkName, code, adError.getMessage());
                rewardedAd = null;
                reportCallFailed();

                tryLoadAd(0L);
            }
            @Override
            public void onAdImpression() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdImpression: ",mNetworkName, " ad displayed successfully.");

                // Revenue is passed as 0.0 at impression time; the real value comes separately
                // through onPaidEvent.
                onAdSdkImpression(mNetworkName, 0.0);
                AdEventTracker.sendEvent(CallStatus.CALL_AD_IMPRESSION,mType,mPlaceId,"",false);
            }
            @Override
            public void onAdShowedFullScreenContent() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdShowedFullScreenContent: ",mNetworkName);
            }
        };

        paidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onPaidEvent: ",mNetworkName);
                // Revenue is sent only while the ad is still held, so a paid event arriving after
                // dismissal or a show failure has cleared rewardedAd is not reported.
                if(rewardedAd != null){
                    AdEventTracker.sendRevenue(CallStatus.CALL_Revenue
                            ,mType,adValue,rewardedAd.getAdUnitId(),
                            rewardedAd.getResponseInfo().getMediationAdapterClassName(),
                            rewardedAd.getResponseInfo(),
                            mPlaceId);
                }
            }
        };

        rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onUserEarnedReward: Advertisement finished playing, send reward.");
                // Recorded so that the dismissal of this show reports success.
                rewardEarned = true;
                onAdSdkRewarded(mNetworkName);
            }
        };
    }

    @Override
    public  void initAd(){
        // mIsInit prevents building the callbacks twice; it is rolled back when there is no
        // activity, so a later call can try again.
        if(mIsInit){return;}

        mIsInit = true;
        if( mActivity == null) {
            mIsInit = false;
            return;
        }

        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType),  " init");
        initCallbacks();
        requestLoad();
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // Ready needs a held ad and no load in progress, as flagged by the base class's
        // mIsLoading.
        return rewardedAd != null && !mIsLoading;
    }

    @Override
    public void loadAd(){
        requestLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showAd(String placeId) {
        try {
            // Stored first so every event for this show, failures included, carries the caller's
            // place id.
            mPlaceId = placeId;

            onAdShow();
            // This check runs on the caller's thread; showLoadedAd checks the ad again when the
            // posted task runs.
            if (isReady() && mActivity != null) {
                onAdShowReady();
                SdkManager.getInstance().post(this::showLoadedAd);
            } else {
                NFDebug.LogD("nf_admob", "AdIntReward showAd: The rewarded ad wasn't ready yet.");
                reportCallFailed();
            }

        }
        catch (Exception e){
            NFDebug.LogE("nf_admob", e);
            reportCallFailed();
        }
    }

}
