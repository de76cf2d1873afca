package com.netease.nimlib.database;

import com.netease.nimlib.g.dbapi.TableSchema;

/**
 * The tables of the message database (msg.db): the messages, the recent contacts (one row per
 * conversation), the user profiles and the user tags (mute and black list). Each table has one
 * version, 20, built whole.
 */
final class CipherKeys {

    private CipherKeys() {
    }

    static TableSchema[] getCiphers() {
        return new TableSchema[]{
                new TableSchema("msghistory").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS msghistory (messageid INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + " uuid TEXT UNIQUE, serverid INTEGER, sessionid TEXT, sessiontype INTEGER,"
                                + " fromid TEXT, msgtype INTEGER, direct INTEGER, status INTEGER, attachstatus INTEGER,"
                                + " time INTEGER, content TEXT, attach TEXT, remoteext TEXT, localext TEXT)",
                        "CREATE INDEX IF NOT EXISTS msghistory_session ON msghistory (sessionid, sessiontype, time)")),
                new TableSchema("lstmsg").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS lstmsg (uid TEXT, sessiontype INTEGER, messageid TEXT,"
                                + " fromuid TEXT, msgtype INTEGER, msgstatus INTEGER, content TEXT, attach TEXT,"
                                + " time INTEGER, unreadnum INTEGER, PRIMARY KEY (uid, sessiontype))")),
                new TableSchema("uinfo").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS uinfo (account TEXT PRIMARY KEY, name TEXT, icon TEXT,"
                                + " sign TEXT, ex TEXT, updatetime INTEGER)")),
                new TableSchema("user_tag").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS user_tag (account TEXT PRIMARY KEY, mute INTEGER, black INTEGER,"
                                + " createtime INTEGER, updatetime INTEGER)"))
        };
    }

    /**
     * One version of a table: the statements that build it.
     */
    private static final class TableSql extends TableSchema.Column {

        private final String[] createSql;

        TableSql(int version, String... createSql) {
            super(version);
            this.createSql = createSql;
        }

        @Override
        public String[] getCreateSql() {
            return createSql;
        }

        @Override
        public String[] getUpgradeSql(TableSchema.Column oldColumn) {
            return createSql;
        }
    }
}
