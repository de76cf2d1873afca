/*
 * Keeps a Lucene index on disk for the record search. The constructor opens the index writer and a
 * near-real-time searcher manager over the same directory. Each insert or delete goes through the
 * tracking writer and then commits. Keyword searches take a searcher from the manager and always
 * hand it back. Version numbers for each type are kept in SharedPreferences files keyed by the
 * current account, and type 65536 is reset whenever the whole index or that type is cleared.
 * Search methods are synchronized; write methods are not.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.tokenizer.KeywordSegmenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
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
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.IOUtils;

/**
 * ## Lucene 索引操作封装类。
 */
public final class LuceneIndexStore {

    private final String TAG = "LuceneIndex";

    /**
     * Key under which getVersion/setVersion store the version inside each per-type preference
     * file.
     */
    private final String VERSION_KEY = "VERSION";

    /**
     * ## 本地索引库地址。
     */
    private final String indexPath;

    /**
     * ## 查询结果数量限制。
     */
    private final int DEFAULT_QUERY_LIMIT = 1000;

    /**
     * Default cap on hits for the session queries when the caller passes a limit of zero or less;
     * it is also the default page size.
     */
    private final int DEFAULT_SESSION_LIMIT = 10000;

    /**
     * ## 每次写索引后是否执行提交操作。
     */
    private final boolean flushOnCommit = false;

    /**
     * ## 每次提交后是否执行同步刷盘操作。
     */
    private final boolean fsyncOnWrite = false;

    private org.apache.lucene.store.c directory;

    private IndexWriter writer;

    private TrackingIndexWriter trackingWriter;

    /**
     * Built from the writer in openIndex, so the searchers it hands out can see uncommitted
     * additions and deletions once they are refreshed.
     */
    private ReferenceManager<IndexSearcher> searcherManager;

    private final Context context;

    public static boolean isLuceneSupported() {
        // Both field values are compile-time constants, so a device below API 14 reports false
        // without touching Lucene.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH; // V4
        // .0(14)版本以上
    }

    public LuceneIndexStore(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;

        // Opening happens right away, so a failed open leaves the Lucene fields null for the whole
        // life of this instance.
        openIndex();
    }

