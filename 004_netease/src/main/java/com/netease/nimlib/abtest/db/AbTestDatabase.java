package com.netease.nimlib.abtest.db;

import android.content.Context;

import com.netease.nimlib.database.base.BaseDatabase;
import com.netease.nimlib.database.encrypt.EncryptDatabaseStrategy;

public class AbTestDatabase extends BaseDatabase {

    public AbTestDatabase(Context context, String userKey, boolean encrypt) {
        // Storage is plain or encrypted per instance; "abtest.db" is opened with schema version 1.
        super(encrypt ? new EncryptDatabaseStrategy() : new com.netease.nimlib.database.plain.PlainDatabase());
        init(context, "abtest.db", userKey, AbTestTables.getTables(), 1);
    }
}
