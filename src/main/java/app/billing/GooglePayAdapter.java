/*
 * Wraps the Play Billing client as a singleton pay adapter. loadConfig turns the "Pay" config into
 * pay entries keyed by pay id and grouped by product id, then connects, and once setup succeeds,
 * product details and owned purchases are queried. Product details fill prices and are cached so
 * that pay(payId) can launch the billing flow for the matching product. Flow results arrive in
 * doPurchasesUpdated and go through processPurchase, which checks the order id and reports through
 * the PaymentCallback, while purchases found by later queries go through handleOwnedPurchase. A
 * paid purchase is then consumed when its entry's Type is 1, and otherwise acknowledged if it is
 * not acknowledged yet.
 */
package app.billing;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson2.JSONObject;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;

import sdk.SdkManager;

import util.StringUtil;

import app.analytics.base.SingularAdapter;

import payment.PaymentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePayAdapter extends PayAdapterBase {

    /**
     * Created lazily by getInstance; the static entry points Init and setCallback also go through
     * it, so all state below belongs to one shared adapter.
     */
    private static GooglePayAdapter instance;

    /**
     * The "Pay" object from the SDK config, read by loadConfig: each key is a numeric pay id and
     * each value carries "Type" and "Value" (the product id).
     */
    protected JSONObject config;

    BillingClient billingClient;
    /**
     * True while a startConnection call is outstanding; startBillingConnection refuses to start
     * another while it is set, and both setup callbacks clear it.
     */
    boolean connecting;
    boolean queryingSubs;

    protected PaymentCallback callback;
    /**
     * When true, a paid purchase that is not consumed gets acknowledged if the store reports it as
     * not yet acknowledged.
     */
    boolean autoAcknowledge = true;

    /**
     * Several pay ids can share one product id, so each product id maps to the list of its pay
     * entries in config order; findPayDataByProductId uses currentPayId to pick among them.
     */
    protected Map payListByProductId = new HashMap<String, List<NFPayData>>();
    /**
     * Filled by onProductDetailsLoaded; launchBillingFlow can only start a purchase for a product
     * whose details are here.
     */
    protected Map productDetailsMap = new HashMap<String, ProductDetails>();
    String currentProductId = "";
    /**
     * Set by pay before the flow starts, so that when the result comes back with only a product
     * id, the right entry among those sharing it is chosen, and reportPayFailure knows which entry
     * failed.
     */
    int currentPayId = 0;
    /**
     * Set when a billing flow is launched and cleared by the next purchases update, which then
     * schedules background interstitials to be re-enabled.
     */
    boolean awaitingBillingFlow = false;
    String VERSION = "7.1.1";

    /**
     * Labels for the operation named in failure log lines.
     */
    public enum PayOperation {
        Query("Query"),
        Purchase("Purchase"),
        Setup("Setup"),
        Consume("Consume"),
        AcKnowledgePurchase("AcKnowledgePurchase"),
        History("History");

        public String label;

        PayOperation(String label) {
            this.label = label;
        }
    }

    /**
     * With the <= check in onBillingServiceDisconnected, counts 0 through 6 each schedule a retry,
     * so there are up to seven reconnects 2 s apart; a finished setup resets the count to 0.
     */
    int retryCount = 0;
    int maxRetryCount = 6;

    public GooglePayAdapter() {
        logVersionName("nf_google_pay", "com.nf.pay.BuildConfig");
    }

    public static GooglePayAdapter getInstance() {
        // Registration with the adapter manager under "nf_google_pay" happens only when the
        // instance is first created.
        if (instance == null) {
            instance = new GooglePayAdapter();
            SdkManager.getAdapterManager().addAdapters("nf_google_pay", instance);
        }
        return instance;
    }

    @Override
    public void myHandleMessage(Message msg) {

        Bundle bundle = msg.getData();
        if (bundle != null) {
            // 6603: re-enable background interstitials, 6602: retry the billing connection
            if (msg.what == 6603) {
                NFDebug.LogD("nf_google_pay", "After receiving the delay setting, you can play and switch to background interstitial screen.");
                SdkManager.getAdManager().setBackgroundInterstitialEnabled(true);
            } else if (msg.what == 6602) {
                retryConnect();
            }

            // The bundle goes back to the pool whatever the message code is, once the handling
            // above is done.
            util.BundlePool.recycle(bundle);

        }
    }

    /**
     * Builds one query from every product id whose first pay entry matches the requested kind, and
     * hands it to a ProductQueryCallback bound to that kind, which passes the answer on to
     * onProductDetailsLoaded.
     */
    private void queryProductDetails(String productType) {
        if (billingClient == null) {
            logFailure(PayOperation.Query, null);
            return;
        }

        // loadConfig gives pay type 1 to config Types 1 and 3 and pay type 2 to all others, so a
        // SUBS query picks the type-2 products and any other kind picks type 1; for example, a
        // config Type 3 product is queried as in-app.
        int skuType;
        if (productType.equals(BillingClient.ProductType.SUBS)) {
            skuType = 2;
        } else {
            skuType = 1;
        }
        NFDebug.LogD("nf_google_pay", "Querying product type: ", productType);
        // payDataMap and payListByProductId are filled together by loadConfig, so an empty
        // payDataMap means there are no product lists to walk either.
        if (!payDataMap.isEmpty()) {
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (Map.Entry<String, List<NFPayData>> entry
                    : (Set<Map.Entry<String, List<NFPayData>>>) this.payListByProductId.entrySet()) {
                // Only the first entry of each product's list decides its kind, so entries that
                // share a product id are treated as one kind.
                NFPayData payData = entry.getValue().get(0);
                if (payData.mPayType == skuType) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(payData.mProductId)
                            .setProductType(productType)
                            .build());
                    NFDebug.LogD("nf_google_pay", "Product ID being queried:", payData.mProductId);
                }
            }
            // When no product matches, nothing is queried and no callback fires; only a log line
            // is written.
            if (!productList.isEmpty()) {
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                ProductQueryCallback productQueryCallback = new ProductQueryCallback(this, productType);
                billingClient.queryProductDetailsAsync(params, productQueryCallback);
            } else {
                if (skuType == 1) {
                    NFDebug.LogD("nf_google_pay", "Unable to find consumption product configuration information.");
                } else {
                    NFDebug.LogD("nf_google_pay", "Subscription product configuration information not found.");
                }
            }
        } else {
            NFDebug.LogD("nf_google_pay", "Product configuration information not found.");
        }
    }

    /**
     * Handles a result from a launched flow. The entry for the purchased product gets quantity,
     * order id, status and time, is reported through onPurchase, and on success is recorded and
     * tracked. Returns true only for a paid purchase whose entry has Type 1, which tells
     * handlePurchases to consume it rather than acknowledge it.
     */
    boolean processPurchase(Purchase purchase) {
        String productId = PurchaseUtil.getProductId(purchase);
        NFPayData payData = findPayDataByProductId(productId);
        // With no matching entry (for example, several entries share the product and none has the
        // current pay id), a fresh entry is still filled so that the callback receives the order
        // data.
        if (payData == null) {
            payData = new NFPayData();
        }
        payData.mQuantity = purchase.getQuantity();

        payData.mOrderId = purchase.getOrderId();
        int purchaseState = purchase.getPurchaseState();
        boolean consumable = false;
        if (purchaseState == 1) {

            payData.mStatus = CallStatus.CALL_SUCCESS.getCode();
            payData.mPurchaseTime = purchase.getPurchaseTime();
            // The order id is checked twice. A non-null id without the prefix fails here, and
            // isValidOrderId below also fails null, empty, already recorded or badly formed ids,
            // so a re-delivered order whose id was recorded is reported as failed.
            if (payData.mOrderId != null && !payData.mOrderId.startsWith("GPA.")) {
                payData.mStatus = CallStatus.CALL_FAILED.getCode();
                NFDebug.LogE("nf_google_pay", new Exception("Pay failed, OrderId is error, mOrderId=" + payData.mOrderId));

            }


            if (!isValidOrderId(payData.mOrderId)) {
                payData.mStatus = CallStatus.CALL_FAILED.getCode();
                NFDebug.LogE("nf_google_pay", new Exception("Pay failed, Check orderId is error , mOrderId=" + payData.mOrderId));

            }

            // Runs before the callback, so an override sees the entry with its final status.
            reportPurchase(payData, purchase);

            if (getCallback() != null) {
                getCallback().onPurchase(payData);
            }
            // Only a success is stored in the order manager, and that record is what later makes
            // isValidOrderId reject the same order id.
            if (payData.mStatus == CallStatus.CALL_SUCCESS.getCode()) {
                SdkManager.getOrderManager().insertAsync(payData.mOrderId, "" + payData.mPayId, payData.mProductId);
                SingularAdapter adapter = (SingularAdapter) SdkManager.getAdapterManager().getAdapter("nf_singular");
                // Micros are millionths of the currency unit: 990000 micros gives 990000 /
                // 1000000F = 0.99, computed as a float and widened to a double.
                double microsValue = payData.mPriceAmountMicros / 1000000F;
                if (adapter != null) {
                    adapter.trackPurchase(payData.mPriceCurrencyCode, microsValue, purchase);

                }
                SingularAdapter adjustAdapter = (SingularAdapter) SdkManager.getAdapterManager().getAdapter("nf_appsflyer");
                if (adjustAdapter != null) {
                    adjustAdapter.trackPurchase(payData.mPriceCurrencyCode, microsValue, payData);
                }
                SdkManager.getStatistics().onPurchaseSuccess(productId);
            }

            NFDebug.LogD("nf_google_pay", "Pay Success:", productId);
            // Consumability comes from the entry's config Type, not from the store's product type.
            if (payData.mType == 1) {
                consumable = true;
            }

            return consumable;
        } else {
            // Any state other than 1 is reported as a failure through onPurchase and is neither
            // consumed nor acknowledged.
            NFDebug.LogD("nf_google_pay", "Pay Failed2");
            payData.mStatus = CallStatus.CALL_FAILED.getCode();
            if (getCallback() != null) {
                getCallback().onPurchase(payData);
            }

            return false;
        }
    }

    /**
     * Only reads the price here and has no other effect; being protected and called before
     * onPurchase, it lets an override report the filled entry.
     */
    protected void reportPurchase(NFPayData payData, Purchase purchase) {
        long microsValue = payData.mPriceAmountMicros;
    }

    /**
     * Turns a purchase state into a name used only in log lines.
     */
    private String statusName(int state) {
        if (Purchase.PurchaseState.PURCHASED == state) {
            return "PURCHASED";
        } else if (Purchase.PurchaseState.PENDING == state) {
            return "PENDING";
        } else {
            return Purchase.PurchaseState.UNSPECIFIED_STATE == state ? "UNSPECIFIED_STATE" : "Unknown status.";
        }
    }

    /**
     * Product detail queries are posted to the handler, while purchase queries go straight to the
     * client; all of them need a ready client, which is why this runs from onBillingSetupFinished.
     */
    public void queryAllProducts() {
        NFDebug.LogD("nf_google_pay", "Begin querying consumed product information.");
        queryProductsAsync(BillingClient.ProductType.INAPP);
        NFDebug.LogD("nf_google_pay", "Begin querying subscription product information.");
        queryProductsAsync(BillingClient.ProductType.SUBS);
        NFDebug.LogD("nf_google_pay", "Begin querying valid subscription information.");
        NFDebug.LogD("nf_google_pay", "Begin querying the consumption product order status.");
        queryPurchasesAsync(BillingClient.ProductType.INAPP);
        querySubscriptions();
    }

    private void querySubscriptions() {
        queryPurchasesAsync(BillingClient.ProductType.SUBS);
    }

    /**
     * Called by ProductQueryCallback on success. Every pay entry that shares a returned product id
     * gets its price filled, the details are cached for launchBillingFlow, and the filled entries
     * are sent together through onProductList.
     */
    public void onProductDetailsLoaded(String productType, List<ProductDetails> productDetails) {
        if (productDetails.isEmpty()) {
            NFDebug.LogD("nf_google_pay", "onQuerySuccess list is null ");
        }
        NFPayList payList = new NFPayList();
        payList.mType = 1;
        if (NFDebug.IsDebug()) {
            NFDebug.LogD("nf_google_pay", "skuType:", productType,
                    "Number of products list.size:" + NFDebug.LogStr(productDetails.size()));
        }
        for (int i = 0; i < productDetails.size(); i++) {
            ProductDetails details = productDetails.get(i);
            List payDataList = findPayListByProductId(details.getProductId());
            for (int j = 0; j < payDataList.size(); j++) {
                NFPayData payData = (NFPayData) payDataList.get(j);
                if (payData != null) {

                    // Logs an error if an entry's product id differs from the returned one;
                    // loadConfig groups entries by that id, so the two normally match.
                    if (!payData.mProductId.equals(details.getProductId())) {
                        NFDebug.LogE("nf_google_pay", new Exception("ProductId=" + (payData.mProductId + ",details.getSku()=" + details.getProductId())));

                    }

                    this.fillPriceInfo(payData, productType, details);
                    payList.addData(payData);
                    productDetailsMap.put(details.getProductId(), details);
                    NFDebug.LogD("nf_google_pay", NFDebug.LogStr(payData));
                }
            }
        }

        // An empty result sends nothing, so the callback only ever sees non-empty lists.
        if (payList.size() >= 1 && this.getCallback() != null) {
            this.getCallback().onProductList(payList);
        }
    }

    /**
     * Subscriptions take the formatted price, micros and currency from the first pricing phase of
     * their first offer, and one-time products take them from their single offer. Any other
     * combination, or a subscription with no offers, leaves the entry unchanged.
     */
    public void fillPriceInfo(NFPayData payData, String productType, ProductDetails details) {
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                payData.mPrice = details
                        .getSubscriptionOfferDetails().get(0)
                        .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                payData.mPriceAmountMicros = details
                        .getSubscriptionOfferDetails().get(0)
                        .getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                payData.mPriceCurrencyCode = details
                        .getSubscriptionOfferDetails().get(0)
                        .getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
            }
        } else if (BillingClient.ProductType.INAPP.equals(productType)
                && details.getOneTimePurchaseOfferDetails() != null) {
            payData.mPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            payData.mPriceAmountMicros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            payData.mPriceCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
    }

    private void startPurchase(String goodId) {
        launchBillingFlow(goodId);
    }

    /**
     * Holds the result of the last successful SUBS purchases query; it stays null until one
     * succeeds.
     */
    List cachedSubscriptions = null;

    /**
     * Handles the purchases returned by queryPurchasesAsync, that is, items already owned. Each
     * one goes through handleOwnedPurchase, which reports through onPurchaseUpdate, and then a
     * paid one is consumed (in-app with Type 1) or acknowledged if needed.
     */
    private void handlePurchasesResult(String productType, BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                boolean needConsume = handleOwnedPurchase(productType, purchase, billingResult);
                // A purchase in any state other than 1 is only logged, and is left until a later
                // query shows it as paid.
                if (purchase.getPurchaseState() == 1) {
                    if (productType.equals(BillingClient.ProductType.INAPP)) {
                        if (needConsume) {
                            consumePurchase(purchase.getPurchaseToken());
                        } else if (autoAcknowledge && !purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    } else if (productType.equals(BillingClient.ProductType.SUBS)) {
                        if (autoAcknowledge && !purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                } else {
                    NFDebug.LogD("nf_google_pay", "Unpaid order:", PurchaseUtil.getProductId(purchase));
                }
            }

            if (productType.equals(BillingClient.ProductType.SUBS)) {
                cachedSubscriptions = purchases;
                NFDebug.LogD("nf_google_pay", "Cache subscription order information.");
            }
        }

        // Cleared whatever the response code is, so a failed query does not leave the flag set.
        if (productType.equals(BillingClient.ProductType.SUBS)) {
            queryingSubs = false;
        }
    }

    /**
     * Runs initActivity on the singleton, which loads the config and connects only while no client
     * exists.
     */
    public static void Init() {
        getInstance().initActivity();
    }

    /**
     * The callback is stored before Init, so results from the connection and the queries that Init
     * starts can reach it.
     */
    public static void initWithCallback(PaymentCallback payCallback) {
        setCallback(payCallback);
        Init();
    }

    public static void setCallback(PaymentCallback payCallback) {
        GooglePayAdapter.getInstance().callback = payCallback;
    }

    /**
     * Maps an entry's pay type to the string that handlePurchases checks. It returns null when no
     * entry is found, and such a purchase is then neither consumed nor acknowledged there.
     */
    protected String getPayTypeName(String productId) {
        NFPayData payData = this.findPayDataByProductId(productId);
        if (payData != null && payData.mProductId.equals(productId)) {
            if (payData.mPayType == 1) {
                return "inapp";
            }
            return "subs";
        }

        return null;
    }

    /**
     * Without an activity nothing is posted; connect also needs the activity to build the client.
     */
    private void queryProductsAsync(String productType) {
        if (getActivity() == null) {
            NFDebug.LogE("nf_google_pay", "mActivity is null");
            return;
        }
        SdkManager.getHandler().post(() -> queryProductDetails(productType));
    }

    private void queryPurchasesAsync(String productType) {

        if (billingClient == null) {
            return;
        }
        // A client that is not ready gets a connection attempt instead of the query. The query is
        // not queued, but a successful setup runs queryAllProducts, which queries both kinds
        // again.
        if (!billingClient.isReady()) {
            this.startBillingConnection();
        } else {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (result, list) -> {
                handlePurchasesResult(productType, result, list);
            });
        }
    }

    private boolean isValidOrderId(String orderID) {
        if (StringUtil.isEmpty(orderID)) return false;

        // reject an order id that has already been recorded
        if (SdkManager.getOrderManager().exists(orderID)) {
            NFDebug.LogD("nf_google_pay", "check has order");
            return false;
        }

        // GPA.dddd-dddd-dddd-ddddd with an optional "..n" renewal suffix
        String regex = "^GPA\\.(\\d{4}-){3}\\d{5}(\\.\\.(0|[1-9]\\d?|3[0-6]))?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(orderID);
        boolean isVaid = matcher.matches();
        return isVaid;
    }

    /**
     * A product with a single entry returns that entry whatever currentPayId is. With several
     * entries, only the one whose pay id equals currentPayId is returned, or null if none does.
     * For example, if pay ids 101 and 102 sell the same product, then after pay(102) the lookup
     * returns the entry for 102.
     */
    protected NFPayData findPayDataByProductId(String productId) {
        List payDataList = this.findPayListByProductId(productId);
        if (payDataList != null && payDataList.size() == 1) {
            return (NFPayData) payDataList.get(0);
        }

        if (payDataList != null) {
            for (int i = 0; i < payDataList.size(); i++) {
                NFPayData payData = (NFPayData) payDataList.get(i);
                if (payData.mPayId == this.currentPayId) {
                    return payData;
                }
            }
        }
        return null;
    }

    public NFPayData findPayDataById(int payId) {
        return payDataMap.containsKey(payId) ? (NFPayData) payDataMap.get(payId) : null;
    }

    protected List<NFPayData> findPayListByProductId(String productId) {
        return this.payListByProductId.containsKey(productId) ? (List) this.payListByProductId.get(productId) : null;
    }

    /**
     * An unknown pay id gives "", which pay treats as empty and refuses.
     */
    public String getProductIdByPayId(int payId) {
        NFPayData payData = findPayDataById(payId);

        if (payData != null) {
            return payData.mProductId;
        }
        return "";
    }

    @Override
    protected void initActivity() {
        // Init() and the adapter manager's pass (message 1000) both call this; a second load would
        // rebuild payDataMap without the prices already loaded.
        if (billingClient == null) {
            loadConfig();
        }
    }

    @Override
    public void onDestroy() {
        // The client is released before the base teardown runs.
        release();
        super.onDestroy();
    }

    public void release() {
        // A client that is not ready is neither ended nor cleared.
        if (this.billingClient != null && this.billingClient.isReady()) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
    }

    /**
     * Rebuilds both maps from the "Pay" config and then calls connect, which happens even when the
     * config is missing.
     */
    void loadConfig() {

        if (SdkManager.getConfig().getConfig() != null) {
            config = SdkManager.getConfig().getConfig().getJSONObject("Pay");
        } else {
            NFDebug.LogE("nf_google_pay", "pay config is null");
        }
        if (payDataMap == null) {
            payDataMap = new HashMap<Integer, NFPayData>();
        }
        // Both maps are cleared on every load, so prices and statuses from an earlier load are
        // dropped.
        payDataMap.clear();
        payListByProductId.clear();
        if (config != null) {
            Set<String> payIds = config.keySet();
            for (String payId : payIds) {
                JSONObject entry = config.getJSONObject(payId);
                if (NFDebug.IsDebug()) {
                    NFDebug.LogD("nf_google_pay", "SKU configuration：", entry.toJSONString());
                }
                NFPayData payData = new NFPayData();
                // Keys must be integer strings, because Integer.parseInt throws
                // NumberFormatException otherwise, and that ends the load before connect runs.
                payData.mPayId = Integer.parseInt(payId);
                payData.mType = entry.getIntValue("Type");
                // Type 1 or 3 becomes pay type 1 (queried and launched as in-app), while Type 2 or
                // any other value becomes pay type 2 (subscription).
                payData.mPayType = payData.mType != 1 && payData.mType != 3 ? 2 : 1;
                payData.mProductId = entry.getString("Value");
                payDataMap.put(payData.mPayId, payData);
                List skuList;
                // A product id seen before gets the new entry appended to its list, so duplicate
                // product ids keep all of their pay ids.
                if (payListByProductId.containsKey(payData.mProductId)) {
                    skuList = (List) payListByProductId.get(payData.mProductId);
                    if (skuList != null) {
                        skuList.add(payData);
                    }
                } else {
                    skuList = new ArrayList<NFPayData>();
                    skuList.add(payData);
                    payListByProductId.put(payData.mProductId, skuList);
                }
            }
        } else {
            NFDebug.LogE("nf_google_pay", "Pay config Parse error!");
        }
        // Reset so that a flag left set by an earlier attempt does not block
        // startBillingConnection.
        this.connecting = false;
        this.connect();
    }

    public void retryConnect() {
        this.connect();
    }

    /**
     * Starts a connection only when the client is not ready and no attempt is in flight. A null
     * client makes isReady throw a NullPointerException, which the catch below only logs.
     */
    void startBillingConnection() {
        try {
            if (!this.billingClient.isReady() && !this.connecting) {
                NFDebug.LogD("nf_google_pay", "BillingClient: Start connection...");
                this.connecting = true;
                this.billingClient.startConnection(new BillingClientStateListener() {
                    public void onBillingServiceDisconnected() {
                        NFDebug.LogW("nf_google_pay", "Initialization failed:onBillingServiceDisconnected");
                        GooglePayAdapter.this.connecting = false;
                        // The client is ended but kept, so the 6602 retry goes through connect,
                        // which reuses this client rather than building a new one.
                        if (GooglePayAdapter.this.billingClient != null) {
                            try {
                                GooglePayAdapter.this.billingClient.endConnection();
                            } catch (Exception e) {
                                NFDebug.LogW("endConnection " + e.getMessage());
                            }

                        }
                        if (GooglePayAdapter.this.retryCount <= GooglePayAdapter.this.maxRetryCount) {
                            GooglePayAdapter.this.retryCount++;
                            SdkManager.getHandler().sendMessageDelayed(6602, 2000L);
                        }
                    }

                    public void onBillingSetupFinished(BillingResult billingResult) {
                        NFDebug.LogD("nf_google_pay", "onBillingSetupFinished ");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            GooglePayAdapter.this.queryAllProducts();
                        } else {
                            GooglePayAdapter.this.logFailure(PayOperation.Setup, billingResult);
                        }

                        // Either outcome ends the attempt, and the retry count resets so that a
                        // later disconnect gets the full set of retries again.
                        GooglePayAdapter.this.retryCount = 0;
                        GooglePayAdapter.this.connecting = false;
                    }
                });
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_google_pay", e);
        }

    }

    /**
     * Only logs; a missing result is logged with response code 0.
     */
    public void logFailure(PayOperation tag, BillingResult billingResult) {
        if (billingResult != null) {
            int responseCode = billingResult.getResponseCode();
            NFDebug.LogD("nf_google_pay", "Pay operation failed: tag=", tag.name(), ",responseCode=",
                    NFDebug.LogStr(responseCode), "msg:", billingResult.getDebugMessage());
        } else {
            NFDebug.LogD("nf_google_pay", "Pay operation failed: tag=", tag.name(), ",responseCode=",
                    NFDebug.LogStr(0), "msg:null");
        }

    }

    /**
     * For purchase failures, the entry for currentPayId is sent through onPurchase. It is marked
     * already owned when the store returns ITEM_ALREADY_OWNED, and failed otherwise. Other
     * operations are only logged.
     */
    void reportPayFailure(PayOperation tag, BillingResult billingResult) {
        logFailure(tag, billingResult);
        if (tag == PayOperation.Purchase) {
            NFPayData payData = findPayDataById(this.currentPayId);
            if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                payData.mStatus = CallStatus.CALL_BILLING_ALREADY_OWNED.getCode();
            } else {
                payData.mStatus = CallStatus.CALL_FAILED.getCode();
            }
            if (this.getCallback() != null) {
                this.getCallback().onPurchase(payData);
            }

        }
    }

    void connect() {
        NFDebug.LogD("nf_google_pay", "Create connection");
        // The client is built once and needs an activity. The listener routes every flow result to
        // doPurchasesUpdated, and pending one-time purchases are enabled so that they reach it
        // with a state other than paid.
        if (this.billingClient == null && this.getActivity() != null) {
            this.billingClient = BillingClient.newBuilder(this.getActivity())
                    .setListener(new PurchasesUpdatedListener() {
                        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                            GooglePayAdapter.this.doPurchasesUpdated(billingResult, purchases);
                        }
                    })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();

        }
        // This runs even when no client could be built, and startBillingConnection then catches
        // the resulting exception.
        this.startBillingConnection();
    }

    public PaymentCallback getCallback() {
        return this.callback;
    }

    /**
     * Every update clears the flag set by launchBillingFlow, and message 6603 re-enables
     * background interstitials one second later. This happens before the null check, so even a
     * null result restores them.
     */
    void doPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (awaitingBillingFlow) {
            NFDebug.LogD("nf_google_pay", "Delay setting can play and switch background interstitial screen");
            awaitingBillingFlow = false;
            SdkManager.getHandler().sendMessageDelayed(6603, 1000L);
        }
        if (billingResult == null) {
            NFDebug.LogE("nf_google_pay", "doPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        if (NFDebug.IsDebug()) {
            String debugMessage = billingResult.getDebugMessage();
            NFDebug.LogD("nf_google_pay", "doPurchasesUpdated responseCode:", responseCode + ", debugMessage:", debugMessage);
        }
        // Only OK with a purchase list reaches processPurchase; every other code, including a user
        // cancel, becomes a failure for the entry of currentPayId.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    NFDebug.LogD("nf_google_pay", "doPurchasesUpdated: null purchase list");
                    reportPayFailure(PayOperation.Purchase, billingResult);
                } else {
                    handlePurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                NFDebug.LogD("nf_google_pay", "doPurchasesUpdated: User canceled the purchase/User canceled");
                reportPayFailure(PayOperation.Purchase, billingResult);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                NFDebug.LogW("nf_google_pay", "doPurchasesUpdated: Developer error Configuration not recognized. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with the release key.");
                reportPayFailure(PayOperation.Purchase, billingResult);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                NFDebug.LogW("nf_google_pay", "doPurchasesUpdated: The user already owns this item/User already owns this product");
                reportPayFailure(PayOperation.Purchase, billingResult);
                break;
            default:
                reportPayFailure(PayOperation.Purchase, billingResult);
        }
    }

    /**
     * Needs a ready client and details cached by a product query. A client that is not ready, or a
     * product with no cached details, reports a failure, while a null client is only logged.
     */
    private void launchBillingFlow(String productId) {
        if (this.billingClient == null) {
            NFDebug.LogD("nf_google_pay", "Error occurred: Not initialized properly.");
        } else if (!this.billingClient.isReady()) {
            this.reportPayFailure(PayOperation.Purchase, null);
        } else {
            NFDebug.LogD("nf_google_pay", "You cannot play interstitial ads after switching to the background.");
            // Interstitials are disabled before the store UI opens, and doPurchasesUpdated turns
            // them back on after the result arrives.
            awaitingBillingFlow = true;
            SdkManager.getAdManager().setBackgroundInterstitialEnabled(false);
            this.currentProductId = productId;
            ProductDetails details = (ProductDetails) this.productDetailsMap.get(productId);
            if (details != null) {
                ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();

                // A subscription is launched with its first offer's token, which is the same offer
                // whose price fillPriceInfo shows.
                if (BillingClient.ProductType.SUBS.equals(details.getProductType()) && details.getSubscriptionOfferDetails() != null) {
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build());
                } else {
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .build());

                }

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                this.billingClient.launchBillingFlow(this.getActivity(), flowParams);
            } else {

                reportPayFailure(PayOperation.Purchase, null);
            }
        }
    }

    /**
     * Uses the same consume or acknowledge rule as handlePurchasesResult, but the product kind
     * comes from the config entry via getPayTypeName, and results are reported through
     * processPurchase and onPurchase.
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            boolean result = processPurchase(purchase);

            if (purchase.getPurchaseState() == 1) {
                String purchaseTypeName = this.getPayTypeName(PurchaseUtil.getProductId(purchase));
                if ("inapp".equals(purchaseTypeName)) {
                    if (result) {

                        consumePurchase(purchase.getPurchaseToken());
                    } else if (autoAcknowledge && !purchase.isAcknowledged()) {

                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                } else if ("subs".equals(purchaseTypeName)) {
                    if (autoAcknowledge && !purchase.isAcknowledged()) {

                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                }
            } else if (purchase.getPurchaseState() == 2) {

                // State 2 purchases are only logged as pending and are left for a later query.
                NFDebug.LogD("nf_google_pay", "Pending orders:", PurchaseUtil.getProductId(purchase));
            }
        }
    }

    /**
     * Consuming lets an in-app product be bought again; the response is only logged.
     */
    protected void consumePurchase(String purchaseToken) {
        if (this.billingClient == null) {
            return;
        }

        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String outToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    NFDebug.LogD("nf_google_pay", "Consumption of item successful:", purchaseToken);
                } else {
                    logFailure(PayOperation.Consume, result);
                }
            }
        };
        this.billingClient.consumeAsync(params, listener);
    }


    /**
     * Reports an owned, paid purchase with its matching entry through onPurchaseUpdate, and
     * returns true when that entry's Type is 1. Unknown products and unpaid states return false
     * and trigger no callback.
     */
    public boolean handleOwnedPurchase(String productType, Purchase purchase, BillingResult billingResult) {

        NFDebug.LogD("nf_google_pay", "Checking order (", productType, "): Product ID:",
                PurchaseUtil.getProductId(purchase), "(Order status:", statusName(purchase.getPurchaseState()), ")");
        boolean consumable = false;
        if (purchase.getPurchaseState() == 1) {
            String sku = PurchaseUtil.getProductId(purchase);
            NFPayData payData = findPayDataByProductId(sku);

            if (payData != null) {
                payData.mStatus = CallStatus.CALL_SUCCESS.getCode();
                payData.mPurchaseTime = purchase.getPurchaseTime();
                payData.mOrderId = purchase.getOrderId();
                if (NFDebug.IsDebug()) {
                    NFDebug.LogD("nf_google_pay", "Checking order details:",
                            purchase.toString(), "Is it a consumable item:", payData.mType == 1 ? "Yes" : "No");
                } else {
                    NFDebug.LogD("nf_google_pay", "Purchased item:",
                            sku, "Is it a consumable item:", payData.mType == 1 ? "Yes" : "No");
                }

                if (getCallback() != null) {
                    getCallback().onPurchaseUpdate(payData);
                }
                consumable = payData.mType == 1;
            } else {
                NFDebug.LogD("nf_google_pay", "Not found:", sku);
            }
        } else {
            NFDebug.LogD("nf_google_pay", "Not yet paid.");
        }

        return consumable;
    }


    /**
     * Does nothing without a client; the store's answer is only logged.
     */
    private void acknowledgePurchase(String purchaseToken) {
        if (billingClient == null) {
            return;
        }

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    NFDebug.LogD("nf_google_pay", "Confirmation of successful purchase of the item.");
                } else {
                    logFailure(PayOperation.AcKnowledgePurchase, result);
                }
            }
        };
        billingClient.acknowledgePurchase(params, listener);

    }

    @Override
    public void checkSubscriptions() {
        this.querySubscriptions();
    }

    /**
     * Re-checks the owned purchases: each comes back through onPurchaseUpdate.
     */
    @Override
    public void checkOrder() {
        queryPurchasesAsync(BillingClient.ProductType.INAPP);
        querySubscriptions();
    }

    @Override
    public void buy(int payId) {
        this.pay(payId);
    }

    @Override
    public void pay(int payId) {
        // The pay id is stored before the post, so result handling can match it; the flow itself
        // starts later on the handler thread.
        this.currentPayId = payId;
        String productId = getProductIdByPayId(payId);
        if (StringUtil.isEmpty(productId) == false) {
            SdkManager.getHandler().post(() -> startPurchase(productId));
        } else {
            NFDebug.LogE("nf_google_pay", productId + "productId is null, payId:" + this.currentPayId);
        }
    }

    @Override
    public void purchase(int payId) {
        this.pay(payId);
    }
}
