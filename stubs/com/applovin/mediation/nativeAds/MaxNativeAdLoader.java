// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): native loads complete with a view built from the binder.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.StandInMaxAd;

/**
 * Each load reports onNativeAdLoaded on the main looper, with the given view or a new empty one,
 * then the ad's revenue.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAd ad = new StandInMaxAd(adUnitId, MaxAdFormat.NATIVE, null);
            MaxNativeAdListener l = listener;
            if (l != null) {
                l.onNativeAdLoaded(view != null ? view : new MaxNativeAdView(null, context), ad);
            }
            MaxAdRevenueListener r = revenueListener;
            if (r != null) {
                r.onAdRevenuePaid(ad);
            }
        });
    }

    public void destroy(MaxAd ad) {
    }
}
