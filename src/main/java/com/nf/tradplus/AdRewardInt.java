/*
 * Wraps a TradPlus rewarded-video ad (TPReward) behind the AdInterface contract. initAd builds the
 * ad once and attaches a playback listener and a per-layer load listener. loadAd asks the ad to
 * fetch, showAd checks readiness and shows it on the UI thread, and onDestroy releases it. The
 * load listener raises a cached-ad count for each loaded source, while the play-error and close
 * callbacks lower it, and isReady reads that count for any type other than 1. mRewarded is set by
 * the reward callback and then read and reset on close, so each close reports whether that showing
 * paid out.
 */
package com.nf.tradplus;

import android.app.Activity;

import core.common.analytics.AdStatistics;
import core.common.session.AdSessionManager;
import core.common.util.AdEventLogger;
import core.common.util.LogUtil;
import core.common.util.ResourceUtil;
import util.StringUtil;

import com.nf.ad.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class AdRewardInt extends AdInterface {

    /**
     * Created only in initAd and nulled in onDestroy, so every use checks it for null first.
     */
    private TPReward mRewardAd = null;
    /**
     * Written by onAdReward, then read and reset to false in onAdClosed.
     */
    private boolean mRewarded = false;

    public AdRewardInt(Activity activity, NFAdParamUnit param, int adType) {
        super(activity, param, adType);
    }

    // 展示广告
    private void showRewardAd(String scene) {
        // Runs on the UI thread, posted by showAd, with the same scene string showAd looked up,
        // even when that string was empty and entryAdScenario was skipped.
        mRewardAd.showAd(mActivity, scene);
    }

    // 广告展示失败时上报，并在调试模式下提示
    private void showFailedFallback() {
        // Reports status 2 for the current type and place with no ad info; called when showAd
        // finds the ad not ready or throws, and from onAdVideoError.
        AdEventTracker.onAdStatus(2, mType, mPlaceId, null, true);
        // The on-screen message appears only in debug mode; otherwise the failure is only
        // reported.
        if (LogUtil.isDebug()) {
            AdEventLogger.showMessage(mActivity, ResourceUtil.getString(R.string.ad_show_failed));
        }
    }
    
    @Override
    public void initAd() {
        // Makes initAd run once; a null activity resets the flag so a later call can try again.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        
        try {
            // mParamAd.Value is passed to the SDK as the ad unit id.
            mRewardAd = new TPReward(mActivity, mParamAd.Value);

            mRewardAd.setAdListener(new RewardAdListener() {

                // 开始展示广告
                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {
                    
                }

                // 结束展示广告
                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdVideoEnd: 广告", tpAdInfo.adSourceName);
                    AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_video_end", mPlaceId, "", "");
                }

                // 播放出错
                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError error) {
                    // The base class is told first, then this source's cached count is lowered
                    // because the failed ad no longer counts as available.
                    OnAdImpressionFailed();
                    
                    try {
                        removeCacheCount(tpAdInfo.adSourceId);
                        AdEventTracker.onAdStatus(2, mType, mPlaceId, null, false);
                        
                        showFailedFallback();
                        
                        // Clears the show flag that showAd set before showing.
                        AdSessionManager.getShowState().setShowing(false);
                        LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdVideoError: ", LogUtil.intToString(error.getErrorCode()), ",ErrorMsg", error.getErrorMsg(), ";mLoadedCount=", LogUtil.intToString(getCacheCount()));
                        AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_imp_fail", mPlaceId, "", AdConfigManager.getInstance().getErrorMessage(error.getErrorCode()));
                    } catch (Error cause) {
                        LogUtil.logError("nf_tp_lib", LogUtil.adTypeName(mType) + " onAdVideoError" + cause.getMessage());
                    }
                }

                // 广告加载成功
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdLoaded: 广告加载成功");
                    // Load events carry the literal "success" or "fail" in the place slot rather
                    // than mPlaceId.
                    AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                }

                // 加载广告失败
                @Override
                public void onAdFailed(TPAdError error) {
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdFailed: ");
                    AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", AdConfigManager.getInstance().getErrorMessage(error.getErrorCode()));
                }

                // 展示广告
                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    OnAdImpression();
                    try {
                        // ecpm arrives as a string and is parsed into a double, then added to the
                        // session revenue total.
                        AdSessionManager.getRevenueTracker().addEcpm(Double.parseDouble(tpAdInfo.ecpm));
                    } catch (NullPointerException | NumberFormatException e) {
                        // A missing or non-numeric ecpm adds no revenue; the impression is still reported.
                    }
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdImpression: 广告", tpAdInfo.adSourceName, "展示");
                    AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    // Status 18 is reported with the ad info after the statistics event.
                    AdEventTracker.onAdStatus(18, mType, mPlaceId, tpAdInfo, false);
                }

                // 广告被点击
                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdClicked: 广告", tpAdInfo.adSourceName, "被点击");
                    AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    AdEventTracker.trackAdEvent("video_tap", tpAdInfo);
                }

                // 广告被关闭
                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    // The shown ad is consumed, so its source's count drops and the logged
                    // mLoadedCount shows what remains.
                    removeCacheCount(tpAdInfo.adSourceId);
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdClosed: 广告", tpAdInfo.adSourceName, "被关闭；mLoadedCount=", LogUtil.intToString(getCacheCount()));
                    // Status is reported only when a callback is registered; the statistics event
                    // below is sent either way.
                    if (AdEventTracker.getCallback() != null) {
                        // 是否已获得奖励决定上报的状态
                        int type = 4;
                        if (mRewarded) {
                            type = 1;
                        }

                        AdEventTracker.onAdStatus(type, mType, mPlaceId, tpAdInfo, true);
                    }
                    AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");

                    // Reset after reporting so the next showing starts unrewarded.
                    mRewarded = false;
                    AdEventTracker.trackAdEvent("video_show", tpAdInfo);
                    // Revenue bookkeeping finishes and the show flag clears before the base class
                    // gets its close notice.
                    AdSessionManager.getRevenueTracker().onAdFinished();
                    AdSessionManager.getShowState().setShowing(false);
                    OnSDKClose();
                }

                // 获得奖励
                @Override
                public void onAdReward(TPAdInfo tpAdInfo) {
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdReward: 奖励项目：", tpAdInfo.rewardName, " ， 奖励数量：", LogUtil.intToString(tpAdInfo.rewardNumber));
                    // Only records the reward; the outcome is reported when the ad closes.
                    mRewarded = true;
                    AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_reward", mPlaceId, "", "");
                }
            });

            mRewardAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {

                // 开始加载广告
                @Override
                public void onAdStartLoad(String adSource) {
                    
                }

                // 所有层广告加载结束回调
                @Override
                public void onAdAllLoaded(boolean isSuccess) {
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", LogUtil.boolToString(isSuccess));
                }

                // 每层广告加载失败回调
                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " oneLayerLoadFailed:  广告", tpAdInfo.adSourceName, " 加载失败，code : ", LogUtil.intToString(tpAdError.getErrorCode()), " , Msg : ", tpAdError.getErrorMsg());

                }

                // 每层广告加载成功回调
                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    // Each layer that loads adds one for its source, which lets isReady with a
                    // type other than 1 return true.
                    addCacheCount(tpAdInfo.adSourceId);
                    LogUtil.log("nf_tp_lib", LogUtil.adTypeName(mType), " oneLayerLoaded:  广告" + tpAdInfo.adSourceName + " 加载成功 mLoadedCount=" + getCacheCount());
                }

                @Override
                public void onAdIsLoading(String adSource) {
                    
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                    
                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {
                    
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // type 1 询问SDK是否就绪，其余按已缓存的广告数量判断
        if (type == 1) {
            // Type 1 asks the SDK directly and sends no statistics event.
            if (mRewardAd != null) {
                return mRewardAd.isReady();
            }
            else {
                return false;
            }
        }

        // Example: one layer loaded and nothing shown gives a count of 1, so this returns true;
        // after that ad closes the count is 0 and this returns false.
        AdStatistics.trackEvent("nf_tp_lib", "ad_check", mPlaceId, "", "");
        return (getCacheCount() > 0);
    }

    @Override
    public void loadAd() {
        if (mRewardAd != null) {
            mRewardAd.loadAd();
        }
    }
    
    @Override
    public void onResume() {
        
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onDestroy() {
        // After this, later loadAd and showAd calls find no ad, and initAd will not rebuild it
        // because mIsInit stays true.
        if (mRewardAd != null) {
            mRewardAd.onDestroy();
            mRewardAd = null;
        }
    }

    @Override
    public void showAd(String placeId) {
        try {
            mPlaceId = placeId;
            // An empty place id is reported as the string "null".
            if (StringUtil.isEmpty(mPlaceId)) {
                mPlaceId = "null";
            }

            AdStatistics.trackEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // The scene is looked up with the raw placeId, not the substituted "null".
            String scene = AdConfigManager.getInstance().GetPlaceScene(placeId);
            if (mRewardAd != null && !StringUtil.isEmpty(scene)) {
                // The SDK is told the scenario was entered before readiness is checked, so this
                // happens even when the show then fails.
                mRewardAd.entryAdScenario(scene);
            }

            // Readiness here comes from the SDK, not from the cached count.
            if (isReady(1, mPlaceId)) {
                // The show flag is set before the show is posted; onAdClosed or onAdVideoError
                // clears it.
                AdSessionManager.getShowState().setShowing(true);
                AdStatistics.trackEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
                OnAdShowing();
                // showAd may run on any thread, so the SDK show call is posted to the UI thread.
                mActivity.runOnUiThread(() -> showRewardAd(scene));
            }
            else {
                showFailedFallback();
            }
        } catch (Exception exception) {
            // Any exception on the show path is reported as a failed show.
            exception.printStackTrace();
            showFailedFallback();
        }
    }
}
