package com.netease.nimlib.qchat.database;

import android.content.Context;

import com.netease.nimlib.log.NimLog;

/**
 * Process-wide holder of the qchat message database. open and close are synchronized, while the
 * volatile field lets isOpen and getDatabase read without the lock.
 */
public class QChatDatabaseManager {

    private static final QChatDatabaseManager instance = new QChatDatabaseManager();

    private volatile QChatMessageDatabase database;

    private String uid;

    public static QChatDatabaseManager getInstance() {
        return instance;
    }

    /**
     * A database that is still open is kept as is, and uid is recorded either way. Construction
     * errors are only logged; the return value reports whether a database is open.
     */
    public synchronized boolean open(Context context, String uid) {
        this.uid = uid;
        try {
            if (database == null || !database.isOpen()) {
                database = new QChatMessageDatabase(context, uid, "", false);
            }
        } catch (Throwable e) {
            NimLog.d("db", "open msg database error", e);
        }
        return isOpen();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }


    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Throws rather than returning null, so callers need no null check.
     */
    public QChatMessageDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("QChatMessageDatabase is not opened. Please login qchat first!");
        }
        return database;
    }

    public String getUid() {
        return uid;
    }
}
