package sdk;

import com.nf.util.debug.NFDebug;

import fc.EventLogger;

/**
 * Running revenue totals by key, kept in the prefs store (used once a remote ad config is set).
 */
public class RevenueTracker {

    public void trackRevenue(String key, double revenue) {
        float total = (float) (EventLogger.getFloat(key) + revenue);
        EventLogger.putFloat(key, total);
        NFDebug.LogD("nf_common", "trackRevenue ", key, "=", NFDebug.LogStr(total));
    }
}
