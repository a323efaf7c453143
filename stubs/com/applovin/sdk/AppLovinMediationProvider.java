// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): loads complete, shows report displayed/revenue/reward/hidden.
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
