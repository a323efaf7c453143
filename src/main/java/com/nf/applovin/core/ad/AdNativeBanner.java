/*
 * Shows a MAX native ad as a banner strip and keeps it refreshed. initAd creates the loader and
 * listeners, picks the containers, sizes them from the lib_native_banner_height resource, then
 * starts the first loadAd. Each loaded ad replaces the held one. When a show is requested or
 * already running, showAd() posts attachBannerView to SdkManager's handler, which puts the view in
 * contentContainer, shows outerContainer and asks tryLoadAd for the next load. The private status
 * tracks the load cycle, while the base class's mAdStatus tracks what the caller asked for.
 */
package com.nf.applovin.core.ad;

import app.ad.applovin.ApplovinAdBase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.nf.ad.AdsStatus;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import com.snake.io.slither.merge.fun.game.R;

import callback.CallStatus;

import sdk.SdkManager;

import util.ChannelUtil;
import util.DisplayUtil;
import util.StringUtil;


public class AdNativeBanner extends ApplovinAdBase {
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedAd;
    private MaxNativeAdView loadedAdView;
    /**
     * outerContainer is what gets shown and hidden, and contentContainer holds the ad view; they
     * are the same view unless mType is 8.
     */
    ViewGroup outerContainer;
    ViewGroup contentContainer;
    /**
     * Starting at Ad_Show lets the first loadAd pass its no-reload check; Ad_Failed makes the next
     * loadAd skip it.
     */
    private AdsStatus status= AdsStatus.Ad_Show;
    @Keep
    public AdNativeBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }
    /**
     * Runs on the handler from closeAd; the ad itself is kept, so it can be attached again on the
     * next show.
     */
    private void clearBanner(){
        try {
            if (outerContainer != null && contentContainer != null) {
                contentContainer.removeAllViews();
                outerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_max",e);
        }
    }
    /**
     * Needs both containers and a loaded view, so a load that delivered a null view is never
     * attached. After attaching, tryLoadAd(30*1000) requests the next banner; showAd() already set
     * status to Ad_Show, so that load is not skipped.
     */
    private void attachBannerView(){
        try {
            if (outerContainer != null && loadedAdView != null && contentContainer != null) {
                contentContainer.removeAllViews();
                contentContainer.addView(loadedAdView);
                outerContainer.setVisibility(View.VISIBLE);
                tryLoadAd(30*1000);
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_max",e);
        }
    }



    @Override
    public void closeAd() {
        // Close is reported and the banner cleared only when visible; Ad_Close is set regardless,
        // so a show waiting for a load is dropped.
        if(mAdStatus== AdsStatus.Ad_Show){
            onAdClose();
            if(outerContainer!=null && contentContainer!=null) {
                SdkManager.getHandler().post(this::clearBanner);
            }
        }
        mAdStatus = AdsStatus.Ad_Close;
    }

    @Override
    public void initAd() {
        // Guarded by mIsInit; without an activity the flag is reset so a later call can retry.
        if(mIsInit) return;
        mIsInit =true;
        if (mActivity==null) {
            mIsInit =false;
            return ;
        }

        NFDebug.LogD("nf_max", NFDebug.LogAdType(this.mType)," initAd");

        nativeAdLoader = new MaxNativeAdLoader(getAdUnitId(), mActivity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," onNativeAdLoaded Loaded successfully.: ",ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());
                // Calling onDestroy here rather than in loadAd disposes of the previous ad and
                // hides the banner only once its replacement has arrived, so the old banner stays
                // on screen during the load.
                onDestroy();
                loadedAd = ad;
                loadedAdView =maxNativeAdView;
                // A null view is logged as a configuration error; showAd() still runs below but
                // returns before posting an attach.
                if(loadedAdView==null){
                    NFDebug.LogE("nf_max", NFDebug.LogAdType(mType) + " The background configuration error of native banner scenes should choose small");
                }
                // Ad_Ready means a show was waiting for this load; Ad_Show means a banner is
                // already visible, so the show is reported again and the new view is attached.
                if(mAdStatus== AdsStatus.Ad_Ready){
                    showAd();
                }else if(mAdStatus== AdsStatus.Ad_Show){
                    onAdShow();
                    showAd();
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                NFDebug.LogW("nf_max",NFDebug.LogAdType(mType)," onNativeAdLoadFailed: code ",NFDebug.LogStr(error.getCode()),",Message:",error.getMessage());
                // Ad_Failed lets the immediate retry through tryLoadAd(0) bypass loadAd's
                // no-reload check.
                status = AdsStatus.Ad_Failed;
                onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                ApplovinMaxMgr.getInstance().logLoadFailure(error,mType);
                tryLoadAd(0);
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," onNativeAdClicked: ",ad.getAdUnitId());
                onAdSdkClick(ad.getNetworkName());
            }

            @Override
            public void onNativeAdExpired(final MaxAd ad) {
                NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," onNativeAdExpired: ",ad.getAdUnitId());
            }
        });
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                onAdSdkRevenue(ad.getNetworkName(),ad.getRevenue());
                // Each paid-revenue event is reported both as revenue and as an impression.
                ApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue,mType,mPlaceId,"",false,ad);
                ApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION,mType,mPlaceId,"",false,ad);
            }
        });
        // Type 8 uses a separate outer and inner container; any other type uses
        // native_container_top for both.
        if(mType == 8){
            outerContainer = mActivity.findViewById(R.id.ad_native_banner);
            contentContainer = mActivity.findViewById(R.id.ad_native_banner1);
        }else {
            outerContainer = mActivity.findViewById(R.id.native_container_top);
            contentContainer = outerContainer;
        }
        // A layout without the container gets no sizes; loadAd then returns without loading.
        if(outerContainer!=null) {
            ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams)outerContainer.getLayoutParams();
            // The outer container is 2 dp taller than the content container; both heights start
            // from the lib_native_banner_height integer scaled by DisplayUtil.scaleByDensity, and
            // the banner starts hidden until one is attached.
            lp.height = DisplayUtil.scaleByDensity(mActivity, ChannelUtil.getInt(R.integer.lib_native_banner_height) +2);  //native banner + 2dp
            ViewGroup.MarginLayoutParams lp2= (ViewGroup.MarginLayoutParams)contentContainer.getLayoutParams();
            lp2.height = DisplayUtil.scaleByDensity(mActivity, ChannelUtil.getInt(R.integer.lib_native_banner_height));
            outerContainer.setVisibility(View.GONE);
        }
        // Load the first ad
        loadAd();
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // Arguments are ignored; readiness is the base class's mIsLoaded flag.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        // Skips when a view is held and not yet shown; after a show or a failure it reloads.
        if(status!=AdsStatus.Ad_Failed){
            if(loadedAdView !=null&& status!=AdsStatus.Ad_Show){
                NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," loadAd: No need to reload.");
                mIsLoading=false;
                return;
            }

            NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," loadAd:",NFDebug.LogAdStatus(status));
        }

        if (mActivity == null || outerContainer==null) {
            return;
        }

        status = AdsStatus.Ad_None;
        NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," loadAd:");
        onLoad();
        onLoadBefore();
        // No template view is passed; the view to show arrives in onNativeAdLoaded.
        nativeAdLoader.loadAd();
    }

    @Override
    public void onDestroy() {
        if (loadedAd != null) {
            nativeAdLoader.destroy(loadedAd);
            loadedAd = null;
        }
        if(outerContainer!=null) outerContainer.setVisibility(View.GONE);
        loadedAdView=null;
    }

    @Override
    public void showAd(String scene) {
        // Repeated requests while visible are ignored. scene must be non-null; a non-empty one
        // replaces mPlaceId, and an empty place id becomes the text "null".
        if(mAdStatus== AdsStatus.Ad_Show) return;
        if(!scene.isEmpty()) mPlaceId =scene;
        if(StringUtil.isEmpty(mPlaceId)) mPlaceId ="null";
        mAdStatus = AdsStatus.Ad_Ready;
        onAdShow();
        if(mIsLoaded){
            showAd();
        }else {
            // With no ad loaded, ApplovinMaxMgr.changeScene is told about this ad; mAdStatus is
            // already Ad_Ready, so the listener still shows the banner when a load arrives.
            ApplovinMaxMgr.getInstance().changeScene(this);
        }
    }

    @Override
    protected void showAd() {
        // Both states become Ad_Show, so the load requested after attaching fetches a new banner.
        status=mAdStatus = AdsStatus.Ad_Show;
        onAdShowReady();
        if(mActivity==null || outerContainer==null || loadedAdView==null) return;
        SdkManager.getHandler().post(this::attachBannerView);
    }
}
