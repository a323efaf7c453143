/*
 * Loads an AdMob native ad and shows it as a banner inside a container that already exists in the
 * activity layout. initAd chooses the containers by mType and sizes them, builds the listeners,
 * then calls loadAd, which sends a request only when a container was found. onNativeAdLoaded keeps
 * the new ad, destroys the previous one, and calls showAd again when a show is pending or a banner
 * is already visible. showAd sets mAdStatus and posts displayBanner to the UI thread, which binds
 * the ad into the one inflated NativeAdView. closeAd hides the container. nativeAd, nativeAdView,
 * the two containers and mAdStatus are shared by the callbacks and the public methods.
 */
package com.nf.admob.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import java.util.Objects;

import ads.AdEventTracker;
import ads.AdViewIds;
import ads.NativeBannerDimens;
import ads.AdLayouts;
import ui.ContainerIds;
import util.ChannelUtil;
import util.DisplayUtil;

public class AdNativeBanner extends AdInterface {
    /**
     * Outer view whose visibility is switched between GONE and VISIBLE. It is null until initAd
     * finds it, and while it is null loadAd sends no request.
     */
    ViewGroup bannerContainer;
    /**
     * The view that holds the inflated NativeAdView; for type 9 it is the same object as
     * bannerContainer.
     */
    ViewGroup adContainer;
    OnPaidEventListener paidEventListener;
    AdListener adListener;
    NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    /**
     * Inflated once in createListeners and reused for every ad. It stays null if inflation throws,
     * and then displayBanner only makes the container visible.
     */
    NativeAdView nativeAdView;
    /**
     * The latest loaded ad that is still held. Any non-null value makes isReady true, and a
     * replaced ad is destroyed before the field is overwritten.
     */
    private NativeAd nativeAd;

    public AdNativeBanner(Activity activity, NFAdParamUnit nfParamAd, int adType) {
        super(activity, nfParamAd, adType);
    }

    /**
     * A new AdLoader is built for each request from the listener fields, so createListeners must
     * have run first (initAd calls it before loadAd). Any exception is only logged, and nothing
     * here schedules a retry.
     */
    private void requestAd() {
        try {
            onLoad();
            onLoadBefore();
            // mParamAd.Value is passed where AdLoader.Builder takes the ad unit ID.
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(mActivity, mParamAd.Value);
            adLoaderBuilder.forNativeAd(nativeAdLoadedListener);
            AdLoader adLoader = adLoaderBuilder.withAdListener(adListener).build();
            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        } catch (Exception e) {
            NFDebug.LogE("nf_admob", e);
        }
    }

