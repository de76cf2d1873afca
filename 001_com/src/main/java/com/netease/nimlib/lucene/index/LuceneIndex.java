/*
 * Wraps an on-disk Lucene index for full-text search over records that carry a numeric type, an
 * optional session id, a time and text content, and keeps a per-type version number in Android
 * SharedPreferences. The constructor opens a directory, an IndexWriter, a TrackingIndexWriter and
 * a SearcherManager built on that writer. Every add or delete goes through the tracking writer and
 * is followed by a commit. Every query refreshes the manager, acquires a searcher and releases it
 * in a finally block. Queries filter on type (and session id when given), require every Tokenizer
 * token, and sort newest first; the query methods synchronize on the instance, the write methods
 * do not.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.sdk.base.Logger2;
import com.netease.nimlib.search.tokenizer.Tokenizer;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import org.apache.lucene.portmobile.file.Paths;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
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
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.IOUtils;

public final class LuceneIndex {

    // log tag
    private final String TAG = "LuceneIndex";

    // sequence id key for msg to index
    private final String VERSION_KEY = "VERSION";

    // 默认每页大小
    private final int DEFAULT_PAGE_SIZE = 1000;

    // 最大每页大小，最大值为10000
    private final int MAX_PAGE_SIZE = 10000;

    /**
     * Used only to open the SharedPreferences files that hold the versions.
     */
    private final Context context;

    /**
     * File-system path that openIndex opens as the index directory.
     */
    private final String indexPath;

    private final boolean isReadOnly = false;

    private final boolean isClosed = false;

    ////////////////////////////////////////////////////////////////////////
    // Lucene
    ////////////////////////////////////////////////////////////////////////

    private IndexWriter indexWriter;

    /**
     * Opened from indexPath in openIndex and closed in close together with the writer and the
     * searcher manager.
     */
    private org.apache.lucene.store.c directory;

    /**
     * Built on indexWriter with applyAllDeletes set to true, so a searcher acquired after
     * maybeRefresh sees adds and deletes made through the writer even before they are committed.
     */
    private ReferenceManager<IndexSearcher> searcherManager;

    /**
     * Wraps indexWriter; each add and delete in this class is issued through it.
     */
    private TrackingIndexWriter trackingWriter;

    public LuceneIndex(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;

        // An open failure is only logged; any Lucene field not yet assigned stays null, and later
        // calls then end in their own catch blocks or in a null searcher.
        openIndex();
    }

    /**
     * 获取索引sequence id
     *
     * @param type sequence id类型
     * @param key  key
     * @return sequence id
     */
    private long readPreference(long type, String key, long defaultValue) {
        // The file comes from getPreferences, so the same key under different types, or under
        // different accounts, is stored separately.
        SharedPreferences pref = getPreferences(type);
        return pref.getLong(key, defaultValue);
    }

    /**
     * Returns null for a null TopDocs; otherwise loads the stored document of each hit in hit
     * order and hands the ScoreDoc to the converter, which is what querySessionNextPage later
     * reads back from a record's doc field as its anchor.
     */
    private List<NIMIndexRecord> toRecords(TopDocs td, IndexSearcher searcher) throws IOException {
        if (td == null) {
            return null;
        }

        List<NIMIndexRecord> records = new ArrayList<>(td.scoreDocs.length);
        for (ScoreDoc doc : td.scoreDocs) {
            Document document = searcher.doc(doc.doc);
            NIMIndexRecord record = IndexRecordConverter.fromDocument(document, doc);
            records.add(record);
        }

        return records;
    }

    private PhraseQuery buildPhraseQuery(String phrase) {
        PhraseQuery.Builder phraseQueryBuilder = new PhraseQuery.Builder();
        // Slop 0 means each term must sit in the position right after the previous one, so the
        // characters must appear consecutively and in order.
        phraseQueryBuilder.setSlop(0);
        for (int i = 0; i < phrase.length(); i++) {
            // One term per char: the phrase "abc" becomes the terms "a", "b", "c" at positions 0,
            // 1 and 2.
            Term term = new Term(FieldNames.contentField, phrase.charAt(i) + "");
            phraseQueryBuilder.add(term);
        }
        return phraseQueryBuilder.build();
    }

    /**
     * 找到某页第一个元素之前那个元素，用于searchAfter
     *
     * @param pageIndex 页索引，从1开始
     * @param pageSize  页大小
     * @param query     查询query
     * @param sort      排序
     * @param searcher  searcher实例
     * @return 该页之前的最后一个元素，第一页返回null
     * @throws IOException 查询出错
     */
    private ScoreDoc findPageAnchor(int pageIndex, int pageSize, BooleanQuery query, Sort sort, IndexSearcher searcher) throws IOException {
        // Page 1 needs no anchor; searchAfter with a null anchor starts from the first hit.
        if (pageIndex == 1) {
            return null;
        }

        // Counts the hits before the page: page 3 with size 20 gives 40, so the top 40 hits are
        // fetched in the same sort and the 40th becomes the anchor.
        int beforeDocCount = pageIndex * pageSize - pageSize;
        TopDocs topDocs = searcher.search(query, beforeDocCount, sort, false, false);
        int hitCount = topDocs.totalHits;
        // Clamped to the hit count: with only 25 hits, page 3 size 20 anchors on hit 25, and the
        // following searchAfter returns an empty page.
        beforeDocCount = beforeDocCount <= hitCount ? beforeDocCount : hitCount;
        // Reached only when there are no hits at all, so starting from the top returns nothing
        // either.
        if (beforeDocCount <= 0) {
            return null;
        }

        return topDocs.scoreDocs[beforeDocCount - 1];
    }

    public static boolean isSdkSupported() {
        // True on API level 14 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 校验索引元素是否合法，不合法的元素不建立索引
     *
     * @param record 索引元素
     * @return 索引元素是否合法
     */
    private boolean isValidRecord(NIMIndexRecord record) {
        if (record == null) {
            return false;
        }

        // TextUtils.isEmpty is true for both null and "", so records without text are never passed
        // to the index.
        if (TextUtils.isEmpty(record.content)) {
            return false;
        }

        return true;
    }

    /**
     * keyword must not be null, since it is trimmed before anything else. The FILTER clauses
     * restrict matches without scoring, and each token becomes a MUST clause. If the tokenizer
     * yields no tokens, only the filters remain and every record of that type (and session)
     * matches.
     */
    private BooleanQuery buildQuery(long type, String keyword, String sessionId) throws ParseException {
        // 去掉关键字前后的空白字符
        String key = keyword.trim();
        // The type is matched as its decimal string, for example 65536 becomes "65536".
        String typeName = Long.valueOf(type).toString();

        // 二级查询，即限定(type, sessionId) and keyword
        BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
        if (sessionId != null) {
            Term term = new Term(FieldNames.idField, sessionId);
            TermQuery idQuery = new TermQuery(term);
            queryBuilder.add(idQuery, Occur.FILTER);
        }

        // match type
        Term typeTerm = new Term(FieldNames.typeField, typeName);
        TermQuery typeQuery = new TermQuery(typeTerm);
        queryBuilder.add(typeQuery, Occur.FILTER);

        List<Pair<String, Boolean>> result = Tokenizer.getInstance().tokenize(key);

        for (Pair<String, Boolean> item : result) {
            // A token flagged true is matched as a consecutive character phrase; any other token
            // matches every content term that starts with it.
            if (item.second) { // phrase query
                PhraseQuery phraseQuery = buildPhraseQuery(item.first);
                queryBuilder.add(phraseQuery, Occur.MUST);
            } else {
                PrefixQuery prefixQuery = new PrefixQuery(new Term(FieldNames.contentField, item.first));
                queryBuilder.add(prefixQuery, Occur.MUST);
            }
        }

        return queryBuilder.build();
    }

    /**
     * 写入索引sequence id
     *
     * @param type sequence id类型
     * @param key  key
     * @param seq  sequence id
     */
    private void writePreference(long type, String key, long seq) {
        SharedPreferences pref = getPreferences(type);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, seq);
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following getVersion already sees the new value.
        editor.apply();
    }

    /**
     * 获取SharedPreferences实例，按账号 + type分类存储版本
     *
     * @param type sequence id类型
     * @return SharedPreferences实例
     */
    private SharedPreferences getPreferences(long type) {
        String prefFileKey; // 存储版本号的文件名的一部分
        if (NimConfig.getAccount() != null) {
            prefFileKey = NimConfig.getAccount();
        } else {
            prefFileKey = "null";
        }
        // Example: account "abc" and type 65536 give the file "LUCENE_ABC_65536"; with no account
        // the part becomes "NULL". Accounts that differ only in letter case share one file.
        return context.getSharedPreferences("LUCENE_" + prefFileKey.toUpperCase() + "_" + type, Context.MODE_PRIVATE);
    }

    private void openIndex() {
        try {
            directory = FSDirectory.open(Paths.get(indexPath));
            Analyzer analyzer = createAnalyzer();
            IndexWriterConfig config = new IndexWriterConfig(analyzer);
            // The writer needs the directory first; the tracking writer and the searcher manager
            // below are both built on this writer.
            indexWriter = new IndexWriter(directory, config);

            SearcherFactory searcherFactory = new SearcherFactory();
            trackingWriter = new TrackingIndexWriter(indexWriter);
            searcherManager = new SearcherManager(indexWriter, true, searcherFactory);

            Logger2.info(TAG, "open lucene index success, path=" + indexPath);
        } catch (Throwable t) {
            t.printStackTrace();
            Logger2.error(TAG, "open lucene index error, e=" + t.getMessage(), t);
        }
    }

    /**
     * Every failure is logged and reported as false instead of thrown, so callers can run it from
     * a finally block.
     */
    private boolean commitIndex() {
        try {
            indexWriter.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error(TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger2.error(TAG, "IndexWriter commit error, e=" + throwable.getMessage(), throwable);
        }
        return false;
    }

    private Sort buildSort() {
        // reverse is true, so hits come out with the largest time first.
        SortField timeSortField = new SortField(FieldNames.timeField, SortField.Type.LONG, true);
        return new Sort(timeSortField);
    }

    /**
     * Used only by the writer at index time; buildQuery builds its terms straight from Tokenizer
     * output and never runs them through this analyzer.
     */
    private Analyzer createAnalyzer() {
        return new org.apache.lucene.analysis.a.a();
    }

    /**
     * The sql argument is passed to buildQuery as the keyword. Returns 0 when no searcher is
     * available or when building or running the query fails.
     */
    public int countMatches(long type, String sql, String sessionId) {
        int totalCount = 0;

        synchronized (this) {
            IndexSearcher searcher = getSearcher();
            if (searcher == null) {
                return totalCount;
            }

            try {
                BooleanQuery query = buildQuery(type, sql, sessionId);
                // Integer.MAX_VALUE is used as the hit count; only totalHits is read, not the
                // returned hits.
                TopDocs td = searcher.search(query, Integer.MAX_VALUE);
                totalCount = td.totalHits;
                android.util.Log.i(TAG, "total match count=" + td.totalHits);
            } catch (ParseException e) {
                e.printStackTrace();
                Logger2.error(TAG, "querySessionMatchCount parse error", e);
            } catch (IOException e) {
                Logger2.error(TAG, "querySessionMatchCount error", e);
            } finally {
                try {
                    // Each acquired searcher must be released exactly once so the manager can
                    // close old ones after a refresh; the null case returns before the try, so
                    // release never sees null.
                    searcherManager.release(searcher);
                } catch (IOException e) {
                    Logger2.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
                }
            }
        }

        return totalCount;
    }

    public final long getVersion(long type) {
        return readPreference(type, VERSION_KEY, 0L);
    }

    /**
     * Groups the matches by session id and returns one record per group: the group's newest match,
     * together with the group's hit count. For example, three sessions with 5, 2 and 1 matches
     * give three records with totals 5, 2 and 1, ordered by each session's newest match. limit
     * caps the number of groups and defaults to 1000; on any failure the result is an empty list,
     * not null.
     */
    public List<NIMIndexRecord> queryAll(long type, String keyword, int limit) {
        synchronized (this) {
            limit = limit > 0 ? limit : DEFAULT_PAGE_SIZE;

            Sort sort = buildSort();

            GroupingSearch groupingSearch = new GroupingSearch(FieldNames.idField);
            groupingSearch.setGroupSort(sort);
            groupingSearch.setSortWithinGroup(sort);
            groupingSearch.setGroupDocsLimit(1); // 每个group只取第一个元素（按timefield排序）
            groupingSearch.setFillSortFields(true);
            // Caches up to 16 MB of collected hits, scores included, so the second grouping pass
            // does not rerun the query when they fit.
            groupingSearch.setCachingInMB(16.0, true);
            groupingSearch.setIncludeScores(false); // 不计算相关度
            groupingSearch.setIncludeMaxScore(false);

            List<NIMIndexRecord> records = new ArrayList<>();
            IndexSearcher searcher = getSearcher();
            if (searcher == null) {
                return records;
            }
            try {
                Logger2.info(TAG, "queryAll keyword=" + keyword);
                // Starts at group offset 0 and returns at most limit groups.
                TopGroups groups = groupingSearch.search(searcher, buildQuery(type, keyword, null), 0, limit);
                for (GroupDocs docs : groups.groups) {
                    for (ScoreDoc scoreDoc : docs.scoreDocs) {
                        Document doc = searcher.doc(scoreDoc.doc);
                        int total = docs.totalHits;

                        NIMIndexRecord record = IndexRecordConverter.fromDocument(doc, total);
                        records.add(record);
                    }
                }
            } catch (ParseException e) {
                Logger2.error(TAG, "queryAll parse error, keyword=" + keyword + ", e=" + e.getMessage(), e);
            } catch (IOException e) {
                Logger2.error(TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
            } finally {
                try {
                    searcherManager.release(searcher);
                } catch (IOException e) {
                    Logger2.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
                }
            }

            return records;
        }
    }

    public List<NIMIndexRecord> querySession(long type, String keyword, String sessionId, int limit) {
        synchronized (this) {
            // Defaults to 10000 hits. Unlike queryAll, the result is null when no searcher is
            // available or the search fails before the list is built.
            limit = limit > 0 ? limit : MAX_PAGE_SIZE;

            List<NIMIndexRecord> records = null;
            IndexSearcher searcher = getSearcher();
            if (searcher == null) {
                return records;
            }
            try {
                Logger2.info(TAG, "querySession keyword=" + keyword);
                // The two false flags skip computing document scores and the max score; hits come
                // back newest first.
                TopDocs topDocs = searcher.search(buildQuery(type, keyword, sessionId), limit, buildSort(), false, false);
                // Capacity comes from totalHits, which can be larger than the number of hits
                // actually returned.
                records = new ArrayList<>(topDocs.totalHits);
                for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                    Document doc = searcher.doc(scoreDoc.doc);
                    NIMIndexRecord record = IndexRecordConverter.fromDocument(doc, scoreDoc);
                    records.add(record);
                }
            } catch (ParseException e) {
                Logger2.error(TAG, "querySession parse error", e);
            } catch (IOException e) {
                Logger2.error(TAG, "querySession error", e);
            } finally {
                try {
                    searcherManager.release(searcher);
                } catch (IOException e) {
                    Logger2.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
                }
            }

            return records;
        }
    }

    /**
     * page is 1-based and defaults to 1; size defaults to 10000. Each call runs two searches, one
     * in findPageAnchor for every hit before the page and one for the page itself, so the cost
     * grows with the page number.
     */
    public List<NIMIndexRecord> querySessionPage(long type, String keyword, String sessionId, int page, int size) {
        synchronized (this) {
            page = page > 0 ? page : 1;
            size = size > 0 ? size : MAX_PAGE_SIZE;

            List<NIMIndexRecord> records = null;
            Sort sort = buildSort();
            IndexSearcher searcher = getSearcher();
            if (searcher == null) {
                return records;
            }
            try {
                Logger2.info(TAG, "querySessionPage keyword=" + keyword + ", pageIndex=" + page + ", pageSize=" + size);
                BooleanQuery query = buildQuery(type, keyword, sessionId);
                ScoreDoc pageAnchor = findPageAnchor(page, size, query, sort, searcher);
                // A null anchor, as for page 1, starts from the first hit.
                TopDocs td = searcher.searchAfter(pageAnchor, query, size, sort, false, false);
                records = toRecords(td, searcher);
            } catch (ParseException e) {
                Logger2.error(TAG, "querySessionPage parse error", e);
            } catch (IOException e) {
                Logger2.error(TAG, "querySessionPage error", e);
            } finally {
                try {
                    searcherManager.release(searcher);
                } catch (IOException e) {
                    Logger2.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
                }
            }

            return records;
        }
    }

    /**
     * Cursor paging: the next size hits after the anchor, which is taken from a record returned
     * earlier by the same query and sort. A null anchor record, or one without doc, starts from
     * the first hit.
     */
    public List<NIMIndexRecord> querySessionNextPage(long type, String keyword, String sessionId, NIMIndexRecord anchorRecord, int size) {
        synchronized (this) {
            size = size > 0 ? size : MAX_PAGE_SIZE;
            Sort sort = buildSort();

            List<NIMIndexRecord> records = null;
            // doc must hold a ScoreDoc; any other type makes this cast throw before a searcher is
            // acquired.
            ScoreDoc preScoreDoc = anchorRecord != null && anchorRecord.doc != null ? (ScoreDoc) anchorRecord.doc : null;
            IndexSearcher searcher = getSearcher();
            if (searcher == null) {
                return records;
            }
            try {
                Logger2.info(TAG, "querySessionNextPage keyword=" + keyword);
                TopDocs td = searcher.searchAfter(preScoreDoc, buildQuery(type, keyword, sessionId), size, sort, false, false);
                records = toRecords(td, searcher);
            } catch (ParseException e) {
                e.printStackTrace();
                Logger2.error(TAG, "querySessionNextPage parse error", e);
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.error(TAG, "querySessionNextPage error", e);
            } finally {
                try {
                    searcherManager.release(searcher);
                } catch (IOException e) {
                    Logger2.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
                }
            }

            return records;
        }
    }

    public final void setVersion(long type, long version) {
        writePreference(type, VERSION_KEY, version);
    }

    /**
     * Deletes records whose id and type both match. The commit runs in the finally block even
     * after a failed delete, but the result reflects only the delete call, not the commit.
     */
    public final boolean deleteByTypeAndId(long type, String id) {
        boolean success = false;

        try {
            Term idTerm = new Term(FieldNames.idField, id);
            TermQuery idQuery = new TermQuery(idTerm);

            Term typeTerm = new Term(FieldNames.typeField, Long.valueOf(type).toString());
            TermQuery typeQuery = new TermQuery(typeTerm);

            BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();
            booleanQueryBuilder.add(idQuery, Occur.MUST);
            booleanQueryBuilder.add(typeQuery, Occur.MUST);

            trackingWriter.deleteDocuments(booleanQueryBuilder.build());
            success = true;
        } catch (Throwable e) {
            Logger2.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger2.debug(TAG, "delete (type,id) success");
        }

        return success;
    }

    public final boolean deleteByTypeIdAndRange(long type, String id, long minTime, long maxTime) {
        boolean success = false;

        try {
            Term idTerm = new Term(FieldNames.idField, id);
            TermQuery idQuery = new TermQuery(idTerm);

            Term typeTerm = new Term(FieldNames.typeField, Long.valueOf(type).toString());
            TermQuery typeQuery = new TermQuery(typeTerm);

            // Both ends are exclusive: minTime 100 and maxTime 200 delete records with times 101
            // to 199.
            NumericRangeQuery<Long> rangeQuery = NumericRangeQuery.newLongRange(FieldNames.timeField, minTime, maxTime, false, false);

            BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();
            booleanQueryBuilder.add(idQuery, Occur.MUST);
            booleanQueryBuilder.add(typeQuery, Occur.MUST);
            booleanQueryBuilder.add(rangeQuery, Occur.MUST);

            // The range is combined with id and type, so only that session's records of that type
            // in the window are removed.
            trackingWriter.deleteDocuments(booleanQueryBuilder.build());
            success = true;
        } catch (Throwable e) {
            Logger2.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger2.debug(TAG, "delete (type,id) success");
        }

        return success;
    }

    /**
     * The version is stored under the fixed type 65536 only after syncRecords succeeds; a null or
     * empty list returns true without touching the version.
     */
    public boolean insertRecords(long version, List<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true;
        }
        boolean success = syncRecords(records);
        if (!success) {
            Logger2.warn(TAG, "sync to seqId " + version + " failed");
            return false;
        }
        setVersion(65536L, version);
        return true;
    }

    /**
     * Invalid records are dropped without notice; if all are invalid, an empty list is still added
     * and committed. The result is true only if both the add and the commit succeed.
     */
    public final boolean syncRecords(Collection<NIMIndexRecord> records) {
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean success = false;
        try {
            List<Document> docs = new ArrayList<>(records.size());
            for (NIMIndexRecord record : records) {
                if (isValidRecord(record)) {
                    Document doc = IndexRecordConverter.toDocument(record);
                    docs.add(doc);
                }
            }
            trackingWriter.addDocuments(docs);
            success = true;
        } catch (Throwable e) {
            Logger2.error(TAG, "insert index error, e=" + e.getMessage(), e);
        } finally {
            // Combined with the commit result so that a failed commit also makes the call report
            // false.
            success &= commitIndex();
        }

        return success;
    }

    /**
     * Ceiling division: 45 matches with size 20 give 2 full pages plus a remainder of 5, so 3
     * pages; 0 matches give 0. A non-positive size becomes Integer.MAX_VALUE, giving 1 page if
     * anything matches.
     */
    public int countPages(long type, String keyword, String sessionId, int pageSize) {
        synchronized (this) {
            pageSize = pageSize > 0 ? pageSize : Integer.MAX_VALUE;
            int matches = countMatches(type, keyword, sessionId);

            if (matches % pageSize == 0) {
                return matches / pageSize;
            }

            return matches / pageSize + 1;
        }
    }

    public void close() {
        // A failed commit is logged and closing continues. Each of the rest is closed even when
        // one before it throws.
        try {
            indexWriter.commit();
        } catch (Throwable t) {
            t.printStackTrace();
            Logger2.error(TAG, "commit lucene index on close error, e=" + t.getMessage(), t);
        }
        try {
            // Closed in this order: the writer, then the directory, then the searcher manager.
            IOUtils.close(indexWriter, directory, searcherManager);
            Logger2.info(TAG, "close lucene index success");
        } catch (Throwable t) {
            t.printStackTrace();
            Logger2.error(TAG, "close lucene index error, e=" + t.getMessage(), t);
        }
    }

    /**
     * Deletes every record of the type with a single term; for type 65536 the stored version is
     * also reset to 0.
     */
    public final boolean deleteByType(long type) {
        boolean success = false;

        try {
            trackingWriter.deleteDocuments(new Term(FieldNames.typeField, Long.valueOf(type).toString()));
            if (65536L == type) {
                // Reset before the commit in the finally block, so the version is 0 even if that
                // commit fails.
                setVersion(65536L, 0L);
            }
            success = true;
        } catch (Throwable e) {
            Logger2.error(TAG, "delete (type) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger2.debug(TAG, "delete (type) success");
        }

        return success;
    }

    public final boolean deleteByTypeAndDataId(long type, long dataid) {
        boolean success = false;

        try {
            // The data id is matched as its decimal string, together with the type.
            Term term = new Term(FieldNames.dataidField, Long.valueOf(dataid).toString());
            TermQuery dataidQuery = new TermQuery(term);

            Term typeTerm = new Term(FieldNames.typeField, Long.valueOf(type).toString());
            TermQuery typeQuery = new TermQuery(typeTerm);

            BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();
            booleanQueryBuilder.add(dataidQuery, Occur.MUST);
            booleanQueryBuilder.add(typeQuery, Occur.MUST);

            trackingWriter.deleteDocuments(booleanQueryBuilder.build());
            success = true;
        } catch (Throwable e) {
            Logger2.error(TAG, "delete (type,dataid) error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger2.debug(TAG, "delete (type,dataid) success");
        }

        return success;
    }

    /**
     * maybeRefresh first, so the searcher reflects recent writes made through the writer. Returns
     * null on any failure. The query methods in this class release each acquired searcher through
     * searcherManager.
     */
    public IndexSearcher getSearcher() {
        IndexSearcher searcher = null;

        try {
            searcherManager.maybeRefresh();
            searcher = (IndexSearcher) searcherManager.acquire();
        } catch (Throwable t) {
            Logger2.error(TAG, "getSearcher error, e=" + t.getMessage(), t);
        }

        if (searcher == null) {
            Logger2.warn(TAG, "getSearcher return null");
        }

        return searcher;
    }

    /**
     * Removes the records of every type but resets only the version stored for type 65536.
     */
    public final boolean deleteAll() {
        boolean success = false;

        try {
            trackingWriter.deleteAll();
            setVersion(65536L, 0L);
            success = true;
        } catch (Throwable e) {
            Logger2.error(TAG, "delete all error, e=" + e.getMessage(), e);
        } finally {
            commitIndex();
        }

        if (success) {
            Logger2.debug(TAG, "delete all success");
        }

        return success;
    }
}
