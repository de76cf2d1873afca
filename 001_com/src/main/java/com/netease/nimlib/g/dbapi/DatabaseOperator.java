package com.netease.nimlib.g.dbapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.netease.nimlib.database.wrapper.DatabaseHandle;

/**
 * 数据库操作类
 */
public abstract class DatabaseOperator extends DatabaseHandle
{
    /**
     * 数据库是否打开
     *
     * @return true:已打开
     */
    public abstract boolean isOpen();

    /**
     * 开启事务
     */
    public abstract void beginTransaction();

    /**
     * 结束事务
     */
    public abstract void endTransaction();

    /**
     * 设置事务成功
     */
    public abstract void setTransactionSuccessful();

    /**
     * 执行sql
     *
     * @param sql sql
     */
    public abstract void execSql(String sql);

    /**
     * sql查询
     *
     * @param sql sql
     * @return Cursor
     */
    public abstract Cursor query(String sql);

    public abstract void execSql(String sql, Object[] bindArgs);

    public abstract Cursor query(String sql, String[] selectionArgs);

    /**
     * 插入数据
     *
     * @param table          table
     * @param nullColumnHack nullColumnHack
     * @param values         values
     * @return row id
     */
    public abstract long insert(String table, String nullColumnHack,
            ContentValues values);

    /**
     * 替换数据
     *
     * @param table          table
     * @param nullColumnHack nullColumnHack
     * @param values         values
     * @return row id
     */
    public abstract long replace(String table, String nullColumnHack,
            ContentValues values);

    /**
     * 关闭数据库
     */
    public abstract void close();

    /**
     * 打开数据库
     *
     * @param context context
     * @param dbName  dbName
     * @param dbKey   dbKey
     * @param tables  tables
     * @param version version
     * @return 打开结果
     */
    public abstract boolean open(Context context, String dbName,
            String dbKey, TableSchema[] tables, int version);

    // The handle's calls, answered by this operator's own.

    @Override
    public boolean isValid()
    {
        return isOpen();
    }

    @Override
    public void execSQL(String sql)
    {
        execSql(sql);
    }

    @Override
    public void execSQLWithArgs(String sql, Object[] bindArgs)
    {
        execSql(sql, bindArgs);
    }

    @Override
    public Cursor rawQuery(String sql)
    {
        return query(sql);
    }

    @Override
    public Cursor rawQueryWithArgs(String sql, String[] selectionArgs)
    {
        return query(sql, selectionArgs);
    }

    @Override
    public long insertOrReplace(String table, String nullColumnHack, ContentValues cv)
    {
        return replace(table, nullColumnHack, cv);
    }
}
