/*
 * Drives the game's payment flow in Robolectric and checks what each path reports. Each test
 * starts the game, starts a purchase through the JNI delegate or the pay adapter, and idles the
 * looper. It then reads the JSON messages queued for Unity and what the billing client recorded.
 * setUp clears the adapter, DB executor and database singletons and empties the billing client's
 * purchases, so orders and owned products never carry from one test to the next. Helpers build
 * purchases from JSON, return the last Unity message for a method, query what the billing service
 * still holds, and write private fields by reflection.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.nf.TestSupport;
import com.nf.jni.JniBase;
import com.nf.room.AppDatabase;
import com.nf.service.JniService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.CallStatus;
import fc.EventLogger;
import sdk.SdkManager;
import sdk.Statistics;
import storage.DbExecutor;

/**
 * The payment jobs from the program's start, over the Play Billing stand-in, with a "Pay" config of
 * a consumable (1), a subscription (2) and a one-time product (3).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * setUp parses this into SdkManager's config. The tests pass pay ids 1, 2 and 3 to toPay and
     * pay. Id 99, used by unknownPayIdSendsNothing, has no entry.
     */
    private static final String PAY_CONFIG = "{\"Pay\":{"
            + "\"1\":{\"Type\":1,\"Value\":\"coins_100\"},"
            + "\"2\":{\"Type\":2,\"Value\":\"vip_month\"},"
            + "\"3\":{\"Type\":3,\"Value\":\"remove_ads\"}}}";

    @Before
    public void setUp() throws Exception {
        // Each test gets its own adapter, order store and database file on this test's application.
        setStatic(GooglePayAdapter.class, "instance", null);
        setStatic(DbExecutor.class, "instance", null);
        setStatic(AppDatabase.class, "instance", null);
        set(SdkManager.getInstance(), SdkManager.class, "application", RuntimeEnvironment.getApplication());
        set(SdkManager.getConfig(), SdkManager.getConfig().getClass(), "config", JSON.parseObject(PAY_CONFIG));
        // Both product types start with nothing owned, and no purchase is queued for the purchase
        // flow; cancelledPurchaseIsReportedFailed runs on that null.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, Collections.emptyList());
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.emptyList());
        BillingClient.setTestFlowPurchase(null);
    }

    @After
    public void tearDown() {
        // The disconnect switch is static, so it is turned off after every test; otherwise
        // lostConnectionRetriesSevenTimes would leave later tests unable to connect.
        BillingClient.setTestServiceDisconnected(false);
    }

    @Test
    public void productListReachesUnity() {
        TestSupport.startGame();
        List<String> ids = new ArrayList<>();
        // Products can arrive spread over several PaymentDataList messages, so ids are gathered
        // from all of them. A repeated id would make the final list longer than three and fail.
        for (String data : TestSupport.unity("PaymentDataList")) {
            JSONArray products = JSON.parseObject(data).getJSONArray("mPayDatas");
            for (int i = 0; i < products.size(); i++) {
                JSONObject product = products.getJSONObject(i);
                assertTrue(product.getLongValue("mPriceAmountMicros") > 0);
                assertNotNull(product.getString("mPrice"));
                ids.add(product.getString("mProductId"));
            }
        }
        // Sorting makes the check independent of message and entry order.
        Collections.sort(ids);
        assertEquals(List.of("coins_100", "remove_ads", "vip_month"), ids);
    }

    @Test
    public void cancelledPurchaseIsReportedFailed() {
        TestSupport.startGame();
        // No flow purchase is queued, so the purchase for pay id 1 completes without a payment,
        // and the result must still come back with that pay id and CALL_FAILED.
        JniBase.getDelegate().toPay(1, 1);
        TestSupport.idle(100);
        JSONObject result = lastResult("PaymentReturnData");
        assertEquals(1, result.getIntValue("mPayId"));
        assertEquals(CallStatus.CALL_FAILED.getCode(), result.getIntValue("mStatus"));
    }

    @Test
    public void paidConsumableIsReportedStoredAndConsumed() throws Exception {
        TestSupport.startGame();
        // Reads the counter first so the check is a difference of one, not an absolute value left
        // over from earlier runs.
        int purchases = EventLogger.getInt(Statistics.PURCHASE_COUNT, 0);
        BillingClient.setTestFlowPurchase(purchase("coins_100", "GPA.1111-2222-3333-44444", "tok-coins"));
        JniBase.getDelegate().toPay(1, 1);
        TestSupport.idle(100);
        JSONObject result = lastResult("PaymentReturnData");
        assertEquals(CallStatus.CALL_SUCCESS.getCode(), result.getIntValue("mStatus"));
        assertEquals("GPA.1111-2222-3333-44444", result.getString("mOrderId"));
        assertTrue(SdkManager.getOrderManager().exists("GPA.1111-2222-3333-44444"));
        assertEquals(purchases + 1, EventLogger.getInt(Statistics.PURCHASE_COUNT, 0));
        // Consuming removes the purchase from the service's INAPP list, so an empty query shows
        // the consume took place.
        assertTrue(owned(BillingClient.ProductType.INAPP).isEmpty());
    }

    @Test
    public void oneTimeProductAndSubscriptionAreAcknowledged() throws Exception {
        TestSupport.startGame();
        Purchase removeAds = purchase("remove_ads", "GPA.1111-2222-3333-55555", "tok-remove");
        BillingClient.setTestFlowPurchase(removeAds);
        pay(3);
        Purchase vip = purchase("vip_month", "GPA.1111-2222-3333-66666", "tok-vip");
        BillingClient.setTestFlowPurchase(vip);
        pay(2);
        // The flags are read on the same Purchase objects handed to the flow, so they show the
        // adapter acknowledged both.
        assertTrue(removeAds.isAcknowledged());
        assertTrue(vip.isAcknowledged());
        // remove_ads is acknowledged but not consumed, so it stays owned; vip_month is a SUBS
        // product and does not appear in the INAPP query.
        assertEquals(1, owned(BillingClient.ProductType.INAPP).size());
        assertEquals(CallStatus.CALL_SUCCESS.getCode(), lastResult("PaymentReturnData").getIntValue("mStatus"));
    }

    @Test
    public void badOrderIdAndRepeatedOrderFail() throws Exception {
        TestSupport.startGame();
        // An order id such as 12345 is rejected: the result is CALL_FAILED and nothing is stored
        // under it.
        BillingClient.setTestFlowPurchase(purchase("coins_100", "12345", "tok-bad"));
        pay(1);
        assertEquals(CallStatus.CALL_FAILED.getCode(), lastResult("PaymentReturnData").getIntValue("mStatus"));
        assertFalse(SdkManager.getOrderManager().exists("12345"));

        String orderId = "GPA.1111-2222-3333-77777";
        BillingClient.setTestFlowPurchase(purchase("coins_100", orderId, "tok-first"));
        pay(1);
        assertEquals(CallStatus.CALL_SUCCESS.getCode(), lastResult("PaymentReturnData").getIntValue("mStatus"));
        // Same order id as the first purchase but a new token, so the repeat is detected by order
        // id, not by token.
        BillingClient.setTestFlowPurchase(purchase("coins_100", orderId, "tok-again"));
        pay(1);
        assertEquals(CallStatus.CALL_FAILED.getCode(), lastResult("PaymentReturnData").getIntValue("mStatus"));
    }

    @Test
    public void unknownPayIdSendsNothing() {
        TestSupport.startGame();
        JniBase.getDelegate().toPay(99, 1);
        // Idles far longer than other tests, so any delayed result would have arrived; none does.
        TestSupport.idle(2000);
        assertTrue(TestSupport.unity("PaymentReturnData").isEmpty());
    }

    @Test
    public void ownedPurchasesAreRestoredAndSubscriptionsCached() throws Exception {
        // Owned purchases are set before startGame so the startup query finds them and reports
        // each one as RecheckReturnData.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP,
                List.of(purchase("remove_ads", "GPA.1111-2222-3333-88888", "tok-owned")));
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS,
                List.of(purchase("vip_month", "GPA.1111-2222-3333-99999", "tok-sub")));
        TestSupport.startGame();
        List<String> restored = new ArrayList<>();
        for (String data : TestSupport.unity("RecheckReturnData")) {
            restored.add(JSON.parseObject(data).getString("mProductId"));
        }
        assertTrue(restored.containsAll(List.of("remove_ads", "vip_month")));

        // Unity's subscription check sends the owned subscription back again.
        GooglePayAdapter adapter = GooglePayAdapter.getInstance();
        // Nulling the cache means the later size check proves subscribeState filled it again.
        adapter.cachedSubscriptions = null;
        // Clears earlier messages so lastResult reads only what subscribeState produced.
        UnityPlayer.clearMessages();
        JniService.subscribeState("vip_month");
        TestSupport.idle(100);
        assertEquals(1, adapter.cachedSubscriptions.size());
        assertEquals("vip_month", PurchaseUtil.getProductId((Purchase) adapter.cachedSubscriptions.get(0)));
        assertEquals("vip_month", lastResult("RecheckReturnData").getString("mProductId"));
    }

    @Test
    public void lostConnectionRetriesSevenTimes() {
        TestSupport.startGame();
        GooglePayAdapter adapter = GooglePayAdapter.getInstance();
        adapter.release();
        BillingClient.setTestServiceDisconnected(true);
        // Resets the counter after release, so the count covers only attempts made from here on.
        BillingClient.resetTestConnectionAttempts();
        // The reconnect message, as the adapter sends it, through the SDK's message path.
        SdkManager.getHandler().sendMessageDelayed(6602, 0L);
        // A minute of looper time lets every delayed retry run before counting.
        TestSupport.idle(60000);
        // Retries while the count is at most the bound (6): seven retries after the first attempt.
        assertEquals(8, BillingClient.getTestConnectionAttempts());
        // retryCount ends one past maxRetryCount, the value at which retries stop.
        assertEquals(adapter.maxRetryCount + 1, adapter.retryCount);
    }

    /**
     * Goes straight to the pay adapter, bypassing the JNI delegate, then idles 100 ms for the
     * billing callbacks.
     */
    private static void pay(int payId) {
        SdkManager.getAdapterManager().getPayAdapter().pay(payId);
        TestSupport.idle(100);
    }

    /**
     * Values are spliced into the JSON unescaped, so arguments must not contain quotes or
     * backslashes. purchaseTime and the signature are fixed.
     */
    private static Purchase purchase(String productId, String orderId, String token) throws Exception {
        return new Purchase("{\"productId\":\"" + productId + "\",\"orderId\":\"" + orderId
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseTime\":1700000000000}", "sig");
    }

    /**
     * Fails the test, naming the method, when no message was sent. Otherwise it returns the newest
     * one, since each purchase appends another.
     */
    private static JSONObject lastResult(String method) {
        List<String> sent = TestSupport.unity(method);
        assertFalse(method + " not sent", sent.isEmpty());
        return JSON.parseObject(sent.get(sent.size() - 1));
    }

    /** The purchases the billing service still holds for productType. */
    private static List<Purchase> owned(String productType) {
        List<Purchase> owned = new ArrayList<>();
        // The query answers through a callback, so the list fills only once the looper runs; the
        // idle below is needed before returning.
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (result, list) -> owned.addAll(list));
        TestSupport.idle(100);
        return owned;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        set(null, type, name, value);
    }

    /**
     * getDeclaredField finds only fields declared on type itself, so type must be the declaring
     * class; target is null for static fields.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