    private void openIndex() {
        try {
            // If any of these steps throws, the later fields are never set, and the error is only
            // logged.
            directory = FSDirectory.open(Paths.get(indexPath));
            writer = new IndexWriter(directory, new IndexWriterConfig(createAnalyzer()));
            trackingWriter = new TrackingIndexWriter(writer);

            // The second argument asks Lucene to apply buffered deletes when it opens readers, so
            // deleted documents stop matching before any commit.
            searcherManager = new SearcherManager(writer, true, new SearcherFactory());

            NimLog.info(TAG, "open lucene index success, path=" + indexPath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NimLog.error(TAG, "open lucene index error, e=" + throwable.getMessage(), throwable);
        }
    }

    /**
     * ## 关闭索引库
     */
    public void closeIndex() {
        // The outer try logs any failure from committing or closing instead of passing it on to
        // the caller.
        try {
            try {
                writer.commit();
            } finally {
                // Runs even if the commit throws. It closes the writer first, then the searcher
                // manager, then the directory; IOUtils tries every close and rethrows the first
                // failure.
                IOUtils.close(writer, searcherManager, directory);
            }
            NimLog.info(TAG, "close lucene index success");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            NimLog.error(TAG, "close lucene index error, e=" + throwable.getMessage(), throwable);
        }
    }

    /**
     * Shared tail of every write method. It returns false instead of throwing, and callers AND
     * this result with their own success flag.
     */
    private boolean commitWriter() {
        try {
            writer.commit();
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit IOException, e=" + ioe.getMessage(), ioe);
        } catch (Throwable t) {
            t.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit error, e=" + t.getMessage(), t);
        }
        return false;
    }

    public IndexSearcher acquireSearcher() {
        IndexSearcher searcher = null;
        try {
            // Refreshes first, so the searcher reflects writes made since the last query;
            // maybeRefresh skips the reopen when nothing has changed.
            searcherManager.maybeRefresh();
            // Each searcher acquired here must be passed to searcherManager.release; every query
            // method does this in its finally block.
            searcher = searcherManager.acquire();
        } catch (Throwable t) {
            NimLog.error(TAG, "getSearcher error, e=" + t.getMessage(), t);
        }

        // Null means the manager failed or was never opened, and callers treat it as "no results".
        if (searcher == null) {
            NimLog.warn(TAG, "getSearcher return null");
        }

        return searcher;
    }

    /**
     * ## 获取对应type的索引文档的版本号。
     *
     * ### 版本号根据type分别记录，默认为0。
     *
     * @param type
     * @return
     */
    public final long getVersion(long type) {
        // A type that has never been set reads as 0.
        return getLongPref(type, VERSION_KEY, 0);
    }

    /**
     * ## 设置对应type的索引文档的版本号。
     *
     * ### 版本号根据type分别记录。
     *
     * @param type
     * @param version
     */
    public final void setVersion(long type, long version) {
        putLongPref(type, VERSION_KEY, version);
    }

    /**
     * ## 读取long类型数值。
     *
     * @param type
     * @param key
     * @param defValue
     * @return
     */
    private long getLongPref(long type, String key, long defValue) {
        return getPrefs(type).getLong(key, defValue);
    }

    /**
     * ## 写入long类型数值。
     *
     * @param type
     * @param key
     * @param value
     */
    private void putLongPref(long type, String key, long value) {
        // apply writes asynchronously, so the version stored here is not yet on disk when this
        // method returns.
        SharedPreferences prefs = getPrefs(type);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * ## 获取SharedPreferences对象。
     *
     * @return
     */
    private SharedPreferences getPrefs(long type) {
        // Each account and type gets its own preference file, so versions never mix across logins.
        // For example, account "abc" with type 65536 uses "LUCENE_ABC_65536"; without an account
        // the name uses "NULL".
        String did = NimCore.getAccount() != null ? NimCore.getAccount() : "null";
        return context.getSharedPreferences("LUCENE_" + did.toUpperCase() + "_" + type, Context.MODE_PRIVATE);
    }

    /**
     * ## 同步索引到指定的版本号。
     *
     * @param toVersion
     * @param records
     */
    public boolean syncToSeqId(long toVersion, List<NIMIndexRecord> records) {
        // An empty batch counts as success and leaves the stored version untouched.
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean res = insertRecords(records);
        if (res) {
            // The version advances only after every document was added and the commit succeeded,
            // so a failed sync will be retried from the old version.
            setVersion(65536L, toVersion);
        } else {
            NimLog.warn(TAG, "sync to seqId " + toVersion + " failed");
        }

        return res;
    }

    public final boolean insertRecords(Collection<NIMIndexRecord> records) {
        if (records != null && !records.isEmpty()) {
            boolean res = false;
            try {
                // Records that are null or have empty content are skipped silently. A batch in
                // which every record is skipped still commits and returns true.
                for (NIMIndexRecord record : records) {
                    if (!isIndexable(record)) {
                        continue;
                    }
                    trackingWriter.addDocument(DocumentMapper.toDocument(record));
                }

                res = true;
            } catch (Throwable t) {
                NimLog.error(TAG, "insert index error, e=" + t.getMessage(), t);
            } finally {
                // The commit runs even after a failure, so documents added before the exception
                // are made durable, while res stays false.
                res &= commitWriter();
            }

            return res;
        } else {
            return true;
        }
    }

    private boolean isIndexable(NIMIndexRecord record) {
        if (record == null)
            return false;

        if (TextUtils.isEmpty(record.content))
            return false;

        return true;
    }

    /**
     * ## 按type和dataId删除索引文档。
     *
     * @param type
     * @param dataId
     */
    public final boolean deleteByTypeAndDataId(long type, long dataId) {
        boolean res = false;
        try {
            // Both ids are matched as exact decimal strings, for example dataId 42 matches only
            // the term "42". Both clauses are MUST, so a document must carry both values to be
            // deleted.
            TermQuery dataIdQuery = new TermQuery(new Term(IndexFields.DATA_ID, Long.valueOf(dataId)
                    .toString()));
            TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type)
                    .toString()));

            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(dataIdQuery, Occur.MUST);
            builder.add(typeQuery, Occur.MUST);

            // Deletion by query affects every matching document, so duplicates with the same type
            // and dataId all go.
            trackingWriter.deleteDocuments(builder.build());
            res = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete (type,dataid) error, e=" + t.getMessage(), t);
        } finally {
            res &= commitWriter();
        }

