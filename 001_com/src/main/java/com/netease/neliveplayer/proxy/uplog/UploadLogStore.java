/*
 * Keeps a small rolling set of log entries in the upload_log table of a local SQLite file, opened
 * through the DynamicLibLoader context. Every public method is synchronized on the instance and
 * shares one database handle. Each method opens the database lazily if the handle is null,
 * including after close. Inserts first trim older rows so the table stays small.
 */
package com.netease.neliveplayer.proxy.uplog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.neliveplayer.DynamicLibLoader;

import java.util.ArrayList;
import java.util.List;

public class UploadLogStore
{
    /**
     * Shared instance created on the first getInstance call.
     */
    private static UploadLogStore            instance;
    private final  String                    createTableSql = "CREATE TABLE IF NOT EXISTS upload_log(id INTEGER PRIMARY KEY autoincrement,sdkInfo TEXT," + "sdkLog VARCHAR,status INTEGER DEFAULT 0,createTime TEXT)";
    /**
     * Null until the first successful open and again after close.
     */
    private        SQLiteDatabase            database;

    public UploadLogStore()
    {
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls get one instance.
     */
    public static UploadLogStore getInstance()
    {
        if (instance == null)
        {
            synchronized (UploadLogStore.class)
            {
                if (instance == null)
                    instance = new UploadLogStore();
            }
        }
        return instance;
    }

    /**
     * Returns true at once if a handle exists; otherwise it opens or creates the file in private
     * mode (0) and creates the table if absent.
     */
    private boolean openDatabase()
    {
        if (database != null)
            return true;
        boolean success = true;
        try
        {
            database = DynamicLibLoader.getContext().openOrCreateDatabase("live_player_sdk.db", 0, null);
            database.execSQL(createTableSql);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            success = false;
        }
        return database != null && success;
    }

    public final synchronized void insertLog(UploadLogEntry entry)
    {
        // If the database cannot open, the entry is dropped without notice.
        if (database == null && !openDatabase())
            return;
        Cursor cursor = null;
        try
        {
            // Rows are sorted newest first, so position 3 holds the fourth newest id.
            cursor = database.rawQuery("SELECT id FROM upload_log ORDER BY id DESC", null);
            // 超过4条时只保留最新的4条，再插入新记录
            if (cursor != null && cursor.getCount() > 4)
            {
                cursor.moveToPosition(3);
                database.delete("upload_log", "id < ?", new String[] {
                    String.valueOf(cursor.getInt(0))
                });
            }
            database.execSQL("INSERT INTO upload_log(sdkInfo,sdkLog,status,createTime) VALUES(?,?,?,?)", new Object[] {
                entry.sdkInfo, entry.sdkLog, Integer.valueOf(entry.status), entry.createTime
            });
        }
        catch (Exception exception)
        {
            // Failures in the trim or the insert are only printed, and the caller gets no signal.
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * True only when a row with that id was removed; false on open failure, a database error or an
     * unknown id.
     */
    public final synchronized boolean deleteLog(int id)
    {
        if (database == null && !openDatabase())
            return false;
        int deleted;
        try
        {
            deleted = database.delete("upload_log", "id = ?", new String[] {
                String.valueOf(id)
            });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
        return deleted > 0;
    }

    /**
     * Clearing the handle lets the next call reopen the database lazily.
     */
    public final synchronized void close()
    {
        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    /**
     * last_insert_rowid is per connection, so it reflects the latest insert on this handle, or 0
     * if none; -1 means the open or the query failed.
     */
    public final synchronized int lastInsertId()
    {
        if (database == null && !openDatabase())
            return -1;
        int id = -1;
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("SELECT last_insert_rowid()", null);
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return id;
    }

    /**
     * Returns rows newest first, or null if the database cannot open or rawQuery throws; an error
     * while reading keeps the rows already read.
     */
    public final synchronized List<UploadLogEntry> queryLogs()
    {
        if (database == null && !openDatabase())
            return null;
        Cursor cursor = null;
        List<UploadLogEntry> list = null;
        try
        {
            cursor = database.rawQuery("SELECT * FROM upload_log ORDER BY id DESC", null);
            list = new ArrayList<>();
            while (cursor.moveToNext())
            {
                UploadLogEntry entry = new UploadLogEntry();
                // Column indexes follow the table definition: id, sdkInfo, sdkLog, status,
                // createTime.
                entry.id = cursor.getInt(0);
                entry.sdkInfo = cursor.getString(1);
                entry.sdkLog = cursor.getString(2);
                entry.status = cursor.getInt(3);
                entry.createTime = cursor.getString(4);
                list.add(entry);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
