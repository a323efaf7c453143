/*
 * One payment record as stored by the DAO. The int uid defaults to 0, which the insert binds as
 * NULL.
 */
package app.payment;

import com.nf.model.ModelBase;

public class PayData extends ModelBase {
    public String orderId;
    public String payId;
    public String productId;
    public int uid;
}
