package app.billing;

import com.nf.model.ModelBase;

/**
 * A pay request from Unity: the pay id and the store type, as JniBase.toPay(int, int) takes them.
 */
public class PayInfo extends ModelBase {
    public int payId;
    public int payType;
}
