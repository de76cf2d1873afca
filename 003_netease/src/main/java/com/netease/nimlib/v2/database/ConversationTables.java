/*
 * Declares the V2 main database schema as versioned TableSchema objects. The conversation
 * table has definitions for versions 1 and 2, and the topic and topic_trusted_interval tables
 * first appear at version 3, which getDatabaseVersion reports as current. Each version supplies
 * full create statements for a new database and upgrade statements for an older one. createTables
 * returns all three definitions for V2MainDatabase to open with.
 */
package com.netease.nimlib.v2.database;

import com.netease.nimlib.g.dbapi.TableSchema;

public class ConversationTables {

    public static int getDatabaseVersion() {
        // Matches the highest Version number used by the definitions below.
        return 3;
    }

    public static TableSchema[] createTables() {
        return new TableSchema[]{
                conversationTable(),
                topicTable(),
                topicTrustedIntervalTable()
        };
    }

    private static TableSchema conversationTable() {
        return new TableSchema("conversation")
                .addColumn(new TableSchema.Column(1) {
                    @Override
                    public String[] getCreateSql() {
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS conversation (conversation_id TEXT PRIMARY KEY,type INTEGER,stick_top INTEGER,group_ids TEXT,local_extension TEXT,server_extension TEXT,last_message BLOB,last_message_status INTEGER,unread_count INTEGER,create_time INTEGER,sort_order INTEGER,update_time INTEGER,is_local INTEGER)",
                                "CREATE INDEX IF NOT EXISTS idx_conversation ON conversation(conversation_id,sort_order)",
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(TableSchema.Column origin) {
                        // Version 1 is the first definition, so there is nothing to upgrade from
                        // and it returns no statements.
                        return new String[]{};
                    }
                })
                .addColumn(new TableSchema.Column(2) {
                    @Override
                    public String[] getCreateSql() {
                        // This create statement is the version-1 statement plus last_read_time, so
                        // a new database and one upgraded through the ALTER below end up with the
                        // same columns.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS conversation (conversation_id TEXT PRIMARY KEY,type INTEGER,stick_top INTEGER,group_ids TEXT,local_extension TEXT,server_extension TEXT,last_message BLOB,last_message_status INTEGER,unread_count INTEGER,create_time INTEGER,sort_order INTEGER,update_time INTEGER,is_local INTEGER,last_read_time INTEGER)",
                                "CREATE INDEX IF NOT EXISTS idx_conversation ON conversation(conversation_id,sort_order)",
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(TableSchema.Column origin) {
                        // SQLite reads type names without regard to case, so Integer here gives
                        // the same column type as INTEGER in the create statement.
                        return new String[]{
                                "ALTER TABLE conversation ADD last_read_time Integer"
                        };
                    }
                });
    }

    private static TableSchema topicTable() {
        // The topic table exists only from version 3. Its upgrade statements are its create
        // statements, and IF NOT EXISTS makes them harmless when the table or its indexes are
        // already present.
        return new TableSchema("topic").addColumn(new TableSchema.Column(3) {
            @Override
            public String[] getCreateSql() {
                return topicTableStatements("topic");
            }

            @Override
            public String[] getUpgradeSql(TableSchema.Column origin) {
                return getCreateSql();
            }
        });
    }

    private static TableSchema topicTrustedIntervalTable() {
        // Same pattern as topicTable: created at version 3, and upgraded by re-running the create
        // statements.
        return new TableSchema("topic_trusted_interval").addColumn(new TableSchema.Column(3) {
            @Override
            public String[] getCreateSql() {
                return topicTrustedIntervalStatements("topic_trusted_interval");
            }

            @Override
            public String[] getUpgradeSql(TableSchema.Column origin) {
                return getCreateSql();
            }
        });
    }

    private static String[] topicTableStatements(String tableName) {
        // The UNIQUE constraint on conversation_type, target_id and topic_id allows one row per
        // topic within a conversation, and SQLite rejects a second row with the same triple unless
        // the insert names a conflict resolution. data is NOT NULL with no default, so it must
        // always be supplied, while the time columns default to 0. The indexes serve lookups by
        // conversation, optionally by type, newest create_time first, and lookups by a message's
        // client id or by its server id and time.
        return new String[]{
                "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "topic_id" + " INTEGER NOT NULL," +
                        "conversation_type" + " INTEGER NOT NULL," +
                        "target_id" + " TEXT NOT NULL," +
                        "type" + " INTEGER NOT NULL," +
                        "message_client_id" + " TEXT," +
                        "message_server_id" + " INTEGER," +
                        "message_time" + " INTEGER NOT NULL DEFAULT 0," +
                        "data" + " TEXT NOT NULL," +
                        "unique_id" + " TEXT NOT NULL DEFAULT ''," +
                        "server_extension" + " TEXT," +
                        "create_time" + " INTEGER NOT NULL DEFAULT 0," +
                        "update_time" + " INTEGER NOT NULL DEFAULT 0," +
                        "UNIQUE (" + "conversation_type" + "," + "target_id" + "," + "topic_id" + ")" +
                        ")",
                "CREATE INDEX IF NOT EXISTS idx_topic_conversation_type_create_time ON " + tableName + "(" +
                        "conversation_type" + "," +
                        "target_id" + "," +
                        "type" + "," +
                        "create_time" + " DESC" +
                        ")",
                "CREATE INDEX IF NOT EXISTS idx_topic_conversation_create_time ON " + tableName + "(" +
                        "conversation_type" + "," +
                        "target_id" + "," +
                        "create_time" + " DESC" +
                        ")",
                "CREATE INDEX IF NOT EXISTS idx_topic_message_client_id ON " + tableName + "(" +
                        "message_client_id" +
                        ")",
                "CREATE INDEX IF NOT EXISTS idx_topic_message_server_time ON " + tableName + "(" +
                        "message_server_id" + "," + "message_time" +
                        ")"
        };
    }

    private static String[] topicTrustedIntervalStatements(String tableName) {
        // The same UNIQUE triple as the topic table keeps at most one interval per topic within a
        // conversation. The begin and end columns all carry defaults, so an insert may give only
        // the topic and the conversation. The single index serves lookups of every interval in one
        // conversation.
        return new String[]{
                "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "topic_id" + " INTEGER NOT NULL," +
                        "conversation_type" + " INTEGER NOT NULL," +
                        "target_id" + " TEXT NOT NULL," +
                        "begin_time" + " INTEGER NOT NULL DEFAULT 0," +
                        "begin_message_client_id" + " TEXT NOT NULL DEFAULT ''," +
                        "end_time" + " INTEGER NOT NULL DEFAULT 0," +
                        "end_message_client_id" + " TEXT NOT NULL DEFAULT ''," +
                        "UNIQUE (" + "conversation_type" + "," + "target_id" + "," + "topic_id" + ")" +
                        ")",
                "CREATE INDEX IF NOT EXISTS idx_topic_trusted_interval_conversation ON " + tableName + "(" +
                        "conversation_type" + "," +
                        "target_id" +
                        ")"
        };
    }

}
