package com.nf.pay;

import com.alibaba.fastjson2.annotation.JSONField;
import com.nf.model.ModelBase;

/**
 * One configured product (a pay id of the "Pay" config section) with its store price and, after a
 * purchase, its order; sent to Unity as JSON.
 */
public class NFPayData extends ModelBase {

    /** The pay id Unity buys with (the key in the "Pay" config section). */
    @JSONField(name = "mPayId")
    public int mPayId;

    /** The configured Type: 1 and 3 are one-time products (1 is consumed), others subscriptions. */
    @JSONField(name = "mType")
    public int mType;

    /** 1 = in-app product, 2 = subscription. */
    @JSONField(name = "mPayType")
    public int mPayType;

    @JSONField(name = "mProductId")
    public String mProductId;

    @JSONField(name = "mQuantity")
    public int mQuantity;

    @JSONField(name = "mOrderId")
    public String mOrderId;

    /** A CallStatus code: success, failed or already owned. */
    @JSONField(name = "mStatus")
    public int mStatus;

    @JSONField(name = "mPurchaseTime")
    public long mPurchaseTime;

    /** The formatted price, e.g. "$0.99". */
    @JSONField(name = "mPrice")
    public String mPrice;

    @JSONField(name = "mPriceAmountMicros")
    public long mPriceAmountMicros;

    @JSONField(name = "mPriceCurrencyCode")
    public String mPriceCurrencyCode;
}
