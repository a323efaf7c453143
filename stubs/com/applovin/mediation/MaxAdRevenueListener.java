// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): loads complete, shows report displayed/revenue/reward/hidden.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
