/*
 * Opens the message database through BaseDatabase, choosing an encrypted or plain provider and
 * resolving the file path from a "msg.db" base name. A private callback is installed before open,
 * and open receives the message schema tables and version. On upgrades from versions below 30, the
 * callback reads the stick-top sessions, lets SessionStore apply their order, and writes only the
 * sort order back.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.core.BaseDatabase;
import com.netease.nimlib.database.core.DatabaseCallback;
import com.netease.nimlib.database.core.DatabaseHandle;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionStore;

import java.util.List;

/**
 * 消息数据库 (msg.db)。
 */
public class MsgDatabase extends BaseDatabase {

    public MsgDatabase(Context context, String dbName, String passphrase, boolean encrypted) throws InstantiationException, IllegalAccessException {
        super(encrypted ? new com.netease.nimlib.database.encrypt.EncryptedDatabaseProvider(dbName) : new com.netease.nimlib.database.plain.PlainDatabaseProvider(), dbName);

        // The delegate is null, so onCreate does nothing and onUpgrade performs only its own
        // migration step.
        setCallback(new MsgDatabaseCallback(null));

        String dbPath = getDbPath(context, dbName, encrypted);
        open(context, dbPath, passphrase, DatabaseSchema.msgTables(), DatabaseSchema.msgVersion());
    }

    /**
     * 获取消息数据库文件路径。
     */
    public static String getDbPath(Context context, String dbName, boolean encrypted) {
        return resolveDbPath(context, dbName, "msg.db", encrypted);
    }

    /**
     * 消息数据库回调。
     */
    private static class MsgDatabaseCallback implements DatabaseCallback {

        private DatabaseCallback delegate;

        public MsgDatabaseCallback(DatabaseCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCreate(DatabaseHandle db, int version) {
            if (this.delegate != null) {
                this.delegate.onCreate(db, version);
            }
        }

        @Override
        public void onUpgrade(DatabaseHandle db, int oldVersion, int newVersion) {
            // A null handle skips the migration and the delegate as well.
            if (db == null) {
                return;
            }
            // Runs only when the old version is below 30; for example, 29 migrates and 30 skips.
            // The steps run in order: query the sessions, reorder them, then write the sort order.
            if (oldVersion < 30) {
                NimLog.d("MsgDatabaseCallback", "onUpgrade oldVersion:" + oldVersion +
                        ", newVersion:" + newVersion);

                List recentSessions = MsgDBHelper.queryStickTopSession(db);
                SessionStore.applyStickTopOrder(recentSessions);
                MsgDBHelper.updateRecentContactsOnlySortOrder(db, recentSessions);
            }
            if (this.delegate != null) {
                this.delegate.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
