/*
 * Implements the operator on a plain SQLiteDatabase file kept under the app's data directory. open
 * records the context, name, version and a SchemaManager built from the table array. It then opens
 * the file and, inside one transaction, creates the tables for a new file or upgrades an older one
 * before stamping the new version. Afterwards each operation checks the database reference first,
 * so calls made before a successful open or after close do nothing and return -1, 0, null or
 * false. The one-argument execSql and query, insert and replace go through SqliteExecutor's lock
 * retry; the other operations call SQLiteDatabase directly.
 */
package com.netease.nimlib.g.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.netease.nimlib.g.dbapi.DatabaseOperator;
import com.netease.nimlib.g.dbapi.TableSchema;
import com.netease.nimlib.log.NimLog;

import java.io.File;

/**
 * sqlite数据库操作帮助类
 */
public class SqliteHelper extends DatabaseOperator
{
    protected int version;
    /**
     * Null until a successful open and again after close. isOpen checks only this reference, while
     * isAvailable and isReleased also ask the connection whether it is open.
     */
    protected SQLiteDatabase database;
    private Context context;
    private String dbName;
    private SchemaManager schema;

    @Override
    public boolean isOpen()
    {
        return database != null;
    }

    @Override
    public void setTransactionSuccessful()
    {
        if (database != null)
        {
            database.setTransactionSuccessful();
        }
    }

    @Override
    public void beginTransaction()
    {
        if (database != null)
        {
            database.beginTransaction();
        }
    }

    @Override
    public void endTransaction()
    {
        if (database != null)
        {
            database.endTransaction();
        }
    }

    @Override
    public boolean open(Context context, final String dbName, String dbKey, TableSchema[] tables, final int version)
    {
        this.context = context;
        this.dbName = dbName;
        this.version = version;
        this.schema = new SchemaManager(tables);

        // Only the last path segment is logged, so a name of nim/u1/msg.db logs msg.db.
        String dbName1 = dbName.substring(dbName.lastIndexOf("/") + 1);
        StringBuilder sb = new StringBuilder();
        sb.append("open plain database: ");
        sb.append(dbName1);
        NimLog.info(sb.toString());
        openDatabase(this.dbName, this.version);
        // Still true when creating or upgrading the tables threw, because that error is only
        // logged and the opened database is kept.
        return this.database != null;
    }

    private void openDatabase(String dbName, int version)
    {
        try
        {
            // Creates the file when it does not exist. An exception here is only logged, database
            // is not assigned, and the method returns early below.
            database = SQLiteDatabase
                    .openOrCreateDatabase(getDatabasePath(dbName), null);
        }
        catch (SQLiteException e)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("open or upgrade error=");
            sb.append(e.getLocalizedMessage());
            NimLog.error(sb.toString(), e);
        }

        if (database == null)
        {
            return;
        }

        int oldVersion = database.getVersion();

        // A matching stored version skips all schema work. A newly created SQLite file reports
        // version 0.
        if (oldVersion != version)
        {
            database.beginTransaction();
            try
            {
                if (oldVersion == 0)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("create database ");
                    sb.append(dbName);
                    NimLog.info(sb.toString());
                    createTables();
                    notifyVersion(this, version);
                }
                else if (oldVersion < version)
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("upgrade database ");
                    sb.append(dbName);
                    sb.append(" from ");
                    sb.append(oldVersion);
                    sb.append(" to ");
                    sb.append(version);
                    NimLog.info(sb.toString());
                    upgrade(oldVersion, version);
                    notifyVersionChange(this, oldVersion, version);
                }

