/*
 * Wraps a MAX rewarded ad for one ad unit. initAd creates the shared rewarded instance, attaches
 * the load, display, reward and revenue listeners, and starts the first load. showAd checks
 * readiness and posts the show to the SDK handler. The listeners turn each SDK event into
 * base-class hooks and manager notifications, and every close, display failure or load failure
 * schedules another load through tryLoadAd. The userRewarded flag carries the reward event forward
 * to the close event, which then reports either success or a plain close.
 */
package com.nf.applovin.core.ad;

import app.ad.applovin.ApplovinAdBase;

import android.app.Activity;

import androidx.annotation.Keep;

import callbacks.RewardCallback;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import util.StringUtil;

public class AdReward extends ApplovinAdBase {

    private MaxRewardedAd rewardedAd;
    /**
     * Set by onUserRewarded and read in onAdHidden to choose CALL_SUCCESS over CALL_CLOSE; it is
     * cleared after each close so a later unrewarded view is not reported as rewarded.
     */
    private boolean userRewarded = false;
    /**
     * Stays true until the first loadAd call that finds a manager adapter; that one load goes
     * through the adapter, and every later load goes straight to rewardedAd.
     */
    private boolean pendingMgrLoad = true;
    private RewardCallback rewardCallback;

    @Keep
    public AdReward(Activity activity, NFAdParamUnit adEntity, int type) {
        super(activity, adEntity, type);
        mIsLoading = false;
    }

    /**
     * 显示激励视频广告
     */
    private void showRewardedAd() {

        rewardedAd.showAd();
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        // With no activity the init flag is reset, so a later initAd call can try again instead of
        // staying marked as done.
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " initAd");
        setUserAdEntity();

        try {
            // rewarded Ad
            rewardedAd = MaxRewardedAd.getInstance(getAdUnitId(), mActivity);

            rewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdLoaded: successfully: ", maxAd.getAdUnitId());
                    onAdSdkLoaded(maxAd.getNetworkName());
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdHidden: Closed ", maxAd.getAdUnitId(), " ");

                    // rewarded ad is hidden. Pre-load the next ad.
                    if (userRewarded) {
                        ApplovinMaxMgr.AddListener(CallStatus.CALL_SUCCESS, mType, mPlaceId, "", true, maxAd);
                        // signal to publisher that reward was distributed
                    } else {
                        ApplovinMaxMgr.AddListener(CallStatus.CALL_CLOSE, mType, mPlaceId, "", true, maxAd);
                    }

                    // The base class gets the same reward flag that chose the manager status
                    // above; clearing it right after means the next show starts from not-rewarded.
                    onAdSdkClose(maxAd.getNetworkName(), userRewarded);
                    userRewarded = false;
                    tryLoadAd(-1L);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdDisplayFailed: code :",
                            NFDebug.LogStr(maxError.getCode()), ", msg : ", maxError.getMessage(), " adUnitId: ",
                            maxAd.getAdUnitId());
                    onSdkImpressionFailed(maxAd.getNetworkName(), String.valueOf(maxError.getCode()),
                            maxError.getMessage());
                    // A reload is requested first, then the manager is told of the failed display
                    // with its final flag set to true, as with the close events.
                    tryLoadAd(0L);
                    ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_DISPLAY_FAILED, mType, mPlaceId, "", true, maxAd);
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    // rewarded ad was displayed and user should receive the reward

                    userRewarded = true;
                    NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onUserRewarded: Distribute rewards.");
                    // The flag set above is only read when the ad is hidden; this call just
                    // forwards the network name to the base class.
                    onAdSdkRewarded(maxAd.getNetworkName());
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdLoadFailed code :",
                            NFDebug.LogStr(maxError.getCode()), ", msg : ", maxError.getMessage(),
                            " adUnitId: ", adUnitId);
                    onAdSdkLoadFailed(String.valueOf(maxError.getCode()),
                            maxError.getMessage());
                    // Besides the base-class hook, the manager logs the MAX error for this ad type
                    // before a retry is requested.
                    ApplovinMaxMgr.getInstance().logLoadFailure(maxError, mType);
                    tryLoadAd(0L);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdDisplayed: ", ad.getAdUnitId());
                    // getRevenue is the value of this one impression; multiplying by 1000 scales
                    // it to a per-thousand figure, so 0.0025 becomes 2.5.
                    onAdSdkImpression(ad.getNetworkName(), ad.getRevenue() * 1000.0);
                    ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, ad);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdClicked: ", ad.getAdUnitId());
                    ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_CLICK, mType, mPlaceId, "", false, ad);
                    onAdSdkClick(ad.getNetworkName());
                }
            });

            // 收入回调
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    onAdSdkRevenue(maxAd.getNetworkName(), maxAd.getRevenue());
                    // Revenue is reported apart from the impression and carries the place last
                    // stored by showAd.
                    ApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, maxAd);
                }
            });

            // Load the first rewarded ad
            loadAd();
        }
        catch (Exception ex) {
            NFDebug.LogE("nf_max", ex);
        }
    }

    @Override
    public boolean isReady(int type, String place) {
        // Both arguments are ignored; readiness comes from the SDK instance alone and is false
        // once onDestroy has cleared it.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void loadAd() {
        // Marked unloaded up front, even when rewardedAd is null and nothing gets loaded.
        mIsLoaded = false;
        if (rewardedAd != null) {
            NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " load: ");
            onLoad();
            // The adapter path is taken at most once per object; if no adapter exists on the first
            // call the flag stays true, so a later load can still use it.
            if (ApplovinMaxMgr.getInstance().getAdapter() != null && pendingMgrLoad) {

                pendingMgrLoad = false;
                // The adapter receives mParamAd2.Value as the unit id, not getAdUnitId().
                String adUnitId = mParamAd2.Value;

                if (rewardCallback == null) {
                    // An empty callback is created once and reused, so the adapter always gets a
                    // non-null callback.
                    rewardCallback = new RewardCallback() {
                    };
                }

                ApplovinMaxMgr.getInstance().getAdapter().loadRewardVideo(adUnitId, rewardCallback);
            } else {
                onLoadBefore();
                rewardedAd.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            // Listeners are detached before destroy so no late SDK event reaches this object;
            // nulling the field then makes isReady false and loadAd a no-op.
            rewardedAd.setListener(null);
            rewardedAd.setRevenueListener(null);
            rewardedAd.destroy();
            rewardedAd = null;
        }

        super.onDestroy();
    }

    @Override
    public void showAd(String place) {
        try {
            mPlaceId = place;
            if (StringUtil.isEmpty(mPlaceId)) {
                // An empty place is replaced by the text "null", so the manager and later
                // callbacks see a non-empty place id.
                mPlaceId = "null";
            }

            boolean isReady = isReady(1, mPlaceId);
            // The show request is reported in every case, with the readiness result attached,
            // before the ready and not-ready branches split.
            ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId, "", false, null, isReady);
            onAdShow();

            if (isReady) {
                onAdShowReady();
                // The actual show runs later on the SDK handler, not inside this call.
                SdkManager.getHandler().post(this::showRewardedAd);
            } else {
                ApplovinMaxMgr.AddListener(CallStatus.CALL_FAILED, mType, mPlaceId, "", true, null);
            }
        } catch (Exception ex) {
            // Any exception while showing is reported as CALL_ERROR with whatever mPlaceId was set
            // so far.
            ApplovinMaxMgr.AddListener(CallStatus.CALL_ERROR, mType, mPlaceId, "", true, null);
            NFDebug.LogE("nf_max", ex);
        }
    }


}
