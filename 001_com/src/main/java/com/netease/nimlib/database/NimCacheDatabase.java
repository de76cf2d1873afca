/*
 * Opens the account's cache database file nim_cache.db in the given folder through the
 * DatabaseProxy base, handing the operator to the superclass before open runs.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.g.dbapi.DatabaseOperator;
import com.netease.nimlib.g.dbapi.DatabaseProxy;

public class NimCacheDatabase extends DatabaseProxy {

    public NimCacheDatabase(Context context, String dbFolderPath, String account, DatabaseOperator databaseOperator) {
        super(databaseOperator);
        open(context, formatDbPath(dbFolderPath), account, CipherFactory.getCiphers(), 14);
    }

    private static String formatDbPath(String path) {
        return String.format("%s/%s", path, "nim_cache.db");
    }
}
