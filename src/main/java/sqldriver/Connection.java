package sqldriver;

import android.database.sqlite.SQLiteDatabase;

/**
 * A connection to the app's SQLite database (android.database.sqlite); it prepares statements.
 */
public class Connection {
    private final SQLiteDatabase db;

    public Connection(SQLiteDatabase db) {
        this.db = db;
    }

    public Statement prepare(String sql) {
        return new Statement(db, sql);
    }
}