                // The version is stamped inside the same transaction, so a failed create or
                // upgrade rolls back both the tables and the version, and the next open sees the
                // old version and runs the work again.
                database.setVersion(version);
                database.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("create or upgrade database ");
                sb.append(dbName);
                sb.append(" error=");
                sb.append(e.getMessage());
                NimLog.error(sb.toString(), e);
            }
            finally
            {
                database.endTransaction();
            }
        }
    }

    private String getDatabasePath(String name)
    {
        File file;

        StringBuilder builder = new StringBuilder();
        // The name is appended to the data directory, so it may contain subfolders: nim/u1/msg.db
        // resolves to dataDir/nim/u1/msg.db.
        builder.append(context.getApplicationInfo().dataDir);
        builder.append("/");
        builder.append(name);
        String path = builder.toString();

        file = new File(path);
        if (!file.exists())
        {
            // Missing parent folders are made first so openOrCreateDatabase has a directory to
            // create the file in.
            file.getParentFile().mkdirs();
        }

        StringBuilder builder1 = new StringBuilder();
        builder1.append("ready to open db, path=");
        builder1.append(path);
        Log.i("db", builder1.toString());
        return path;
    }

    private void upgrade(int oldVersion, int newVersion)
    {
        schema.upgrade(database, oldVersion, newVersion);
    }

    private void createTables()
    {
        schema.createTables(database, version);
    }

    @Override
    public void execSql(String sql)
    {
        if (database != null)
        {
            SqliteExecutor.execWithRetry(database, sql);
        }
    }

    @Override
    public void execSql(String sql, Object[] bindArgs)
    {
        // Unlike the one-argument form, this call has no lock retry, and SQLite exceptions reach
        // the caller.
        if (database != null)
        {
            database.execSQL(sql, bindArgs);
        }
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs)
    {
        // No lock retry here either; a closed helper returns null instead of a cursor.
        return database == null ? null : database.rawQuery(sql, selectionArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        long ret = -1;
        if (database != null)
        {
            ret = SqliteExecutor.insertWithRetry(database, table, nullColumnHack, values);
        }
        return ret;
    }

    @Override
    public Cursor query(String sql)
    {
        Cursor ret = null;
        if (database != null)
        {
            ret = SqliteExecutor.queryWithRetry(database, sql);
        }
        return ret;
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values)
    {
        long ret = -1;
        if (database != null)
        {
            ret = SqliteExecutor.replaceWithRetry(database, table, nullColumnHack, values);
        }
        return ret;
    }

    @Override
    public void close()
    {
        if (database != null)
        {
            database.close();
            // Clearing the reference makes every later call a no-op and a second close harmless;
            // open can be called again to reopen.
            database = null;
            StringBuilder sb = new StringBuilder();
            sb.append("close database ");
            sb.append(dbName);
            NimLog.info(sb.toString());
        }
    }

    @Override
    public int delete(String table, String whereClause)
    {
        return database == null ? 0 : database.delete(table, whereClause, null);
    }

    @Override
    public int deleteWithArgs(String table, String whereClause, String[] bindArgs)
    {
        return database == null ? 0 : database.delete(table, whereClause, bindArgs);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues cv)
    {
        // Unlike insert, failures here are neither retried nor turned into -1; they are thrown to
        // the caller. The result is -1 only when the helper is closed.
        return database == null ? -1 : database.insertOrThrow(table, nullColumnHack, cv);
    }

    @Override
    public long update(String table, ContentValues cv, String whereClause, String[] whereArgs)
    {
        return database == null ? 0 : database.update(table, cv, whereClause, whereArgs);
    }

    /**
     * The row replaces one with the same key, as replace does.
     */
    @Override
    public long upsert(String table, String nullColumnHack, ContentValues cv)
    {
        // Goes through replace, so an upsert gets the same lock retry and the same -1 result on
        // failure.
        return replace(table, nullColumnHack, cv);
    }

    @Override
    public boolean inTransaction()
    {
        return database != null && database.inTransaction();
    }

    @Override
    public boolean isAvailable()
    {
        return database != null && database.isOpen();
    }

    @Override
    public void acquireReference()
    {
        if (database != null)
        {
            database.acquireReference();
        }
    }

    @Override
    public void releaseReference()
    {
        if (database != null)
        {
            database.releaseReference();
        }
    }

    @Override
    public boolean isReleased()
    {
        // True both after close and when the connection was closed by some other means; always the
        // opposite of isAvailable.
        return database == null || !database.isOpen();
    }
}
