// Stand-in for Play Billing (the billing service is not rebuilt here): connects, details for the ids asked, purchases unpaid (user cancelled) unless a test sets one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every answer comes on the main looper. A billing flow ends in USER_CANCELED with no purchases,
 * unless a test has set the purchase it should deliver. Only purchases a test sets are ever owned.
 */
public class BillingClient {
    /** Product type -> owned purchases. */
    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    private static Purchase flowPurchase;
    private static volatile boolean serviceDisconnected;
    private static volatile int connectionAttempts;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the purchases queryPurchasesAsync answers for productType (none by default). */
    public static void setTestPurchases(String productType, List<Purchase> purchases) {
        synchronized (ownedPurchases) {
            ownedPurchases.put(productType, new ArrayList<>(purchases));
        }
    }

    /** Test hook: the next launchBillingFlow delivers this purchase with OK (and it is owned from then on). */
    public static void setTestFlowPurchase(Purchase purchase) {
        synchronized (ownedPurchases) {
            flowPurchase = purchase;
        }
    }

    /** Test hook: while set, startConnection answers onBillingServiceDisconnected. */
    public static void setTestServiceDisconnected(boolean disconnected) {
        serviceDisconnected = disconnected;
    }

    /** Test hook: the number of startConnection calls so far (reset by resetTestConnectionAttempts). */
    public static int getTestConnectionAttempts() {
        return connectionAttempts;
    }

    public static void resetTestConnectionAttempts() {
        connectionAttempts = 0;
    }

    /**
     * Ignores the context, whereas the real builder needs it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignores the params, whereas the real builder uses them to allow pending purchases.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectionAttempts++;
        post(() -> {
            if (serviceDisconnected) {
                stateListener.onBillingServiceDisconnected();
                return;
            }
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Makes up details with OK for every id asked, without checking ready; the real client returns
     * details only for products set up in the Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        post(() -> responseListener.onProductDetailsResponse(ok(), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (ownedPurchases) {
            purchases = new ArrayList<>(ownedPurchases.getOrDefault(params.productType, Collections.emptyList()));
        }
        post(() -> responseListener.onQueryPurchasesResponse(ok(), purchases));
    }

    /**
     * Returns OK without checking ready; the real client returns an error result when the flow
     * cannot start, for instance while disconnected.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase;
        synchronized (ownedPurchases) {
            purchase = flowPurchase;
            flowPurchase = null;
            if (purchase != null) {
                String type = params.productDetailsParamsList.get(0).productDetails.getProductType();
                ownedPurchases.computeIfAbsent(type, t -> new ArrayList<>()).add(purchase);
            }
        }
        post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
            }
        });
        return ok();
    }

    /**
     * Answers OK even when no owned purchase has the token, where the real client reports an error
     * for a purchase that is not owned.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        synchronized (ownedPurchases) {
            for (List<Purchase> purchases : ownedPurchases.values()) {
                purchases.removeIf(p -> params.purchaseToken.equals(p.getPurchaseToken()));
            }
        }
        post(() -> responseListener.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (ownedPurchases) {
            for (List<Purchase> purchases : ownedPurchases.values()) {
                for (Purchase purchase : purchases) {
                    if (params.purchaseToken.equals(purchase.getPurchaseToken())) {
                        purchase.acknowledged = true;
                    }
                }
            }
        }
        post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
