package payment;

import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;

/**
 * Results of the pay adapter (app.billing.GooglePayAdapter), one method per Unity message.
 */
public interface PaymentCallback {
    /** The products with their store prices ("PaymentDataList"). */
    void onProductList(NFPayList payList);

    /** The result of a pay call: paid, failed or cancelled, or already owned ("PaymentReturnData"). */
    void onPurchase(NFPayData data);

    /** An owned purchase found when purchases are re-checked ("RecheckReturnData"). */
    void onPurchaseUpdate(NFPayData data);
}