    private void hideBanner() {
        if (null != bannerContainer) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Touches views, so it must run on the UI thread; showAd posts it with runOnUiThread.
     * Afterwards it hands tryLoadAd a delay of 30 * 1000 = 30 000 ms.
     */
    private void displayBanner() {
        if (null != nativeAdView) {
            populateNativeAdView(nativeAd, nativeAdView);
            // The same nativeAdView instance is added on every display, and Android throws if a
            // view that already has a parent is added again, so the container is emptied first.
            adContainer.removeAllViews();
            adContainer.addView(nativeAdView);
        }
        bannerContainer.setVisibility(View.VISIBLE);
        tryLoadAd(30 * 1000L);
    }


    /**
     * Registers the asset views by ID and then fills each one from the ad. requireNonNull makes a
     * layout without a headline, call-to-action or icon view throw NullPointerException.
     * setNativeAd comes last so the SDK links an ad to a view that is already filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        if (null == adView) {
            return;
        }
        adView.setHeadlineView(adView.findViewById(AdViewIds.native_banner_headline));
        adView.setBodyView(adView.findViewById(AdViewIds.native_banner_body));
        adView.setCallToActionView(adView.findViewById(AdViewIds.native_banner_call_to_action));
        adView.setIconView(adView.findViewById(AdViewIds.native_banner_app_icon));
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        // A missing body leaves the view INVISIBLE, so its space is kept; a missing icon below
        // uses GONE, which collapses it.
        if (null == nativeAd.getBody() && null != adView.getBodyView()) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else if (null != adView.getBodyView()){
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (null == nativeAd.getCallToAction()) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (null == nativeAd.getIcon()) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Uses the ad source name of the adapter that served the ad, and falls back to the mediation
     * adapter class name. Without a ResponseInfo, mNetworkName keeps its previous value.
     */
    private void updateNetworkName(NativeAd nativeAd) {
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        if(null != responseInfo) {
            AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            if(null != adapterResponseInfo) {
                mNetworkName = adapterResponseInfo.getAdSourceName();
            } else {
                mNetworkName = responseInfo.getMediationAdapterClassName();
            }
        }
    }

    /**
     * Builds the paid-event, loaded and ad listeners and inflates the ad view. Calling it again
     * replaces all of them.
     */
    private void createListeners() {
        paidEventListener = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onPaidEvent: ", mNetworkName);
                if(null != nativeAd && null != nativeAd.getResponseInfo()) {
                    // Converts micros to currency units; for example 2 500 000 micros becomes 2.5.
                    double valueMicros = adValue.getValueMicros() / 1000000D;
                    onAdSdkRevenue(mNetworkName, valueMicros);
                    AdEventTracker.reportRevenue(CallStatus.CALL_Revenue, mType, adValue, mParamAd.Value, mNetworkName, nativeAd.getResponseInfo(), mPlaceId);
                }
            }
        };
        try {
            nativeAdView = (NativeAdView) mActivity.getLayoutInflater().inflate(AdLayouts.admob_native_banner_unified, null);
        } catch (Exception e) {
            NFDebug.LogE("nf_admob", e);
        }
        nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                updateNetworkName(nativeAd);
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onNativeAdLoaded: ", mNetworkName, " ad loaded successfully");
                onAdSdkLoaded(mNetworkName);
                // When the activity is gone or is changing configuration, the new ad is destroyed
                // and not stored. onAdSdkLoaded has already been reported by then.
                if (mActivity.isDestroyed() || mActivity.isFinishing() || mActivity.isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }

                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (null != AdNativeBanner.this.nativeAd) {
                    AdNativeBanner.this.nativeAd.destroy();
                }
                AdNativeBanner.this.nativeAd = nativeAd;
                AdNativeBanner.this.nativeAd.setOnPaidEventListener(paidEventListener);
                AdEventTracker.AddListener(CallStatus.CALL_AD_LOADED, mType, mPlaceId, "");
                // Ad_Ready means showAd was called before any ad existed. Ad_Show means a banner
                // is visible, so the new ad replaces its content.
                if(mAdStatus == AdsStatus.Ad_Ready || mAdStatus == AdsStatus.Ad_Show) {
                    showAd("");
                }
            }
        };

        adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdClicked: ", mNetworkName);
                onAdSdkClick(mNetworkName);
            }

            @Override
            public void onAdClosed() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdClosed: ", mNetworkName);
                // Passes a delay of 0 to tryLoadAd when the ad is closed.
                tryLoadAd(0L);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String code = String.valueOf(loadAdError.getCode());
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoadFailed: ", mNetworkName, " failed, code :", code, ", msg : ", loadAdError.getMessage());
                onAdSdkLoadFailed(code, loadAdError.getMessage());
                // A failed load also calls tryLoadAd with a delay of 0.
                tryLoadAd(0L);
            }

            @Override
            public void onAdImpression() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdImpression: ", mNetworkName);
                onAdSdkImpression(mNetworkName,0d);
            }

            @Override
            public void onAdLoaded() {
                // Nothing is stored here; the ad object arrives through onNativeAdLoaded.
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdLoaded\uff1a", mNetworkName);
            }

            @Override
            public void onAdOpened() {
                NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " onAdOpened");
            }
        };
    }

    @Override
    public void closeAd() {
        // Only a banner that is being shown triggers onAdClose, hides the view and sends
        // CALL_CLOSE. The status becomes Ad_Close in every case, which also stops onNativeAdLoaded
        // from showing the next ad on its own.
        if (mAdStatus == AdsStatus.Ad_Show) {
            onAdClose();
            SdkManager.getInstance().runOnUiThread(() -> hideBanner());
            AdEventTracker.AddListener(CallStatus.CALL_CLOSE, mType, mPlaceId, "");
        }
        mAdStatus = AdsStatus.Ad_Close;
    }

    @Override
    public void initAd() {
        if(mIsInit) {
            return;
        }
        mIsInit = true;
        // mIsInit is cleared again so a later call can retry once an activity exists.
        if (null == mActivity) {
            mIsInit = false;
            return;
        }

        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " init");
        // 8: bottom native banner, 9: top native banner
        if (mType == 8) {
            bannerContainer = mActivity.findViewById(ContainerIds.ad_native_banner);
            adContainer = mActivity.findViewById(ContainerIds.ad_native_banner1);
        } else if (mType == 9) {
            bannerContainer = mActivity.findViewById(ContainerIds.native_container_top);
            adContainer = bannerContainer;
        }
        // If mType is neither 8 nor 9, or the view is missing, nothing is sized and loadAd never
        // sends a request. The outer height is the configured dimension plus 2 dp, and the inner
        // height is the dimension itself; for 50 that gives 52 dp and 50 dp. For type 9 both
        // layout params are the same object, so the final height is 50 dp.
        if (null != bannerContainer) {
            bannerContainer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
            lp1.height = DisplayUtil.dpToPx(mActivity, ChannelUtil.getDimensionValue(NativeBannerDimens.lib_native_banner_height) + 2);
            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();
            lp2.height = DisplayUtil.dpToPx(mActivity, ChannelUtil.getDimensionValue(NativeBannerDimens.lib_native_banner_height));
        }

        createListeners();
        loadAd();
    }

    @Override
    public boolean isReady(int adType, String scene) {
        // The arguments are ignored; readiness means only that an ad is held.
        return null != nativeAd;
    }

    @Override
    public void loadAd() {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " start loadAd!");
        if (null != bannerContainer) {
            requestAd();
        }
    }

    @Override
    public void onDestroy() {
        // Releases only the ad. The inflated view and the containers stay referenced.
        if (null != nativeAd) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void showAd(String placeId) {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(mType), " showAd!" + mIsLoaded);
        // The status is set to Ad_Ready before the readiness check, so an ad that loads later is
        // shown by onNativeAdLoaded. An empty placeId keeps the previous mPlaceId.
        mAdStatus = AdsStatus.Ad_Ready;
        if(!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        onAdShow();
        if(isReady()) {
            mAdStatus = AdsStatus.Ad_Show;
            if (null != mActivity && null != bannerContainer && null != adContainer) {
                onAdShowReady();
                // Posted to the UI thread because displayBanner changes views. It runs only when
                // the activity and both containers are present.
                SdkManager.getInstance().runOnUiThread(() -> displayBanner());
            }
            AdEventTracker.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId, "");
        } else {
            // When no ad is ready, the tracker is told through changeScene(this).
            AdEventTracker.getInstance().changeScene(this);
        }
    }
}
