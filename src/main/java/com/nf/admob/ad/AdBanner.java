/*
 * Loads an AdMob banner into layout containers taken from the hosting activity and shows or hides
 * it on request. initAd picks the containers by mType, creates the AdView (which starts the first
 * load), sizes the containers and leaves the outer one collapsed and GONE. showAd(placeId) marks
 * the status Ready. The banner is attached and expanded at once if it is ready, or later from
 * onAdLoaded. closeAd posts hideBanner only when a banner is showing, and always leaves the status
 * Close. Load failures hand retries to tryLoadAd(0), and paid events are converted from micros and
 * reported as revenue.
 */
package com.nf.admob.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import util.DisplayUtil;

import ads.AdEventTracker;

import res.ViewIds;

public class AdBanner extends AdInterface {
    /**
     * Created in createAdView and set to null in onDestroy, so every method that touches it checks
     * for null first.
     */
    private AdView adView;

    /**
     * 显示广告的容器
     */
    ViewGroup adContainer;

    /**
     * 放置AdView的第二个容器
     */
    ViewGroup adContainerSecondary;

    /**
     * 当前Banner的类型
     * 如果为false:标准banner.
     * 如果为true:CollapsibleBanner
     */
    boolean collapsible;
    AdSize adSize; //当前广告的尺寸
    int showHeight; //banner的显示高度

    /**
     * Built in initAd after createAdView has already started loading, and attached to the view in
     * onAdLoaded on each successful load.
     */
    OnPaidEventListener paidEventListener;

    public AdBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    /**
     * Always the standard banner size; the container heights computed in initAd come from it.
     */
    private AdSize getBannerSize() {
        return AdSize.BANNER;
    }

    /**
     * 隐藏广告窗口
     */
    private void hideBanner() {
        // Nothing happens before initAd has found both containers and created the view, or after
        // onDestroy.
        if (adView == null || adContainer == null || adContainerSecondary == null) {
            return;
        }
        // Detaching the view and zeroing the height keeps the collapsed container from taking
        // layout space.
        adContainerSecondary.removeView(adView);
        adContainer.getLayoutParams().height = 0;
        adContainer.setVisibility(View.GONE);
    }

    /**
     * 显示广告容器,把广告往容器上一添加
     */
    private void showBanner() {
        if (adContainer == null || adContainerSecondary == null || adView == null) {
            return;
        }

        // Restores the height computed in initAd, which is the banner height plus 4 pixels.
        adContainer.getLayoutParams().height = showHeight;
        adContainer.setVisibility(View.VISIBLE);

        // Removing first means a view already attached here is re-added, instead of making addView
        // throw because the child already has a parent.
        adContainerSecondary.removeView(adView);
        adContainerSecondary.addView(adView);
    }


    /**
     * 更新当前广告显示的广告平台名称
     */
    private void updateNetworkName() {
        // Prefers the ad source name of the adapter that filled the ad and falls back to the
        // mediation adapter class name. Without response info, the previous name is kept.
        ResponseInfo responseInfo = adView.getResponseInfo();
        if (responseInfo != null) {
            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if (adapterResponseInfo != null) {
                mNetworkName = adapterResponseInfo.getAdSourceName();
            } else {
                mNetworkName = responseInfo.getMediationAdapterClassName();
            }
        }
    }

    /**
     * 创建AdView
     */
    private void createAdView() {
        adView = new AdView(mActivity); //创建
        // The ad unit id comes from the parameter unit's Value.
        adView.setAdUnitId(mParamAd.Value); //设置广告集id

        adSize = getBannerSize(); //设置尺寸
        adView.setAdSize(adSize);

        //设置广告状态监听参数
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdClicked: ", mNetworkName);
                onAdSdkClick(mNetworkName);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdClosed");
                onAdSdkClose(mNetworkName);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                //广告加载失败,尝试重新加载
                // Code to be executed when an ad request fails.
                updateNetworkName();
                // The numeric error code is passed to the base class as a string.
                String code = String.valueOf(adError.getCode());
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoadFailed: ", mNetworkName, " ,code :", code, ",message:", adError.getMessage());
                onAdSdkLoadFailed(code, adError.getMessage());
                // After each failure a new attempt is left to the base class's tryLoadAd.
                tryLoadAd(0);
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdImpression: ", mNetworkName);
                onAdSdkImpression(mNetworkName, 0);
            }

