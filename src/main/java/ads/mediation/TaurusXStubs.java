/*
 * No-op mediation placeholders: isAvailable always returns false, and init ignores all of its
 * arguments.
 */
package ads.mediation;

import android.content.Context;


import java.util.Map;

public abstract class TaurusXStubs {
    public static boolean isAvailable(Object mediationInterstitialAd) {
        return false;
    }

    public static void init(Object mediationInterstitialAd, Context context, String id, String extra, Map params) {
    }
}
