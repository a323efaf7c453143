package sqldriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One SQL statement and its parameters (1-based). A SELECT steps through its rows; any other
 * statement runs once on step() and has no rows.
 */
public class Statement {
    private final SQLiteDatabase db;
    private final String sql;
    private final Map<Integer, Object> args = new HashMap<>();
    private Cursor cursor;

    Statement(SQLiteDatabase db, String sql) {
        this.db = db;
        this.sql = sql;
    }

    public void bindLong(int index, long value) {
        args.put(index, value);
    }

    public void bindText(int index, String value) {
        args.put(index, value);
    }

    public void bindNull(int index) {
        args.put(index, null);
    }

    /**
     * Moves to the next row of a query and tells whether there is one.
     */
    public boolean step() {
        if (!sql.trim().toUpperCase(Locale.ROOT).startsWith("SELECT")) {
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                bindTo(statement);
                statement.execute();
            } finally {
                statement.close();
            }
            return false;
        }
        if (cursor == null) {
            // The parameters keep their types (a text order id is compared as text).
            cursor = db.rawQueryWithFactory((database, driver, editTable, query) -> {
                bindTo(query);
                return new SQLiteCursor(driver, editTable, query);
            }, sql, null, null);
        }
        return cursor.moveToNext();
    }

    public long getLong(int column) {
        return cursor.getLong(column);
    }

    public String getText(int column) {
        return cursor.getString(column);
    }

    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    private void bindTo(SQLiteProgram program) {
        for (Map.Entry<Integer, Object> arg : args.entrySet()) {
            Object value = arg.getValue();
            if (value == null) {
                program.bindNull(arg.getKey());
            } else if (value instanceof Long) {
                program.bindLong(arg.getKey(), (Long) value);
            } else {
                program.bindString(arg.getKey(), (String) value);
            }
        }
    }
}
