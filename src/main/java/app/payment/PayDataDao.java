/*
 * Storage operations for payment records: an existence check by order id and an insert.
 */
package app.payment;

public interface PayDataDao {

    boolean existsByOrderId(String orderId);

    void insert(PayData payData);
}
