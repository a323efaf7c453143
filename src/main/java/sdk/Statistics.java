package sdk;

import com.nf.util.debug.NFDebug;

import fc.EventLogger;

/**
 * The SDK's purchase statistics: the number of successful purchases, kept in the prefs store.
 */
public class Statistics {
    public static final String PURCHASE_COUNT = "nf_purchase_count";

    public void onPurchaseSuccess(String productId) {
        int count = EventLogger.getInt(PURCHASE_COUNT, 0) + 1;
        EventLogger.putInt(PURCHASE_COUNT, count);
        NFDebug.LogD("nf_common", "purchase success: " + productId + ", count=" + count);
    }
}
