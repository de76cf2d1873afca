package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.g.sqlite.SqliteHelper;

/**
 * Holds the logged-in account's message database, opened under the app's data folder in a folder
 * named after the account, so each account keeps its own history.
 */
public final class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private MessageDatabase messageDatabase;

    private String account;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the account's database, closing another account's first; true when it is open.
     */
    public synchronized boolean open(Context context, String account) {
        if (messageDatabase != null && account.equals(this.account)) {
            return true;
        }
        close();
        MessageDatabase database = new MessageDatabase(context, account, account, new SqliteHelper());
        if (database.isOpen()) {
            messageDatabase = database;
            this.account = account;
        }
        return isOpen();
    }

    public synchronized boolean isOpen() {
        return messageDatabase != null;
    }

    public synchronized void close() {
        if (messageDatabase != null) {
            messageDatabase.close();
            messageDatabase = null;
            account = null;
        }
    }

    public synchronized MessageDatabase getMessageDatabase() {
        return messageDatabase;
    }
}
