/*
 * Wraps another DatabaseOperator and passes each call shown here straight to it, returning its
 * result unchanged. The adapter methods inherited from DatabaseOperator, such as rawQuery or
 * isValid, call this class's own overrides, so they also end at the wrapped operator. No state is
 * kept apart from the wrapped reference, so the order of open, transaction and close calls is
 * whatever the wrapped operator requires.
 */
package com.netease.nimlib.g.dbapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.nimlib.database.wrapper.DatabaseCallback;

/**
 * DB 代理类
 */
public class DatabaseProxy extends DatabaseOperator
{
    /**
     * Fixed at construction and never replaced. It is not checked for null, so a null value fails
     * with a NullPointerException on the first forwarded call.
     */
    private final DatabaseOperator delegate;

    public DatabaseProxy(DatabaseOperator delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public boolean isOpen()
    {
        return delegate.isOpen();
    }

    @Override
    public void beginTransaction()
    {
        // Transaction calls all go to the same wrapped instance, so beginTransaction,
        // setTransactionSuccessful and endTransaction made through the proxy pair up exactly as
        // they would on the wrapped operator.
        delegate.beginTransaction();
    }

    @Override
    public void endTransaction()
    {
        delegate.endTransaction();
    }

    @Override
    public void setTransactionSuccessful()
    {
        delegate.setTransactionSuccessful();
    }

    @Override
    public void execSql(String sql)
    {
        delegate.execSql(sql);
    }

    @Override
    public Cursor query(String sql)
    {
        return delegate.query(sql);
    }

    @Override
    public void execSql(String sql, Object[] bindArgs)
    {
        delegate.execSql(sql, bindArgs);
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs)
    {
        return delegate.query(sql, selectionArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        return delegate.insert(table, nullColumnHack, values);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values)
    {
        return delegate.replace(table, nullColumnHack, values);
    }

    @Override
    public void close()
    {
        delegate.close();
    }

    @Override
    public boolean open(Context context, String dbName, String dbKey, TableSchema[] tables, int version)
    {
        // Opening goes to the wrapped operator, so the schema work, the stored version and the
        // boolean result all come from it; the proxy has no open state of its own to update.
        return delegate.open(context, dbName, dbKey, tables, version);
    }

    @Override
    public int delete(String table, String whereClause)
    {
        return delegate.delete(table, whereClause);
    }

    @Override
    public int deleteWithArgs(String table, String whereClause, String[] bindArgs)
    {
        return delegate.deleteWithArgs(table, whereClause, bindArgs);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues cv)
    {
        return delegate.insertOrThrow(table, nullColumnHack, cv);
    }

    @Override
    public long update(String table, ContentValues cv, String whereClause, String[] whereArgs)
    {
        return delegate.update(table, cv, whereClause, whereArgs);
    }

    @Override
    public long upsert(String table, String nullColumnHack, ContentValues cv)
    {
        // Whether an upsert inserts or replaces the row is decided by the wrapped operator, not
        // here.
        return delegate.upsert(table, nullColumnHack, cv);
    }

    @Override
    public boolean inTransaction()
    {
        return delegate.inTransaction();
    }

    @Override
    public boolean isAvailable()
    {
        return delegate.isAvailable();
    }

    @Override
    public void acquireReference()
    {
        delegate.acquireReference();
    }

    @Override
    public void releaseReference()
    {
        delegate.releaseReference();
    }

    @Override
    public boolean isReleased()
    {
        return delegate.isReleased();
    }

    /**
     * The listener goes to the operator that builds and upgrades the tables.
     */
    @Override
    public void setListener(DatabaseCallback listener)
    {
        delegate.setListener(listener);
    }
}
