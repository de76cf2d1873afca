/*
 * Keeps a per-account Lucene full-text index of records on local storage and answers keyword
 * searches over it. The constructor opens one IndexWriter on the index directory and a
 * SearcherManager built on that writer. Every insert, update and delete goes through the tracking
 * writer and is then committed. Every query acquires a searcher, refreshing it first so recent
 * writes are visible, and releases it in a finally block. A per-type sync version kept in
 * SharedPreferences records how far syncing has progressed and is reset when the index is cleared.
 * searchMessages turns index hits into stored messages through MsgDBHelper, filters and groups
 * them by conversation, and keeps the last hit as a cursor for the next page.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.util.SearchKeyUtil;
import com.netease.nimlib.search.keyword.KeywordSplitter;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import java.nio.file.Paths;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.search.grouping.TopGroups;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.IOUtils;

/**
 * Lucene索引类
 */
public final class LuceneIndex {

    private final String TAG = "LuceneIndex";

    /**
     * Filesystem path of the index directory, opened once in open() and never changed afterwards.
     */
    private final String indexPath;
    /**
     * Names the SharedPreferences file that holds sync versions and is passed to MsgDBHelper when
     * searchMessages loads messages; a null or empty value becomes the text "null" in the
     * preferences name.
     */
    private final String account;
    /**
     * Used only to open the SharedPreferences files that hold sync versions.
     */
    private final Context context;

    /**
     * Key under which getVersion and setVersion store the sync position, inside a separate
     * preferences file for each type.
     */
    private final String VERSION_KEY = "VERSION";

    /**
     * Number of groups queryAll returns when the caller passes a limit of zero or less.
     */
    private final int DEFAULT_LIMIT = 1000;
    /**
     * Fallback page size for querySessionPage and querySessionNextPage when they get zero or less.
     * It is also the number of hits searchMessages fetches when sender, type or subtype filters
     * must be checked after the messages are loaded.
     */
    private final int MAX_PAGE_SIZE = 10000;

    /**
     * Passed negated as applyAllDeletes to the SearcherManager, so refreshed searchers apply
     * pending deletes and deleted records drop out of results.
     */
    private final boolean forceRefresh = false;
    private final boolean trackFlush = false;

    // Lucene 索引Writer，用于插入删除等操作
    private Directory directory;
    /**
     * Single writer holding the index write lock; commit() and close() use it directly, while
     * additions and deletions go through trackingWriter.
     */
    private IndexWriter writer;

    /**
     * Wraps writer; every add, update and delete call in this class goes through it.
     */
    private TrackingIndexWriter trackingWriter;

    // Lucene 索引管理器，通过Writer获取唯一的Searcher
    private ReferenceManager<IndexSearcher> searcherManager;

    /**
     * Depends only on whether NimConfig has been initialized, not on whether open() managed to
     * open the index.
     */
    public static boolean isAvailable() {
        return NimConfig.isInitialized();
    }

    /**
     * Opens the index immediately. If open() fails it only logs, so writer, trackingWriter and
     * searcherManager stay null; the index methods then catch the resulting exceptions, write
     * methods return false and query methods return empty, null or zero.
     */
    public LuceneIndex(Context context, String indexPath, String account) {
        this.context = context;
        this.indexPath = indexPath;
        this.account = account;
        open();
    }

