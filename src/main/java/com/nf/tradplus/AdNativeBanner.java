/*
 * Drives a TradPlus native banner inside a container view, with a status cycle and timed reloads.
 * initAd hides the container, creates a TPNativeBanner with a listener and auto-destroy off, and
 * calls loadAd, which sets loadState to 0 and requests the banner on the UI thread. onAdLoaded
 * shows the banner if a show is pending (mAdStatus 1 or 5), or stops SDK refresh if the banner was
 * closed (status 3). Impressions and load failures call scheduleRefresh, which queues a delayed
 * "Load" message unless the SDK auto-refreshes or one is already queued. showAd and closeAd move
 * mAdStatus between 1, 2, 5 and 3.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import lib.base.analytics.AdStatistics;
import lib.base.manager.AdSessionManager;
import lib.base.util.LogUtil;
import util.StringUtil;

import com.nf.ad.AdConfigData;
import com.nf.ad.AdInterface;
import com.nf.ad.AdObject;
import com.nf.ad.data.NFAdParamUnit;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.nativead.TPNativeBanner;

/**
 * description TradPlus 原生横幅广告包装类
 */
public class AdNativeBanner extends AdInterface {

    /**
     * Created in initAd, then destroyed and set to null in onDestroy.
     */
    TPNativeBanner nativeBanner;
    ViewGroup container;
    /**
     * loadAd starts a new request only when this is 2 or 4; any other value sends it to
     * scheduleRefresh instead.
     */
    private int loadState = 2;//0 正在加载  2 已展示

