package com.netease.nimlib.database;

import android.content.ContentValues;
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
     * Sets the given columns of the rows that whereClause (with its ? arguments) selects.
     */
    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
        Object[] args = new Object[values.size() + (whereArgs == null ? 0 : whereArgs.length)];
        int i = 0;
        for (String key : values.keySet()) {
            sql.append(i == 0 ? "" : ",").append(key).append("=?");
            args[i++] = values.get(key);
        }
        if (whereClause != null) {
            sql.append(" WHERE ").append(whereClause);
        }
        if (whereArgs != null) {
            System.arraycopy(whereArgs, 0, args, i, whereArgs.length);
        }
        execSql(sql.toString(), args);
    }

    private static String formatDbPath(String path) {
        return String.format("%s/%s", path, "msg.db");
    }
}
