/*
 * Reads and writes nf_key_value rows by key through DbCalls.perform. get reads on the readable
 * database with no transaction and returns an entry or null. insert and update pass two strings to
 * execute, which binds them in SQL placeholder order on the writable database inside a
 * transaction.
 */
package com.nf.room;

import dbaccess.DbCalls;

import entities.KeyValueEntry;

import persistence.Database;

import sqldriver.Connection;
import sqldriver.Statement;

/**
 * Access to nf_key_value.
 */
public class KeyValueDao {
    private final Database database;

    KeyValueDao(Database database) {
        this.database = database;
    }

    /** The entry of key, or null. */
    public KeyValueEntry get(String key) {
        return (KeyValueEntry) DbCalls.perform(database, true, false, connection -> {
            Statement statement = ((Connection) connection).prepare("SELECT `key`, `value` FROM `nf_key_value` WHERE `key` = ?");
            try {
                statement.bindText(1, key);
                if (!statement.step()) {
                    return null;
                }
                KeyValueEntry entry = new KeyValueEntry();
                entry.key = statement.getText(0);
                entry.setValue(statement.getText(1));
                return entry;
            } finally {
                statement.close();
            }
        });
    }

    public void insert(KeyValueEntry entry) {
        // An existing row that clashes on a unique key is replaced rather than failing.
        execute("INSERT OR REPLACE INTO `nf_key_value` (`key`, `value`) VALUES (?, ?)", entry.key, entry.getValue());
    }

    public void update(String key, String value) {
        // Arguments go value first and key second, matching the placeholder order; an unknown key
        // changes no row.
        execute("UPDATE `nf_key_value` SET `value` = ? WHERE `key` = ?", value, key);
    }

    private void execute(String sql, String first, String second) {
        DbCalls.perform(database, false, true, connection -> {
            Statement statement = ((Connection) connection).prepare(sql);
            try {
                bind(statement, 1, first);
                bind(statement, 2, second);
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }

    private static void bind(Statement statement, int index, String value) {
        // A null string is bound as SQL NULL instead of being passed to bindText.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }
}
