// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): native loads complete with a view built from the binder.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

/** Each load reports onNativeAdLoaded on the main looper, with the given view or a new empty one. */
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
            MaxNativeAdListener l = listener;
            if (l != null) {
                l.onNativeAdLoaded(view != null ? view : new MaxNativeAdView(null, context), newAd());
            }
        });
    }

    public void destroy(MaxAd ad) {
    }

    private MaxAd newAd() {
        return new MaxAd() {
            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public double getRevenue() {
                return 0.001;
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public MaxAdFormat getFormat() {
                return MaxAdFormat.NATIVE;
            }

            @Override
            public String getPlacement() {
                return null;
            }

            @Override
            public String getNetworkPlacement() {
                return "";
            }
        };
    }
}
