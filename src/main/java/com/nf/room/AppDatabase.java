/*
 * Opens one shared SQLite file through the persistence Database base and creates its schema with
 * the file. getInstance keeps one static instance, so the Application passed by later calls is
 * ignored. The three DAOs are built once with this database and their accessors return those same
 * objects.
 */
package com.nf.room;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.payment.PayDataDao;
import app.payment.PayDataDaoImpl;

import persistence.Database;

/**
 * The SDK's SQLite database (nf_database.db): stored orders, key-value entries and counters.
 */
public class AppDatabase extends Database {
    private static final String NAME = "nf_database.db";
    private static final int VERSION = 1;

    /** The schema, created with the file. */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `nf_pay_data` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT, `pay_id` TEXT, `product_id` TEXT)",
            "CREATE INDEX IF NOT EXISTS `index_nf_pay_data_order_id` ON `nf_pay_data` (`order_id`)",
            "CREATE TABLE IF NOT EXISTS `nf_key_value` (`key` TEXT PRIMARY KEY NOT NULL, `value` TEXT)",
            "CREATE TABLE IF NOT EXISTS `nf_count_record` (`type` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`type`, `name`))"
    };

    private static AppDatabase instance;

    /**
     * Built during field initialisation, which runs after the base constructor, so each DAO gets a
     * fully constructed database.
     */
    private final PayDataDao payDataDao = new PayDataDaoImpl(this);
    private final KeyValueDao keyValueDao = new KeyValueDao(this);
    private final CountRecordDao countRecordDao = new CountRecordDao(this);

    private AppDatabase(Application application) {
        super(application, NAME, VERSION);
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized AppDatabase getInstance(Application application) {
        if (instance == null) {
            instance = new AppDatabase(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in array order, so the index is created after its table; each uses IF NOT
        // EXISTS and can run again without error.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade reruns the same statements, which only add missing tables or the index;
        // existing tables keep their columns and rows, so column changes are not applied by this.
        onCreate(db);
    }

    public PayDataDao payDataDao() {
        return payDataDao;
    }

    public KeyValueDao keyValueDao() {
        return keyValueDao;
    }

    public CountRecordDao countRecordDao() {
        return countRecordDao;
    }
}
