/*
 * Opens the per-account message database, picking an encrypted storage strategy when the mobile
 * policy flag is set and a plain one otherwise. It also installs a callback that migrates
 * sticky-top session data during a schema upgrade. The callback is set before the open call, so it
 * is already in place for that call.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.base.BaseDatabase;
import com.netease.nimlib.database.base.DatabaseCallback;
import com.netease.nimlib.database.base.DatabaseHandle;
import com.netease.nimlib.database.encrypt.EncryptDatabaseStrategy;
import com.netease.nimlib.database.plain.PlainDatabase;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.StickTopSessionManager;

import java.util.List;

public class MsgDatabase extends BaseDatabase {

    public MsgDatabase(Context context, String account, String token, boolean isUseMobilePolicy) throws InstantiationException, IllegalAccessException {
        super(isUseMobilePolicy ? new EncryptDatabaseStrategy(account) : new PlainDatabase(), account);
        // Passing null means the delegate branches in MsgDatabaseCallback do nothing, which leaves
        // only its own upgrade step.
        setDatabaseCallback(new MsgDatabaseCallback(null));
        String userMsgDbPath = getDbPath(context, account, isUseMobilePolicy);
        openEncryptedDatabase(context, userMsgDbPath, token, DatabaseVersion.msgDatabaseVersion(), DatabaseVersion.msgDatabaseLowestSupportedVersion());
    }

    public static String getDbPath(Context context, String account, boolean isUseMobilePolicy) {
        // The file name "msg.db" is fixed; the account and policy flag go to the base helper,
        // which builds the full path.
        return getDbPath(context, account, "msg.db", isUseMobilePolicy);
    }

    private static class MsgDatabaseCallback implements DatabaseCallback {

        private DatabaseCallback delegate;

        public MsgDatabaseCallback(DatabaseCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCreate(DatabaseHandle database, int version) {
            if (delegate != null) {
                delegate.onCreate(database, version);
            }
        }

        @Override
        public void onUpgrade(DatabaseHandle database, int oldVersion, int newVersion) {
            if (database == null) {
                return;
            }

            // Only upgrades from a version below 30 run this step: 29 to 30 runs it, while 30 to
            // 31 skips it.
            if (oldVersion < 30) {
                NimLog.d("MsgDatabaseCallback", "onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);

                // The session list is read once and used both to seed StickTopSessionManager and
                // to rewrite the recent-contact sort order, so both steps see the same data.
                List stickTopSessionList = MsgDBHelper.queryStickTopSession(database);

                StickTopSessionManager.initWith(stickTopSessionList);
                MsgDBHelper.updateRecentContactsOnlySortOrder(database, stickTopSessionList);
            }

            if (delegate != null) {
                delegate.onUpgrade(database, oldVersion, newVersion);
            }
        }
    }
}
