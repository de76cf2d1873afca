/*
 * Lists the schema of every table in the message database for SchemaManager to build. getCiphers
 * gives one TableSchema per table, each holding a single TableSql at version 20. SchemaManager
 * picks, for each table, the TableSql whose version is the latest not above the database's. It
 * runs that TableSql's create statements on a new database, and on an upgrade only for a table
 * whose picked version changed. Every statement uses IF NOT EXISTS, so running one against a table
 * or index that already exists leaves it as it is.
 */
package com.netease.nimlib.database;

import com.netease.nimlib.g.dbapi.TableSchema;

/**
 * The tables of the message database (msg.db): the messages, the tags of the messages deleted
 * from the server, the recent contacts (one row per
 * conversation), the sessions stuck on top, the oldest roaming message of the sessions whose roaming
 * messages the server has more of, the user profiles, the user tags (mute and black list), and
 * the teams and super teams with their members, the friends and friend add applications, the team
 * join actions, the
 * system messages, the call records, and the P2P read receipts (the peers' and this account's). Each table has one
 * version, 20, built whole.
 */
final class CipherKeys {

    /**
     * Only static members; no instance is made.
     */
    private CipherKeys() {
    }

    /**
     * Builds a new array of schemas on each call, and SchemaManager creates the tables in its
     * order. Worked case: when a database is upgraded from version 19 to 20, versionAt finds no
     * TableSql at or below 19 and the one at 20, so the create statements run. When it is upgraded
     * from 20 to 21, both lookups return the same TableSql and the table is skipped.
     */
    static TableSchema[] getCiphers() {
        // Keys to know before changing a table: msghistory keys rows by an autoincrement
        // messageid, while uuid is unique, so a second row with the same uuid breaks that
        // constraint. lstmsg, stick_top_session and roam_msg_has_more key by session and type, and
        // tuser and super_tuser by team and account, so each holds at most one row per pair.
        // msg_delete_tag keeps one time per uuid, and msg_receipt and send_receipt keep one row
        // per session_id.
        return new TableSchema[]{
                new TableSchema("msghistory").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS msghistory (messageid INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + " uuid TEXT UNIQUE, serverid INTEGER, sessionid TEXT, sessiontype INTEGER,"
                                + " fromid TEXT, msgtype INTEGER, direct INTEGER, status INTEGER, attachstatus INTEGER,"
                                + " time INTEGER, content TEXT, attach TEXT, remoteext TEXT, localext TEXT, subtype INTEGER,"
                                + " replyuuid TEXT)",
                        "CREATE INDEX IF NOT EXISTS msghistory_session ON msghistory (sessionid, sessiontype, time)")),
                new TableSchema("msg_delete_tag").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS msg_delete_tag (uuid TEXT PRIMARY KEY, time INTEGER)")),
                new TableSchema("lstmsg").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS lstmsg (uid TEXT, sessiontype INTEGER, messageid TEXT,"
                                + " fromuid TEXT, msgtype INTEGER, msgstatus INTEGER, content TEXT, attach TEXT,"
                                + " time INTEGER, unreadnum INTEGER, PRIMARY KEY (uid, sessiontype))")),
                new TableSchema("uinfo").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS uinfo (account TEXT PRIMARY KEY, name TEXT, icon TEXT,"
                                + " sign TEXT, ex TEXT, updatetime INTEGER)")),
                new TableSchema("user_tag").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS user_tag (account TEXT PRIMARY KEY, mute INTEGER, black INTEGER,"
                                + " createtime INTEGER, updatetime INTEGER)")),
                new TableSchema("team").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS team (id TEXT PRIMARY KEY, name TEXT, creator TEXT, type"
                                + " INTEGER, level INTEGER, valid_flag INTEGER, count INTEGER, member_tt INTEGER, introduce"
                                + " TEXT, announcement TEXT, config TEXT, timetag INTEGER, extension TEXT, create_time"
                                + " INTEGER, join_mode INTEGER, member_flag INTEGER, ext_server TEXT, bits INTEGER, icon"
                                + " TEXT, be_invite_mode INTEGER, invite_mode INTEGER, update_tinfo_mode INTEGER,"
                                + " update_custom_mode INTEGER, all_mute INTEGER)")),
                new TableSchema("tuser").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS tuser (tid TEXT, account TEXT, type INTEGER, nick TEXT, bits"
                                + " INTEGER, join_time INTEGER, valid INTEGER, custom TEXT, mute INTEGER, invitor_accid"
                                + " TEXT, update_time INTEGER, follow_account_ids TEXT, PRIMARY KEY (tid, account))")),
                new TableSchema("super_team").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS super_team (id TEXT PRIMARY KEY, name TEXT, creator TEXT, type"
                                + " INTEGER, level INTEGER, valid_flag INTEGER, count INTEGER, member_tt INTEGER, introduce"
                                + " TEXT, announcement TEXT, config TEXT, timetag INTEGER, extension TEXT, create_time"
                                + " INTEGER, join_mode INTEGER, member_flag INTEGER, ext_server TEXT, bits INTEGER, icon"
                                + " TEXT, be_invite_mode INTEGER, invite_mode INTEGER, update_tinfo_mode INTEGER,"
                                + " update_custom_mode INTEGER, all_mute INTEGER)")),
                new TableSchema("super_tuser").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS super_tuser (tid TEXT, account TEXT, type INTEGER, nick TEXT,"
                                + " bits INTEGER, join_time INTEGER, valid INTEGER, custom TEXT, mute INTEGER, invitor_accid"
                                + " TEXT, update_time INTEGER, follow_account_ids TEXT, PRIMARY KEY (tid, account))")),
                new TableSchema("stick_top_session").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS stick_top_session (session_id TEXT, session_type INTEGER, ext TEXT,"
                                + " create_time INTEGER, update_time INTEGER, PRIMARY KEY (session_id, session_type))")),
                new TableSchema("roam_msg_has_more").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS roam_msg_has_more (session_id TEXT, session_type INTEGER, time INTEGER,"
                                + " server_id INTEGER, PRIMARY KEY (session_id, session_type))")),
                new TableSchema("friend").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS friend (account TEXT PRIMARY KEY, relationship INTEGER, flags INTEGER,"
                                + " source INTEGER, alias TEXT, createtime INTEGER, ext TEXT, updatetime INTEGER,"
                                + " servertime INTEGER, serverex TEXT)")),
                new TableSchema("friend_add_application").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS friend_add_application (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + " applicant TEXT, recipient TEXT, operator TEXT, postscript TEXT, status INTEGER,"
                                + " timestamp INTEGER, is_read INTEGER, server_id TEXT, update_timestamp INTEGER)")),
                new TableSchema("team_join_action").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS team_join_action (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + " from_account TEXT, target_account TEXT, operator TEXT, action_type INTEGER,"
                                + " action_status INTEGER, team_id TEXT, team_type INTEGER, postscript TEXT, timestamp INTEGER,"
                                + " update_timestamp INTEGER, server_id TEXT, server_ext TEXT, is_read INTEGER)")),
                new TableSchema("system_msg").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS system_msg (messageid INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + " serverid TEXT, type INTEGER, targetid TEXT, fromid TEXT, time INTEGER,"
                                + " status INTEGER, content TEXT, attach TEXT, unread INTEGER)")),
                new TableSchema("avchat").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS avchat (record_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + " channel_id INTEGER, status INTEGER, direction INTEGER, record TEXT)")),
                new TableSchema("msg_receipt").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS msg_receipt (session_id TEXT PRIMARY KEY, time INTEGER, max_time INTEGER)")),
                new TableSchema("send_receipt").addColumn(new TableSql(20,
                        "CREATE TABLE IF NOT EXISTS send_receipt (session_id TEXT PRIMARY KEY, time INTEGER)"))
        };
    }

    /**
     * One version of a table: the statements that build it.
     */
    private static final class TableSql extends TableSchema.Column {

        /**
         * The statements in run order; msghistory's list puts the table before its index, which
         * needs the table to exist.
         */
        private final String[] createSql;

        /**
         * The version goes to Column as its type, the number versionAt compares against the
         * database version; the varargs array is kept as passed.
         */
        TableSql(int version, String... createSql) {
            super(version);
            this.createSql = createSql;
        }

        /**
         * Run by createTables for a new database, and by upgrade when the table had no version at
         * the old database version.
         */
        @Override
        public String[] getCreateSql() {
            // The array itself is returned, not a copy.
            return createSql;
        }

        /**
         * Ignores the old version and gives back the create statements; because they use IF NOT
         * EXISTS, on a table that already exists they change nothing.
         */
        @Override
        public String[] getUpgradeSql(TableSchema.Column oldColumn) {
            return createSql;
        }
    }
}
