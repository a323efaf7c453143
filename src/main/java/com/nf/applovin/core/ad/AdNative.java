/*
 * Shows one MAX native ad in the activity's native_container view, built from a custom layout
 * binder, and keeps it refreshed. initAd must run first: it creates the loader, wires its
 * listeners, finds the container and starts the first loadAd. Each load result lands in the
 * listener, which replaces the held ad and, if a show was requested or is in progress, calls
 * showAd(). showAd() posts attachLoadedView to SdkManager's handler, and attaching then asks
 * tryLoadAd for the next load. The private status field tracks the load cycle, separate from the
 * base class's mAdStatus, which tracks what the caller asked for.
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
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.nf.ad.AdsStatus;
import com.nf.ad.data.AdParam;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import com.snake.io.slither.merge.fun.game.R;

import callback.CallStatus;

import sdk.SdkManager;

import util.DisplayUtil;
import util.StringUtil;


public class AdNative extends ApplovinAdBase {
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedAd;
    /**
     * Template view built once from the binder and passed to every loadAd call; the view actually
     * shown arrives in the load callback as loadedAdView.
     */
    private MaxNativeAdView nativeAdView;
    private MaxNativeAdView loadedAdView;
    ViewGroup adContainer;
    /**
     * Last applied position and pixel size, so showAd(AdParam) only touches the container when
     * they change; all start at 0.
     */
    int lastPosX, lastPosY, lastWidth, lastHeight;
    /**
     * Load-cycle state. Starting at Ad_Show lets the first loadAd pass its no-reload check even
     * though no ad is held, and a load failure sets Ad_Failed so the next loadAd skips that check.
     */
    private AdsStatus status = AdsStatus.Ad_Show;
    @Keep
    public AdNative(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }
    /**
     * Runs on SdkManager's handler from closeAd; it empties and hides the container but keeps
     * loadedAd and loadedAdView, so a later show can attach the same view again.
     */
    private void clearContainer(){
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_max",e);
        }
    }
    /**
     * Posted after the layout params change so the new size takes effect.
     */
    private void relayoutContainer(){
        adContainer.requestLayout();
    }
    /**
     * Runs on the handler posted by showAd(). It swaps the loaded view into the container, then
     * calls tryLoadAd(30*1000) so a fresh ad is requested while this one is shown; because
     * showAd() set status to Ad_Show, that later loadAd does not take the no-reload exit.
     */
    private void attachLoadedView(){
        try {
            if (adContainer != null && loadedAdView != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(loadedAdView);
                tryLoadAd(30*1000);
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_max",e);
        }
    }



    @Override
    public void closeAd() {
        // Only a visible ad reports a close and clears the container; Ad_Close is set in every
        // case, so a show that was waiting for a load is dropped.
        if(mAdStatus== AdsStatus.Ad_Show){
            onAdClose();
            if (adContainer != null) {
                SdkManager.getHandler().post(this::clearContainer);
            }
        }

        mAdStatus = AdsStatus.Ad_Close;
    }

    @Override
    public void initAd() {
        // Guarded by mIsInit; without an activity the flag is reset so a later call can retry.
        if(mIsInit) return;
        mIsInit =true;
        if(mActivity==null) {
            mIsInit =false;
            return ;
        }

        NFDebug.LogD("nf_max", NFDebug.LogAdType(this.mType)," initAd");

        nativeAdLoader = new MaxNativeAdLoader(getAdUnitId(), mActivity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                // Cleanup if we already have an ad loaded
                NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," onNativeAdLoaded: Loaded successfully.: ",ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());
                // The previous ad is destroyed through the loader before being replaced, so only
                // one ad is held at a time.
                if (loadedAd != null) {
                    nativeAdLoader.destroy(loadedAd);
                    loadedAd = null;
                }
                loadedAd = ad;
                loadedAdView =maxNativeAdView;
                // Ad_Ready means showAd(String) was waiting for this load, so the ad is shown now;
                // Ad_Show means an ad is already on screen, so the show is reported again and the
                // new view is attached.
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

                onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                // Marking Ad_Failed makes the retry through tryLoadAd(0) bypass the no-reload
                // check in loadAd.
                status = AdsStatus.Ad_Failed;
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
                ApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue,mType,mPlaceId,"",false,ad);
            }
        });

        // Null when the layout has no native_container; loadAd then returns without loading and
        // showAd(AdParam) returns at once.
        adContainer = mActivity.findViewById(R.id.native_container);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_text_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setStarRatingContentViewGroupId(R.id.star_rating_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();
        nativeAdView = new MaxNativeAdView( binder, mActivity );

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
        // Skips loading when a view is held and not yet shown, since that ad can still be
        // displayed; after a show or a failure it reloads.
        if(status!=AdsStatus.Ad_Failed){
            if(loadedAdView !=null && status!=AdsStatus.Ad_Show){
                NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," loadAd: No need to reload.");
                mIsLoading=false;
                return;
            }
            NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)
                                        ," loadAd:" + status);
        }

        if (mActivity==null || adContainer == null) {
            return;
        }
        status = AdsStatus.Ad_None;
        NFDebug.LogD("nf_max",NFDebug.LogAdType(mType)," loadAd:");
        onLoad();
        // Destroys the held ad, hides the container and clears loadedAdView before the request, so
        // the container stays blank until the listener delivers the new view.
        onDestroy();
        onLoadBefore();
        nativeAdLoader.loadAd(nativeAdView);
    }

    @Override
    public void onDestroy() {
        if (loadedAd != null) {
            nativeAdLoader.destroy(loadedAd);
            loadedAd = null;
        }
        if(adContainer!=null) adContainer.setVisibility(View.GONE);
        loadedAdView=null;
    }

    @Override
    public void showAd(AdParam param) {
        // Without the container nothing can be shown, as in loadAd.
        if (adContainer == null) return;
        // The fields start at 0, so a first call at (0,0) leaves the container's position as laid
        // out.
        if(lastPosX!=param.mPosX || lastPosY!=param.mPosY){
            lastPosX=param.mPosX;
            lastPosY=param.mPosY;
            adContainer.setX(lastPosX);
            adContainer.setY(lastPosY);
        }
        // A zero width or height falls back to 260 by 240 dp, and the default is written back into
        // param before the dp-to-pixel conversion.
        if(param.mWidth==0) param.mWidth =260;
        if(param.mHeight==0) param.mHeight=240;

        final int w = DisplayUtil.dpToPx(mActivity, param.mWidth);
        final int h = DisplayUtil.dpToPx(mActivity, param.mHeight);
        if(lastWidth!=w || lastHeight!=h){
            lastWidth=w;
            lastHeight=h;
            // The layout params are edited in place, and requestLayout is posted to SdkManager's
            // handler to apply them.
            adContainer.getLayoutParams().width= lastWidth;
            adContainer.getLayoutParams().height= lastHeight;
            SdkManager.getHandler().post(this::relayoutContainer);
        }
        showAd(param.mCpPlaceId);
    }

    @Override
    public void showAd(String scene) {
        // Repeated requests while visible are ignored. scene must be non-null; a non-empty one
        // replaces mPlaceId, and an empty place id becomes the text "null".
        if(mAdStatus== AdsStatus.Ad_Show) return;

        if(!scene.isEmpty()) mPlaceId =scene;
        if(StringUtil.isEmpty(mPlaceId)) mPlaceId ="null";

        // Ad_Ready records the request; if no ad is loaded yet, the load listener sees it and
        // shows the ad when it arrives.
        mAdStatus = AdsStatus.Ad_Ready;
        onAdShow();
        if(mIsLoaded){
            showAd();
        }
    }

    @Override
    protected void showAd() {
        // Both the load state and the request state become Ad_Show, so the next loadAd fetches a
        // new ad instead of skipping.
        status=mAdStatus = AdsStatus.Ad_Show;
        onAdShowReady();
        // The status change and onAdShowReady happen even when there is nothing to attach.
        if(mActivity==null || adContainer==null || loadedAdView==null) return;
        SdkManager.getHandler().post(this::attachLoadedView);
    }
}
