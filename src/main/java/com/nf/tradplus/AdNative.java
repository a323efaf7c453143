/*
 * Wraps a TradPlus native ad for one placement. initAd sizes a container view from the activity
 * layout, creates a TPNative, attaches a result listener and a per-layer listener, and then starts
 * loading. When the SDK reports a load, the listener calls showAd. showAd records the request and
 * enters the configured scene; if the ad is loaded and a container exists, it renders the ad into
 * the container on the UI thread, otherwise it reports status 2 and, in debug builds, shows a
 * loading message. State is shared through the inherited flags mIsInit, mIsLoaded, mAdStatus and
 * mPlaceId.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.ViewGroup;

import lib.base.analytics.AdStatistics;
import lib.base.util.AdEventLogger;
import lib.base.util.LogUtil;
import lib.base.util.OrientationUtil;
import util.StringUtil;

import com.nf.ad.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

/**
 * description TradPlus 原生广告包装类
 */
public class AdNative extends AdInterface {

    /**
     * Created in initAd and set to null by closeAd; loadAd and showAd check it for null before
     * use.
     */
    TPNative nativeAd;
    /**
     * Looked up and resized in initAd; displayNativeAd renders into it and showAd(placeId, x, y)
     * repositions it.
     */
    ViewGroup container;
    /**
     * Last position applied to the container; both start at 0, so a first call at (0, 0) does not
     * move it.
     */
    int posX = 0, posY = 0;

    public AdNative(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    /**
     * 展示广告
     */
    private void displayNativeAd() {
        LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " 开始展示广告");
        // Reached only through the UI-thread post in showAd, so view work stays on the main
        // thread.
        nativeAd.showAd(container, R.layout.native_layout);
    }

    /**
     * 显示加载中提示
     */
    private void showLoadingTip() {
        // Runs whenever showAd cannot display, including after an exception inside showAd.
        AdEventTracker.reportStatus(2, mType, mPlaceId, null, true);
        if(LogUtil.isDebug()){
            AdEventLogger.showMessage(mActivity,"Ad loading");
        }
    }

