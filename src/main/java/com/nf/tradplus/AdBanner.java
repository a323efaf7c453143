/*
 * Shows a TradPlus banner inside a container view chosen by screen orientation. initAd creates the
 * TPBanner, wires its listener and starts a load. showAd records a show request and, once the
 * banner has loaded, attaches it to the container on the UI thread. mAdStatus carries the flow
 * between these methods: showAd sets 1 for a pending request and 2 once shown, a load that
 * finishes while the status is 1 shows the banner automatically, and closeAd detaches a shown
 * banner and sets 3. onDestroy releases the view and the container, so later calls skip all view
 * work.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import common.core.base.AdStatistics;
import common.core.util.LogUtil;
import util.StringUtil;

import com.nf.ad.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

public class AdBanner extends AdInterface {
    /**
     * Created once in initAd. It is null before that and after onDestroy, and every caller of view
     * work checks for that.
     */
    TPBanner bannerView;
    /**
     * Looked up by orientation in initAd. It stays null for orientations other than landscape or
     * portrait; showAd then marks the banner shown without displaying it.
     */
    ViewGroup bannerContainer;

    public AdBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }
    /**
     * Runs on the UI thread. Removing before adding stops a repeated show from adding the same
     * child to this container twice, which Android rejects for a view that already has a parent.
     */
    private void showBannerView() {
        bannerContainer.setVisibility(View.VISIBLE);
        bannerContainer.removeView(bannerView);
        bannerContainer.addView(bannerView);
    }

    private void hideBanner() {
        bannerContainer.removeView(bannerView);
        bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void closeAd() {
        // Only a banner that is actually on screen is hidden and reported as closed. The status
        // becomes 3 either way, so a load that finishes later no longer shows it automatically.
        if (mAdStatus == 2) {
            if (mActivity != null && bannerContainer != null && bannerView != null) {
                mActivity.runOnUiThread(() -> hideBanner());
            }
            AdStatistics.record("nf_tp_lib", "ad_close", mPlaceId, "", "");
            AdEventTracker.notifyStatus(15,mType,mPlaceId,null);
        }
        mAdStatus = 3;
    }

    @Override
    public void initAd(){
        // The flag is set before the work to block re-entry, and it is reset when there is no
        // activity so that a later call can retry.
        if (mIsInit) return;
        mIsInit = true;

        if(mActivity == null){
            mIsInit = false;
            return ;
        }
        bannerView = new TPBanner(mActivity);
        // Auto-destroy is off; the banner is destroyed only through onDestroy.
        bannerView.setAutoDestroy(false);
        bannerView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                AdStatistics.record("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                LogUtil.logEvent("nf_tp_lib",LogUtil.typeName(mType)," onAdLoaded: ",tpAdInfo.adSourceName,"加载成功");
                mIsLoaded = true;
                AdEventTracker.notifyStatus(10,mType,mPlaceId,tpAdInfo);
                // A show requested before loading finished is completed here. Calling showAd("")
                // keeps the stored mPlaceId.
                if (mAdStatus == 1) {
                    showAd("");
                }
            }
            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                LogUtil.logState("nf_tp_lib",LogUtil.typeName(mType)," onAdLoadFailed: 加载失败，code :",LogUtil.fromInt(tpAdError.getErrorCode()),", msg : ",tpAdError.getErrorMsg());
                AdStatistics.record("nf_tp_lib", "ad_sdk_load_fail", "fail", "", AdConfigManager.getInstance().getErrorText(tpAdError.getErrorCode()));
            }
            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                LogUtil.logEvent("nf_tp_lib",LogUtil.typeName(mType)," onAdImpression: ",tpAdInfo.adSourceName,"展示了");
                AdStatistics.record("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                AdEventTracker.logGameEvent("banner_show",tpAdInfo);
                AdEventTracker.notifyStatus(18,mType,mPlaceId,tpAdInfo);
            }
            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                LogUtil.logEvent("nf_tp_lib",LogUtil.typeName(mType)," onAdClicked: ",tpAdInfo.adSourceName,"被点击了");
                AdStatistics.record("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                AdEventTracker.logGameEvent("banner_tap",tpAdInfo);
            }
            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                LogUtil.logEvent("nf_tp_lib",LogUtil.typeName(mType)," onAdClosed: ",tpAdInfo.adSourceName,"广告关闭");
                AdStatistics.record("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
            }
        });
        int orientation = mActivity.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            bannerContainer = mActivity.findViewById(R.id.mediation_banner_view_landscape);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerContainer = mActivity.findViewById(R.id.mediation_banner_view_portrait);
        }
        loadAd();
    }
    @Override
    public boolean isReady(int action, String placeId) {
        return mIsLoaded;
    }

    @Override
    public void loadAd(){

        if (bannerView != null) {
            // mParamAd.Value is the ad unit passed to TradPlus. Before initAd there is no view, so
            // nothing loads.
            bannerView.loadAd(this.mParamAd.Value);
        }
    }

    @Override
    public void onDestroy() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
            bannerContainer = null;
        }
        if (bannerView != null) {
            bannerView.onDestroy();
            bannerView = null;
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
        // Recorded first so that, if the banner has not loaded yet, onAdLoaded finishes the show
        // later.
        mAdStatus = 1;
        // placeId must not be null. Example: showAd("") with an empty mPlaceId leaves it empty and
        // then stores the literal "null", while showAd("home") replaces any earlier id.
        if(!placeId.isEmpty())
            mPlaceId = placeId;
        if (StringUtil.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        AdStatistics.record("nf_tp_lib", "ad_request", mPlaceId, "", "");
        if (isReady(1, mPlaceId)) {
            mAdStatus = 2;
            String scene = AdConfigManager.getInstance().GetPlaceScene(mPlaceId);
            // The scene comes from the config for this placement and is entered only when it is
            // non-empty.
            if(bannerView != null && !StringUtil.isEmpty(scene)) {
                bannerView.entryAdScenario(scene);
            }
            if(mActivity != null && bannerContainer != null && bannerView != null)
            {
                AdStatistics.record("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(() -> showBannerView());
            }
            AdEventTracker.notifyStatus(8,mType,mPlaceId,null);
        }
    }
}
