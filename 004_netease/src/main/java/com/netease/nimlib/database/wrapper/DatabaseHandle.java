/*
 * Declares the database operations that concrete handles implement, and keeps an optional
 * DatabaseCallback through which an implementation reports creation and version upgrades. The
 * notify methods reach the callback only after setListener has stored one; otherwise they do
 * nothing. A static helper turns a relative name into an absolute path under the app data
 * directory, creating missing parent folders on the way.
 */
package com.netease.nimlib.database.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.netease.nimlib.database.DatabaseApi;
import com.netease.nimlib.g.dbapi.TableSchema;
import com.netease.nimlib.log.desensitize.LogDesensitizer;

import java.io.File;

/**
 * 一个非常底层的DB抽象,屏蔽底层实现
 */
public abstract class DatabaseHandle implements DatabaseApi {

    /**
     * Set by setListener; while null, version notifications are silently dropped.
     */
    private DatabaseCallback listener;

    public abstract boolean open(Context context, String path, String password, TableSchema[] tables, int version);

    public abstract boolean isValid();

    public abstract void execSQL(String sql);

    public abstract void execSQLWithArgs(String sql, Object[] bindArgs);

    public abstract int delete(String table, String whereClause);

    public abstract int deleteWithArgs(String table, String whereClause, String[] bindArgs);

    public abstract Cursor rawQuery(String sql);

    public abstract Cursor rawQueryWithArgs(String sql, String[] selectionArgs);

    public abstract long insert(String table, String nullColumnHack, ContentValues cv);

    public abstract long insertOrThrow(String table, String nullColumnHack, ContentValues cv);

    public abstract long update(String table, ContentValues cv, String whereClause, String[] whereArgs);

    public abstract long insertOrReplace(String table, String nullColumnHack, ContentValues cv);

    public abstract long upsert(String table, String nullColumnHack, ContentValues cv);

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    public abstract boolean inTransaction();

    public abstract void close();

    public void setListener(DatabaseCallback listener) {
        this.listener = listener;
    }

    /**
     * Passes the given handle, not this one, to onCreate, so a wrapper can report itself as the
     * database.
     */
    public void notifyVersion(DatabaseHandle database, int version) {
        if (listener != null) {
            listener.onCreate(database, version);
        }
    }

    /**
     * Upgrade counterpart of notifyVersion, forwarding old and new version numbers unchanged.
     */
    public void notifyVersionChange(DatabaseHandle database, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onUpgrade(database, oldVersion, newVersion);
        }
    }

    public static String getDbPath(Context context, String name) {
        final String path = context.getApplicationInfo().dataDir + "/" + name;
        final File file = new File(path);
        // Parent folders are created only when the file is missing, and the mkdirs result is not
        // checked; example: name "nim/a.db" gives "<dataDir>/nim/a.db" and creates
        // "<dataDir>/nim".
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        // The full path is logged only while console logging is active.
        if (LogDesensitizer.isConsoleLogActive()) {
            Log.i("db", "ready to open db, path=" + path);
        }
        return path;
    }

}
