/*
 * Opens the per-account message database file msg.db in the given folder through the DatabaseProxy
 * base, and keeps the account so callers can tell which account it serves.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.g.dbapi.DatabaseOperator;
import com.netease.nimlib.g.dbapi.DatabaseProxy;

public class MessageDatabase extends DatabaseProxy {

    private final String uid;

    public MessageDatabase(Context context, String dbFolderPath, String account, DatabaseOperator databaseOperator) {
        super(databaseOperator);
        uid = account;
        open(context, formatDbPath(dbFolderPath), account, CipherKeys.getCiphers(), 20);
    }

    /**
     * The account whose database this is.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Joins folder and file name with a slash, so "/data/x" becomes "/data/x/msg.db".
     */
    private static String formatDbPath(String path) {
        return String.format("%s/%s", path, "msg.db");
    }
}
