/*
 * Opens the per-user "abtest.db" database at version 1 with the AbTest tables, through an
 * encrypting strategy keyed by the user key or a plain SQLite helper.
 */
package com.netease.nimlib.abtest.db;

import android.content.Context;

import com.netease.nimlib.database.wrapper.BaseDatabase;
import com.netease.nimlib.database.encrypt.EncryptDatabaseStrategy;

public class AbTestDatabase extends BaseDatabase {

    public AbTestDatabase(Context context, String userKey, boolean encrypt) {
        super(encrypt ? new EncryptDatabaseStrategy(userKey) : new com.netease.nimlib.g.sqlite.SqliteHelper());
        open(context, "abtest.db", userKey, AbTestTables.getTables(), 1);
    }
}
