// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): loads complete, shows report displayed/revenue/reward/hidden.
package com.applovin.sdk;

import android.content.Context;
import android.os.Build;

public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static boolean isFireOS(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
