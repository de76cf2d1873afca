package com.netease.nimlib.v2.database;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;

/**
 * Holds the logged-in account's V2 main database (its cloud conversations and topics), opened at
 * login when the SDK runs for the V2 API, encrypted when the options give a database key.
 */
public final class V2DatabaseManager {

    private static final V2DatabaseManager INSTANCE = new V2DatabaseManager();

    private V2MainDatabase mainDatabase;

    private String account;

    public static V2DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the account's database, closing another account's first; true when it is open.
     */
    public synchronized boolean open(Context context, String account) {
        if (mainDatabase != null && account.equals(this.account)) {
            return true;
        }
        close();
        String key = NimConfig.getOptions() == null ? null : NimConfig.getOptions().databaseEncryptKey;
        try {
            V2MainDatabase database = new V2MainDatabase(context, account, key, !TextUtils.isEmpty(key));
            if (database.isValid()) {
                mainDatabase = database;
                this.account = account;
            }
        } catch (Exception e) {
            NimLog.error("V2DatabaseManager", "open " + account + " error", e);
        }
        return mainDatabase != null;
    }

    public synchronized void close() {
        if (mainDatabase != null) {
            mainDatabase.close();
            mainDatabase = null;
            account = null;
        }
    }

    /**
     * The open database, or null before login.
     */
    public synchronized V2MainDatabase getMainDatabase() {
        return mainDatabase;
    }
}
