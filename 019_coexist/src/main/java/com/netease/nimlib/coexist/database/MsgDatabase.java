/*
 * Builds the message database on BaseDatabase, choosing an encrypted or plain SQL transaction from
 * enableEncrypt and initialising it at the msg.db path with DbSchema's tables and version. An
 * inner callback handles schema upgrades and forwards create and upgrade events to an optional
 * delegate.
 */
package com.netease.nimlib.coexist.database;

import android.content.Context;

import com.netease.nimlib.coexist.database.core.BaseDatabase;
import com.netease.nimlib.coexist.database.core.DatabaseCallback;
import com.netease.nimlib.coexist.database.core.SqlDatabase;
import com.netease.nimlib.coexist.database.encrypt.EncryptedSqlTransaction;
import com.netease.nimlib.coexist.database.plain.PlainSqlTransaction;
import com.netease.nimlib.coexist.log.Logger;
import com.netease.nimlib.coexist.session.MsgDBHelper;
import com.netease.nimlib.coexist.session.StickTopSessionManager;

import java.util.List;

/**
 * 消息数据库
 */
public class MsgDatabase extends BaseDatabase {
    public MsgDatabase(Context context, String account, String username, boolean enableEncrypt) throws InstantiationException, IllegalAccessException {
        super(enableEncrypt ? new EncryptedSqlTransaction(account) : new PlainSqlTransaction(), account);
        // Registered before init runs; the delegate is null, so onCreate does nothing and
        // onUpgrade only does its own fix-up.
        setCallback(new Callback(null));
        // enableEncrypt is also passed as the needMigrate flag of getDbPath.
        init(context, getDbPath(context, account, enableEncrypt), username, DbSchema.getTables(), DbSchema.getVersion());
    }

    /**
     * 获取数据库的路径
     *
     * @return 数据库路径
     */
    public static String getDbPath(Context context, String account, boolean needMigrate) {
        return BaseDatabase.getDbPath(context, account, "msg.db", needMigrate);
    }

    private static class Callback implements DatabaseCallback {
        private DatabaseCallback delegate;    // DatabaseCallback的代理实例

        public Callback(DatabaseCallback _delegate) {
            delegate = _delegate;
        }

        @Override
        public void onCreate(SqlDatabase db, int version) {
            if (delegate != null) {
                delegate.onCreate(db, version);
            }
        }

        @Override
        public void onUpgrade(SqlDatabase db, int oldVersion, int newVersion) {
            // A null database gets no fix-up and is not forwarded to the delegate either.
            if (db == null) {
                return;
            }
            // For example, upgrading from version 29 runs this block, while upgrading from 30 or
            // later skips it.
            if (oldVersion < 30) {    // 从30以下的版本升级时，重新处理置顶会话并更新最近联系人的排序
                Logger.d("MsgDatabaseCallback", "onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
                // The pinned sessions read here are both loaded into StickTopSessionManager and
                // used to rewrite the recent-contact sort order, so the query must come first.
                List stickTopSessions = MsgDBHelper.queryStickTopSession(db);
                StickTopSessionManager.loadSessions(stickTopSessions);
                MsgDBHelper.updateRecentContactsOnlySortOrder(db, stickTopSessions);
            }

            if (delegate != null) {
                delegate.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
