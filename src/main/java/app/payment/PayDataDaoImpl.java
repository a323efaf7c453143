/*
 * Stores payment records in the nf_pay_data table. Each public method runs a lambda through
 * DbCalls.perform with the database and two flags. existsByOrderId prepares an EXISTS query on a
 * connection. insert hands the record to a prebuilt insertion adapter, and its SQL and bindings
 * are fixed when the object is constructed.
 */
package app.payment;

import java.util.Collections;
import java.util.List;

import dbaccess.DbCalls;

import persistence.Database;
import persistence.InsertAdapter;
import persistence.UpdateAdapter;

import sqldriver.Connection;
import sqldriver.Statement;

public final class PayDataDaoImpl implements PayDataDao {
    private final Database database;

    /**
     * Both adapters are created once in the constructor, and each keeps its own SQL text and
     * column binding.
     */
    private final InsertAdapter insertionAdapter;
    private final UpdateAdapter updateAdapter;

    public PayDataDaoImpl(Database db) {
        this.database = db;
        // Binds uid, order_id, pay_id and product_id to parameters 1 to 4 in the same order as the
        // column list; null strings are bound as SQL NULL.
        this.insertionAdapter = new InsertAdapter() {
            @Override
            protected void bindEntity(Statement statement, Object obj) {
                bind(statement, (PayData) obj);
            }

            @Override
            protected String createQuery() {
                // nullif turns a uid of 0 into NULL. OR REPLACE means a row that conflicts with a
                // unique constraint is replaced rather than causing an error.
                return "INSERT OR REPLACE INTO `nf_pay_data` (`uid`,`order_id`,`pay_id`,`product_id`) VALUES (nullif(?, 0),?,?,?)";
            }

            protected void bind(Statement statement, PayData payData) {
                statement.bindLong(1, payData.uid);
                String str = payData.orderId;
                if (str == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, str);
                }
                String str2 = payData.payId;
                if (str2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, str2);
                }
                String str3 = payData.productId;
                if (str3 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, str3);
                }
            }
        };
        this.updateAdapter = new UpdateAdapter() {
            @Override
            protected void bindEntity(Statement statement, Object obj) {
                bind(statement, (PayData) obj);
            }

            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `nf_pay_data` SET `uid` = ?,`order_id` = ?,`pay_id` = ?,`product_id` = ? WHERE `uid` = ?";
            }

            // Binds the four SET values as in the insert and binds uid again as parameter 5 for
            // the WHERE clause.
            protected void bind(Statement statement, PayData payData) {
                statement.bindLong(1, payData.uid);
                String str = payData.orderId;
                if (str == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, str);
                }
                String str2 = payData.payId;
                if (str2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, str2);
                }
                String str3 = payData.productId;
                if (str3 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, str3);
                }
                statement.bindLong(5, payData.uid);
            }
        };
    }

    /**
     * Returns an immutable empty List from Collections.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    private Object insert(PayData payData, Connection connection) {
        this.insertionAdapter.insert(connection, payData);
        return null;
    }

    /**
     * Prepares the EXISTS query and binds the order id, using NULL when it is null. Since order_id
     * = NULL is never true, a null id yields false.
     */
    private static Boolean hasOrder(String str, Connection connection) {
        Statement statement = connection.prepare("SELECT EXISTS(SELECT 1 FROM nf_pay_data WHERE order_id = ?)");
        try {
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, str);
            }
            // step() is false only if no row comes back. EXISTS returns one row holding 0 or 1, so
            // the result is true exactly when that value is nonzero.
            return Boolean.valueOf(statement.step() && ((int) statement.getLong(0)) != 0);
        } finally {
            // The statement is closed in finally, so it is released even when binding or stepping
            // throws.
            statement.close();
        }
    }

    @Override
    public boolean existsByOrderId(final String str) {
        // The Boolean from DbCalls.perform is unboxed, so a null result would throw
        // NullPointerException.
        return ((Boolean) DbCalls.perform(this.database, true, false,
                connection -> hasOrder(str, (Connection) connection))).booleanValue();
    }

    @Override
    public void insert(final PayData payData) {
        // The insert runs through DbCalls.perform with the flags false and true, the reverse of
        // the read path's true and false.
        DbCalls.perform(this.database, false, true, connection -> insert(payData, (Connection) connection));
    }
}
