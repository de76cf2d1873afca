/*
 * Maintains an SQLite FTS5 index over the content of msghistory rows and uses it for keyword
 * search of messages. createTable checks that the message database exists and is encrypted, loads
 * the libsimple tokenizer extension, creates the msg_idx virtual table, and adds temporary
 * triggers so that inserts, deletes and updates on msghistory are copied into msg_idx with the
 * message id as rowid. Search takes two steps: queryMsgIdxByKeys matches keywords against msg_idx
 * to get one page of ids, then queryMessagesByIndex loads those ids from msghistory with the
 * caller's filters. Messages that existed before the index are copied in by migrateHistoryMessage,
 * batch by batch, walking message ids downward from an offset, with progress stored through
 * MigrateDBHelper.
 */
package com.netease.nimlib.search.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.ContextHolder;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MsgDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.time.TimeUtil;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateErrorCode;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.MigrateDBHelper;
import com.netease.nimlib.search.fts.FTSManager;
import com.netease.nimlib.search.util.IdBatch;
import com.netease.nimlib.search.model.exception.FTSTableInitException;
import com.netease.nimlib.session.MsgDBHelperConstants;
import com.netease.nimlib.v2.database.MessageDBHelper;
import com.netease.nimlib.v2.model.conversation.ConversationTypeConverter;
import com.netease.nimlib.v2.model.message.V2NIMMessageImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FtsVirtualTable {

    private static final String TAG = "[FtsVirtualTable]";

    /**
     * Tokenizer settings for the fts5 tokenize option; the value string is placed inside the
     * quotes of tokenize = '...' in the CREATE VIRTUAL TABLE statement.
     */
    private enum TOKENIZER {

        SIMPLE_WITH_PINYIN("simple"), SIMPLE_WITHOUT_PINYIN("simple 0");

        private final String value;

        TOKENIZER(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Fetched again from DatabaseManager on every call rather than cached, so each statement in
     * this class runs against whatever message database is current at that moment; only
     * createTable checks it for null.
     */
    public MsgDatabase database() {
        return DatabaseManager.getInstance().getMsgDatabase();
    }

    /**
     * 创建消息全文检索的虚拟表
     */
    public boolean createTable() {
        // The checks run in a fixed order, and each failure reports its own migrate error code
        // through FTSManager.markCreateTableFailed before returning false, so callers can tell a
        // missing database from an unencrypted one.
        if (database() == null) {
            final String msg = "database is null when creating table";
            FTSManager.getInstance().markCreateTableFailed(msg,  V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_NULL_OBJECT);
            return false;
        }

        if (!database().isEncrypted()) {
            final String msg = " database is not encrypted, sqlite fts5 is not supported";
            Logger.v(TAG + msg);
            FTSManager.getInstance().markCreateTableFailed(msg, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_DATABASE_NOT_ENCRYPT);
            return false;
        }

        // The virtual table is created first, then the insert, delete and update triggers that
        // write into it; any throwable from any of these steps is reported under the single
        // FTS5_NOT_SUPPORTED code. The triggers are TEMP, and SQLite drops temporary triggers when
        // the connection closes, so the mirroring into msg_idx only lasts as long as the
        // connection on which this ran.
        try {
            createVirtualTable();
            createMsgInsertTrigger();
            createMsgDeleteTrigger();
            createMsgUpdateTrigger();
            return true;
        } catch (Throwable t) {
            String msg = " create fts virtual table error. error: " + t.getMessage();
            Logger.d(TAG + msg, t);
            FTSManager.getInstance().markCreateTableFailed(msg,  V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_FTS5_NOT_SUPPORTED);
            return false;
        }
    }

    /**
     * 根据关键字查询消息idx，匹配形式为AND或OR
     *
     * @param keyWordList 模糊搜索的关键字列表
     * @param type 匹配形式为AND或OR
     * @param page 当前页码，每页查询1000条
     */
    public IdBatch queryMsgIdxByKeys(List<String> keyWordList, V2NIMSearchKeywordMathType type, int page) {
        int queryLimit = 1000; // 一次性查询消息数量的上限值
        // The page number counts from zero in steps of 1000 rows; for example, page 2 gives OFFSET
        // 2000 and returns matches 2001 to 3000.
        int offset = page * queryLimit;

        // A null or empty keyword list returns an empty batch and never reaches the database, so
        // no MATCH with an empty expression is built.
        if (keyWordList == null || keyWordList.isEmpty()) {
            return new IdBatch(new ArrayList<>());
        }

        // Only the ADD match type joins terms with AND; every other value, including null, falls
        // through to OR.
        String link = type == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD ? "AND" : "OR";
        StringBuilder queryStringBuilder = new StringBuilder();
        for (int i = 0; i < keyWordList.size(); i++) {
            if (i != 0) {
                queryStringBuilder.append(" ").append(link).append(" ");
            }
            // Each keyword becomes a quoted FTS5 phrase with a trailing * for a prefix match, and
            // its single quotes are doubled because the whole expression sits inside a
            // single-quoted SQL literal. For example, ["ab", "it's"] with ADD gives "ab"* AND
            // "it''s"*.
            queryStringBuilder.append("\"").append(escapeSqlString(keyWordList.get(i)).replace("\"", "\"\"")).append("\"*");
        }
        String querySql = " SELECT " + "rowid"
                + " FROM  msg_idx "
                + " WHERE content MATCH '" + queryStringBuilder.toString() + "' "
                + " LIMIT " + queryLimit + "  OFFSET " + offset;

        // The rowid of msg_idx is the msghistory messageid, because both the triggers and the
        // migration write the message id as rowid. So the ids returned here can be looked up
        // directly in msghistory.
        Cursor cursor = database().rawQuery(querySql);
        if (cursor == null) {
            return new IdBatch(new ArrayList<>());
        }

        List<Integer> messageIdList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int messageId = cursor.getInt(0);
            // Negative rowids are dropped, so the batch holds only ids of zero or above.
            if (messageId > -1) {
                messageIdList.add(messageId);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return new IdBatch(messageIdList);
    }

    /**
     * 根据消息idx查询消息
     */
    public List<V2NIMMessage> queryMessagesByIndex(V2NIMMessageSearchExParams params, IdBatch allMessageIdList) {
        // The ids are cut with IdBatch.split(1000), and each piece is run as its own query, which
        // keeps each IN list bounded.
        List<IdBatch> messageIdBatchList = allMessageIdList.split(1000);

        List<V2NIMMessage> messageList = new ArrayList<>();

        try {
            // Results are appended batch by batch. The ORDER BY time DESC applies within each
            // batch's query only, so the combined list is ordered by time inside each batch and in
            // batch order across batches.
            for (IdBatch idBatch : messageIdBatchList) {
                List<Integer> batchMessageIdList = idBatch.getIds();

                StringBuilder queryStringBuilder = new StringBuilder("SELECT " + MsgDBHelperConstants.msgHistoryColumnStr()
                        + " FROM msghistory");
                List<String> conditions = new ArrayList<>();

                // An empty batch yields no IN condition, and skipping it prevents a query over all
                // of msghistory with only the other filters applied.
                if (!addConditionMsgIndex(conditions, batchMessageIdList)) continue;
                addConditionConv(conditions, params.getConversationId());
                addConditionSender(conditions, params.getSenderAccountIds());
                addConditionMsgType(conditions, params.getMessageTypes());
                addConditionMsgSubType(conditions, params.getMessageSubtypes());
                addConditionTimeBetween(conditions, params.getSearchStartTime(), params.getSearchTimePeriod(), params.getDirection());
                addConditionStatus();
                // All collected conditions are joined with AND, so every filter the caller
                // supplied must match together with the id list.
                if (!conditions.isEmpty()) {
                    queryStringBuilder.append(" WHERE ");
                    queryStringBuilder.append(String.join(" AND ", conditions));
                }
                queryStringBuilder = addOrderDesc(queryStringBuilder);

                Cursor cursor = database().rawQuery(queryStringBuilder.toString());
                if (cursor == null) {
                    continue;
                }

                while (cursor.moveToNext()) {
                    messageList.add(MessageDBHelper.fromCursor(cursor));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            Logger.d(TAG + "queryMessagesByIndex error ", t);
            return messageList;
        }

        return messageList;
    }

    /**
     * 迁移历史消息
     */
    public static MigrateRes migrateHistoryMessage(MsgDatabase msgDatabase, String accountId, long migrateOffset, int limit) {
        // Each rejected input returns a result whose last and next offsets are both the given
        // offset, with a distinct negative code from -1 to -6, so isContinue is false and the
        // caller learns the reason from the code.
        if (msgDatabase == null) {
            return new MigrateResImpl(migrateOffset, migrateOffset, false, -1, "msgDatabase is null");
        }

        if (TextUtils.isEmpty(accountId)) {
            return new MigrateResImpl(migrateOffset, migrateOffset, false, -2, "accountId is null");
        }

        if (migrateOffset < 0) {
            return new MigrateResImpl(migrateOffset, migrateOffset, false, -3, "offset is invalid");
        }

        if (limit <= 0) {
            return new MigrateResImpl(migrateOffset, migrateOffset, false, -4, "batchSize is invalid");
        }

        if (!msgDatabase.isEncrypted()) {
            return new MigrateResImpl(migrateOffset, migrateOffset, false, -5, "msgDatabase is not encrypted");
        }

        // The database must belong to the same account as the one requested; otherwise migration
        // stops with -6 before any row is read.
        if (!accountId.equals(msgDatabase.getAccount())) {
            return new MigrateResImpl(migrateOffset, migrateOffset, false, -6, "accountId is not match");
        }

        try {
            List<V2NIMMessageImpl> messageList = new ArrayList<>();

            List<String> conditions = new ArrayList<>();
            // Migration walks messageid downward, and the offset is inclusive: the first call's
            // offset row is itself migrated, and later calls resume at the id saved as nextOffset.
            conditions.add("messageid <= " + migrateOffset);

            StringBuilder queryStringBuilder = new StringBuilder("SELECT " + MsgDBHelperConstants.msgHistoryColumnStr()
                    + " FROM msghistory");
            if (!conditions.isEmpty()) {
                queryStringBuilder.append(" WHERE ");
                queryStringBuilder.append(String.join(" AND ", conditions));
            }
            // 'ORDER BY DESC'查limit+1条消息，通过判断查询消息的size是否大于limit，
            // 来判断是否迁移结束，并得到nextOffset。
            queryStringBuilder.append(" ORDER BY messageid DESC ");
            // Worked example: limit 100, offset 5000. Up to 101 rows with messageid <= 5000 are
            // read newest first. If 101 come back, the first 100 are indexed and the 101st row's
            // id becomes nextOffset for the next call. If 100 or fewer come back, they are all
            // indexed and the migration is finished.
            queryStringBuilder.append(" LIMIT " + (limit + 1));

            Cursor cursor = msgDatabase.rawQuery(queryStringBuilder.toString());
            if (cursor == null) {
                return new MigrateResImpl(migrateOffset, migrateOffset, false, -7, "cursor is null");
            }

            while (cursor.moveToNext()) {
                messageList.add(MessageDBHelper.fromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

            boolean finished = false;
            // When the migration finishes, nextOffset stays 0, and that 0 is what gets stored as
            // the current offset and returned.
            long nextOffset = 0;
            List<V2NIMMessageImpl> resultMessageList = messageList;
            if (messageList.size() > limit) {
                finished = false;
                nextOffset = messageList.get(limit).getMessageId();
                resultMessageList = messageList.subList(0, limit);
            } else {
                finished = true;
            }

            // The index writes, the saved offset and the success flag share one transaction, so
            // they are committed together and a batch is never marked done without its rows.
            // REPLACE keyed on rowid makes re-running a batch overwrite rows already indexed,
            // including rows already copied by the insert trigger, rather than duplicating them.
            msgDatabase.beginTransaction();
            try {
                for (V2NIMMessageImpl message : resultMessageList) {
                    long messageId = message.getMessageId();
                    String content = message.getText();

                    // 将idx写入虚拟表
                    ContentValues values = new ContentValues();
                    values.put("rowid", String.valueOf(messageId));
                    values.put("content", content);
                    long count = msgDatabase.replace("msg_idx", null, values);
                    // A negative result from replace aborts the loop with -9 and returns before
                    // setTransactionSuccessful, so endTransaction in the finally block does not
                    // commit this batch.
                    if (count < 0) {
                        return new MigrateResImpl(migrateOffset, migrateOffset, false, -9, "migrateHistoryMessage insert or replace error");
                    }
                }
                MigrateDBHelper.getInstance().setCurrentOffset(msgDatabase, nextOffset);
                if (finished) {
                    MigrateDBHelper.getInstance().setMigrateSuccess(msgDatabase, true);
                    Logger.v(TAG + "migrateHistoryMessage success, set migrate success");
                }
                msgDatabase.setTransactionSuccessful();
            } finally {
                msgDatabase.endTransaction();
            }

            Logger.v(TAG + " migrate history message, finished:" + finished +
                    ", offset:" + migrateOffset +
                    " -> " + nextOffset);

            return new MigrateResImpl(migrateOffset, nextOffset, finished);
        } catch (Throwable t) {
            // Any other throwable, including a failure during the transaction, yields -8 with the
            // exception message and offsets left unchanged.
            Logger.d(TAG, t);
            return new MigrateResImpl(migrateOffset, migrateOffset, false, -8, t.getMessage());
        }
    }

    /**
     * Immutable result of one migrateHistoryMessage call. The three-argument constructor is used
     * for success and leaves errorCode at 0 and errorMessage empty; the five-argument one carries
     * a negative code and message.
     */
    private static class MigrateResImpl implements MigrateRes {
        private final long lastOffset;
        private final long nextOffset;
        private final boolean finished;

        // 成功时为0，失败时为负数
        private int errorCode = 0;
        private String errorMessage = "";

        public MigrateResImpl(long lastOffset, long nextOffset, boolean finished) {
            this.lastOffset = lastOffset;
            this.nextOffset = nextOffset;
            this.finished = finished;
        }

        public MigrateResImpl(long lastOffset, long nextOffset, boolean finished, int errorCode, String errorMessage) {
            this.lastOffset = lastOffset;
            this.nextOffset = nextOffset;
            this.finished = finished;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public long getLastOffset() {
            return lastOffset;
        }

        @Override
        public long getNextOffset() {
            return nextOffset;
        }

        @Override
        public boolean isFinished() {
            return finished;
        }

        /**
         * Progress is judged only by offsets changing. Every error path passes the same offset
         * twice, so it reports false; a successful call reports true whenever nextOffset differs
         * from the starting offset, which also holds for a finished run whose nextOffset is 0.
         */
        @Override
        public boolean isContinue() {
            return lastOffset != nextOffset;
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * 获取所有消息列表里最大的messageId
     */
    public long getMigrateMaxOffset() {
        // Only the top row by messageid is read, so the result is the largest message id. It
        // returns -2 when the query gives no cursor and -1 when msghistory is empty, so callers
        // can tell both cases apart from a real id.
        List<V2NIMMessageImpl> messageList = new ArrayList<>();

        String queryString = "SELECT " + MsgDBHelperConstants.msgHistoryColumnStr()
                + " FROM msghistory"
                + " ORDER BY messageid DESC "
                + " LIMIT 1 ";

        Cursor cursor = database().rawQuery(queryString);
        if (cursor == null) {
            return -2;
        }
        while (cursor.moveToNext()) {
            messageList.add(MessageDBHelper.fromCursor(cursor));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return messageList.isEmpty() ? -1 : messageList.get(0).getMessageId();
    }

    /**
     * Runs a chain of checks before creating the table: extension loading compiled in, SQLite and
     * SQLCipher versions readable, libsimple.so present and loaded. Each check logs and rethrows
     * on failure, so the first failing step aborts the whole chain and reaches the catch in
     * createTable.
     */
    private void createVirtualTable() throws FTSTableInitException {
        // 检测 ENABLE_LOAD_EXTENSION，即可加载 libsimple.so
        try (Cursor cursor = database().rawQueryWithArgs("SELECT sqlite_compileoption_used('ENABLE_LOAD_EXTENSION')", null)) {
            // sqlite_compileoption_used returns 1 only when the option was compiled in; an empty
            // result or any other value means load_extension below cannot work, so the method
            // stops here.
            if (!cursor.moveToFirst() || cursor.getInt(0) != 1) {
                String error = ("sqlite ENABLE_LOAD_EXTENSION OFF, please check your sqlite ENABLE_LOAD_EXTENSION config");
                throw new FTSTableInitException(error);
            }
            Logger.v(TAG + "sqlite ENABLE_LOAD_EXTENSION ON");
        } catch (Throwable throwable) {
            Logger.d("load extension error=" + throwable.getMessage(), throwable);
            throw throwable;
        }
        // 查询 sqlite 版本，可从 log 中观察其是否为 fts 友好版本
        try (Cursor cursor = database().rawQueryWithArgs("SELECT sqlite_version()", null)) {
            if (!cursor.moveToFirst()) {
                String error = ("load sqlite_version failed, please check your sqlite version");
                throw new FTSTableInitException(error);
            }
            String sqliteVersion = cursor.getString(0);
            Logger.v(TAG + "SQLite -v: " + sqliteVersion);
        } catch (Throwable throwable) {
            Logger.d("load sqlite_version error=" + throwable.getMessage(), throwable);
            throw throwable;
        }

        // 查询 cipher_version，确保基于 SQLCipher 开发
        try (Cursor cursor = database().rawQueryWithArgs("PRAGMA cipher_version;", null)) {
            if (!cursor.moveToFirst()) {
                String error = ("load cipher_version failed, please check your SQLCipher version");
                throw new FTSTableInitException(error);
            }
            String cipherVersion = cursor.getString(0);
            Logger.v(TAG + "SQLCipher -v: " + cipherVersion);
        } catch (Throwable throwable) {
            Logger.d("load cipher_version error=" + throwable.getMessage(), throwable);
            throw throwable;
        }

        // 检测 load_extension，确保拓展加载支持启用，加载 simple 拓展
        final String simplePath = "libsimple";
        try {
            final Context context = ContextHolder.getContext();
            if (context == null) {
                String error = ("load simple tokenizer filed, reason: context is empty, please check your context");
                throw new FTSTableInitException(error);
            }
            // 构建 simple 拓展资源地址
            final File simpleCoreFile = new File(context.getApplicationInfo().nativeLibraryDir, simplePath + ".so");
            if (!simpleCoreFile.exists()) {
                String error = ("load simple tokenizer failed: " + simplePath + ".so not exist");
                throw new FTSTableInitException(error);
            }
            String realPath = simpleCoreFile.getAbsolutePath();

            // The library must be loaded on this connection before the CREATE VIRTUAL TABLE below,
            // because the tokenize option names a tokenizer that the extension provides.
            try (Cursor cursor = database().rawQuery("SELECT load_extension('" + realPath + "')")) {
                if (!cursor.moveToFirst()) {
                    String error = ("load moveToFirst simple tokenizer failed, libPath: " + realPath);
                    throw new FTSTableInitException(error);
                }
                Logger.v(TAG + "load moveToFirst simple tokenizer success, libPath: " + realPath);
                Logger.v(TAG + "load simple tokenizer success, libPath: " + realPath);
            }
        } catch (Exception e) {
            Logger.d("load simple tokenizer failed, error reason: " + e.getMessage(), e);
            throw e;
        }

        // 创建全文检索表，并使用Simple分词器
        try {
            // IF NOT EXISTS makes repeated calls harmless once msg_idx exists. The prefix='2 3'
            // option makes FTS5 build prefix indexes for 2- and 3-character prefixes, which serve
            // the "..."* queries built in queryMsgIdxByKeys.
            String createVirtualTableSql =
                    " CREATE VIRTUAL TABLE "
                            + " IF NOT EXISTS "
                            + " msg_idx"
                            + " USING fts5( "
                            + "  content,   prefix='2 3',"
                            + "   tokenize = '" + TOKENIZER.SIMPLE_WITH_PINYIN.getValue() + "' "
                            + " ) ";
            database().execSQL(createVirtualTableSql);
            Logger.v(TAG + "Successfully create fts5 virtual table");
        } catch (Exception e) {
            Logger.d("create fts5 virtual table error=" + e.getMessage(), e);
            throw e;
        }

        try {
            // The table is looked up again in sqlite_master after creation, so a statement that
            // ran without error but left no msg_idx still counts as a failure.
            try (Cursor cursor = database().rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name='msg_idx' ")) {
                if (!cursor.moveToFirst()) {
                    String error = ("virtual table msg_idx is not exist.");
                    throw new FTSTableInitException(error);
                }
                String virtualTableName = cursor.getString(0);
                Logger.v(TAG + "confirm virtual table is created successfully : " + virtualTableName);
            }
            Logger.v(TAG + "Successfully query fts5 virtual table");
        } catch (Exception e) {
            Logger.d("query fts5 virtual table error=" + e.getMessage(), e);
            throw e;
        }

        Logger.v(TAG + " create fts5 virtual table complete");
    }

    /**
     * Each new msghistory row is written into msg_idx with its messageid as rowid and its content
     * column as the indexed text, which is what lets search results map straight back to
     * msghistory.
     */
    private void createMsgInsertTrigger() throws FTSTableInitException {
        String triggerNameMsgAi = "msg_ai";
        // 新建 Temp Trigger，消息主表插入数据后同步写入 msg_idx
        database().execSQL(
                " CREATE TEMP TRIGGER "
                        + " IF NOT EXISTS  "
                        + triggerNameMsgAi
                        + "  AFTER INSERT ON msghistory"
                        + "  BEGIN"
                        + "    INSERT INTO msg_idx(rowid, content)"
                        + " VALUES (new.messageid, new.content);"
                        + "  END; ");
        Logger.v(TAG + " create msg insert trigger");

        try {
            // Temporary triggers are listed in sqlite_temp_master, not sqlite_master, so that is
            // where the creation is confirmed.
            try (Cursor cursor = database().rawQuery(
                    "SELECT name FROM sqlite_temp_master WHERE type='trigger' AND name='" + triggerNameMsgAi + "' ")) {
                if (!cursor.moveToFirst()) {
                    String error = ("trigger " + triggerNameMsgAi + " is not exist.");
                    throw new FTSTableInitException(error);
                }
                String triggerName = cursor.getString(0);
                Logger.v(TAG + "confirm trigger is created successfully : " + triggerName);
            }
            Logger.v(TAG + " query fts5 insert trigger success");
        } catch (Exception e) {
            Logger.d("query fts5 insert trigger error=" + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Removing the index row when a message row is deleted keeps search from returning ids that no
     * longer exist in msghistory.
     */
    private void createMsgDeleteTrigger() throws FTSTableInitException {
        String triggerNameMsgAd = "msg_ad";
        // 新建 Temp Trigger，消息主表删除数据后同步删除 msg_idx 中的记录
        database().execSQL(
                " CREATE TEMP TRIGGER "
                        + " IF NOT EXISTS  "
                        + triggerNameMsgAd
                        + "  AFTER DELETE ON msghistory"
                        + "  BEGIN"
                        + "    DELETE FROM msg_idx"
                        + " WHERE rowid = old.messageid;"
                        + "  END; ");
        Logger.v(TAG + " create msg delete trigger");

        try {
            try (Cursor cursor = database().rawQuery(
                    "SELECT name FROM sqlite_temp_master WHERE type='trigger' AND name='" + triggerNameMsgAd + "' ")) {
                if (!cursor.moveToFirst()) {
                    String error = ("trigger " + triggerNameMsgAd + " is not exist.");
                    throw new FTSTableInitException(error);
                }
                String triggerName = cursor.getString(0);
                Logger.v(TAG + "confirm trigger is created successfully : " + triggerName);
            }
            Logger.v(TAG + " query fts5 delete trigger success");
        } catch (Exception e) {
            Logger.d("query fts5 delete trigger error=" + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * An update is mirrored as a delete of the old rowid followed by an insert of the new one, so
     * both a changed content and a changed messageid leave exactly one index row under the current
     * id.
     */
    private void createMsgUpdateTrigger() throws FTSTableInitException {
        String triggerNameMsgAu = "msg_au";
        // 新建 Temp Trigger，消息主表更新数据后同步更新 msg_idx 中的记录
        database().execSQL(
                " CREATE TEMP TRIGGER "
                        + " IF NOT EXISTS  "
                        + triggerNameMsgAu
                        + "  AFTER UPDATE ON msghistory"
                        + "  BEGIN"
                        + "    DELETE FROM msg_idx"
                        + " WHERE rowid = old.messageid;"
                        + "    INSERT INTO msg_idx(rowid, content)"
                        + " VALUES (new.messageid, new.content);"
                        + "  END; ");
        Logger.v(TAG + " create msg update trigger");

        try {
            try (Cursor cursor = database().rawQuery(
                    "SELECT name FROM sqlite_temp_master WHERE type='trigger' AND name='" + triggerNameMsgAu + "' ")) {
                if (!cursor.moveToFirst()) {
                    String error = ("trigger " + triggerNameMsgAu + " is not exist.");
                    throw new FTSTableInitException(error);
                }
                String triggerName = cursor.getString(0);
                Logger.v(TAG + "confirm trigger is created successfully : " + triggerName);
            }
            Logger.v(TAG + " query fts5 update trigger success");
        } catch (Exception e) {
            Logger.d("query fts5 update trigger error=" + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Returns false for a null or empty list so the caller skips the batch; ids are integers and
     * are written into the IN list without quoting.
     */
    private boolean addConditionMsgIndex(List<String> conditions, List<Integer> messageIdList) {
        if (messageIdList == null || messageIdList.isEmpty()) {
            return false;
        }

        StringBuilder messageIdListString = new StringBuilder();
        for (int i = 0; i < messageIdList.size(); i++) {
            if (i > 0) {
                messageIdListString.append(", ");
            }
            Integer messageId = messageIdList.get(i);
            messageIdListString.append(messageId);
        }
        conditions.add("messageid IN (" + messageIdListString + ")");

        return true;
    }

    /**
     * The conversation id is split into a target id, matched against the id column as an escaped
     * string literal, and a conversation type, converted to the stored session-type value; a null
     * or empty id adds no filter.
     */
    private void addConditionConv(List<String> conditions, String convId) {
        if (convId == null || convId.isEmpty()) {
            return;
        }

        String targetId = V2NIMConversationIdUtil.conversationTargetId(convId);
        V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(convId);

        conditions.add(String.format("id = '%s'", escapeSqlString(targetId)));
        conditions.add(String.format("sessiontype = \"%s\"", String.valueOf(ConversationTypeConverter.toSessionType(conversationType).getValue())));
    }

    /**
     * Each sender account is escaped and single-quoted, and the accounts are joined into one IN
     * list on fromid.
     */
    private void addConditionSender(List<String> conditions, List<String> senderIdList) {
        if (senderIdList == null || senderIdList.isEmpty()) {
            return;
        }

        StringBuilder senderIdListString = new StringBuilder();
        for (int i = 0; i < senderIdList.size(); i++) {
            if (i > 0) {
                senderIdListString.append(", ");
            }
            String senderId = senderIdList.get(i);
            senderIdListString.append("'").append(escapeSqlString(senderId)).append("'");
        }
        conditions.add("fromid IN (" + senderIdListString + ")");
    }

    /**
     * Message types are written as their numeric getValue codes, so msgtype is compared with the
     * stored integers.
     */
    private void addConditionMsgType(List<String> conditions, List<V2NIMMessageType> messageTypeList) {
        if (messageTypeList == null || messageTypeList.isEmpty()) {
            return;
        }

        StringBuilder messageTypeListString = new StringBuilder();
        for (int i = 0; i < messageTypeList.size(); i++) {
            if (i > 0) {
                messageTypeListString.append(", ");
            }
            V2NIMMessageType messageType = messageTypeList.get(i);
            messageTypeListString.append(messageType.getValue());
        }
        conditions.add("msgtype IN (" + messageTypeListString + ")");
    }

    private void addConditionMsgSubType(List<String> conditions, List<Integer> messageSubTypeList) {
        if (messageSubTypeList == null || messageSubTypeList.isEmpty()) {
            return;
        }

        StringBuilder messageSubTypeListString = new StringBuilder();
        for (int i = 0; i < messageSubTypeList.size(); i++) {
            if (i > 0) {
                messageSubTypeListString.append(", ");
            }
            Integer messageSubTypes = messageSubTypeList.get(i);
            messageSubTypeListString.append(messageSubTypes);
        }
        conditions.add("subtype IN (" + messageSubTypeListString + ")");

    }

    /**
     * Every direction other than FORWARD, including null, takes the backward branch. Forward
     * example: start 1000, period 500 gives time BETWEEN 1000 AND 1500; period 0 gives time >=
     * 1000. Backward example: start 1000, period 300 gives BETWEEN 700 AND 1000; period 0 gives
     * BETWEEN 0 AND 1000.
     */
    private void addConditionTimeBetween(List<String> conditions, long startTime, long searchTimePeriod, V2NIMSearchDirection direction) {
        if (direction == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_FORWARD) {
            long midTime = getMidTime(startTime, direction);
            long bigTime = getBigTime(midTime, searchTimePeriod);
            if (bigTime == Long.MAX_VALUE) {
                // 正向查询且查询无边界，从开始时间到最大值(long)
                conditions.add("time >= " + midTime);
            } else {
                // 正向查询且查询有边界，从开始时间到边界midTime+searchTimePeriod
                conditions.add("time BETWEEN " + midTime + " AND " + bigTime);
            }
        } else {
            long midTime = getMidTime(startTime, direction);
            long smallTime = getSmallTime(midTime, searchTimePeriod);
            // 反向查询，从时间边界到起始时间
            conditions.add("time BETWEEN " + smallTime + " AND " + midTime);
        }
    }

    private void addConditionStatus() {

    }

    private StringBuilder addOrderDesc(StringBuilder queryStringBuilder) {
        return queryStringBuilder.append(" ORDER BY time DESC");
    }

    private StringBuilder addOrderAsc(StringBuilder queryStringBuilder) {
        return queryStringBuilder.append(" ORDER BY time ASC");
    }

    private StringBuilder addLimit(StringBuilder queryStringBuilder, Integer limit, int offset) {
        return queryStringBuilder.append(" LIMIT ").append(limit == null ? 20 : limit).append(" OFFSET ").append(offset);
    }

    /**
     * Doubles each single quote so the value can sit inside a single-quoted SQL literal, for
     * example it's becomes it''s; null turns into an empty string instead of the text null.
     */
    private String escapeSqlString(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("'", "''");
    }

    /**
     * A start time of zero or less means no start was given: forward searches then begin at 0, and
     * backward searches begin at the current time from TimeUtil.now().
     */
    private long getMidTime(long curTime, V2NIMSearchDirection direction) {
        if (curTime > 0) {
            return curTime;
        }

        if (direction == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_FORWARD) {
            return 0;
        } else {
            return TimeUtil.now();
        }
    }

    /**
     * The lower bound is clamped at 0, so a period longer than the elapsed time, for example mid
     * 1000 and period 5000, gives 0 rather than a negative time.
     */
    private long getSmallTime(long midTime, long searchTimePeriod) {
        if (searchTimePeriod > 0) {
            long smallTime = midTime - searchTimePeriod;
            return smallTime > 0 ? smallTime : 0;
        } else {
            return 0;
        }
    }

    /**
     * If mid + period overflows a long, the sum wraps below midTime, and Long.MAX_VALUE is
     * returned instead. That is the same marker a non-positive period produces, and the caller
     * turns it into an open-ended time >= condition.
     */
    private long getBigTime(long midTime, long searchTimePeriod) {
        if (searchTimePeriod > 0) {
            long bigTime = midTime + searchTimePeriod;
            return bigTime > midTime ? bigTime : Long.MAX_VALUE;
        } else {
            return Long.MAX_VALUE;
        }
    }
}
