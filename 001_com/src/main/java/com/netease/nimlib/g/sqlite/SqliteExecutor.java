/*
 * Runs SQLite statements, inserts, replaces and raw queries with up to three attempts, retrying
 * only when the thrown SQLiteException message mentions a lock. Each method catches and logs
 * failures instead of rethrowing them. Callers learn of a failure only through the return value,
 * an id of -1 or a null cursor, and plain statements report nothing at all. Attempts follow one
 * another with no pause between them.
 */
package com.netease.nimlib.g.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;

/**
 * sql执行工具，数据库被锁时最多尝试3次
 */
public class SqliteExecutor
{
    public static final boolean isLockedError(SQLiteException e)
    {
        String message = e.getMessage();
        // A null or empty message counts as not locked. The test is a plain substring match, so
        // any message containing lock, such as database is locked, qualifies.
        return !TextUtils.isEmpty(message) && message.contains("lock");
    }

    public static final void execWithRetry(SQLiteDatabase sdb, String sql)
    {
        int i = 0;
        while (i < 3)
        {
            boolean locked = false;
            boolean success = false;

            try
            {
                sdb.execSQL(sql);
                success = true;
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                StringBuilder builder = new StringBuilder();
                builder.append("exec sql exception: ");
                builder.append(e);
                NimLog.error("db", builder.toString());
                // Only a SQLiteException can mark an attempt as locked; any other exception leaves
                // locked false and ends the loop below.
                locked = isLockedError(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (locked)
            {
                NimLog.warn("db", "locked");
            }

            if (success)
            {
                break;
            }

            // A failure that is not a lock returns at once. After three locked attempts the loop
            // ends, and the statement has silently not run.
            if (!locked)
            {
                return;
            }

            ++i;
        }
    }

    public static long insertWithRetry(SQLiteDatabase sdb, String table, String nullColumnHack, ContentValues values)
    {
        // Stays -1 when no attempt returns normally; an attempt that does return overwrites it
        // with the value from SQLiteDatabase.insert.
        long id = -1;
        for (int i = 0; i < 3; i++)
        {
            boolean locked = false;
            boolean success = false;

            try
            {
                id = sdb.insert(table, nullColumnHack, values);
                success = true;
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                StringBuilder builder = new StringBuilder();
                builder.append("exec sql exception: ");
                builder.append(e);
                NimLog.error("db", builder.toString());
                locked = isLockedError(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (locked)
            {
                NimLog.warn("db", "locked");
            }

            // Stop on success or on any failure that is not a lock, so only lock errors use up the
            // remaining attempts.
            if (success || !locked)
            {
                break;
            }
        }
        return id;
    }

    public static long replaceWithRetry(SQLiteDatabase sdb, String table, String nullColumnHack, ContentValues values)
    {
        long id = -1;
        for (int i = 0; i < 3; i++)
        {
            boolean locked = false;
            boolean success = false;

            try
            {
                // Uses the same retry rule as insertWithRetry, but through SQLiteDatabase.replace,
                // which removes a row with a conflicting key before inserting.
                id = sdb.replace(table, nullColumnHack, values);
                success = true;
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                StringBuilder builder = new StringBuilder();
                builder.append("exec sql exception: ");
                builder.append(e);
                NimLog.error("db", builder.toString());
                locked = isLockedError(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (locked)
            {
                NimLog.warn("db", "locked");
            }

            if (success || !locked)
            {
                break;
            }
        }
        return id;
    }

    public static final Cursor queryWithRetry(SQLiteDatabase sdb, String sql)
    {
        Cursor cursor = null;

        for (int i = 0; i < 3; ++i)
        {
            boolean locked = false;

            try
            {
                // A failed attempt never completes this assignment, so cursor stays null and the
                // check below retries only when the failure was a lock.
                cursor = sdb.rawQuery(sql, null);
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                StringBuilder builder = new StringBuilder();
                builder.append("exec sql exception: ");
                builder.append(e);
                NimLog.error("db", builder.toString());
                locked = isLockedError(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (locked)
            {
                NimLog.warn("db", "locked");
            }

            if (cursor != null || !locked)
            {
                break;
            }
        }

        // The cursor may still be null after three locked attempts or after a failure that is not
        // a lock; it is passed through CursorHelper.wrap either way.
        return CursorHelper.wrap(cursor);
    }
}