        if (res) {
            NimLog.debug(TAG, "delete (type,dataid) success");
        }

        return res;
    }

    /**
     * ## 按type和id删除索引文档。
     *
     * @param type
     * @param id
     */
    public final boolean deleteByTypeAndId(long type, String id) {
        boolean res = false;
        try {
            // The id term is matched as is, with no trimming or case change.
            TermQuery idQuery = new TermQuery(new Term(IndexFields.ID, id));
            TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type)
                    .toString()));

            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(idQuery, Occur.MUST);
            builder.add(typeQuery, Occur.MUST);

            trackingWriter.deleteDocuments(builder.build());
            res = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete (type,id) error, e=" + t.getMessage(), t);
        } finally {
            res &= commitWriter();
        }

        if (res) {
            NimLog.debug(TAG, "delete (type,id) success");
        }

        return res;
    }

    /**
     * ## 按type、id以及seqId范围（不含两端）删除索引文档
     *
     * @param type
     * @param id
     */
    public final boolean deleteByTypeIdAndRange(long type, String id, long fromSeq, long toSeq) {
        boolean res = false;
        try {
            TermQuery idQuery = new TermQuery(new Term(IndexFields.ID, id));
            TermQuery typeQuery = new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type)
                    .toString()));
            // Both ends are exclusive: fromSeq 10 and toSeq 20 delete seqIds 11 to 19 only, and
            // equal or adjacent bounds delete nothing.
            NumericRangeQuery<Long> seqQuery = NumericRangeQuery.newLongRange(IndexFields.SEQ_ID, fromSeq, toSeq, false, false);

            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(idQuery, Occur.MUST);
            builder.add(typeQuery, Occur.MUST);
            builder.add(seqQuery, Occur.MUST);

            trackingWriter.deleteDocuments(builder.build());
            res = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete (type,id) error, e=" + t.getMessage(), t);
        } finally {
            res &= commitWriter();
        }

        if (res) {
            NimLog.debug(TAG, "delete (type,id) success");
        }

        return res;
    }

    /**
     * ## 按type删除索引文档。
     *
     * @param type
     */
    public final boolean deleteByType(long type) {
        boolean res = false;
        try {
            // A single term is enough here, so every document whose type field equals this value
            // is removed.
            trackingWriter.deleteDocuments(new Term(IndexFields.TYPE, Long.valueOf(type)
                    .toString()));

            // type为65536时，删除索引后版本号置为0
            if (65536L == type) {
                // The version is reset before the commit, so it reads 0 even if the commit below
                // then fails.
                setVersion(65536L, 0);
            }
            res = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete (type) error, e=" + t.getMessage(), t);
        } finally {
            res &= commitWriter();
        }

        if (res) {
            NimLog.debug(TAG, "delete (type) success");
        }

        return res;
    }

    /**
     * ## 删除所有索引文档，同时初始化版本号。
     */
    public final boolean deleteAll() {
        boolean res = false;
        try {
            // Removes every document regardless of type, but only the version of type 65536 is
            // reset. Versions stored for other types keep their values.
            trackingWriter.deleteAll();
            setVersion(65536L, 0);
            res = true;
        } catch (Throwable t) {
            NimLog.error(TAG, "delete all error, e=" + t.getMessage(), t);
        } finally {
            res &= commitWriter();
        }

        if (res) {
            NimLog.debug(TAG, "delete all success");
        }

        return res;
    }

    /**
     * ## 全局查询索引数据，按id分组。
     *
     * @param type
     * @param query
     * @param limit
     * @return
     */
    public synchronized List<NIMIndexRecord> queryAll(long type, String query, int limit) {
        // A limit of zero or less falls back to 1000, and here the limit caps the number of id
        // groups, not documents.
        limit = limit <= 0 ? DEFAULT_QUERY_LIMIT : limit;

        // 排序
        Sort sort = buildSeqSort();

        // Groups hits by id and sorts both the groups and the documents inside each group by seqId
        // descending. Each conversation therefore appears once, represented by its newest match,
        // and groups with newer matches come first.
        GroupingSearch groupingSearch = new GroupingSearch(IndexFields.ID);
        groupingSearch.setGroupSort(sort);
        groupingSearch.setSortWithinGroup(sort);
        // Keeps only the top document per group, while group.totalHits below still carries how
        // many documents in that id matched.
        groupingSearch.setGroupDocsLimit(1);
        groupingSearch.setFillSortFields(true);
        // Caches up to 16 MB of the first pass, including scores, so the second grouping pass can
        // reuse it instead of searching the index again.
        groupingSearch.setCachingInMB(16.0, true);
        groupingSearch.setIncludeScores(false);
        groupingSearch.setIncludeMaxScore(false);

        List<NIMIndexRecord> records = new ArrayList<>();

        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return records;
        }

        try {
            NimLog.info(TAG, "queryAll keyword=" + query);
            // The offset 0 and limit return groups 1 to limit. A null query throws from buildQuery
            // outside the caught exception types, but the searcher is still released.
            TopGroups<?> results = groupingSearch.search(searcher, buildQuery(type, query, null), 0, limit);

            for (GroupDocs<?> group : results.groups) {
                for (ScoreDoc doc : group.scoreDocs) {
                    // Passes the group's hit count to the record in place of a ScoreDoc, so
                    // records from this method cannot anchor querySessionNextPage.
                    records.add(DocumentMapper.toRecord(searcher.doc(doc.doc), group.totalHits));
                }
            }
        } catch (ParseException pe) {
            NimLog.error(TAG, "queryAll parse error, keyword=" + query + ", e=" + pe.getMessage(), pe);
        } catch (IOException e) {
            NimLog.error(TAG, "queryAll error, keyword=" + query + ", e=" + e.getMessage(), e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException ie) {
                NimLog.error(TAG, "searchManager release error, e=" + ie.getMessage(), ie);
            }
        }


        return records;
    }

    /**
     * ## 查询会话内的索引数据。
     *
     * @param type
     * @param query
     * @param id
     * @param limit
     * @return
     */
    public synchronized List<NIMIndexRecord> querySession(long type, String query, String id, int limit) {
        // Unlike queryAll, a missing searcher or a parse or IO failure here returns null, not an
        // empty list.
        limit = limit <= 0 ? DEFAULT_SESSION_LIMIT : limit;

        List<NIMIndexRecord> records = null;

        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return records;
        }

        try {
            NimLog.info(TAG, "querySession keyword=" + query);

            // Asks for at most limit hits, newest seqId first, and skips score and max-score work
            // because ordering comes only from the sort.
            TopDocs docs = searcher.search(buildQuery(type, query, id), limit, buildSeqSort(), false, false);

            // totalHits counts every match, which can exceed the number of scoreDocs returned when
            // it is larger than limit.
            records = new ArrayList<>(docs.totalHits);

            for (ScoreDoc doc : docs.scoreDocs) {
                // Each record keeps its ScoreDoc, which querySessionNextPage later uses as the
                // resume point.
                records.add(DocumentMapper.toRecord(searcher.doc(doc.doc), doc));
            }
        } catch (ParseException pe) {
            NimLog.error(TAG, "querySession parse error", pe);
        } catch (IOException e) {
            NimLog.error(TAG, "querySession error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException ie) {
                NimLog.error(TAG, "searchManager release error, e=" + ie.getMessage(), ie);
            }
        }
        return records;
    }

    public synchronized List<NIMIndexRecord> querySessionPage(long type, String query, String id, int pageIndex
            , int pageSize) {
        // Pages are 1-based; zero or negative becomes page 1 and a non-positive size becomes
        // 10000.
        pageIndex = pageIndex <= 0 ? 1 : pageIndex;
        pageSize = pageSize <= 0 ? DEFAULT_SESSION_LIMIT : pageSize;

        // 排序
        Sort sort = buildSeqSort();

        List<NIMIndexRecord> records = null;

        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return records;
        }

        try {
            NimLog.info(TAG, "querySessionPage keyword=" + query + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);

            BooleanQuery bq = buildQuery(type, query, id);

            // Pages are found by first locating the last hit of the previous page, then searching
            // after it with the same query and sort.
            ScoreDoc start = findPageAnchor(pageIndex, pageSize, bq, sort, searcher);
            TopDocs docs = searcher.searchAfter(start, bq, pageSize, sort, false, false);

            records = toRecords(docs, searcher);
        } catch (ParseException pe) {
            NimLog.error(TAG, "querySessionPage parse error", pe);
        } catch (IOException e) {
            NimLog.error(TAG, "querySessionPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException ie) {
                NimLog.error(TAG, "searchManager release error, e=" + ie.getMessage(), ie);
            }
        }
        return records;
    }

    public synchronized List<NIMIndexRecord> querySessionNextPage(long type, String query, String id, NIMIndexRecord
            current, int limit) {
        limit = limit <= 0 ? DEFAULT_SESSION_LIMIT : limit;

        // 排序
        Sort sort = buildSeqSort();

        List<NIMIndexRecord> records = null;

        // current.doc must hold the ScoreDoc stored by a session query; null or no current record
        // starts from the first hit.
        ScoreDoc start = current != null && current.doc != null ? (ScoreDoc) current.doc : null;

        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return records;
        }

        try {
            NimLog.info(TAG, "querySessionNextPage keyword=" + query);

            BooleanQuery bq = buildQuery(type, query, id);

            // searchAfter returns the next limit hits strictly after start in the same
            // seqId-descending order, so the query and type must match those that produced
            // current.
            TopDocs docs = searcher.searchAfter(start, bq, limit, sort, false, false);

            records = toRecords(docs, searcher);
        } catch (ParseException pe) {
            pe.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage parse error", pe);
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException ie) {
                NimLog.error(TAG, "searchManager release error, e=" + ie.getMessage(), ie);
            }
        }
        return records;
    }

    public synchronized int querySessionMatchCount(long type, String query, String id) {
        int total = 0;

        IndexSearcher searcher = acquireSearcher();
        if (searcher == null) {
            return total;
        }

        try {
            BooleanQuery bq = buildQuery(type, query, id);
            // Asking for Integer.MAX_VALUE hits is done only to read totalHits, which counts every
            // match.
            TopDocs docs = searcher.search(bq, Integer.MAX_VALUE);

            // Stays 0 when searching fails, so callers cannot tell a failure from no matches.
            total = docs.totalHits;

            Log.i(TAG, "total match count=" + docs.totalHits);
        } catch (ParseException pe) {
            pe.printStackTrace();

            NimLog.error(TAG, "querySessionMatchCount parse error", pe);
        } catch (IOException e) {
            NimLog.error(TAG, "querySessionMatchCount error", e);
        } finally {
            try {
                searcherManager.release(searcher);
            } catch (IOException ie) {
                NimLog.error(TAG, "searchManager release error, e=" + ie.getMessage(), ie);
            }
        }

        return total;
    }

    public synchronized int querySessionPageCount(long type, String query, String id, int pageSize) {
        // With no page size, everything fits on one page: 0 matches gives 0 pages and any other
        // count gives 1.
        pageSize = pageSize <= 0 ? Integer.MAX_VALUE : pageSize;

        // Calls the synchronized count method while already holding this lock, which Java monitors
        // allow because they are reentrant.
        int total = querySessionMatchCount(type, query, id);

        // Rounds up: 45 matches with size 20 gives 2 full pages plus 1, so 3.
        return total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
    }

    private ScoreDoc findPageAnchor(int pageIndex, int pageSize, BooleanQuery bq, Sort sort, IndexSearcher
            searcher) throws IOException {
        // Page 1 has no anchor, and searchAfter(null, ...) starts from the first hit.
        if (pageIndex == 1) {
            return null;
        }

        // For page 3 of size 20 the target is 40 and the search fetches the top 40 hits. A very
        // large page size times page index can overflow int here.
        int target = pageSize * (pageIndex - 1);
        TopDocs docs = searcher.search(bq, target, sort, false, false);

        // Clamps the anchor to the last existing hit. With 50 matches the anchor is scoreDocs[39],
        // so the page starts at hit 41. With only 30 matches it is scoreDocs[29], and the
        // following searchAfter returns an empty page.
        int pos = target <= docs.totalHits ? target : docs.totalHits;

        // 没有任何匹配时无锚点
        if (pos == 0) {
            return null;
        }

        return docs.scoreDocs[pos - 1];
    }

    /**
     * ## 分词并构建查询语句。
     *
     * @param type
     * @param originKeyword
     * @param id
     */
    private BooleanQuery buildQuery(long type, String originKeyword, String id) throws ParseException {
        // The keyword must not be null; trim removes only surrounding whitespace before
        // segmentation.
        String keyword = originKeyword.trim();

        BooleanQuery.Builder bqb = new BooleanQuery.Builder();

        // 指定id则只查询该id内的索引数据
        if (id != null) {
            // FILTER clauses restrict matches without affecting scoring, and a null id searches
            // across every id of the type.
            bqb.add(new TermQuery(new Term(IndexFields.ID, id)), Occur.FILTER);
        }

        bqb.add(new TermQuery(new Term(IndexFields.TYPE, Long.valueOf(type).toString())), Occur.FILTER);

        // The segmenter is trusted to yield Pair<String, Boolean> items. If it yields none, only
        // filter clauses remain and every document of that type (and id) matches.
        Iterator<?> ite = KeywordSegmenter.getInstance().segment(keyword).iterator();

        while (ite.hasNext()) { // 迭代分词集合
            @SuppressWarnings("unchecked")
            Pair<String, Boolean> elem = (Pair<String, Boolean>) ite.next();
            // A true flag needs an exact adjacent character sequence. A false flag matches any
            // content term starting with the segment. Every segment is MUST, so all must match.
            if (elem.second) {
                PhraseQuery phraseQuery = buildPhraseQuery(elem.first);

                bqb.add(phraseQuery, Occur.MUST);
            } else {
                // Matched against the raw segment text, with no lowercasing or analysis applied
                // here.
                Query prefixQuery = new PrefixQuery(new Term(IndexFields.CONTENT, elem.first));

                bqb.add(prefixQuery, Occur.MUST);
            }

        }

        return bqb.build();
    }

    private Sort buildSeqSort() {
        // The final true reverses the natural order, so the highest seqId comes first in every
        // query that uses this sort.
        return new Sort(new SortField(IndexFields.SEQ_ID, SortField.Type.LONG, true));
    }

    private List<NIMIndexRecord> toRecords(TopDocs docs, IndexSearcher searcher) throws IOException {
        // Searches that return hits always give a TopDocs, so this null branch only covers a
        // caller passing null.
        if (docs == null) {
            return null;
        }

        List<NIMIndexRecord> records = new ArrayList<>(docs.scoreDocs.length);
        for (ScoreDoc doc : docs.scoreDocs) {
            records.add(DocumentMapper.toRecord(searcher.doc(doc.doc), doc));
        }
        return records;
    }

    private PhraseQuery buildPhraseQuery(String keyword) {
        PhraseQuery.Builder builder = new PhraseQuery.Builder();

        // Each character becomes its own term, and slop 0 means those terms must sit in
        // consecutive positions. The phrase "ab" therefore matches only content where "a" is
        // directly followed by "b".
        builder.setSlop(0);

        for (int i = 0; i < keyword.length(); i++) {
            builder.add(new Term(IndexFields.CONTENT, keyword.charAt(i) + ""));
        }

        return builder.build();
    }

    /**
     * ## 创建分词器。
     *
     * @return 分词器
     */
    private Analyzer createAnalyzer() {
        return new org.apache.lucene.analysis.a.a();
    }
}
