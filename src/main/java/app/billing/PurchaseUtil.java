package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseUtil {

    /**
     * The first product of the purchase (a purchase made here holds one), or "" when it has none.
     */
    public static String getProductId(Purchase purchase) {
        List<String> products = purchase.getProducts();
        return products == null || products.isEmpty() ? "" : products.get(0);
    }
}
