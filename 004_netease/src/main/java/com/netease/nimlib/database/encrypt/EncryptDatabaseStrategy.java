package com.netease.nimlib.database.encrypt;

import android.content.Context;

import com.netease.nimlib.g.dbapi.TableSchema;
import com.netease.nimlib.g.sqlite.SqliteHelper;
import com.netease.nimlib.log.NimLog;

/**
 * The encrypted database of an account (a database encryption key in the options). It needs an
 * SQLite build with encryption (SQLCipher's native library), which this build does not hold: the
 * file is not opened, so a caller that asks for encryption keeps no database rather than a plain
 * one under the encrypted name.
 */
public class EncryptDatabaseStrategy extends SqliteHelper {

    private final String account;

    public EncryptDatabaseStrategy(String account) {
        this.account = account;
    }

    @Override
    public boolean open(Context context, String dbName, String dbKey, TableSchema[] tables, int version) {
        NimLog.error("EncryptDatabaseStrategy", "no encrypted SQLite in this build, " + account + "'s " + dbName + " not opened");
        return false;
    }
}
