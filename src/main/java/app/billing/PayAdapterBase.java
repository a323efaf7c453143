package app.billing;

import com.nf.adapter.AdapterBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the store modules: the SDK's pay adapter (AdapterManager.getPayAdapter) and message
 * adapter (6602 / 6603).
 */
public abstract class PayAdapterBase extends AdapterBase {

    /** The configured products (NFPayData) by pay id (Integer). */
    public Map payDataMap = new HashMap();

    /** Starts the purchase of the product configured for payId. */
    public abstract void pay(int payId);

    public void buy(int payId) {
        pay(payId);
    }

    public void purchase(int payId) {
        pay(payId);
    }

    /** Queries the owned subscriptions. */
    public void checkSubscriptions() {
    }

    /** Re-checks the owned purchases (DebugView "testCheckOrder"). */
    public void checkOrder() {
        checkSubscriptions();
    }
}
