// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): loads complete, shows report displayed/revenue/reward/hidden.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A banner view: loadAd reports onAdLoaded on the main looper; the loaded ad is displayed, with its
 * revenue, once the view is on screen. The view itself stays empty.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private boolean destroyed;
    private MaxAd undisplayed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        StandInFullscreenAd.post(() -> {
            MaxAdViewAdListener l = listener;
            if (!destroyed && l != null) {
                MaxAd ad = new StandInMaxAd(adUnitId, MaxAdFormat.BANNER, null);
                undisplayed = ad;
                l.onAdLoaded(ad);
                displayIfShown();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        displayIfShown();
    }

    private void displayIfShown() {
        MaxAd ad = undisplayed;
        if (ad != null && !destroyed && isShown()) {
            undisplayed = null;
            StandInFullscreenAd.post(() -> StandInFullscreenAd.reportDisplayed(listener, revenueListener, ad));
        }
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }
}
