/*
 * Reads and writes nf_count_record rows keyed by type and name through DbCalls.perform. get reads
 * on the readable database with no transaction. insert and update share execute, which binds one
 * record on the writable database inside a transaction.
 */
package com.nf.room;

import dbaccess.DbCalls;

import persistence.Database;

import records.CountRecord;

import sqldriver.Connection;
import sqldriver.Statement;

/**
 * Access to nf_count_record.
 */
public class CountRecordDao {
    private final Database database;

    CountRecordDao(Database database) {
        this.database = database;
    }

    /** The record of type and name, or null. */
    public CountRecord get(int type, String name) {
        return (CountRecord) DbCalls.perform(database, true, false, connection -> {
            Statement statement = ((Connection) connection).prepare("SELECT `value` FROM `nf_count_record` WHERE `type` = ? AND `name` = ?");
            try {
                statement.bindLong(1, type);
                statement.bindText(2, name);
                // No matching row gives null, not a record with value zero.
                if (!statement.step()) {
                    return null;
                }
                CountRecord record = new CountRecord();
                record.type = type;
                record.name = name;
                record.value = (int) statement.getLong(0);
                return record;
            } finally {
                statement.close();
            }
        });
    }

    public void insert(CountRecord record) {
        // Value comes first in the column list so the placeholders match execute's binding order;
        // a row that clashes on a unique key is replaced rather than failing.
        execute("INSERT OR REPLACE INTO `nf_count_record` (`value`, `type`, `name`) VALUES (?, ?, ?)", record);
    }

    public void update(CountRecord record) {
        execute("UPDATE `nf_count_record` SET `value` = ? WHERE `type` = ? AND `name` = ?", record);
    }

    /** Binds value, type and name, in that order. */
    private void execute(String sql, CountRecord record) {
        DbCalls.perform(database, false, true, connection -> {
            Statement statement = ((Connection) connection).prepare(sql);
            try {
                statement.bindLong(1, record.value);
                statement.bindLong(2, record.type);
                statement.bindText(3, record.name);
                statement.step();
                return null;
            } finally {
                // Runs even when binding or step throws, so the statement is always released.
                statement.close();
            }
        });
    }
}
