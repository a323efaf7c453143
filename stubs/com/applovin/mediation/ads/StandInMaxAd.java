// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): loads complete, shows report displayed/revenue/reward/hidden.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

/** The ad handed to callbacks: network "AppLovin" and a small fixed revenue. */
public class StandInMaxAd implements MaxAd {
    static final double REVENUE = 0.001;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;

    public StandInMaxAd(String adUnitId, MaxAdFormat format, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public double getRevenue() {
        return REVENUE;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getNetworkPlacement() {
        return "";
    }
}