    @Override
    public void closeAd() {
        LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), "TPNative closeAd");
        if (nativeAd != null) {
            nativeAd.onDestroy();
            nativeAd = null;
        }
        // Status becomes 3 even when no ad was ever created. The destroyed ad is dropped and
        // mIsLoaded cleared, so a later showAd does not display it; the next initAd builds a new one.
        mIsLoaded = false;
        mIsInit = false;
        mAdStatus = 3;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void initAd() {
        // The flag is set before any work and reset when there is no activity, so a call made
        // before an activity exists can be retried later.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        container = mActivity.findViewById(R.id.native_ad_container);
        // Width and height come from orientation-dependent sizes; requestLayout makes the new size
        // take effect.
        container.getLayoutParams().width = OrientationUtil.getSize("lib_tp_n_width");
        container.getLayoutParams().height = OrientationUtil.getSize("lib_tp_n_height");
        container.requestLayout();
        try {
            // mParamAd.Value is passed as the ad unit id.
            nativeAd = new TPNative(mActivity, mParamAd.Value);

            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    /**
                     * 广告加载成功后展示
                     */

                    LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdLoaded: ", tpAdInfo.adSourceName, "加载成功");
                    // mIsLoaded must be set before showAd runs, because showAd displays only when
                    // isReady returns true; a load therefore leads straight to display.
                    mIsLoaded = true;
                    AdStatistics.logEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                    showAd(mPlaceId);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    /**
                     * 广告展示曝光时回调
                     */
                    LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");
                    AdStatistics.logEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    AdEventTracker.reportEvent("nativefeed_show", tpAdInfo);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    /**
                     * 广告点击时回调
                     */
                    LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");
                    AdStatistics.logEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    AdEventTracker.reportEvent("nativefeed_tap", tpAdInfo);
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    /**
                     * 广告请求失败
                     */
                    LogUtil.logWarn("nf_tp_lib", LogUtil.getTypeName(mType), " onAdLoadFailed: 加载失败，code :", LogUtil.intToString(tpAdError.getErrorCode()), ", msg : ", tpAdError.getErrorMsg());
                    // A failed load is only logged: mIsLoaded keeps its previous value and no
                    // retry is started here.
                    AdStatistics.logEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", AdConfigManager.getInstance().getErrorMessage(tpAdError.getErrorCode()));
                }

                // The cache count for this source is decremented here, balancing the increment
                // made in oneLayerLoaded.
                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    /**
                     * 广告展示被关闭
                     */
                    removeCacheCount(tpAdInfo.adSourceId);
                    LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdClosed: ", LogUtil.safeString(tpAdInfo.adSourceName), "广告关闭");
                    AdStatistics.logEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    LogUtil.logWarn("nf_tp_lib", LogUtil.getTypeName(mType), " onAdShowFailed: 展示失败，code :", LogUtil.intToString(tpAdError.getErrorCode()), ", msg : ", tpAdError.getErrorMsg());
                    AdStatistics.logEvent("nf_tp_lib", "ad_sdk_imp_fail", "fail", "", AdConfigManager.getInstance().getErrorMessage(tpAdError.getErrorCode()));
                }
            };
            nativeAd.setAdListener(listener);

            LoadAdEveryLayerListener loadAdEveryLayerListene = new LoadAdEveryLayerListener() {

                @Override
                public void onAdStartLoad(String s) {

                }

                @Override
                public void oneLayerLoaded(TPAdInfo adInfo) {
                    // Called once per waterfall layer that loads, so the logged getCacheCount
                    // reflects how many sources currently hold an ad.
                    addCacheCount(adInfo.adSourceId);
                    LogUtil.logWarn("nf_tp_lib", LogUtil.getTypeName(mType), " oneLayerLoaded: 广告", adInfo.adSourceName, " 加载成功;mLoadedCount=", LogUtil.intToString(getCacheCount()));
                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo adInfo) {

                }

                @Override
                public void onAdIsLoading(String s) {
                    LogUtil.logDebug("nf_tp_lib", LogUtil.getTypeName(mType), " onAdIsLoading: 广告", s);
                }

                @Override
                public void onAdAllLoaded(boolean isSuccess) {
                    LogUtil.logDebug("nf_tp_lib", LogUtil.getTypeName(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", LogUtil.boolToString(isSuccess));
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo adInfo) {

                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onBiddingEnd(TPAdInfo adInfo, TPAdError error) {

                }
            };
            nativeAd.setAllAdLoadListener(loadAdEveryLayerListene);

            // Loading starts only after both listeners are attached, so no early callback goes
            // unheard.
            loadAd();
        } catch (Exception e) {
            // Setup errors are printed and swallowed, so initAd never throws to its caller.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Ignores type and placeId; readiness depends only on whether a load has succeeded since
        // the last closeAd.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        if (nativeAd != null) {
            LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " onAdLoaded: 开始加载TPNative");
            nativeAd.loadAd();
        }
    }

    /**
     * 在指定位置展示原生广告
     */
    @Override
    public void showAd(String placeId, int x, int y) {
        // The container moves only when the position changes; for example, two calls with (100,
        // 200) set X and Y once.
        if (this.posX != x || this.posY != y) {
            this.posX = x;
            this.posY = y;
            container.setX(x);
            container.setY(y);
        }
        showAd(placeId);
    }

    /**
     * 展示原生广告，未就绪时显示加载提示
     */
    @Override
    public void showAd(String placeId) {
        try {
            mPlaceId = placeId;
            if (StringUtil.isEmpty(mPlaceId)) {
                // An empty or null placeId is logged as the literal "null".
                mPlaceId = "null";
            }
            AdStatistics.logEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // The scene is looked up with the raw placeId, not the "null" substitute.
            String scene = AdConfigManager.getInstance().GetPlaceScene(placeId);
            // The ad enters a scenario only when it exists and the placement has a non-empty scene
            // configured.
            if (nativeAd != null && !StringUtil.isEmpty(scene))
                nativeAd.entryAdScenario(scene);
            LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " check isReady");
            // Before initAd has found the container, this falls through to the loading tip.
            if (isReady(1, mPlaceId) && container != null) {
                AdStatistics.logEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
                // Posted to the UI thread because showAd is also called from the SDK load
                // callback.
                mActivity.runOnUiThread(() -> {
                    displayNativeAd();
                });
            } else {
                showLoadingTip();
            }
        } catch (Exception e) {
            // Any exception falls back to the loading tip, so callers always get either a display
            // or a status report.
            e.printStackTrace();
            showLoadingTip();
        }
    }

    @Override
    public void onDestroy(){

    }
}
