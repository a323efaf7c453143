// Stand-in for Play Billing (the billing service is not rebuilt here): connects, details for the ids asked, purchases unpaid (user cancelled) unless a test sets one.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