    /**
     * 打开索引
     */
    private void open() {
        try {
            directory = FSDirectory.open(Paths.get(indexPath));
            // Content is split only on whitespace at index time. The phrase queries built below
            // look for one-character terms, so they match only where the indexed content holds
            // such single-character tokens.
            IndexWriterConfig iwc = new IndexWriterConfig(createAnalyzer());
            // IndexWriter takes the write lock on the directory, so a second instance opened on
            // the same path fails here and stays unusable.
            writer = new IndexWriter(directory, iwc);
            trackingWriter = new TrackingIndexWriter(writer);
            // Building the manager on the writer gives near-real-time searchers that see
            // uncommitted changes after maybeRefresh, with deletes applied because the second
            // argument is true.
            searcherManager = new SearcherManager(writer, !forceRefresh, new SearcherFactory());
            NimLog.info(TAG, "open lucene index success, path=" + indexPath);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "open lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * 关闭索引
     */
    public void close() {
        // A failed commit is logged and closing continues.
        try {
            writer.commit();
        } catch (Throwable e) {
            NimLog.error(TAG, "commit lucene index on close error, e=" + e.getMessage(), e);
        }
        try {
            // Each is closed even when one before it throws.
            IOUtils.close(writer, directory, searcherManager);
            NimLog.info(TAG, "close lucene index success");
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "close lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * 提交修改的索引记录
     */
    private boolean commit() {
        // Failures are logged and return false; insertRecords passes that on, so a sync whose
        // commit failed does not advance the version.
        try {
            writer.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit error, e=" + e.getMessage(), e);
        }
        return false;
    }

    /**
     * 获取索引Searcher
     */
    @Nullable
    public IndexSearcher acquireSearcher() {
        // Every non-null searcher returned here holds a reference that the caller must hand back
        // through searcherManager.release, as each query method does in its finally block.
        IndexSearcher searcher = null;
        try {
            // maybeRefresh reopens the searcher only when the writer has changed, and returns
            // without waiting when another thread is already refreshing, so a query can then see
            // the state before that refresh.
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        } catch (Throwable e) {
            NimLog.error(TAG, "getSearcher error, e=" + e.getMessage(), e);
        }

        if (null == searcher) {
            NimLog.warn(TAG, "getSearcher return null");
        }
        return searcher;
    }

    /**
     * 查询索引同步的版本号
     * @param type 索引类型
     */
    public final long getVersion(long type) {
        // A missing preference gives 0, the same value deleteByType and deleteAll write when they
        // reset type 65536.
        return getPrefLong(type, VERSION_KEY, 0);
    }

    /**
     * 设置索引同步版本号
     * @param type 索引类型
     * @param version SeqID
     */
    public final void setVersion(long type, long version) {
        // Each type has its own preferences file, so versions of different types never overwrite
        // each other.
        putPrefLong(type, VERSION_KEY, version);
    }

    private long getPrefLong(long type, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(type);
        return prefs.getLong(key, defaultValue);
    }

    private void putPrefLong(long type, String key, long value) {
        SharedPreferences prefs = getPrefs(type);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // apply() makes the value visible to getVersion at once and writes it to disk in the
        // background.
        editor.apply();
    }

    private SharedPreferences getPrefs(long type) {
        // Example: account "abc" and type 65536 give the file LUCENE_ABC_65536. Because the name
        // is upper-cased, accounts differing only in case map to the same file.
        String account = !TextUtils.isEmpty(this.account) ? this.account : "null";
        return context.getSharedPreferences("LUCENE_" + account.toUpperCase() + "_" + type, Context.MODE_PRIVATE);
    }

    /////////////////////// Index Sync ///////////////////////

    /**
     * 同步索引
     * @param seqId 同步到的SeqID
     * @param records 索引记录列表
     * @return 是否成功
     */
    public boolean syncRecords(long seqId, List<NIMIndexRecord> records) {
        // An empty batch returns true without touching the stored version, so seqId is not
        // recorded when there is nothing to insert.
        if (records == null || records.isEmpty()) {
            return true;
        }
        // insertRecords only adds documents and does not replace existing ones with the same
        // dataid; updateRecords is the method that replaces by dataid.
        boolean ret = insertRecords(records);
        if (ret) {
            // The version of type 65536 advances only when both the add and the commit succeeded;
            // deleteByType and deleteAll reset this same type to 0.
            setVersion(65536L, seqId);
        } else {
            NimLog.warn(TAG, "sync to seqId " + seqId + " failed");
        }
        return ret;
    }

    /////////////////////// Index Update (Insert/Update/Delete) ///////////////////////

    /**
     * 插入索引
     * @param records 索引记录列表
     */
    public final boolean insertRecords(Collection<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true; // 插入0条记录直接返回true
        }
        boolean ret = false;
        try {
            // Records that fail isValidRecord (null, or empty content) are skipped without error,
            // and the batch still succeeds for the rest.
            List<Document> docs = new ArrayList<>(records.size());
            for (NIMIndexRecord record : records) {
                if (isValidRecord(record)) {
                    Document doc = IndexRecordConverter.toDocument(record);
                    docs.add(doc);
                }
            }
            // An all-invalid batch produces an empty list here; adding it succeeds, so the call
            // returns true once the commit passes.
            trackingWriter.addDocuments(docs);
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "insert index error, e=" + e.getMessage(), e);
        } finally {
            // The batch is added as a whole or not at all, so a failed batch leaves nothing to
            // add twice when it is synced again.
            ret &= commit();
        }
        return ret;
    }

    /**
     * 更新索引
     * @param records 索引记录列表
     */
    public final boolean updateRecords(Collection<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true; // 更新0条记录直接返回true
        }

        boolean ret = false;
        try {
            // Records are handled one at a time. A valid record replaces the documents with its
            // dataid, a non-null record with empty content deletes them, so clearing a record's
            // content removes it from the index. Null records are skipped.
            for (NIMIndexRecord record : records) {
                if (isValidRecord(record)) {
                    // The term holds the dataid alone, so updateDocument atomically deletes every
                    // document with that dataid, whatever its type, and adds the new one.
                    Term term = new Term(FieldNames.dataidField, String.valueOf(record.dataid));
                    Document doc = IndexRecordConverter.toDocument(record);
                    trackingWriter.updateDocument(term, doc);
                } else {
                    if (null != record) {
                        Term term = new Term(FieldNames.dataidField, String.valueOf(record.dataid));
                        trackingWriter.deleteDocuments(term);
                    }
                }
            }
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "update index error, e=" + e.getMessage(), e);
        } finally {
            // The commit result does not change the return value here, which reports only whether
            // the writer calls threw. If a record throws halfway, the changes already made for
            // earlier records are still committed.
            commit();
        }
        return ret;
    }

    /**
     * Shared by insertRecords and updateRecords. Whitespace-only content passes, because
     * TextUtils.isEmpty only checks for null or zero length.
     */
    private boolean isValidRecord(NIMIndexRecord record) {
        if (null == record) {
            return false;
        }
        // 内容为空的记录不生成索引
        if (TextUtils.isEmpty(record.content)) {
            return false;
        }
        return true;
    }