            @Override
            public void onAdLoaded() {
                //广告加载成功
                // Code to be executed when an ad finishes loading.
                updateNetworkName();
                // Read from the loaded ad; here it only changes the log text.
                collapsible = adView.isCollapsible();
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoaded: ", mNetworkName, collapsible ? " " : " not collapsible.");
                onAdSdkLoaded(mNetworkName);
                AdEventTracker.AddListener(CallStatus.CALL_AD_LOADED, mType, mPlaceId, "");
                // If showAd(placeId) was called before the load finished, the status is still
                // Ready and the banner appears now. After closeAd the status is Close and a new
                // load stays hidden.
                if (mAdStatus == AdsStatus.Ad_Ready) {
                    showAd();
                }
                adView.setOnPaidEventListener(paidEventListener);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), mNetworkName, "  onAdOpened");
            }
        });

        loadAd();
    }

    @Override
    public void closeAd() {
        // Only a banner that is showing gets hidden and a close reported. The status still becomes
        // Close, so a pending Ready request no longer auto-shows on the next load.
        if (mAdStatus == AdsStatus.Ad_Show) {
            NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " is show to closeAd!");
            onAdClose();
            // Hiding is posted through SdkManager rather than run inline, just like showBanner in
            // showAd().
            SdkManager.getInstance().post(() -> hideBanner());
            AdEventTracker.AddListener(CallStatus.CALL_CLOSE, mType, mPlaceId, "");
        }
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " is closeAd!");
        mAdStatus = AdsStatus.Ad_Close;
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        // The flag is set first and reset when there is no activity, so a later call can retry the
        // setup.
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " init");

        //找到容器
        if (mType == 2 || mType == 16) {
            adContainer = mActivity.findViewById(ViewIds.banner_ad_container);
            adContainerSecondary = mActivity.findViewById(ViewIds.banner_ad_container1);
        } else if (mType == 1 || mType == 17) {
            adContainer = mActivity.findViewById(ViewIds.banner_ad_container_top);
            adContainerSecondary = adContainer; //top情况下共用一个容器
        }

        // For any other type adContainer stays null, no AdView is created, and later load and show
        // calls do nothing.
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);

            // createAdView also issues the first ad request.
            createAdView();

            int width = adSize.getWidth(); //获得横向尺寸
            int height = adSize.getHeight(); //获得竖向尺寸

            // The banner height is converted from dp to pixels, and the outer container gets 4
            // more. For example, if height comes out as 100, showHeight is 104.
            height = DisplayUtil.dpToPx(mActivity.getApplicationContext(), height);
            showHeight = height + 4;
            adContainer.getLayoutParams().height = 0; //确保AdView的装载处高度为0.
            // For top types both fields point to the same container, so this overwrites the zero
            // set just above; GONE still keeps it hidden until showBanner.
            adContainerSecondary.getLayoutParams().height = height; //第二容器用来放置AdView
            adContainer.setVisibility(View.GONE);
        }

        paidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onPaidEvent");
                // Revenue is reported only while the view exists and still has response info.
                if (adView !=null&&adView.getResponseInfo() != null) {
                    // Micros become currency units, e.g. 25000 micros gives 0.025.
                    double value = (double)adValue.getValueMicros() / 1000000.0;
                    onAdSdkRevenue(mNetworkName, value);
                    AdEventTracker.reportRevenue(CallStatus.CALL_Revenue, mType, adValue, adView.getAdUnitId(),mNetworkName,adView.getResponseInfo(),mPlaceId);
                }
            }
        };
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // Returns false while there is no view; otherwise it relies on the base class's loaded
        // flag.
        return adView != null ? mIsLoaded : false;
    }

    @Override
    public void loadAd() {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " start loadAd!");
        if (adView == null) {
            return;
        }

        // The base hooks run before each request.
        onLoad();
        onLoadBefore();

        if (mType == 16 || mType == 17) {
            Bundle extras = new Bundle();
            // The "collapsible" extra is sent to the AdMob adapter with "bottom" for type 16 and
            // "top" for type 17.
            extras.putString("collapsible", mType == 16 ? "bottom" : "top");

            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            adView.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView
        if (adView != null) {
            adView.destroy();
            // Clearing the reference turns later load, pause, resume and show calls into no-ops.
            adView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void showAd(String placeId) {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " showAd!", NFDebug.LogStr(mIsLoaded));

        mAdStatus = AdsStatus.Ad_Ready; //初始状态从Close修改为Ready时，需要进入显示逻辑中
        // An empty id keeps the previous placement id, while a null placeId throws here.
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }

        onAdShow();
        // If the ad is not ready yet, the status stays Ready and onAdLoaded shows the banner when
        // it arrives.
        if (isReady()) {
            showAd();
        }
    }

    @Override
    protected void showAd() { //不需要ready()了
        // This skips the readiness check, so callers must check readiness first, as
        // showAd(placeId) and onAdLoaded do.
        onAdShowReady();
        mAdStatus = AdsStatus.Ad_Show;
        SdkManager.getInstance().post(() -> showBanner());
        AdEventTracker.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId, "");
    }
}
