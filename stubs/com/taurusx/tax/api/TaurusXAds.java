// Stand-in for the TaurusX ads SDK (an ad service, not rebuilt here): init only records the app id.
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXAds {
    public static String appId;

    public static void init(Context context, String appId) {
        TaurusXAds.appId = appId;
    }
}
