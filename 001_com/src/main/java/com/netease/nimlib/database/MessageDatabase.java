package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.g.dbapi.DatabaseOperator;
import com.netease.nimlib.g.dbapi.DatabaseProxy;

public class MessageDatabase extends DatabaseProxy {

    public MessageDatabase(Context context, String dbFolderPath, String account, DatabaseOperator databaseOperator) {
        super(databaseOperator);
        open(context, formatDbPath(dbFolderPath), account, CipherKeys.getCiphers(), 20);
    }

    private static String formatDbPath(String path) {
        return String.format("%s/%s", path, "msg.db");
    }
}
