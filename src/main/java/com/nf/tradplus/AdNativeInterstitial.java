/*
 * Displays a TradPlus native ad as an interstitial inside an overlay taken from the host
 * activity's layout: adRoot is the outer view that is shown or hidden, and adContent is the
 * container the SDK renders into. initAd looks up both views, hides the overlay, builds the
 * TPNative with its listeners and starts the first load. showAd sets the scenario, checks
 * readiness and renders on the UI thread, which sets mAdStatus to 2. closeAd, when the status is
 * 2, clears and hides the overlay, reloads on the UI thread, then sets the status to 3. Listener
 * callbacks mainly log and send analytics, and impressions add the ecpm to session revenue.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

// 原生插屏
public class AdNativeInterstitial extends AdInterface {

    /**
     * Last overlay position applied by showAd(placeId, x, y). Both start at 0, so a first call
     * with (0, 0) does not move the view.
     */
    int posX;
    int posY;
    /**
     * Created once in initAd and never replaced; loadAd and loadNativeAd skip their work while it
     * is null.
     */
    TPNative nativeAd;
    //一个容器
    ViewGroup adRoot;

    /**
     * Container the SDK renders the ad view into; resetAd empties it before the next load.
     */
    ViewGroup adContent;

    public AdNativeInterstitial(Activity activity, NFAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // mIsInit is set before any work and reset only when there is no activity, so only that
        // case can retry later; a failure inside the try still leaves the ad marked as
        // initialised.
        if(mIsInit){
            return;
        }

        mIsInit = true;
        if(mActivity==null){
            mIsInit = false;
            return;
        }

        adRoot = mActivity.findViewById(R.id.ad_native_root);
        adContent = mActivity.findViewById(R.id.ad_native_container);
        // The overlay starts hidden and becomes visible only in showNativeAd.
        adRoot.setVisibility(View.GONE);
        try {
            //创建原生广告位
            nativeAd= new TPNative(mActivity, mParamAd.Value);
            //设置原生广告加载监听
            NativeAdListener adListener = new NativeAdListener()
            {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd)
                {
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    LogUtil.logConcat4("nf_tp_lib", LogUtil.getTypeName(mType)," onAdLoaded: ",tpAdInfo.adSourceName,"加载成功");

                    // Load results carry the fixed label "success" rather than mPlaceId.
                    AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_sdk_load_success","success","","");
                }
                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    //广告层级错误对象
                    LogUtil.logConcat5("nf_tp_lib", LogUtil.getTypeName(mType)," onAdLoadFailed: 加载失败，code :",
                            LogUtil.intToString(tpAdError.getErrorCode()),", msg : " , tpAdError.getErrorMsg());

                    // The SDK error code is turned into the reported message through
                    // AdConfigManager.
                    AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_sdk_load_fail","fail","",AdConfigManager.getInstance().getErrorMessage( tpAdError.getErrorCode()));
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    LogUtil.logConcat4("nf_tp_lib", LogUtil.getTypeName(mType)," onAdImpression: ",tpAdInfo.adSourceName,"展示了");
                    // ecpm arrives as a string; for example "12.5" adds 12.5 to the native
                    // interstitial revenue in the session stats.
                    try {
                        AdSessionManager.getStats().addNativeInterstitialRevenue(Double.parseDouble(tpAdInfo.ecpm));
                    } catch (NullPointerException | NumberFormatException e) {
                        // A missing or non-numeric ecpm adds no revenue; the impression is still reported.
                    }
                    // mPlaceId here is the value stored by the most recent showAd call.
                    AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_sdk_impression",mPlaceId,"","");
                    AdEventTracker.trackEvent("native_interstitial_show",tpAdInfo);

                    AdEventTracker.reportEvent(18,mType, mPlaceId,tpAdInfo);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    LogUtil.logConcat4("nf_tp_lib", LogUtil.getTypeName(mType)," onAdClicked: ",tpAdInfo.adSourceName,"被点击了");
                    AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_sdk_clicked",mPlaceId,"","");
                    AdEventTracker.trackEvent("native_interstitial_tap",tpAdInfo);
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    removeCacheCount(tpAdInfo.adSourceId);
                    LogUtil.logConcat4("nf_tp_lib", LogUtil.getTypeName(mType)," onAdClosed: ",tpAdInfo.adSourceName,"广告关闭");
                    AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_sdk_close",mPlaceId,"","");
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    //广告层级错误对象
                    LogUtil.logConcat5("nf_tp_lib", LogUtil.getTypeName(mType)," onAdShowFailed: 展示失败，code :",
                            LogUtil.intToString(tpAdError.getErrorCode()),", msg : " , tpAdError.getErrorMsg());
                    AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_sdk_imp_fail","fail","",AdConfigManager.getInstance().getErrorMessage( tpAdError.getErrorCode()));
                }
            };
            nativeAd.setAdListener(adListener);
            // Every callback of this per-layer listener is empty, so only the main listener above
            // produces logs and analytics.
            nativeAd.setAllAdLoadListener(new LoadAdEveryLayerListener()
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
                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo)
                {
                    // 广告层级本地请求成功
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                }
                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo)
                {
                    //广告层级本地请求失败
                    //广告层级对象的相关信息，包括广告源名称（adSourceName），广告源id (adSourceId),广告源优先级（priority），ecpm (ecpm)
                    //广告层级错误对象
                }
                @Override
                public void onAdAllLoaded(boolean isLoaded)
                {
                    // 广告位服务器请求加载完毕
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
                    //广告层级结束竞价, tpAdError为竞价失败的出错信息
                }
            });
            // Loading starts only after both listeners are set, so the callbacks for the first
            // load are received and an ad can be ready before the first show.
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean isReady() {
        // Readiness comes straight from the SDK object built in initAd, so initAd must have run
        // first; showAd calls this inside its try block.
        return nativeAd.isReady();
    }
    @Override
    public void loadAd()
    {
        // Only the load-frequency event is sent here. The SDK load itself is posted to the UI
        // thread and runs later in loadNativeAd, and nothing happens when the activity or overlay
        // root is missing.
        if(nativeAd!=null){
            LogUtil.logConcat2("nf_tp_lib", LogUtil.getTypeName(mType)," onAdLoaded: 开始加载TPNativeInt");
            // 屏蔽子线程调用加载广告, 开发者需要在  Activity 的 runOnUiThread 中调用 loadAd()加载广告
            if(mActivity!=null && adRoot!=null){
                //广告加载频次统计
                AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_load","load","","");
                mActivity.runOnUiThread(this::loadNativeAd);
            }
        }
    }

    @Override
    public void showAd(String placeId,int x,int y) {
        // The overlay is moved only when the coordinates differ from the last ones stored, then
        // the normal show path runs.
        if(posX!=x || posY!=y) {
            posX = x;
            posY = y;
            adRoot.setX(x);
            adRoot.setY(y);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String placeId) {
        try{
            // place keeps the caller's value for the scenario lookup, while an empty placeId
            // becomes the string "null" for reporting, so an empty id is reported as "null" but is
            // still looked up as given.
            String place = placeId;
            if(StringUtil.isEmpty(placeId)){
                placeId = "null";
            }
            mPlaceId = placeId;
            // A show request while the status is 2 reports a failure instead of rendering a second
            // time.
            if(mAdStatus == 2){ // 广告已打开 继续点击
                ReportShowFailed();
                return;
            }
            AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_request",placeId,"","");

            // The scenario is entered only when the config maps this place to a non-empty scenario
            // id.
            String pocId = AdConfigManager.getInstance().GetPlaceScene(place);
            if(nativeAd!=null && !StringUtil.isEmpty(pocId)){
                //设置场景
                nativeAd.entryAdScenario(pocId);
            }
            // Both SDK readiness and the overlay root are required; otherwise the request is
            // reported as failed.
            if (isReady() && adRoot!= null) {
                AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_show",placeId,"","");
                mActivity.runOnUiThread(this::showNativeAd);
            } else {
                ReportShowFailed();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            ReportShowFailed();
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
    }

    /**
     * Sends the show-failed event with no ad info and, in debug builds, also shows the
     * ad_not_ready toast.
     */
    private void ReportShowFailed(){
        AdEventTracker.sendEvent(2,mType,mPlaceId,null,true);

        if(LogUtil.isDebug()){
            AdEventLogger.showToast(mActivity,ResourceUtil.getString(R.string.ad_not_ready));
        }
    }

    @Override
    public void closeAd() {
        LogUtil.logConcat2("nf_tp_lib", LogUtil.getTypeName(mType)," closeAd");
        // Teardown and the close analytics happen only while an ad is shown (status 2); the view
        // work is posted to the UI thread because it touches the overlay views.
        if(mAdStatus == 2){
            if(mActivity!=null && nativeAd!=null && adRoot!=null){
                mActivity.runOnUiThread(this::resetAd);
            }
            AdStatistics.trackInterstitialEvent("nf_tp_lib","ad_close",mPlaceId,"","");
            AdEventTracker.sendEvent(15,mType, mPlaceId,null,false);
        }
        // The status becomes 3 even when nothing was shown, so a repeated closeAd does nothing
        // until showNativeAd sets 2 again.
        mAdStatus = 3;
    }

    private void resetAd()
    {
        // 移除广告视图并重新加载新广告
        LogUtil.logConcat2("nf_tp_lib", LogUtil.getTypeName(mType)," closeAd removeView");
        // The rendered view is removed and the overlay hidden before reloading, so the next show
        // renders a fresh ad into an empty container.
        adContent.removeAllViews();
        adRoot.setVisibility(View.GONE);
        loadAd();
    }
    private void loadNativeAd()
    {
        // 在 runOnUiThread 中调用 loadNativeAd() 加载广告
        if(nativeAd!=null){
            LogUtil.logConcat3("nf_tp_lib", LogUtil.getTypeName(mType)," 开始 loadAd: ",mParamAd.Value);
            nativeAd.loadAd();
        }
    }

    private void showNativeAd() {
        LogUtil.logConcat2("nf_tp_lib", LogUtil.getTypeName(mType)," 开始展示广告");
        // The ad is rendered with the ad_native_interstitial layout before the root is made
        // visible.
        nativeAd.showAd(adContent, R.layout.ad_native_interstitial);
        adRoot.setVisibility(View.VISIBLE);
        // This runs on the UI thread after showAd has returned, so the status-2 check in showAd
        // only sees the new value once this runnable has run.
        mAdStatus = 2;
    }
}
