/*
 * Loads AdMob rewarded ads and shows them, keeping the reward outcome of each show. When Requests
 * is 1 a single ad is held in rewardedAd; when it is above 1 loaded ads are queued in mCacheAd,
 * and whether mCacheAd is null decides the mode everywhere. initAd builds the callbacks and starts
 * the first load. showAd takes the oldest ready ad, attaches the full-screen callback and shows it
 * on the UI thread with a UserEarnedRewardListener. On dismissal or a show failure, reset drops
 * the used ad and requests another; a dismissal also reports success or cancel from
 * userEarnedReward.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import java.util.ArrayList;

import ads.AdEventTracker;

public class AdReward extends AdInterface {
    /**
     * In single mode this is the loaded ad. In cache mode showAd sets it to the cached ad being
     * shown, so reset can remove it.
     */
    private RewardedAd rewardedAd = null;
    OnPaidEventListener paidEventListener;
    RewardedAdLoadCallback loadCallback;
    FullScreenContentCallback fullScreenCallback;
    /**
     * Set to true by UserEarnedRewardListener during a show, then read and cleared when the ad is
     * dismissed.
     */
    boolean userEarnedReward = false;

    public AdReward(Activity activity, NFAdParamUnit nfParamAd, int adType) {
        super(activity, nfParamAd, adType);
        // The list exists only when Requests > 1. With Requests of 0 or less there is neither a
        // list nor a single-mode fetch, so requestIfNeeded loads nothing.
        if(nfParamAd.Requests > 1) {
            mCacheAd = new ArrayList<>();
        }
    }

    /**
     * loadCallback must exist before this runs. When the tracker supplies an extras provider, its
     * bundle, built from mType and mUserAdEntity, is attached for AdMobAdapter.
     */
    private void fetchAd() {
        onLoad();
        onLoadBefore();
        AdRequest adRequest;
        if(null != AdEventTracker.getInstance().getExtrasProvider()) {
            Bundle b = AdEventTracker.getInstance().getExtrasProvider().buildExtras(mType, mUserAdEntity);
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, b).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        RewardedAd.load(mActivity, mParamAd.Value, adRequest, loadCallback);
    }

    /**
     * Single mode fetches on every call, even while an ad is held. Cache mode fetches only below
     * capacity: with Requests 3 and two cached ads it fetches once, and with three it does
     * nothing. Each call starts at most one load.
     */
    private void requestIfNeeded() {
        if(mParamAd.Requests == 1) {
            fetchAd();
        } else if(null != mCacheAd && mCacheAd.size() < mParamAd.Requests) {
            fetchAd();
        }
    }

    private void createCallbacks() {
        loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String code = String.valueOf(loadAdError.getCode());
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdFailedToLoad: code :", code, ", msg : ", loadAdError.getMessage());
                onAdSdkLoadFailed(code, loadAdError.getMessage());
                tryLoadAd(0L);
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                updateNetworkName(ad);
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoaded: ", mNetworkName);
                onAdSdkLoaded(mNetworkName);
                // Single mode overwrites the held ad, while cache mode appends it to the queue.
                if(mParamAd.Requests == 1) {
                    rewardedAd = ad;
                } else if(null != mCacheAd) {
                    mCacheAd.add(ad);
                }
                if (null != paidEventListener) {
                    ad.setOnPaidEventListener(paidEventListener);
                }
                // AutoInit 2: the ad is shown on scene change once it is loaded
                if(AutoInit == 2 && mAdStatus == AdsStatus.Ad_Ready) {
                    // mPlaceId here is the value stored by the earlier showAd call that left the
                    // status at Ad_Ready.
                    showAd(mPlaceId);
                }
            }
        };

        fullScreenCallback = new FullScreenContentCallback() {
            // Called when the ad failed to show full screen content.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                String code = String.valueOf(adError.getCode());
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdFailedToShowFullScreenContent: ", mNetworkName, " \uff0ccode :", code, ", msg : ", adError.getMessage());
                onSdkImpressionFailed(mNetworkName, code, adError.getMessage());
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                reportShowFailed();
                // reset removes the ad from the cache, clears the field and starts a new load.
                reset();
            }

            // Called when ad showed the full screen content.
            @Override
            public void onAdShowedFullScreenContent() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdShowedFullScreenContent: ", mNetworkName, " ad displayed successfully.");
            }

            // Called when full screen content is dismissed.
            // Make sure to set your reference to null so you don't
            // show it a second time.
            @Override
            public void onAdDismissedFullScreenContent() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdDismissedFullScreenContent: ", mNetworkName, " ad was closed.");

                // Closing without a reward callback reports CALL_CANCEL; otherwise CALL_SUCCESS is
                // reported.
                if(!userEarnedReward) {
                    AdEventTracker.notifyListener(CallStatus.CALL_CANCEL, mType, mPlaceId, "", true);
                } else {
                    AdEventTracker.notifyListener(CallStatus.CALL_SUCCESS, mType, mPlaceId, "", true);
                }
                onAdSdkClose(mNetworkName, userEarnedReward);
                // Cleared so the next show starts with no reward.
                userEarnedReward = false;
                reset();
            }

            @Override
            public void onAdClicked() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdClicked: ", mNetworkName);
                onAdSdkClick(mNetworkName);
            }

            @Override
            public void onAdImpression() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdImpression: ", mNetworkName, " ad displayed successfully.");
                onAdSdkImpression(mNetworkName,0d);
                AdEventTracker.notifyListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false);
            }
        };

        paidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " ", mNetworkName, " onPaidEvent");
                // During a show the cache still holds the shown ad at index 0 until reset, so this
                // resolves to that ad. The local variable shadows the field.
                RewardedAd rewardedAd = selectAd();
                if(null != rewardedAd) {
                    double valueMicros = adValue.getValueMicros() / 1000000D;
                    onAdSdkRevenue(mNetworkName, valueMicros);
                    AdEventTracker.reportRevenue(CallStatus.CALL_Revenue, mType, adValue, rewardedAd.getAdUnitId(), mNetworkName, rewardedAd.getResponseInfo(), mPlaceId);
                }
            }
        };
    }

    /**
     * Runs on the UI thread. When no ad is held, a failure is reported instead of showing.
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.show(mActivity, new UserEarnedRewardListener(this));
        } else {
            NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " showAd: The rewarded ad wasn't ready yet.");
            reportShowFailed();
        }
    }

    /**
     * Must run after showAd has assigned rewardedAd, otherwise the callback is not attached.
     */
    private void attachFullScreenCallback() {
        if(null == rewardedAd) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(fullScreenCallback);
    }

    /**
     * Uses the serving adapter's ad source name, and falls back to the mediation adapter class
     * name.
     */
    private void updateNetworkName(RewardedAd rewardedAd) {
        ResponseInfo responseInfo = rewardedAd.getResponseInfo();
        AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        if (adapterResponseInfo != null) {
            mNetworkName = adapterResponseInfo.getAdSourceName();
        } else {
            mNetworkName = responseInfo.getMediationAdapterClassName();
        }
    }

    private void reportShowFailed() {
        AdEventTracker.notifyListener(CallStatus.CALL_FAILED, mType, mPlaceId, "", true);
    }

    /**
     * Get the loaded rewarded ad.
     */
    private RewardedAd selectAd() {
        // In cache mode the oldest ad is returned without being removed; reset does the removal
        // after the show ends.
        if(mParamAd.Requests == 1) {
            return rewardedAd;
        } else if(null != mCacheAd && mCacheAd.size() > 0)  {
            return (RewardedAd) mCacheAd.get(0);
        }
        return null;
    }

    @Override
    protected void OnAdShowFailed() {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " OnAdShowFailed()=> failed.");
        // A failure is reported only when a show request is pending, then the base handling runs.
        if(mAdStatus == AdsStatus.Ad_Ready) {
            reportShowFailed();
        }
        super.OnAdShowFailed();
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (null == mActivity) {
            mIsInit = false;
            return;
        }
        setUserAdEntity();

        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " start init.");
        createCallbacks();
        requestIfNeeded();
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // The arguments are ignored. In cache mode any queued ad counts; in single mode only a
        // held ad counts, so a non-null rewardedAd with an empty cache returns false.
        if(null != mCacheAd && !mCacheAd.isEmpty()) {
            return true;
        }
        return null == mCacheAd && null != rewardedAd;
    }

    @Override
    public void loadAd() {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " loadAd()=>Start");
        requestIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        if(null != mCacheAd) {
            mCacheAd.remove(rewardedAd);
        }
        rewardedAd = null;
        mIsLoading = true;
        loadAd();
    }

    @Override
    public void showAd(String placeId) {
        try {
            // With AutoInit 2 and no show pending or running, an "Init" message is posted at once
            // when not initialised, and a "CloseTip" message after 15 000 ms (15 s) when no ad is
            // ready. The CloseTip message is removed again once an ad is ready.
            if((mAdStatus == AdsStatus.Ad_None || mAdStatus == AdsStatus.Ad_Close) && AutoInit == 2) {
                if(!mIsInit) {
                    AdEventTracker.getInstance().sendMessageDelayed(mMapKey, "Init", mType, 0L);
                }
                if(!isReady()) {
                    AdEventTracker.getInstance().sendMessageDelayed(mMapKey, "CloseTip" , mType, 15000L);
                }
            }
            // Set before the readiness check so that onAdLoaded can show the ad later when
            // AutoInit is 2.
            mAdStatus = AdsStatus.Ad_Ready;
            mPlaceId = placeId;
            onAdShow();
            if(isReady() && null != mActivity) {
                if(AutoInit == 2) {
                    AdEventTracker.getInstance().removeMessages( "CloseTip", mType);
                }
                onAdShowReady();
                // The chosen ad must be assigned before attachFullScreenCallback and
                // showRewardedAd use the field.
                rewardedAd = selectAd();
                attachFullScreenCallback();
                mAdStatus = AdsStatus.Ad_Show;
                SdkManager.getInstance().runOnUiThread(() -> showRewardedAd());
            } else if(AutoInit != 2) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " showAd: The rewarded ad wasn't ready yet.");
                reportShowFailed();
            }
        } catch (Exception e) {
            // Any exception while preparing the show is reported as a failure.
            NFDebug.LogE("nf_admob", e);
            reportShowFailed();
            e.printStackTrace();
        }
    }
}
