package ads.mediation;

import android.content.Context;

import com.taurusx.tax.utils.TaurusXHelper;

import java.util.Map;

/**
 * isAvailable always returns false and init ignores its arguments, so this mediation path never
 * becomes available.
 */
public abstract class TaurusXStubs {
    public static boolean isAvailable(TaurusXHelper.z_2 mediationInterstitialAd) {
        return false;
    }

    public static void init(TaurusXHelper.z_2 mediationInterstitialAd, Context context, String id, String extra, Map params) {
    }
}