    /**
     * 删除索引记录
     * @param type 索引类型
     * @param dataid 消息DataId
     */
    public final boolean deleteByTypeAndDataId(long type, long dataid) {

        // Both clauses are MUST, so only documents matching both the dataid and the type are
        // removed; with type 65536 and dataid 42, documents with dataid 42 of other types stay. A
        // query that matches nothing still returns true.
        boolean ret = false;
        try {
            Query dataidQuery = new TermQuery(new Term(FieldNames.dataidField, String.valueOf(dataid)));
            Query typeQuery = new TermQuery(new Term(FieldNames.typeField, String.valueOf(type)));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(dataidQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete (type,dataid) error, e=" + e.getMessage(), e);
        } finally {
            // The commit runs even after an exception, so deletions applied before it are kept;
            // its result is not part of the return value.
            commit();
        }

        if (ret) {
            NimLog.debug(TAG, "delete (type,dataid) success");
        }
        return ret;
    }

    /**
     * 删除索引记录
     * @param type 索引类型
     * @param id ID
     */
    public final boolean deleteByTypeAndId(long type, String id) {

        // Removes every document of the type whose id field equals id exactly, whatever its dataid
        // or time.
        boolean ret = false;
        try {
            Query recordIdQuery = new TermQuery(new Term(FieldNames.idField, id));
            Query typeQuery = new TermQuery(new Term(FieldNames.typeField, String.valueOf(type)));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(recordIdQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (ret) {
            NimLog.debug(TAG, "delete (type,id) success");
        }
        return ret;
    }

    /**
     * 删除索引记录
     * @param type 索引类型
     * @param id ID
     * @param start 起始时间
     * @param end 终止时间
     */
    public final boolean deleteByTypeIdInRange(long type, String id, long start, long end) {

        // Both time bounds are exclusive: with start 100 and end 200, records at times 100 and 200
        // stay and only those from 101 to 199 are removed. When end is less than two above start,
        // nothing is removed.
        boolean ret = false;
        try {
            Query recordIdQuery = new TermQuery(new Term(FieldNames.idField, id));
            Query typeQuery = new TermQuery(new Term(FieldNames.typeField, String.valueOf(type)));
            Query timeQuery = NumericRangeQuery.newLongRange(FieldNames.timeField, start, end, false, false);
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(recordIdQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            builder.add(timeQuery, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (ret) {
            NimLog.debug(TAG, "delete (type,id) success");
        }
        return ret;
    }

    /**
     * 删除指定时间之前的索引记录
     * @param type 索引类型
     * @param deadline 时间日期
     */
    public final boolean deleteBeforeTime(long type, long deadline) {

        // Unlike deleteByTypeIdInRange, both bounds are inclusive, so a record stamped exactly at
        // deadline is removed too. Records with negative times stay, since the range starts at 0.
        boolean ret = false;
        try {
            Query typeQuery = new TermQuery(new Term(FieldNames.typeField, String.valueOf(type)));
            Query timeQuery = NumericRangeQuery.newLongRange(FieldNames.timeField, 0L, deadline, true, true);
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            builder.add(timeQuery, BooleanClause.Occur.MUST);
            trackingWriter.deleteDocuments(builder.build());
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete before time error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (ret) {
            NimLog.debug(TAG, "delete before time " + deadline + " success");
        }
        return ret;
    }

    /**
     * 删除指定类型的全部索引记录
     * @param type 索引类型
     */
    public final boolean deleteByType(long type) {

        boolean ret = false;
        try {
            // A single Term is enough to delete by type. For type 65536 the sync version is reset
            // to 0, so the next sync starts over. The version is written before the commit in
            // finally, so it is reset whatever that commit returns.
            trackingWriter.deleteDocuments(new Term(FieldNames.typeField, String.valueOf(type)));
            if (65536L == type) {
                setVersion(65536L, 0L);
            }
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete (type) error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (ret) {
            NimLog.debug(TAG, "delete (type) success");
        }
        return ret;
    }

    /**
     * 删除全部索引记录
     */
    public final boolean deleteAll() {

        boolean ret = false;
        try {
            // Drops every document of every type at once, but only the version of type 65536 is
            // reset; versions stored for other types stay as they are.
            trackingWriter.deleteAll();
            setVersion(65536L, 0);
            ret = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete all error, e=" + e.getMessage(), e);
        } finally {
            commit();
        }

        if (ret) {
            NimLog.debug(TAG, "delete all success");
        }
        return ret;
    }

    /////////////////////// Index Query ///////////////////////

    /**
     * 查找索引记录
     * @param type 索引类型
     * @param keyword 关键字
     * @param limit 返回的结果最大值
     * @return 查询结果
     */
    public synchronized List<NIMIndexRecord> queryAll(long type, String keyword, int limit) {

        // Returns at most one record per distinct id value, the newest one, for up to limit ids,
        // ordered by that newest time; each record carries its group's hit count.
        if (limit <= 0) {
            limit = DEFAULT_LIMIT;
        }

        final Sort sort = createTimeSort();
        // Groups hits by the id field; groups are ranked by their newest time, and
        // setGroupDocsLimit(1) keeps only the newest document of each group.
        final GroupingSearch groupingSearch = new GroupingSearch(FieldNames.idField);
        groupingSearch.setGroupSort(sort);
        groupingSearch.setSortWithinGroup(sort);
        groupingSearch.setGroupDocsLimit(1);
        groupingSearch.setFillSortFields(true);
        // Caches up to 16 MB of first-pass hits, scores included, so the second grouping pass can
        // replay them instead of searching again.
        groupingSearch.setCachingInMB(16.0, true);
        groupingSearch.setIncludeScores(false);
        groupingSearch.setIncludeMaxScore(false);

        List<NIMIndexRecord> result = new ArrayList<>();
        IndexSearcher indexSearcher = acquireSearcher();
        if (indexSearcher == null) {
            return result;
        }
        try {
            NimLog.info(TAG, "queryAll keyword=" + keyword);

            // A null recordId means no id filter; keyword must be non-null because
            // buildSessionQuery trims it.
            final Query query = buildSessionQuery(type, keyword, null);
            final IndexSearcher searcher = indexSearcher;
            // Offset 0 with limit returns the first limit groups, up to 1000 when the default
            // applies.
            TopGroups<BytesRef> topGroups = groupingSearch.search(searcher, query, 0, limit);
            for (GroupDocs<BytesRef> groupDocs : topGroups.groups) {
                for (ScoreDoc doc : groupDocs.scoreDocs) {
                    if (null != searcher) {
                        // totalHits of a group counts every matching document sharing that id, not
                        // only the single document returned.
                        NIMIndexRecord record = IndexRecordConverter.fromDocument(searcher.doc(doc.doc), groupDocs.totalHits);
                        result.add(record);
                    }
                }
            }
        } catch (ParseException e) {
            NimLog.error(TAG, "queryAll parse error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } catch (IOException e) {
            NimLog.error(TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * One conversation's messages from searchMessages plus a hit count. The list passed in is kept
     * as given and filled after construction.
     */
    public static class ConversationGroup {
        private final String conversationId;
        private final List<MessageImpl> messages;

        /**
         * Set by searchMessages once messages are grouped; stays 0 until then.
         */
        private int count;

        public ConversationGroup(String conversationId, List<MessageImpl> messages) {
            this.conversationId = conversationId;
            this.messages = messages;
        }

        public String getConversationId() {
            return conversationId;
        }
        public List<MessageImpl> getMessages() {
            return messages;
        }
        public int getCount() {
            return count;
        }
        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Result of one searchMessages page: count is the overall hit count, sessions holds the
     * per-conversation groups, and lastSeqId is the cursor to pass as seqCursor for the next page.
     */
    public static class SearchResult {
        private final int count;
        private final List<ConversationGroup> sessions;
        private final long lastSeqId;

        public SearchResult(int count, List<ConversationGroup> sessions, long lastSeqId) {
            this.count = count;
            this.sessions = sessions;
            this.lastSeqId = lastSeqId;
        }

        public int getCount() {
            return count;
        }
        public List<ConversationGroup> getSessions() {
            return sessions;
        }
        public long getLastSeqId() {
            return lastSeqId;
        }
    }

    /**
     * Paging state shared by all searchMessages calls on this instance: the messageId of the last
     * message returned and the hit it came from. It starts as -1 with no hit. There is only one
     * slot, so a call can continue only from the most recent call's cursor.
     */
    private Pair<Long, ScoreDoc> lastSearchCursor = new Pair<>(-1L, null);

    /**
     * Runs one page of a message search over type 65536 between fromTime and tillTime, both
     * inclusive. It loads the matching messages from the database, groups them by conversation and
     * counts hits. Any error is logged and the groups built so far are returned, with lastSeqId
     * still taken from the stored cursor.
     */
    public synchronized SearchResult searchMessages(V2NIMMessageSearchExParams params, long seqCursor, long tillTime, long fromTime) {
        int count = 0;

        List<ConversationGroup> sessions = new ArrayList<>();
        IndexSearcher indexSearcher = acquireSearcher();
        try {
            NimLog.info(TAG, "querySession params=" + params);

            BooleanQuery query = buildMessageQuery(params, tillTime, fromTime);
            final Sort sort = createTimeSort();
            if (null != indexSearcher) {
                int limit = params.getLimit();
                if (limit <= 0) {
                    limit = 20;
                }
                int internalLimit = limit;
                // Sender, type and subtype are checked on the loaded messages, not in the index,
                // so with any of these filters up to MAX_PAGE_SIZE hits are fetched to leave
                // enough after filtering, and count is summed from the filtered groups later.
                // Without filters the index count is the total and exactly limit hits are fetched.
                if (!CollectionUtils.isNullOrEmpty(params.getSenderAccountIds())
                        || !CollectionUtils.isNullOrEmpty(params.getMessageTypes())
                        || !CollectionUtils.isNullOrEmpty(params.getMessageSubtypes())) {
                    internalLimit = MAX_PAGE_SIZE;
                } else {
                    // Counts every match of the same query, not just this page.
                    count = indexSearcher.count(buildMessageQuery(params, tillTime, fromTime));
                }
                TopDocs result;
                // The stored hit fits only the same query and sort, and reuse depends on the
                // caller passing the previous result's lastSeqId. Example: a call returns
                // lastSeqId 500; calling again with seqCursor 500 continues after that hit, while
                // -1 restarts. A stored hit of null makes searchAfter start from the newest match.
                if (seqCursor >= 0 && ((long)lastSearchCursor.first) == seqCursor) {
                    result = indexSearcher.searchAfter(lastSearchCursor.second, query, internalLimit, sort, false, false);
                } else {
                    // The two false flags skip score computation, since hits are ordered only by
                    // time.
                    result = indexSearcher.search(query, internalLimit, sort, false, false);
                }

                // totalHits serves only as the initial capacity; records receive just the hits of
                // this page.
                List<NIMIndexRecord> records = new ArrayList<>(result.totalHits);
                Map<Long, ScoreDoc> scoreDocMap = new HashMap<>();
                if (result.scoreDocs != null && result.scoreDocs.length > 0) {
                    for (ScoreDoc scoreDoc : result.scoreDocs) {
                        NIMIndexRecord record = IndexRecordConverter.fromDocument(indexSearcher.doc(scoreDoc.doc), scoreDoc);
                        records.add(record);
                        // Keyed by dataid so the hit behind the page's last message can be found
                        // later. The lookup uses the message's getMessageId, so it finds the hit
                        // only when that value equals the record's dataid.
                        scoreDocMap.put(record.dataid, scoreDoc);
                    }
                }

                List<Long> messageIds = new ArrayList<>(records.size());
                for (int i = 0; i < records.size(); ++i) {
                    messageIds.add(records.get(i).dataid);
                }
                // The page and its cursor are built from this database list, so the order it comes
                // back in decides which message becomes the cursor.
                List<IMMessageImpl> msgList = MsgDBHelper.queryMsgListBySeqId(messageIds, account);

                List<MessageImpl> messages;
                int totalCount = 0;
                final Map<String, List<MessageImpl>> sessionMap = new HashMap<>();
                if (!CollectionUtils.isNullOrEmpty(params.getSenderAccountIds())
                        || !CollectionUtils.isNullOrEmpty(params.getMessageTypes())
                        || !CollectionUtils.isNullOrEmpty(params.getMessageSubtypes())) {
                    messages = new ArrayList<>();
                    Set<String> senderAccountIds = new HashSet<>();
                    if (!CollectionUtils.isNullOrEmpty(params.getSenderAccountIds())) {
                        senderAccountIds.addAll(params.getSenderAccountIds());
                    }
                    Set<V2NIMMessageType> messageTypes = new HashSet<>();
                    if (!CollectionUtils.isNullOrEmpty(params.getMessageTypes())) {
                        messageTypes.addAll(params.getMessageTypes());
                    }
                    Set<Integer> messageSubtypes = new HashSet<>();
                    if (!CollectionUtils.isNullOrEmpty(params.getMessageSubtypes())) {
                        for (Integer type : params.getMessageSubtypes()) {
                            if (type != null) {
                                messageSubtypes.add(type);
                            }
                        }
                    }

                    // An empty filter set accepts every message, and a message must pass all
                    // three. Example: senders {"a"} with no type or subtype filter keeps every
                    // message sent from "a".
                    for (IMMessageImpl imMessage : msgList) {
                        boolean matchedSender = CollectionUtils.isNullOrEmpty(senderAccountIds)
                                || senderAccountIds.contains(imMessage.getFromAccount());
                        boolean matchedType = CollectionUtils.isNullOrEmpty(messageTypes)
                                || messageTypes.contains(V2NIMMessageType.typeOfValue(imMessage.getMsgType().getValue()));
                        boolean matchedSubtype = CollectionUtils.isNullOrEmpty(messageSubtypes)
                                || messageSubtypes.contains(imMessage.getSubtype());
                        if (matchedSender && matchedType && matchedSubtype) {
                            MessageImpl model = MessageConverter.toV2Message(imMessage);
                            // totalCount counts every filtered match but only the first limit go
                            // into messages, while sessionMap keeps all of them. Example: limit 20
                            // and 35 matches in one conversation give 20 messages and a count of
                            // 35.
                            totalCount++;
                            if (totalCount <= limit) {
                                messages.add(model);
                            }
                            List<MessageImpl> messageModels = sessionMap.get(model.getConversationId());
                            if (messageModels == null) {
                                messageModels = new ArrayList<>();
                                sessionMap.put(model.getConversationId(), messageModels);
                            }
                            messageModels.add(model);
                        }
                    }
                } else {
                    // Without filters every loaded message is kept; there are at most limit of
                    // them, since only limit hits were fetched.
                    messages = CollectionUtils.mapToList(msgList, new CollectionUtils.Transformer<IMMessageImpl, MessageImpl>() {
                        @Override
                        public MessageImpl transform(IMMessageImpl message) {
                            return MessageConverter.toV2Message(message);
                        }
                    });
                }

                // No conversation was given: messages are grouped per conversation in order of
                // first appearance, which the LinkedHashMap keeps.
                if (TextUtils.isEmpty(params.getConversationId())) {
                    LinkedHashMap<String, ConversationGroup> conversationMap= new LinkedHashMap<>();
                    for (MessageImpl message : messages) {
                        ConversationGroup session = conversationMap.get(message.getConversationId());
                        if (session == null) {
                            session = new ConversationGroup(message.getConversationId(), new ArrayList<>());
                            conversationMap.put(message.getConversationId(), session);
                        }
                        session.getMessages().add(message);
                    }
                    for (String conversationId : conversationMap.keySet()) {
                        ConversationGroup session = conversationMap.get(conversationId);
                        if (session != null) {
                            int sessionCount;
                            // Filtered: the count is the number of filtered matches in that
                            // conversation among the fetched hits, and count adds them up.
                            // Unfiltered: a separate index count limited to the conversation gives
                            // its full hit number, and count keeps the overall total from before.
                            if (!CollectionUtils.isNullOrEmpty(params.getSenderAccountIds())
                                    || !CollectionUtils.isNullOrEmpty(params.getMessageTypes())
                                    || !CollectionUtils.isNullOrEmpty(params.getMessageSubtypes())) {
                                // The key is present because every message placed in messages was
                                // also added to sessionMap.
                                sessionCount = sessionMap.get(conversationId).size();
                                count += sessionCount;
                                NimLog.debug(TAG,"querySession true false " + conversationId + " count= " + sessionCount);
                            } else {
                                // copyBuilder keeps every other parameter, so the count uses the
                                // same keywords and time range and differs only in the
                                // conversation.
                                V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder builder = copyBuilder(params);
                                builder.withConversationId(conversationId);
                                sessionCount = indexSearcher.count(buildMessageQuery(builder.build(), tillTime, fromTime));
                                NimLog.debug(TAG,"querySession true true " + conversationId + " count= " + sessionCount);
                            }
                            session.setCount(sessionCount);
                        }
                    }
                    sessions.addAll(conversationMap.values());
                } else {
                    // A conversation was given: one group holds all page messages, even when there
                    // are none, and its count comes from sessionMap or from an index count.
                    String conversationId = params.getConversationId();
                    int sessionCount;
                    if (!CollectionUtils.isNullOrEmpty(params.getSenderAccountIds())
                            || !CollectionUtils.isNullOrEmpty(params.getMessageTypes())
                            || !CollectionUtils.isNullOrEmpty(params.getMessageSubtypes())) {
                        // containsKey covers the case where no message passed the filters, giving
                        // a count of 0.
                        sessionCount = sessionMap.containsKey(conversationId) ? sessionMap.get(conversationId).size() : 0;
                        count += sessionCount;
                        NimLog.debug(TAG,"querySession false false " + conversationId + " count= " + sessionCount);
                    } else {
                        V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder builder = copyBuilder(params);
                        builder.withConversationId(conversationId);
                        sessionCount = indexSearcher.count(buildMessageQuery(builder.build(), tillTime, fromTime));
                        NimLog.debug(TAG,"querySession false true " + conversationId + " count= " + sessionCount);
                    }
                    NimLog.debug(TAG,"querySession " + conversationId + " count= " + sessionCount);
                    ConversationGroup session = new ConversationGroup(conversationId, messages);
                    session.setCount(sessionCount);
                    sessions.add(session);
                }

                // On an empty page the previous cursor stays, so the returned lastSeqId repeats
                // the earlier one.
                if (messages.size() > 0) {
                    // 以messages中的最后一条作为下一页的游标
                    MessageImpl lastMessage = messages.get(messages.size() - 1);
                    // A messageId missing from scoreDocMap stores a null hit, so the next call
                    // with this cursor starts again from the newest match.
                    lastSearchCursor = new Pair<>(lastMessage.getMessageId(), scoreDocMap.get(lastMessage.getMessageId()));
                }
            }
        } catch (ParseException e) {
            NimLog.error(TAG,"querySession ParseException", e);
        } catch (IOException e) {
            NimLog.error(TAG, "querySession IOException", e);
        } catch (Throwable e) {
            NimLog.error(TAG, "querySession Exception", e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (Throwable e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        return new SearchResult(count, sessions, lastSearchCursor.first);
    }

    /**
     * Builds a builder carrying every field of params so that one field can be overridden;
     * searchMessages uses it to set the conversation for per-conversation counts.
     */
    private static V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder copyBuilder(V2NIMMessageSearchExParams params) {
        return V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
                .withConversationId(params.getConversationId())
                .withKeywordList(params.getKeywordList())
                .withKeywordMatchType(params.getKeywordMatchType())
                .withSenderAccountIds(params.getSenderAccountIds())
                .withMessageTypes(params.getMessageTypes())
                .withMessageSubtypes(params.getMessageSubtypes())
                .withSearchStartTime(params.getSearchStartTime())
                .withSearchTimePeriod(params.getSearchTimePeriod())
                .withLimit(params.getLimit())
                .withSearchDirection(params.getDirection())
                .withSearchStrategy(params.getStrategy())
                .withPageToken(params.getPageToken());
    }

    /**
     * The conversation and type clauses are FILTER, so they restrict hits without affecting
     * scores; the time range includes both fromTime and tillTime.
     */
    private BooleanQuery buildMessageQuery(V2NIMMessageSearchExParams params, long tillTime, long fromTime) throws ParseException {
        BooleanQuery.Builder builder = new BooleanQuery.Builder();

        // 会话搜索过滤
        if (!TextUtils.isEmpty(params.getConversationId())) {
            V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(params.getConversationId());
            String targetId = V2NIMConversationIdUtil.conversationTargetId(params.getConversationId());
            // The conversation id is turned into a session key from the converted session type and
            // the target id, the form this query expects in the id field.
            String recordId = SearchKeyUtil.getSessionKey(MessageConverter.toSessionType(conversationType), targetId);
            Query recordIdQuery = new TermQuery(new Term(FieldNames.idField, recordId));
            builder.add(recordIdQuery, BooleanClause.Occur.FILTER);
        }

        // 固定只搜索 type = 65536 的记录
        final long type = 65536L;
        Query typeQuery = new TermQuery(new Term(FieldNames.typeField, String.valueOf(type)));
        builder.add(typeQuery, BooleanClause.Occur.FILTER);

        // 添加区间过滤
        Query timeQuery = NumericRangeQuery.newLongRange(FieldNames.timeField,
                Long.valueOf(fromTime),
                Long.valueOf(tillTime),
                true,
                true
        );
        builder.add(timeQuery, BooleanClause.Occur.MUST);

        // 搜索内容
        List<String> keywordList = params.getKeywordList();
        if (keywordList != null && !keywordList.isEmpty()) {
            BooleanQuery.Builder keywordBuilder = new BooleanQuery.Builder();
            // 单关键字查询优化
            BooleanClause.Occur occur = BooleanClause.Occur.MUST;
            // The match type matters only with two or more keywords; a single keyword is always
            // required. With V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD every keyword must match, with any
            // other value at least one must, since the clause group itself is added as MUST.
            if (keywordList.size() > 1) {
                if (params.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD) {
                    occur = BooleanClause.Occur.MUST;
                } else {
                    occur = BooleanClause.Occur.SHOULD;
                }
            }
            // 多关键字组装
            for (String keyword : keywordList) {
                BooleanQuery.Builder phraseBuilder = new BooleanQuery.Builder();
                KeywordSplitter splitter = KeywordSplitter.getInstance();
                // Each keyword is split into pieces: pieces flagged true become exact phrase
                // queries, the rest become prefix queries, and every piece of one keyword must
                // match.
                List<Pair<String, Boolean>> terms = splitter.split(keyword);
                for (Pair<String, Boolean> term : terms) {
                    if (term.second) {
                        phraseBuilder.add(buildPhraseQuery(term.first), BooleanClause.Occur.MUST);
                    } else {
                        Query prefixQuery = new PrefixQuery(new Term(FieldNames.contentField, term.first));
                        phraseBuilder.add(prefixQuery, BooleanClause.Occur.MUST);
                    }
                }
                // A keyword that splits into no pieces gives an empty BooleanQuery, which matches
                // no document.
                Query phraseQuery = phraseBuilder.build();
                keywordBuilder.add(phraseQuery, occur);
            }
            // With a null or empty keyword list no content clause is added, so every record of the
            // type inside the time range matches.
            builder.add(keywordBuilder.build(), BooleanClause.Occur.MUST);
        }

        return builder.build();
    }

    /**
     * 查看会话搜索结果，分页查询。
     * @param type 索引类型
     * @param keyword 关键字
     * @param recordId 记录ID
     * @param pageIndex 当前的页索引
     * @param pageSize 每页显示的数据条数。当小于等于0时，按10000条处理
     * @return 查询结果
     */
    @Nullable
    public synchronized List<NIMIndexRecord> querySessionPage(long type, String keyword, String recordId, int pageIndex, int pageSize) {

        // Page numbers start at 1, and any smaller value is treated as page 1.
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        if (pageSize <= 0) {
            pageSize = MAX_PAGE_SIZE;
        }
        List<NIMIndexRecord> result = null;
        Sort sort = createTimeSort();

        IndexSearcher indexSearcher = acquireSearcher();
        if (indexSearcher == null) {
            // Returns null rather than an empty list when no searcher could be acquired.
            return result;
        }
        try {
            NimLog.info(TAG, "querySessionPage keyword=" + keyword + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);

            BooleanQuery query = buildSessionQuery(type, keyword, recordId);
            // The page is located by running the query again for all earlier hits and resuming
            // after the last of them, so the cost grows with the page number. Example: page 3 of
            // size 20 searches the top 40 and starts after the 40th.
            ScoreDoc after = findSearchAfterDoc(pageIndex, pageSize, query, sort, indexSearcher);

            if (null != indexSearcher) {
                TopDocs topDocs = indexSearcher.searchAfter(after, query, pageSize, sort, false, false);
                result = toRecords(topDocs, indexSearcher);
            }
        } catch (ParseException e) {
            NimLog.error(TAG, "querySessionPage parse error", e);
        } catch (IOException e) {
            NimLog.error(TAG, "querySessionPage error", e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * 加载下一页内容。
     * @param type 索引类型
     * @param keyword 关键字
     * @param recordId 记录ID
     * @param lastRecord 当前浏览到的索引记录
     * @param limit 返回的结果最大值
     * @return 查询结果
     */
    @Nullable
    public synchronized List<NIMIndexRecord> querySessionNextPage(long type, String keyword, String recordId, NIMIndexRecord lastRecord, int limit) {

        if (limit <= 0) {
            limit = MAX_PAGE_SIZE;
        }
        List<NIMIndexRecord> result = null;
        Sort sort = createTimeSort();
        // lastRecord.doc is cast to ScoreDoc and must come from the same query and sort. Without a
        // record or a doc the search starts at the newest match.
        ScoreDoc after = (lastRecord != null && lastRecord.doc != null) ? (ScoreDoc) lastRecord.doc : null;

        IndexSearcher indexSearcher = acquireSearcher();
        if (indexSearcher == null) {
            return result;
        }
        try {
            NimLog.info(TAG, "querySessionNextPage keyword=" + keyword);

            Query query = buildSessionQuery(type, keyword, recordId);
            if (null != indexSearcher) {
                TopDocs topDocs = indexSearcher.searchAfter(after, query, limit, sort, false, false);
                result = toRecords(topDocs, indexSearcher);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage parse error", e);
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage error", e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * 查看会话搜索结果总数
     * @param type 索引类型
     * @param keyword 关键字
     * @param recordId 记录ID
     * @return 命中的搜索结果总数
     */
    public synchronized int countSessionMatches(long type, String keyword, String recordId) {
        // Stays 0 when no searcher is available or the search fails.
        int total = 0;

        IndexSearcher indexSearcher = acquireSearcher();
        if (indexSearcher == null) {
            return total;
        }
        try {
            BooleanQuery query = buildSessionQuery(type, keyword, recordId);

            if (null != indexSearcher) {
                // IndexSearcher caps the requested count at the number of documents, so this ranks
                // every hit only to read totalHits.
                TopDocs result = indexSearcher.search(query, Integer.MAX_VALUE);
                total = result.totalHits;
                if (NimLog.isLogEnabled()) {
                    Log.i(TAG, "total match count=" + result.totalHits);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            if (NimLog.isLogEnabled()) {
                NimLog.error(TAG, "querySessionMatchCount parse error", e);
            }
        } catch (IOException e) {
            if (NimLog.isLogEnabled()) {
                NimLog.error(TAG, "querySessionMatchCount error", e);
            }
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                if (NimLog.isLogEnabled()) {
                    NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
                }
            }
        }
        return total;
    }

    /**
     * 获取指定的会话搜索结果的分页数
     * @param type 索引类型
     * @param keyword 关键字
     * @param recordId 记录ID
     * @param pageSize 每页显示的数据条数
     * @return 分页数
     */
    public synchronized int countSessionPages(long type, String keyword, String recordId, int pageSize) {
        int pageCount;

        if (pageSize <= 0) {
            // A page size of zero or less means one page for everything: 0 hits give 0 pages and
            // any other count gives 1.
            pageSize = Integer.MAX_VALUE;
        }

        int totalCount = countSessionMatches(type, keyword, recordId);
        // Ceiling division: 45 hits with pageSize 20 give 2 with remainder 5, so 3 pages, while 40
        // hits give exactly 2.
        if (totalCount % pageSize == 0) {
            pageCount = (totalCount / pageSize);
        } else {
            pageCount = totalCount / pageSize + 1;
        }

        return pageCount;
    }

    @Nullable
    private ScoreDoc findSearchAfterDoc(int pageIndex, int pageSize, BooleanQuery query,
                                        Sort sort, IndexSearcher indexSearcher) throws IOException {
        ScoreDoc after = null;
        if (pageIndex > 1) {
            int topCount = pageSize * (pageIndex - 1);
            TopDocs topDocs = indexSearcher.search(query, topCount, sort, false, false);
            // When there are fewer hits than the earlier pages hold, the search resumes after the
            // last hit and the requested page comes back empty. Example: 30 hits, page 3 of size
            // 20: topCount 40 becomes 30.
            if (topCount > topDocs.totalHits) {
                topCount = topDocs.totalHits;
            }
            // With no hits, after stays null and the following searchAfter starts from the top,
            // which also returns nothing.
            if (topCount > 0) {
                after = topDocs.scoreDocs[topCount - 1];
            }
        }
        return after;
    }

    private BooleanQuery buildSessionQuery(long type, String keyword, String recordId) throws ParseException {
        // keyword must be non-null and is trimmed before splitting. Unlike buildMessageQuery, the
        // pieces of this one keyword are required directly on the top query and there is no time
        // range; a null recordId means every id.
        keyword = keyword.trim();
        BooleanQuery.Builder builder = new BooleanQuery.Builder();

        if (recordId != null) {
            Query recordIdQuery = new TermQuery(new Term(FieldNames.idField, recordId));
            builder.add(recordIdQuery, BooleanClause.Occur.FILTER);
        }

        Query typeQuery = new TermQuery(new Term(FieldNames.typeField, String.valueOf(type)));
        builder.add(typeQuery, BooleanClause.Occur.FILTER);

        // If splitting yields no pieces, only the FILTER clauses remain, and the query matches
        // every document that passes them.
        List<Pair<String, Boolean>> terms = KeywordSplitter.getInstance().split(keyword);
        for (Pair<String, Boolean> term : terms) {
            if (term.second) {
                Query phraseQuery = buildPhraseQuery(term.first);
                builder.add(phraseQuery, BooleanClause.Occur.MUST);
            } else {
                Query prefixQuery = new PrefixQuery(new Term(FieldNames.contentField, term.first));
                builder.add(prefixQuery, BooleanClause.Occur.MUST);
            }
        }

        return builder.build();
    }

    private Sort createTimeSort() {
        // The third argument reverses the ascending order of the long time field, so results come
        // newest first. Every query here uses this sort, which keeps searchAfter cursors
        // consistent with the pages.
        return new Sort(new SortField(FieldNames.timeField, SortField.Type.LONG, true));
    }

    @Nullable
    private List<NIMIndexRecord> toRecords(TopDocs topDocs, IndexSearcher indexSearcher)
                    throws IOException {
        // Returns null only for a null TopDocs; otherwise one record per hit in hit order, each
        // built from the stored document and its ScoreDoc, which querySessionNextPage later reads
        // back from a record's doc field.
        if (null == topDocs) {
            return null;
        }
        List<NIMIndexRecord> records = new ArrayList<>(topDocs.scoreDocs.length);
        for (ScoreDoc doc : topDocs.scoreDocs) {
            NIMIndexRecord record = IndexRecordConverter.fromDocument(indexSearcher.doc(doc.doc), doc);
            records.add(record);
        }
        return records;
    }

    private PhraseQuery buildPhraseQuery(String phrase) {
        PhraseQuery.Builder phraseBuilder = new PhraseQuery.Builder();
        // Slop 0 requires the terms at consecutive positions. Each char becomes one content term,
        // so "abc" needs the tokens a, b and c in a row. charAt works on UTF-16 units, so a
        // character outside the Basic Multilingual Plane becomes two terms.
        phraseBuilder.setSlop(0);
        for (int i = 0; i < phrase.length(); i++) {
            phraseBuilder.add(new Term(FieldNames.contentField, phrase.charAt(i) + ""));
        }
        return phraseBuilder.build();
    }

    private Analyzer createAnalyzer() {
        // Used only by the writer; queries are built directly from Term objects, so search text
        // never passes through an analyzer.
        return new WhitespaceAnalyzer();
    }
}
