package com.netease.nimlib.g.dbapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * DB 代理类
 */
public class DatabaseProxy extends DatabaseOperator
{
    /**
     * Every call is forwarded unchanged to this operator. The proxy adds no checks of its own, so
     * a null delegate only fails on the first forwarded call.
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
        // Opening also goes through the delegate, so isOpen here reflects only the delegate's
        // state.
        return delegate.open(context, dbName, dbKey, tables, version);
    }
}