    public AdNativeBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    /**
     * 移除广告条
     */
    private void removeBannerView() {
        LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " closeAd removeView");
        // The view is detached, not destroyed; auto-destroy is off, so a later addBannerView can
        // reattach the same instance.
        container.removeView(nativeBanner);
        container.setVisibility(View.GONE);
    }

    /**
     * 加载广告条内容
     */
    private void loadBannerAd() {
        if (nativeBanner != null) {
            LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " 开始 loadAd: " + mParamAd.Value);
            // mParamAd.Value is passed as the ad unit id for each request.
            nativeBanner.loadAd(mParamAd.Value);
        }
    }

    /**
     * 显示广告条
     */
    private void addBannerView() {
        container.setVisibility(View.VISIBLE);

        LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " showAd addView");
        try {
            // Removing the view first keeps it from being added to the container twice; any
            // failure is logged and the container stays visible.
            container.removeView(nativeBanner);
            container.addView(nativeBanner);
        } catch (Exception e) {
            LogUtil.printError(e.getMessage());
        }
    }

    /**
     * 计划刷新
     */
    private void scheduleRefresh() {
        // mIsLoading is true while a reload is queued or in flight; onAdLoaded and onAdLoadFailed
        // clear it, which prevents duplicate queued reloads.
        if (mIsLoading) {
            return;
        }
        if (!nativeBanner.isOpenAutoRefresh()) {
            // With config RefreshTime 30 the delay is 30 * 1000 = 30000 ms; a missing config or a
            // RefreshTime of 0 keeps 180000 ms.
            int refreshTime = 180000;//default 3min
            AdObject adObject = AdSessionManager.getInstance().GetAdObjectByIdx(mType, mIdx);
            if (adObject != null) {
                AdConfigData adConfigData = adObject.mAdConfigData;
                if (adConfigData != null && adConfigData.RefreshTime != 0) {
                    refreshTime = adConfigData.RefreshTime * 1000;
                }
            }
            // Set before queuing, so later impressions return early instead of queuing more
            // messages.
            mIsLoading = true;
            AdConfigManager.getInstance().SendMessageDelayed(mMapKey, "Load", mType, refreshTime);
        }
    }

    @Override
    public void closeAd() {
        LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " closeAd");
        // Only statuses 2 and 5 have a banner on screen, so only they remove the view and report
        // the close; the status becomes 3 in every case.
        if (mAdStatus == 2 || mAdStatus == 5) {
            if (mActivity != null && nativeBanner != null && container != null) {
                mActivity.runOnUiThread(() -> {
                    removeBannerView();
                });
            }
            AdStatistics.trackEvent("nf_tp_lib", "ad_close", mPlaceId, "", "");
            AdEventTracker.reportStatus(15, mType, mPlaceId, null, false);
        }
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
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        container = mActivity.findViewById(R.id.native_banner_container);
        // The container stays hidden until addBannerView makes it visible.
        container.setVisibility(View.GONE);
        BannerAdListener listener = new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                /**
                 * 广告加载成功，等待展示时直接展示
                 */
                LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdLoaded: ", tpAdInfo.adSourceName, "加载成功");
                mIsLoaded = true;
                mIsLoading = false;
                AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                AdEventTracker.reportAdInfo(10, mType, mPlaceId, tpAdInfo);
                // showAd("") keeps the current mPlaceId. When the banner is closed (status 3), SDK
                // refresh is stopped so it does not keep reloading unseen.
                if (mAdStatus == 1 || mAdStatus == 5) {
                    showAd("");
                } else if (mAdStatus == 3) {
                    if (nativeBanner != null && nativeBanner.getMgr() != null) {
                        nativeBanner.getMgr().stopRefreshAd();
                    }
                }
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                /**
                 * 广告展示曝光时回调
                 */
                LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");
                AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                AdEventTracker.reportEvent("nativefeed_show", tpAdInfo);
                AdEventTracker.reportAdInfo(18, mType, mPlaceId, tpAdInfo);
                // Each impression schedules the next reload when the SDK is not auto-refreshing.
                scheduleRefresh();
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                /**
                 * 广告点击时回调
                 */
                LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");
                AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                AdEventTracker.reportEvent("nativefeed_tap", tpAdInfo);
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                /**
                 * 广告请求失败
                 */
                LogUtil.logWarn("nf_tp_lib", LogUtil.getTypeName(mType), " onAdLoadFailed: 加载失败，code :", LogUtil.intToString(tpAdError.getErrorCode()), ", msg : ", tpAdError.getErrorMsg());
                AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", AdConfigManager.getInstance().getErrorMessage(tpAdError.getErrorCode()));
                mIsLoading = false;
                // No load is in flight any more, so the retry after the refresh delay loads again.
                loadState = 2;
                scheduleRefresh();
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                LogUtil.logInfo("nf_tp_lib", LogUtil.getTypeName(mType), " onAdClosed: ", tpAdInfo.adSourceName, "广告关闭");
                AdStatistics.trackEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
            }
        };
        nativeBanner = new TPNativeBanner(mActivity);
        nativeBanner.setAdListener(listener);
        // Auto-destroy is off because closeAd detaches the view and showAd reattaches the same
        // instance; onDestroy releases it explicitly.
        nativeBanner.setAutoDestroy(false);
        loadAd();
    }

    @Override
    public boolean isReady(int type, String placeId) {
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        // Example: with loadState 0, a load is already in flight, so this only schedules a refresh
        // and returns; with 2 it logs and loads again.
        if (loadState != 4) {
            if (nativeBanner != null && loadState != 2) {
                LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " loadAd: 不用重新加载");
                scheduleRefresh();
                return;
            }
            LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " loadAd:" + loadState);
        }
        if (mActivity != null && container != null) {
            loadState = 0;
            // A banner on screen that starts reloading becomes status 5, so onAdLoaded shows the
            // new content.
            if (mAdStatus == 2) {
                mAdStatus = 5;
            }
            AdStatistics.trackEvent("nf_tp_lib", "ad_load", "load", "", "");
            mActivity.runOnUiThread(() -> {
                loadBannerAd();
            });
        }
    }


    @Override
    public void onDestroy() {
        if (nativeBanner != null) {
            container.setVisibility(View.GONE);
            LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " onDestroy");

            if (container != null) {
                container.removeView(nativeBanner);
            }
            // The banner may also be attached to some other parent, so it is detached from that
            // parent before being destroyed.
            if (nativeBanner.getParent() != null) {
                ((ViewGroup) nativeBanner.getParent()).removeView(nativeBanner);
            }
            // The fields are set to null so that later calls to loadBannerAd and showAd skip the
            // destroyed banner.
            container = null;
            nativeBanner.onDestroy();
            nativeBanner = null;
        }
    }

    @Override
    public void showAd(String placeId) {
        // An already shown banner returns at once, without logging a new request.
        if (mAdStatus == 2) {
            return;
        }
        // placeId must not be null. An empty placeId keeps the previous placement id.
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (StringUtil.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        AdStatistics.trackEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
        // Status 1 is set before the readiness check, so if the banner is not loaded yet,
        // onAdLoaded shows it when loading finishes.
        mAdStatus = 1;
        String scene = AdConfigManager.getInstance().GetPlaceScene(mPlaceId);
        if (nativeBanner != null && !StringUtil.isEmpty(scene))
            nativeBanner.entryAdScenario(scene);
        LogUtil.log("nf_tp_lib", LogUtil.getTypeName(mType), " check isReady");
        if (isReady(1, mPlaceId)) {
            mAdStatus = 2;
            // Setting loadState to 2 lets the next loadAd start a fresh request.
            loadState = 2;
            if (mActivity != null && nativeBanner != null && container != null) {
                AdStatistics.trackEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(() -> {
                    addBannerView();
                });
            }
            // Reported only when the banner was ready, whether or not the view could be attached.
            AdEventTracker.reportStatus(8, mType, mPlaceId, null, false);
        }
    }
}
