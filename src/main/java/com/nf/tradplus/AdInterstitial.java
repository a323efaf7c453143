/*
 * Loads and shows a TradPlus interstitial and reports each step to statistics, the session state
 * and AdEventTracker. initAd builds the TPInterstitial for mParamAd.Value with two listeners. The
 * layer listener adds each loaded ad source to the cache count, and the ad listener removes it
 * again on close or video error and restores the shared session state. isReady gates a show on
 * new-user status, cooldown, the ad's own status and whether any ad is already showing in the
 * session. showAd sets mAdStatus to 2 and the session's showing flag before posting the actual
 * show to the UI thread, and any refusal or exception ends in notifyShowFailed.
 */
package com.nf.tradplus;

import android.app.Activity;

import common.core.base.AdStatistics;
import common.core.session.AdSessionManager;
import common.core.util.AdEventLogger;
import common.core.util.LogUtil;
import common.core.util.ResourceUtil;
import util.StringUtil;

import com.nf.ad.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.notification.NFNotification;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class AdInterstitial extends AdInterface {
    /**
     * Null before initAd and after onDestroy; loadAd, isReady and the scene entry in showAd all
     * check it.
     */
    private TPInterstitial interstitial;

    public AdInterstitial(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    /**
     * Shared by every failed-show path: it reports the result to the tracker and, when
     * LogUtil.isDebug() holds, also shows an on-screen message.
     */
    private void notifyShowFailed(){
        AdEventTracker.notifyResult(2,mType,mPlaceId, null ,true);
        if(LogUtil.isDebug()) AdEventLogger.show(mActivity, ResourceUtil.getString(R.string.interstitial_show_fail));
    }
    /**
     * Runs later on the UI thread, outside the try in showAd, so an exception thrown here is not
     * turned into notifyShowFailed.
     */
    private void showInterstitial(String scene) {
        interstitial.showAd(mActivity,scene);
    }
    @Override
    public void initAd() {
        // The flag is set before the work to block re-entry, and it is reset when there is no
        // activity so that a later call can retry.
        if(mIsInit) return;
        mIsInit = true;
        if(mActivity == null){
            mIsInit = false;
            return ;
        }
        // The ad unit comes from mParamAd.Value. This one object serves every load and show until
        // onDestroy.
        interstitial = new TPInterstitial(mActivity, mParamAd.Value);
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                LogUtil.log("nf_tp_lib",LogUtil.typeName(mType)," onAdLoaded: ");
                AdStatistics.report("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
            }
            @Override
            public void onAdFailed(TPAdError tpAdError) {
                LogUtil.log("nf_tp_lib",LogUtil.typeName(mType)," onAdFailed: ");
                AdStatistics.report("nf_tp_lib", "ad_sdk_load_fail", "fail", "", AdConfigManager.getInstance().getErrorText(tpAdError.getErrorCode()));
            }
            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                OnAdImpression();
                LogUtil.logEvent("nf_tp_lib",LogUtil.typeName(mType)," onAdImpression: 广告",tpAdInfo.adSourceName,"展示");
                // ecpm is parsed as a number.
                try {
                    AdSessionManager.getRecorder().addEcpm(Double.parseDouble(tpAdInfo.ecpm));
                } catch (NullPointerException | NumberFormatException e) {
                    // A missing or non-numeric ecpm adds no revenue; the impression is still reported.
                }
                AdStatistics.report("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                AdEventTracker.notifyResult(18,3,mPlaceId, tpAdInfo ,false);
            }
            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                // A playback failure is handled like a close: the source leaves the cache, the
                // show is reported as failed, the Status message is sent with no delay, the
                // session showing flag is cleared, and updateCd and OnSDKClose run as they do on a
                // normal close.
                OnAdImpressionFailed();
                removeCacheCount(tpAdInfo.adSourceId);
                LogUtil.logError("nf_tp_lib",LogUtil.typeName(mType)," onAdVideoError: ",LogUtil.fromInt(tpAdError.getErrorCode()),",ErrorMsg",tpAdError.getErrorMsg(),";mLoadedCount=",LogUtil.fromInt(getCacheCount()));
                notifyShowFailed();
                AdConfigManager.getInstance().SendMessageDelayed(mMapKey, "Status",mType,0L);
                AdSessionManager.getState().setShowing(false);
                updateCd();
                OnSDKClose();
                AdStatistics.report("nf_tp_lib", "ad_sdk_imp_fail", mPlaceId, "", AdConfigManager.getInstance().getErrorText(tpAdError.getErrorCode()));
            }
            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                LogUtil.logEvent("nf_tp_lib",LogUtil.typeName(mType)," onAdClicked: 广告",tpAdInfo.adSourceName,"被点击");
                AdStatistics.report("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                AdEventTracker.logGameEvent("interstitial_tap",tpAdInfo);
            }
            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                // Removing this source first keeps the count in step. Example: two loaded layers
                // give a count of 2; one is shown and closed, leaving 1, so isReady with an action
                // other than 1 can still pass.
                removeCacheCount(tpAdInfo.adSourceId);
                LogUtil.logState("nf_tp_lib",LogUtil.typeName(mType)," onAdClosed: 广告",tpAdInfo.adSourceName,"被关闭;mLoadedCount=",LogUtil.fromInt(getCacheCount()));
                AdEventTracker.logGameEvent("interstitial_show",tpAdInfo);
                AdStatistics.report("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                AdEventTracker.notifyResult(15,mType,mPlaceId,tpAdInfo,true);
                // The Status message is delayed by 2000 here but sent at once after a video error.
                // Clearing the session showing flag lets other ads pass isReady again.
                AdConfigManager.getInstance().SendMessageDelayed(mMapKey, "Status",mType,2000L);
                AdSessionManager.getState().setShowing(false);
                AdSessionManager.getRecorder().onAdClose();
                updateCd();
                OnSDKClose();
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                LogUtil.logInfo("nf_tp_lib",LogUtil.typeName(mType),"onAdVideoStart",tpAdInfo.adSourceName);
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                LogUtil.logInfo("nf_tp_lib",LogUtil.typeName(mType),"onAdVideoEnd",tpAdInfo.adSourceName);
            }
        });
        loadAd();
        interstitial.setAllAdLoadListener(new LoadAdEveryLayerListener() {
            @Override
            public void onAdAllLoaded(boolean b) {
                LogUtil.logInfo("nf_tp_lib",LogUtil.typeName(mType)," onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：",LogUtil.fromBoolean(b));
            }

            @Override
            public void onAdIsLoading(String s) {
                LogUtil.logInfo("nf_tp_lib",LogUtil.typeName(mType)," onAdIsLoading ",s);
            }

            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                LogUtil.logError("nf_tp_lib",LogUtil.typeName(mType)," oneLayerLoadFailed:  广告",tpAdInfo.adSourceName," 加载失败，code :: ",LogUtil.fromInt(tpAdError.getErrorCode())," , Msg :: ",tpAdError.getErrorMsg());
            }

            @Override
            public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                LogUtil.log("nf_tp_lib",LogUtil.typeName(mType)," oneLayerLoadStart");
            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

            }

            @Override
            public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                // Each loaded layer adds its source id. For actions other than 1, isReady answers
                // from this count, not from the SDK's readiness.
                addCacheCount(tpAdInfo.adSourceId);
                LogUtil.logState("nf_tp_lib",LogUtil.typeName(mType)," oneLayerLoaded: 广告",tpAdInfo.adSourceName," 加载成功;mLoadedCount=",LogUtil.fromInt(getCacheCount()));
            }

            @Override
            public void onAdStartLoad(String s) {
                LogUtil.logInfo("nf_tp_lib",LogUtil.typeName(mType)," onAdStartLoad",s);
            }
        });
    }

    @Override
    public boolean isReady(int action, String placeId) {
        // Every condition must hold: status 0, checkNewUser false, checkCd true, the interstitial
        // created, and no ad showing anywhere in the session.
        if(mAdStatus != 2 && !checkNewUser() && checkCd() && interstitial != null && mAdStatus == 0 && !AdSessionManager.getState().isShowing()) {
            // Action 1 is the real show path and asks the SDK directly. Other actions record an
            // ad_check and use the cached-source count.
            if(action == 1) return interstitial.isReady();
            AdStatistics.report("nf_tp_lib","ad_check",mPlaceId,"","");
            return getCacheCount() > 0;
        }
        return false;
    }

    @Override
    public void loadAd() {
         if (interstitial != null) {
             interstitial.loadAd();
         }
    }

    @Override
    public void onDestroy() {
        if (interstitial != null) {
            // After this, showAd finds isReady false because the interstitial is null, and it
            // reports a failed show.
            interstitial.onDestroy();
            interstitial = null;
        }
    }

    @Override
    public void onPause() {

    }
    @Override
    public void onResume() {

    }

    @Override
    public void showAd(String placeId) {
        // placeId must not be null. An empty placeId keeps the earlier id, and if none exists the
        // literal "null" is stored.
        if(!placeId.isEmpty())
            mPlaceId = placeId;
        if (StringUtil.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        try {
            // A show attempted while another is in progress fails at once, before any ad_request
            // is recorded.
            if(mAdStatus == 2){
                notifyShowFailed();
                return;
            }

            AdStatistics.report("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // The scene is entered even when the ad then turns out not to be ready.
            String scene = AdConfigManager.getInstance().GetPlaceScene(mPlaceId);
            if(interstitial != null && !StringUtil.isEmpty(scene)) {
                interstitial.entryAdScenario(scene);
            }

            if(mActivity != null && isReady(1, mPlaceId)){

                if(LogUtil.isDebug()  ) AdEventLogger.show(mActivity,ResourceUtil.getString(R.string.interstitial_show));
                // The status and the session-wide showing flag are set before the UI post, so an
                // isReady call in between already sees the ad as showing.
                mAdStatus = 2;
                AdSessionManager.getState().setShowing(true);
                AdStatistics.report("nf_tp_lib", "ad_show", mPlaceId, "", "");
                OnAdShowing();
                mActivity.runOnUiThread(() -> showInterstitial(scene));
            } else {
                notifyShowFailed();
            }


        }catch (Exception e) {
            // Any exception on this thread is logged, pushed as a caught-exception notification
            // and reported as a failed show.
            LogUtil.logException("nf_tp_lib",e.getMessage());
            NFNotification.Push("postCatchedException","customize",e.getMessage());
            notifyShowFailed();
        }
    }

}
