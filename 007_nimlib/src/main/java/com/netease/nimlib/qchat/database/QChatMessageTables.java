package com.netease.nimlib.qchat.database;

import com.netease.nimlib.g.dbapi.TableSchema;

/**
 * Table and column names. QChatMessageDbHelper builds all its SQL from these constants, so
 * renaming one changes every query that uses it.
 */
public class QChatMessageTables {

    public final static String MSG = "msg";

    public final static String C_CHANNEL_ID = "channel_id";

    public final static String C_SERVER_ID = "server_id";

    public final static String C_MSG_TIME = "msg_time";

    public final static String C_MSG_ID = "msg_id";

    public final static String C_MSG_ID_SERVER = "msg_id_server";

    public final static String C_MSG_REPLY_ID = "msg_reply_id";

    public final static String C_MSG_THREAD_ID = "msg_thread_id";

    public final static String C_MSG_RAW = "msg_raw";

    public final static String C_MSG_REPLY_RAW = "msg_reply_raw";

    public final static String C_MSG_THREAD_RAW = "msg_thread_raw";

    public final static String C_MSG_COMMENT_RAW = "msg_comment_raw";

    public static TableSchema[] getTables() {
        return new TableSchema[]{
                buildMsgTable()
        };
    }

    private static TableSchema buildMsgTable() {
        return new TableSchema(MSG)
                .addColumn(new TableSchema.Column(1) {
                    @Override
                    public String[] getCreateSql() {
                        StringBuilder createTable = new StringBuilder();
                        createTable.append("CREATE TABLE IF NOT EXISTS ").append(MSG).append("(");
                        // Only the reply, thread and comment columns may be NULL; a row missing
                        // any other column cannot be inserted. "Long" gives NUMERIC affinity, so
                        // ids are stored as integers. msg_id_server is VARCHAR, so the long
                        // written to it is stored as text.
                        createTable.append(C_CHANNEL_ID).append(" Long NOT NULL,").
                                append(C_SERVER_ID).append(" Long NOT NULL,").
                                append(C_MSG_TIME).append(" Long NOT NULL,").
                                append(C_MSG_ID).append(" VARCHAR NOT NULL,").
                                append(C_MSG_ID_SERVER).append(" VARCHAR NOT NULL,").
                                append(C_MSG_RAW).append(" BLOB NOT NULL,").
                                append(C_MSG_REPLY_ID).append(" VARCHAR,").
                                append(C_MSG_REPLY_RAW).append(" BLOB,").
                                append(C_MSG_THREAD_ID).append(" VARCHAR,").
                                append(C_MSG_THREAD_RAW).append(" BLOB,").
                                append(C_MSG_COMMENT_RAW).append(" BLOB");
                        createTable.append(")");
                        // The composite index starts with channel_id and server_id, then msg_time.
                        // That matches the equality filters and time ordering of queryMessages and
                        // the grouping of queryLatestMsgTimes. The unique msg_id index makes
                        // insert reject duplicates and replace overwrite them.
                        return new String[]{
                                createTable.toString(),
                                "CREATE INDEX IF NOT EXISTS " + MSG + "_channelid_serverid_msgtime_" + " on " + MSG + "(" + C_CHANNEL_ID + ", " + C_SERVER_ID + ", " + C_MSG_TIME + ")",
                                "CREATE UNIQUE INDEX IF NOT EXISTS " + MSG + "_msgid_" + " on " + MSG + "(" + C_MSG_ID + ")",
                                "CREATE INDEX IF NOT EXISTS " + MSG + "_msgidserver_" + " on " + MSG + "(" + C_MSG_ID_SERVER + ")",
                                "CREATE INDEX IF NOT EXISTS " + MSG + "_msgreplyid_" + " on " + MSG + "(" + C_MSG_REPLY_ID + ")",
                                "CREATE INDEX IF NOT EXISTS " + MSG + "_msgthreadid_" + " on " + MSG + "(" + C_MSG_THREAD_ID + ")"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(TableSchema.Column callback) {
                        return null;
                    }
                });
    }

}
