/*
 * Wraps a TradPlus rewarded video. initAd builds the TPReward and registers its listeners but does
 * not load, so loadAd has to be called separately. Each layer that loads adds to a cache count by
 * source id, and a close or a video error removes from it. isReady with an index other than 1
 * answers from that count, while index 1 asks the SDK. showAd sets the scenario, marks the session
 * as showing and shows on the UI thread. onAdReward sets rewardGranted, which onAdClosed reads to
 * choose the event sent to the callback and then clears.
 */
package com.nf.tradplus;

import android.app.Activity;

import common.base.analytics.AdStatistics;
import common.base.session.AdSessionManager;
import common.base.util.AdEventLogger;
import common.base.util.LogUtil;
import common.base.util.ResourceUtil;
import util.StringUtil;

import com.nf.ad.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

// 激励视频
public class AdReward extends AdInterface {

    /**
     * Null before initAd and after onDestroy; while it is null, loadAd does nothing and isReady(1,
     * …) returns false.
     */
    private TPReward rewardAd = null;

    /**
     * Set by onAdReward during a show, then read and cleared by onAdClosed, so a reward earned in
     * one show is not counted for the next.
     */
    private boolean rewardGranted = false;

    public AdReward(Activity activity, NFAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
    }


    @Override
    public void initAd() {
        // mIsInit is set before any work and reset only when there is no activity, so only that
        // case can retry later; a failure inside the try still leaves it set.
        if(mIsInit){
            return;
        }
        mIsInit = true;
        if(mActivity==null){
            mIsInit = false;
            return;
        }
        try {
            //创建激励视频广告的广告位对象
            rewardAd = new TPReward(mActivity,mParamAd.Value);

            //创建激励视频广告的广告监听类
            RewardAdListener rewardAdListener = new RewardAdListener() {
                @Override
                public void onAdFailed(TPAdError tpAdError) {
                    LogUtil.logConcat2("nf_tp_lib",LogUtil.getTypeName(mType)," onAdFailed: ");

                    AdStatistics.trackRewardEvent("nf_tp_lib","ad_sdk_load_fail","fail","",AdConfigManager.getInstance().getErrorMessage( tpAdError.getErrorCode()));
                }

                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {

                    LogUtil.logConcat2("nf_tp_lib", LogUtil.getTypeName(mType)," onAdLoaded: 广告加载成功");

                    AdStatistics.trackRewardEvent("nf_tp_lib","ad_sdk_load_success","success","","");
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    AdReward.this.OnAdImpression();
                    // ecpm is a string. For example, "8" adds 8.0 to the rewarded revenue in the
                    // session stats, after the base OnAdImpression hook has run.
                    try {
                        AdSessionManager.getStats().addRewardRevenue(Double.parseDouble(tpAdInfo.ecpm));
                    } catch (NullPointerException | NumberFormatException e) {
                        // A missing or non-numeric ecpm adds no revenue; the impression is still reported.
                    }
                    LogUtil.logConcat4("nf_tp_lib", LogUtil.getTypeName(mType), " onAdImpression: 广告",tpAdInfo.adSourceName, "展示");
                    AdStatistics.trackRewardEvent("nf_tp_lib","ad_sdk_impression",mPlaceId,"","");

                    // This impression event is sent without the callback check used on the close
                    // path, with the ad info and a false last flag.
                    AdEventTracker.sendEvent(18,mType,mPlaceId,tpAdInfo, false);
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    removeCacheCount(tpAdInfo.adSourceId);
                    // The source id was removed from the cache count just above, so the logged
                    // count already excludes the closed ad.
                    LogUtil.logConcat4("nf_tp_lib", LogUtil.getTypeName(mType), " onAdClosed: 广告",tpAdInfo.adSourceName, "被关闭；mLoadedCount=" + getCacheCount());
                    // The close event goes out only when a callback exists: 1 if onAdReward fired
                    // during this show, otherwise 4.
                    if(AdEventTracker.getCallback()!=null){
                        int event=rewardGranted?1:4;
                        AdEventTracker.sendEvent(event,mType, mPlaceId,tpAdInfo,true);
                    }
                    AdStatistics.trackRewardEvent("nf_tp_lib","ad_sdk_close",mPlaceId,"","");
                    // Cleared after reporting so the next show starts with no reward.
                    rewardGranted = false;
                    AdEventTracker.trackEvent("video_show",tpAdInfo);

                    // Session stats and the showing flag are updated before the base OnSDKClose
                    // hook, which undoes what showAd set with setAdShowing(true).
                    AdSessionManager.getStats().onRewardClosed();

                    AdSessionManager.getStatus().setAdShowing(false);

                    OnSDKClose();
                }

                @Override
                public void onAdReward(TPAdInfo tpAdInfo) {
                    //奖励获得
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    LogUtil.logConcat5("nf_tp_lib", LogUtil.getTypeName(mType), " onAdReward: 奖励项目：", tpAdInfo.rewardName, " ， " + "奖励数量：",
                            LogUtil.intToString(tpAdInfo.rewardNumber));

                    rewardGranted = true;
                    AdStatistics.trackRewardEvent("nf_tp_lib","ad_sdk_reward",mPlaceId,"","");

                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    LogUtil.logConcat4("nf_tp_lib", LogUtil.getTypeName(mType), " onAdClicked: 广告", tpAdInfo.adSourceName, "被点击");
                    AdStatistics.trackRewardEvent("nf_tp_lib","ad_sdk_clicked",mPlaceId,"","");

                    AdEventTracker.trackEvent("video_tap",tpAdInfo);
                }

                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError)
                {
                    // OnAdImpressionFailed runs before the try. Inside it the cache count drops,
                    // the show failure is reported and the showing flag is cleared, and only Error
                    // subclasses are caught and logged.
                    OnAdImpressionFailed();
                    try {
                        removeCacheCount(tpAdInfo.adSourceId);
                        ReportShowFailed();
                        AdSessionManager.getStatus().setAdShowing(false);

                        LogUtil.logConcat7("nf_tp_lib", LogUtil.getTypeName(mType), " onAdVideoError: ", LogUtil.intToString(tpAdError.getErrorCode()), ",ErrorMsg", tpAdError.getErrorMsg(), ";mLoadedCount=",LogUtil.intToString(getCacheCount()));
                    }catch(Error el) {
                        LogUtil.logError("nf_tp_lib", "AdReward onAdVideoError " + el.getMessage());
                    }
                }

                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                    LogUtil.logConcat3("nf_tp_lib", LogUtil.getTypeName(mType), " onAdVideoEnd: 广告",tpAdInfo.adSourceName);

                    AdStatistics.trackRewardEvent("nf_tp_lib","ad_sdk_video_end",mPlaceId,"","");
                }
            };
            rewardAd.setAdListener(rewardAdListener);
            rewardAd.setAllAdLoadListener(new LoadAdEveryLayerListener()
            {
                @Override
                public void onAdStartLoad(String placementId)
                {
                    // 广告位开始服务器请求
                }
                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo)
                {
                    // 广告层级开始本地请求
                }
                // Each layer that loads calls addCacheCount with its source id. This is the only
                // place the count grows, and isReady with an index other than 1 relies on it being
                // above 0.
                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    // 广告层级本地请求成功
                    // 广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    addCacheCount(tpAdInfo.adSourceId);
                    LogUtil.logConcat5("nf_tp_lib", LogUtil.getTypeName(mType)," oneLayerLoaded:  广告",tpAdInfo.adSourceName, " 加载成功 mLoadedCount =",LogUtil.intToString(getCacheCount()));
                }
                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo)
                {
                    // 广告层级本地请求失败
                    // 广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    // 广告层级错误对象
                    LogUtil.logConcat6("nf_tp_lib", LogUtil.getTypeName(mType)," oneLayerLoadFailed:  广告",tpAdInfo.adSourceName, " 加载失败，code :", LogUtil.intToString(tpAdError.getErrorCode()) ," , Msg : " + tpAdError.getErrorMsg());
                }
                @Override
                public void onAdAllLoaded(boolean isLoaded)
                {
                    // 广告位所有源加载完毕
                    LogUtil.logConcat3("nf_tp_lib", LogUtil.getTypeName(mType)," onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", LogUtil.boolToString(isLoaded));
                }
                @Override
                public void onAdIsLoading(String s) {
                    // 广告位在加载中时再次加载
                }
                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo)
                {
                    // 广告层级开始竞价
                }
                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError)
                {
                    //广告层级结束竞价
                    //tpAdError为竞价失败的出错信息
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // idx为1时检查SDK是否就绪，否则按本地缓存数判断
    @Override
    public boolean isReady(int idx, String placeId) {
        // Index 1 asks the SDK directly and returns false when the reward object is gone. Any
        // other index records an ad_check event and answers from the cache count, so a count of 0
        // gives false.
        if(idx==1){
            if(rewardAd!=null){
                return rewardAd.isReady();
            }
            return false;
        }
        // The event uses mPlaceId from the last showAd, not the placeId argument.
        AdStatistics.trackRewardEvent("nf_tp_lib","ad_check",mPlaceId,"","");
        return getCacheCount() > 0;
    }
    @Override
    public void loadAd(){
        // Does nothing before initAd or after onDestroy, because rewardAd is null then.
        if (rewardAd != null) {
            rewardAd.loadAd();
        }
    }
    @Override
    public void onPause(){

    }
    @Override
    public void onResume(){

    }
    @Override
    public void onDestroy(){
        // rewardAd is cleared but mIsInit stays true, so initAd will not rebuild it; afterwards
        // loadAd does nothing and isReady(1, …) returns false.
        if(rewardAd!=null){
            rewardAd.onDestroy();
            rewardAd = null;
        }
    }

    @Override
    public void showAd(String placeId) {
        try{
            // place keeps the caller's value for the scenario lookup, while an empty placeId is
            // reported as the string "null".
            String place = placeId;
            if(StringUtil.isEmpty(placeId)){
                placeId = "null";
            }
            mPlaceId = placeId;

            AdStatistics.trackRewardEvent("nf_tp_lib","ad_request",placeId,"","");

            String pocId = AdConfigManager.getInstance().GetPlaceScene(place);
            if(rewardAd!=null && !StringUtil.isEmpty(pocId)){
                //设置场景
                rewardAd.entryAdScenario(pocId);
            }
            // Showing relies on SDK readiness (index 1), not on the cache count.
            if (isReady(1,placeId)) {

                // The showing flag, the show analytics and the OnAdShowing hook all happen before
                // the SDK call is posted; onAdClosed and onAdVideoError clear the flag again.
                AdSessionManager.getStatus().setAdShowing(true);

                AdStatistics.trackRewardEvent("nf_tp_lib","ad_show",placeId,"","");

                OnAdShowing();

                // pocId is passed to the SDK even when it is empty or null, in which case no
                // scenario was entered above.
                mActivity.runOnUiThread(()->showRewardAd(pocId));
            } else {
                ReportShowFailed();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            ReportShowFailed();
        }
    }
    private void showRewardAd(String pocId){
        rewardAd.showAd(mActivity,pocId);
    }
    /**
     * Sends the show-failed event with no ad info and, in debug builds, a toast from the
     * ad_not_ready string.
     */
    private void ReportShowFailed(){
        AdEventTracker.sendEvent(2,mType,mPlaceId,null,true);

        if(LogUtil.isDebug()){
            AdEventLogger.showToast(mActivity,ResourceUtil.getString(R.string.ad_not_ready));
        }
    }
}
