package com.netease.nimlib.qchat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.g.dbapi.DatabaseProxy;
import com.netease.nimlib.g.sqlite.SqliteHelper;

public class QChatMessageDatabase extends DatabaseProxy {


    /**
     * The backend class is chosen by the encrypted flag. The database then opens with the msg
     * table at schema version 1.
     */
    public QChatMessageDatabase(Context context, String uid, String key, boolean encrypted) throws InstantiationException, IllegalAccessException {
        super(encrypted ? SqliteHelper.class.newInstance() : SqliteHelper.class.newInstance());
        open(context, getDatabasePath(uid, encrypted), key, QChatMessageTables.getTables(), 1);
    }

    /**
     * For example, uid u1 gives <storage root>/u1/qchat_message_cache.db, with ".enc" appended
     * when encrypted.
     */
    public static String getDatabasePath(String uid, boolean encrypted) {
        String parent = NimConfig.getRootDir() + "/" + uid;
        return String.format("%s/%s%s", parent, "qchat_message_cache.db", encrypted ? ".enc" : "");
    }

    /*
     * The names the cache helpers call the database's operations by.
     */

    public Cursor rawQuery(String sql) {
        return query(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return query(sql, selectionArgs);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        execSql(sql, bindArgs);
    }

    public long insertOrReplace(String table, String nullColumnHack, ContentValues values) {
        return replace(table, nullColumnHack, values);
    }

    /**
     * Deletes the table's rows the where clause picks, all of them when it is null; returns how
     * many went (0 when the count can't be read).
     */
    public int delete(String table, String whereClause) {
        return delete(table, whereClause, null);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        String sql = "DELETE FROM " + table + (whereClause == null ? "" : " WHERE " + whereClause);
        if (whereArgs == null) {
            execSql(sql);
        } else {
            execSql(sql, whereArgs);
        }
        Cursor cursor = query("SELECT changes()");
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
