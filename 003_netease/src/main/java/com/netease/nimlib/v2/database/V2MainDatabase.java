/*
 * Opens the per-account V2 main database, plain or encrypted, with the tables and version from
 * ConversationTables. A static flag records whether an upgrade started from a version below 2.
 * buildDatabasePath is shared with V2MainDatabaseMigrator, so both agree on file locations.
 */
package com.netease.nimlib.v2.database;

import android.content.Context;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.database.encrypt.EncryptDatabaseStrategy;
import com.netease.nimlib.database.wrapper.BaseDatabase;
import com.netease.nimlib.database.wrapper.DatabaseCallback;
import com.netease.nimlib.database.wrapper.DatabaseHandle;
import com.netease.nimlib.g.sqlite.SqliteHelper;
import com.netease.nimlib.log.NimLog;

public class V2MainDatabase extends BaseDatabase {
    // 从版本 2 之前升级时置为 true
    private static boolean needsRebuild = false;

    public static void setNeedsRebuild(boolean value) {
        needsRebuild = value;
    }

    public static boolean getNeedsRebuild() {
        return needsRebuild;
    }

    private static class V2MainDatabaseCallback implements DatabaseCallback {

        private DatabaseCallback delegate = null;

        public V2MainDatabaseCallback(DatabaseCallback callback) {
            delegate = callback;
        }

        @Override
        public void onCreate(DatabaseHandle db, int newVersion) {
            if (null != delegate) {
                delegate.onCreate(db, newVersion);
            }
        }

        @Override
        public void onUpgrade(DatabaseHandle db, int oldVersion, int newVersion) {
            // A null db returns before the flag is touched. Example: opening a version-1 database
            // at version 3 gives oldVersion 1 and sets the flag; opening a version-2 database does
            // not.
            if (null == db) return;
            if (oldVersion < 2) {
                NimLog.info("V2MainDatabaseCallback", "onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
                setNeedsRebuild(true);
            }

            if (null != delegate) {
                delegate.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    public V2MainDatabase(Context context, String account, String passphrase, boolean encrypt) throws InstantiationException, IllegalAccessException {
        super(encrypt ? new EncryptDatabaseStrategy(account) : new SqliteHelper(), account);
        // No delegate is given, so only the version check in onUpgrade takes effect; the callback
        // is set before open so it is already in place when open runs.
        setListener(new V2MainDatabaseCallback(null));
        open(context, buildDatabasePath(account, encrypt), passphrase, ConversationTables.createTables(), ConversationTables.getDatabaseVersion());
    }

    public static String buildDatabasePath(String account, boolean encrypt) {
        // For app dir "nim", account "acc1" and encrypt true, the result is
        // "v2/nim/acc1/v2_main.db.enc"; a null account becomes the text "null" through string
        // concatenation.
        String dir = NimConfig.getAppDirName() + "/" + account;
        return "v2" + "/" + dir + "/" + "v2_main.db" + (encrypt ? ".enc" : "");
    }

}
