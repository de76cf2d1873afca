/*
 * Wraps another DatabaseHandle and forwards each database operation to it, timing most of them
 * with a ReportManager2 trace event keyed by the database path and tagged with whether the
 * delegate is an EncryptDatabaseStrategy. open must run first, because it records the path and the
 * encryption flag that every later trace event and getPath read. When MsgDBHelper.abTestSelected
 * is set, the calls that take argument arrays turn null arguments into empty strings before
 * forwarding. Static helpers build the on-disk file name, picking a suffix from an app manifest
 * flag that is read once and then cached.
 */
package com.netease.nimlib.database.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.database.encrypt.EncryptDatabaseStrategy;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.ReportManager2;
import com.netease.nimlib.report.model.DatabaseTraceEvent;
import com.netease.nimlib.g.dbapi.TableSchema;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.util.ArrayMapper;

/**
 * 作为数据库操作的入口
 */
public class BaseDatabase extends DatabaseHandle {

    /**
     * Unnamed wrapper: getDbName returns null and hasName stays false, while the named constructor
     * below sets both.
     */
    protected BaseDatabase(DatabaseHandle db) {
        this.delegate = db;
        this.dbName = null;
        this.hasName = false;
    }

    protected BaseDatabase(DatabaseHandle db, String name) {
        this.delegate = db;
        this.dbName = name;
        this.hasName = true;
    }

    /**
     * Set only by open; until then getPath and the trace events see null here.
     */
    private String dbPath; // 相对路径
    private final DatabaseHandle delegate;
    private final String dbName;
    private final boolean hasName;
    /**
     * True when the delegate is an EncryptDatabaseStrategy; passed to every endDbEvent call so
     * reports can separate encrypted from plain databases.
     */
    private boolean encrypted; // 是否是加密数据库

    public String getPath(Context conext) {
        if (conext == null) {
            return null;
        }

        // Example: with dbPath "nim/msg.db" this yields "<dataDir>/nim/msg.db"; before open it
        // yields "<dataDir>/null".
        return conext.getApplicationInfo().dataDir + "/" + dbPath;
    }

    @Override
    public boolean open(Context context, String path, String password, TableSchema[] tables, int version) {
        // Path and encryption flag are captured before the event starts, so this first trace
        // already carries the right path and flag.
        dbPath = path;
        encrypted = (delegate instanceof EncryptDatabaseStrategy);
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        boolean ret = delegate.open(context, path, password, tables, version);
        // Ended only after the delegate returns, so the recorded duration spans the delegate's
        // whole open.
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    @Override
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public void execSQL(String sql) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        delegate.execSQL(sql);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
    }

    @Override
    public void execSQLWithArgs(String sql, Object[] bindArgs) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        // Under the AB flag each null bind argument becomes "", and the mapping writes back into
        // the caller's array, so the caller sees the change too.
        if (MsgDBHelper.abTestSelected) {
            ArrayMapper.mapInPlace(bindArgs, arg -> arg == null ? "" : arg);
        }
        delegate.execSQLWithArgs(sql, bindArgs);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
    }

    @Override
    public int delete(String table, String whereClause) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        int ret = delegate.delete(table, whereClause);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }


    @Override
    public int deleteWithArgs(String table, String whereClause, String[] bindArgs) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        // Same null-to-empty mapping as execSQLWithArgs, applied to the delete arguments.
        if (MsgDBHelper.abTestSelected) {
            ArrayMapper.mapInPlace(bindArgs, arg -> arg == null ? "" : arg);
        }
        int ret = delegate.deleteWithArgs(table, whereClause, bindArgs);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    @Override
    public Cursor rawQuery(String sql) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        Cursor ret = delegate.rawQuery(sql);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    @Override
    public Cursor rawQueryWithArgs(String sql, String[] selectionArgs) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        // Same mapping for query arguments; a null selection value reaches the delegate as "".
        if (MsgDBHelper.abTestSelected) {
            ArrayMapper.mapInPlace(selectionArgs, arg -> arg == null ? "" : arg);
        }
        Cursor ret = delegate.rawQueryWithArgs(sql, selectionArgs);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues cv) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        long ret = delegate.insert(table, nullColumnHack, cv);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues cv) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        long ret = delegate.insertOrThrow(table, nullColumnHack, cv);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    @Override
    public long update(String table, ContentValues cv, String whereClause, String[] whereArgs) {
        // Unlike the other write calls, update is forwarded with no trace event.
        return delegate.update(table, cv, whereClause, whereArgs);
    }

    @Override
    public long insertOrReplace(String table, String nullColumnHack, ContentValues cv) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        long ret = delegate.insertOrReplace(table, nullColumnHack, cv);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    @Override
    public long upsert(String table, String nullColumnHack, ContentValues cv) {
        DatabaseTraceEvent event = ReportManager2.getInstance().startDbEvent(dbPath);
        long ret = delegate.upsert(table, nullColumnHack, cv);
        ReportManager2.getInstance().endDbEvent(event, encrypted);
        return ret;
    }

    /**
     * Transaction, lifecycle and reference-count calls from here on pass straight to the delegate
     * without trace events.
     */
    @Override
    public void beginTransaction() {
        delegate.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        delegate.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public boolean isAvailable() {
        return delegate.isAvailable();
    }

    @Override
    public void acquireReference() {
        delegate.acquireReference();
    }

    @Override
    public void releaseReference() {
        delegate.releaseReference();
    }

    @Override
    public boolean isReleased() {
        return delegate.isReleased();
    }

    public String getDbName() {
        return dbName;
    }

    @Override
    public void setListener(DatabaseCallback listener) {
        // Stores the listener on the delegate, not on this wrapper, so callbacks fire from the
        // delegate's notifyVersion and notifyVersionChange.
        delegate.setListener(listener);
    }

    /**
     * Cached manifest flag; null means isLegacy has not cached a value yet.
     */
    private static Boolean legacyFlag = null;

    private static boolean isLegacy(Context context) {
        if (legacyFlag != null) {
            return legacyFlag;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = appInfo.metaData;
            // Missing meta-data returns false without caching, so the next call reads the manifest
            // again.
            if (data == null) {
                return false;
            }
            // Bundle.getBoolean gives false when the key is absent, so only an explicit true in
            // the manifest selects legacy naming.
            legacyFlag = data.getBoolean("com.netease.nim.database.encrypt.legacy");
            return legacyFlag;
        } catch (Throwable e) {
            // Any lookup failure is logged and cached as false, so it is not retried.
            NimLog.error("DataBaseWrapper", "isSf catch Throwable", e);
            legacyFlag = false;
            return legacyFlag;
        }
    }

    /**
     * Legacy apps leave encrypted files bare and tag plain ones ".plain"; other apps tag encrypted
     * files ".enc" and leave plain ones bare, so the two schemes never give the same name to both
     * kinds.
     */
    private static String getSuffix(Context context, boolean encrypted) {
        if (isLegacy(context)) {
            return encrypted ? "" : ".plain";
        } else {
            return encrypted ? ".enc" : "";
        }
    }

    /**
     * 返回实际落盘的数据库名称
     */
    public static String getDbFilePath(Context context, String category, String name, boolean encrypted) {
        // Example: category "msg", name "abc", encrypted true gives "<root>/msg/abc.enc" normally
        // and "<root>/msg/abc" under the legacy flag.
        String folder = NimConfig.getRootDir() + "/" + category;
        String suffix = getSuffix(context, encrypted);
        String filename = String.format("%s/%s%s", folder, name, suffix);
        return filename;
    }

}
