package dbaccess;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.Function;

import persistence.Database;
import sqldriver.Connection;

public class DbCalls {

    /**
     * Runs block on a connection to the database (readable or writable), in a transaction when
     * asked, and returns what it returns.
     */
    public static Object perform(Database database, boolean readOnly, boolean inTransaction,
                                 Function<Object, Object> block) {
        SQLiteDatabase db = readOnly ? database.getReadableDatabase() : database.getWritableDatabase();
        if (!inTransaction) {
            return block.apply(new Connection(db));
        }
        db.beginTransaction();
        try {
            Object result = block.apply(new Connection(db));
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
