/*
 * Wraps one MAX banner view. initAd builds the view once, wires its load, display, click and
 * revenue callbacks to the AdInterface hooks and to ApplovinMaxMgr events, places it in the
 * container chosen by type, and starts a load. showAd records the request as Ad_Ready and shows at
 * once only when a load has finished; otherwise onAdLoaded completes the pending show. Visibility
 * changes are posted through SdkManager's handler, and each posted step checks mAdStatus again, so
 * whichever of show or close came last decides.
 */
package com.nf.applovin.core.ad;

import app.ad.applovin.ApplovinAdBase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.nf.ad.AdsStatus;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.util.debug.NFDebug;
import com.snake.io.slither.merge.fun.game.R;

import callback.CallStatus;

import sdk.SdkManager;

import util.DisplayUtil;
import util.StringUtil;

/**
 * Banner on AppLovin MAX: type 2 at the bottom (banner_ad_container), type 1 at the top
 * (banner_ad_container_top). The view stays in its container; show and close toggle the
 * container and MAX's auto refresh.
 */
public class AdBanner extends ApplovinAdBase {
    private MaxAdView adView;
    private ViewGroup container;

    @Keep
    public AdBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        // mIsInit is set before the activity check so a repeat call returns early; without an
        // activity it is cleared again so a later call can retry.
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " initAd");

        adView = new MaxAdView(getAdUnitId(), mActivity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " onAdLoaded: ", ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());
                ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_LOADED, mType, mPlaceId);
                // A show asked for before the load finished goes ahead now.
                if (mAdStatus == AdsStatus.Ad_Ready) {
                    showAd();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                NFDebug.LogW("nf_max", NFDebug.LogAdType(mType), " onAdLoadFailed: code ", NFDebug.LogStr(error.getCode()), ", msg : ", error.getMessage());
                onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                ApplovinMaxMgr.getInstance().logLoadFailure(error, mType);
                // Passing 0 counts this failure toward the backoff: the first failure in a row
                // waits 2 s, the third waits 8 s, and from the sixth on the wait stays at 64 s.
                tryLoadAd(0L);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The revenue is multiplied by 1000 to pass an eCPM; for example, 0.002 gives 2.0.
                onAdSdkImpression(ad.getNetworkName(), ad.getRevenue() * 1000.0);
                ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                onAdSdkClick(ad.getNetworkName());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                ApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, ad);
            }
        });

        // Type 1 uses the top container; every other type, including 2, uses the bottom one.
        container = mActivity.findViewById(mType == 1 ? R.id.banner_ad_container_top : R.id.banner_ad_container);
        if (container != null) {
            // The height is fixed at 50 dp, converted to pixels for this screen.
            container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(mActivity, 50)));
            container.setVisibility(View.GONE);
        }
        loadAd();
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // The type and scene are ignored; readiness is just whether the last load succeeded.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        if (adView == null) return;
        NFDebug.LogD("nf_max", NFDebug.LogAdType(mType), " loadAd");
        // mIsLoading is set before the request, so CheckStatus and AdManager.load skip this unit
        // while the load runs.
        onLoad();
        onLoadBefore();
        adView.loadAd();
    }

    @Override
    public void showAd(String scene) {
        // A repeat show while the banner is already showing is ignored, so CALL_AD_SHOW is not
        // sent twice.
        if (mAdStatus == AdsStatus.Ad_Show) return;
        if (!StringUtil.isEmpty(scene)) mPlaceId = scene;
        // With no place id given or kept from before, the literal "null" is used so the reported
        // events still carry an id.
        if (StringUtil.isEmpty(mPlaceId)) mPlaceId = "null";
        mAdStatus = AdsStatus.Ad_Ready;
        onAdShow();
        if (mIsLoaded) {
            showAd();
        }
    }

    @Override
    protected void showAd() {
        mAdStatus = AdsStatus.Ad_Show;
        onAdShowReady();
        ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId);
        if (container == null || adView == null) return;
        SdkManager.getHandler().post(this::attachBanner);
    }

    private void attachBanner() {
        // A close that ran between the post and this step has set Ad_Close, so the banner stays
        // hidden.
        if (mAdStatus != AdsStatus.Ad_Show) return;
        container.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        adView.startAutoRefresh();
    }

    private void detachBanner() {
        // A show that ran between the post and this step has set Ad_Show again, so the banner is
        // left visible and refreshing.
        if (mAdStatus == AdsStatus.Ad_Show) return;
        adView.stopAutoRefresh();
        container.setVisibility(View.GONE);
    }

    @Override
    public void closeAd() {
        // Only a showing banner reports its close; Ad_Close also stops a pending show.
        if (mAdStatus == AdsStatus.Ad_Show) {
            onAdClose();
            ApplovinMaxMgr.AddListener(CallStatus.CALL_CLOSE, mType, mPlaceId);
            if (container != null && adView != null) {
                SdkManager.getHandler().post(this::detachBanner);
            }
        }
        mAdStatus = AdsStatus.Ad_Close;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            // Nulling the view makes loadAd return early after destroy.
            adView = null;
        }
    }
}
