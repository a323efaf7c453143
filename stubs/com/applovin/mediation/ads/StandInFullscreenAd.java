// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): loads complete, shows report displayed/revenue/reward/hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

/**
 * Shared load/show cycle of the full-screen ads. Callbacks run on the main looper: a load reports
 * onAdLoaded and makes the ad ready; a show of a ready ad reports displayed, revenue, the reward
 * (rewarded only) and hidden, and uses the ad up; a show of an ad that is not ready reports
 * onAdDisplayFailed.
 */
abstract class StandInFullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private volatile boolean ready;
    private volatile boolean destroyed;

    StandInFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void load() {
        post(() -> {
            if (destroyed) {
                return;
            }
            ready = true;
            MaxAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(new StandInMaxAd(adUnitId, format, null));
            }
        });
    }

    boolean ready() {
        return ready;
    }

    void show(String placement) {
        final MaxAd ad = new StandInMaxAd(adUnitId, format, placement);
        if (!ready) {
            post(() -> {
                MaxAdListener l = listener;
                if (l != null) {
                    l.onAdDisplayFailed(ad, notReadyError());
                }
            });
            return;
        }
        ready = false;
        post(() -> {
            reportDisplayed(listener, revenueListener, ad);
            onShown(ad);
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    /** An ad on screen: displayed, then its revenue (full-screen ads and banners). */
    static void reportDisplayed(MaxAdListener listener, MaxAdRevenueListener revenueListener, MaxAd ad) {
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /** Called between the revenue and the hidden callbacks of a show. */
    void onShown(MaxAd ad) {
    }

    void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
        revenueListener = null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static MaxError notReadyError() {
        return new MaxError() {
            @Override
            public int getCode() {
                return -24;
            }

            @Override
            public String getMessage() {
                return "Ad not ready";
            }

            @Override
            public MaxAdWaterfallInfo getWaterfall() {
                return null;
            }
        };
    }
}
