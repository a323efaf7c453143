package persistence;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLite database file with its schema; its DAOs run their statements through
 * dbaccess.DbCalls.perform.
 */
public abstract class Database extends SQLiteOpenHelper {

    protected Database(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
