/*
 * Receives the product details answer for one product kind, then passes the list, tagged with that
 * kind, to the adapter's onProductDetailsLoaded, or logs a query failure.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.nf.util.debug.NFDebug;

import java.util.List;

class ProductQueryCallback implements ProductDetailsResponseListener {
    final GooglePayAdapter owner;
    final String productType;
    ProductQueryCallback(GooglePayAdapter owner, String productType) {
        this.owner = owner;
        this.productType = productType;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        if (NFDebug.IsDebug()) {
            NFDebug.LogD("nf_google_pay", "New query results:", billingResult.toString());
        }

        // A non-OK code is only logged, so no product list reaches the callback and
        // launchBillingFlow has no cached details for those products.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.owner.onProductDetailsLoaded(this.productType, productDetailsList);
        } else {
            this.owner.logFailure(GooglePayAdapter.PayOperation.Query, billingResult);
        }
    }
}
