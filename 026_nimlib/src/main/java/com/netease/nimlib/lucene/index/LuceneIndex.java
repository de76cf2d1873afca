/*
 * Wraps a Lucene index on disk that stores NIMIndexRecord documents and answers keyword searches
 * over them, along with a version number per account and type kept in SharedPreferences. The
 * constructor opens the directory, one IndexWriter and a near-real-time SearcherManager built on
 * that writer. Each write goes through the TrackingIndexWriter and is committed straight away.
 * Each query acquires a refreshed searcher and releases it in a finally block. All queries are
 * built by buildSessionQuery and sorted newest first by time. The version kept under type 65536 is
 * advanced by syncMessage and reset to 0 by delete(65536) and deleteAll.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.search.highlight.NIMTokenizer;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import org.apache.lucene.portmobile.file.Paths;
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
 * 封装lucene相关操作
 *
 */
public final class LuceneIndex
{
    private final String TAG = "LuceneIndex";

    /**
     * Key of the version entry inside each SharedPreferences file returned by
     * getSharedPreferences.
     */
    private final String TAG_VERSION = "VERSION";

    /**
     * Default number of groups (distinct ids) that queryAll returns when the caller passes a limit
     * of 0 or less.
     */
    private final int QUERY_GROUP_MAX_LIMIT = 1000;

    /**
     * Default hit or page size for the session queries when the caller passes 0 or less.
     */
    private final int QUERY_MAX_LIMIT = 10000;

    // 不计算相关度得分
    private final boolean DO_SCORE = false;

    /**
     * Passed with DO_SCORE to every search, so no relevance scores are computed. The order comes
     * only from the time sort.
     */
    private final boolean DO_MAX_SCORE = false;

    /**
     * Wraps writer. Every add and delete goes through this wrapper, while commits and closing use
     * writer directly.
     */
    private TrackingIndexWriter trackingWriter;

    private IndexWriter writer;

    /**
     * Built on writer, so searchers it hands out can see changes that are not yet committed. Each
     * acquire must be matched by a release.
     */
    private ReferenceManager<IndexSearcher> searchManager;

    private Directory dir;

    private final String path;

    private final Context context;

    /**
     * True on API level 14 (Ice Cream Sandwich) and above.
     */
    public static boolean support()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Opens the index immediately. If opening fails, the object is still returned, but later
     * writes return false and queries return empty or null results.
     */
    public LuceneIndex(Context context, String path)
    {
        this.context = context;
        this.path = path;
        open();
    }

    /**
     * 打开索引
     */
    private void open()
    {
        try
        {
            // Directory, writer and search manager are created in this order. The manager needs
            // the writer, and the writer needs the directory.
            dir = FSDirectory.open(Paths.get(path));

            IndexWriterConfig config = new IndexWriterConfig(getAnalyzer());
            writer = new IndexWriter(dir, config);

            trackingWriter = new TrackingIndexWriter(writer);
            // The true argument makes searchers apply deletes that have not been committed, so a
            // delete followed by a query does not return the deleted documents.
            searchManager = new SearcherManager(writer, true, new SearcherFactory());

            NimLog.d(TAG, "open lucene index success, path=" + path);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            NimLog.e(TAG, "open lucene index error, e=" + e.getMessage(), e);
            // On failure, closes whatever was opened so far and suppresses further exceptions. The
            // fields that were never assigned stay null.
            IOUtils.closeWhileHandlingException(writer, dir);
        }
    }

    /**
     * 关闭索引
     */
    public void close()
    {
        try
        {
            // Pending adds and deletes are committed before the writer is closed, so they survive
            // a restart.
            writer.commit();
            writer.close();
            dir.close();
            searchManager.close();

            NimLog.d(TAG, "close lucene index success");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            NimLog.e(TAG, "close lucene index error, e=" + e.getMessage(), e);
        }
        finally
        {
            // Runs even when the commit or a close above threw, so the directory and search
            // manager are still released. Exceptions raised here are suppressed.
            IOUtils.closeWhileHandlingException(dir, searchManager);
        }
    }

    /**
     * 提交写索引
     */
    private void commit()
    {
        try
        {
            // Commit failures are only logged. Callers such as insert and delete still report
            // success for changes that did not reach disk.
            writer.commit();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            NimLog.e(TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            NimLog.e(TAG, "IndexWriter commit error, e=" + t.getMessage(), t);
        }
    }

    /**
     * 从管理中获取查询句柄，请按需获取，不要作为成员变量
     */
    public IndexSearcher getSearcher()
    {
        IndexSearcher searcher = null;
        try
        {
            // Refreshes first so the searcher reflects the latest adds and deletes from the shared
            // writer. Any failure here, including a null manager after a failed open, is caught
            // and leads to a null return.
            searchManager.maybeRefresh();
            searcher = searchManager.acquire();
        }
        catch (final Throwable e)
        {
            NimLog.e(TAG, "getSearcher error, e=" + e.getMessage(), e);
        }

        // 尝试刷新后仍旧为空
        if (searcher == null)
        {
            NimLog.e(TAG, "getSearcher return null");
        }

        // This can be null when the index failed to open or the refresh threw; callers check for
        // it.
        return searcher;
    }

    /**
     * 获取索引版本号
     */
    public final long getVersion(long type)
    {
        // Returns 0 when no version has been stored yet for this account and type.
        return getLong(type, TAG_VERSION, 0);
    }

    /**
     * 设置索引版本号
     */
    public final void setVersion(long type, long ver)
    {
        saveLong(type, TAG_VERSION, ver);
    }

    private long getLong(long key, String tag, long defValue)
    {
        SharedPreferences sp = getSharedPreferences(key);

        return sp.getLong(tag, defValue);
    }

    private void saveLong(long key, String tag, long value)
    {
        SharedPreferences.Editor editor = getSharedPreferences(key).edit();
        editor.putLong(tag, value);

        // apply() writes asynchronously. The new value can be read back from this
        // SharedPreferences object at once, but it may not be on disk yet.
        editor.apply();
    }


    private SharedPreferences getSharedPreferences(long key)
    {
        // When no account is set, the literal "null" is used. After upper-casing it becomes
        // "NULL", so those values are shared by every session without an account.
        String account = SDKCache.getAccount() != null ? SDKCache.getAccount() : "null";

        // Each account and type pair gets its own preferences file. For example, account "abc" and
        // key 65536 give the file "LUCENE_ABC_65536".
        return context.getSharedPreferences("LUCENE_" + account.toUpperCase() + "_" + key, Context.MODE_PRIVATE);
    }

    /**
     * 同步消息索引
     *
     * @param seqId   当前更新的最新seqId
     * @param records 待插入的记录集合
     */
    public boolean syncMessage(long seqId, List<NIMIndexRecord> records)
    {
        // Null or empty records return true and leave the stored version unchanged.
        if (records != null && !records.isEmpty())
        {
            // 索引插入
            boolean success = insert(records);
            if (success)
            {
                // 插入成功后才能更新版本号
                setVersion(65536L, seqId);
            }
            else
            {
                NimLog.e(TAG, "sync to seqId " + seqId + " failed");
            }

            return success;
        }

        return true;
    }

    /**
     * 增量插入索引
     */
    public final boolean insert(Collection<NIMIndexRecord> records)
    {
        if (records != null && !records.isEmpty())
        {
            boolean res = false;
            try
            {
                for (NIMIndexRecord record : records)
                {
                    // Records that fail checkRecord are skipped without notice and do not make the
                    // call fail. For example, a batch of three records with one empty content adds
                    // two documents and returns true.
                    if (checkRecord(record))
                    {
                        Document doc = LuceneDocConverter.buildDoc(record);
                        trackingWriter.addDocument(doc);
                    }
                }

                res = true;
            }
            catch (Throwable e)
            {
                NimLog.e(TAG, "insert index error, e=" + e.getMessage(), e);
            }
            finally
            {
                // The commit runs even after an exception. Documents added before the failure are
                // therefore kept on disk although the method returns false.
                commit();
            }
            
            return res;
        }

        return true;
    }

    /**
     * 检查索引数据正确性
     */
    private boolean checkRecord(NIMIndexRecord record)
    {
        if (record == null)
        {
            return false;
        }

        // Records with null or empty content are rejected, so only records with text reach the
        // index.
        if (TextUtils.isEmpty(record.content))
        {
            return false;
        }

        return true;
    }

    /**
     * 删除索引信息
     */
    public final boolean delete(long type, long dataid)
    {
        boolean res = false;

        try
        {
            // Both ids are matched as decimal strings. A document is deleted only when both its
            // DATAID and TYPE terms match exactly.
            Query q1 = new TermQuery(new Term(LuceneDocFieldName.DATAID, Long.valueOf(dataid).toString()));
            Query q2 = new TermQuery(new Term(LuceneDocFieldName.TYPE, Long.valueOf(type).toString()));

            BooleanQuery.Builder booleanQuery = new BooleanQuery.Builder();
            booleanQuery.add(q1, BooleanClause.Occur.MUST);
            booleanQuery.add(q2, BooleanClause.Occur.MUST);

            trackingWriter.deleteDocuments(booleanQuery.build());

            res = true;
        }
        catch (Throwable e)
        {
            NimLog.e(TAG, "delete (type,dataid) error, e=" + e.getMessage(), e);
        }
        finally
        {
            commit();
        }

        if (res)
        {
            NimLog.i(TAG, "delete (type,dataid) success");
        }

        return res;
    }

    /**
     * 删除索引信息
     */
    public final boolean delete(long type, String id)
    {
        boolean res = false;

        try
        {
            // Deletes every document whose ID term equals id and whose TYPE equals type. Unlike
            // the dataid overload, this can remove many documents at once.
            Query q1 = new TermQuery(new Term(LuceneDocFieldName.ID, id));
            Query q2 = new TermQuery(new Term(LuceneDocFieldName.TYPE, Long.valueOf(type).toString()));

            BooleanQuery.Builder booleanQuery = new BooleanQuery.Builder();
            booleanQuery.add(q1, BooleanClause.Occur.MUST);
            booleanQuery.add(q2, BooleanClause.Occur.MUST);

            trackingWriter.deleteDocuments(booleanQuery.build());

            res = true;
        }
        catch (Throwable e)
        {
            NimLog.e(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        }
        finally
        {
            commit();
        }

        if (res)
        {
            NimLog.i(TAG, "delete (type,id) success");
        }

        return res;
    }

    /**
     * 删除索引信息（时间区间）
     */
    public final boolean deleteRange(long type, String id, long startTime, long endTime)
    {
        boolean res = false;

        try
        {
            Query q1 = new TermQuery(new Term(LuceneDocFieldName.ID, id));
            Query q2 = new TermQuery(new Term(LuceneDocFieldName.TYPE, Long.valueOf(type).toString()));
            // Both bounds are exclusive. For example, startTime 100 and endTime 200 delete
            // documents with time 101 through 199, not those at exactly 100 or 200.
            Query q3 = NumericRangeQuery.newLongRange(LuceneDocFieldName.TIME, startTime, endTime, false, false);

            BooleanQuery.Builder booleanQuery = new BooleanQuery.Builder();
            booleanQuery.add(q1, BooleanClause.Occur.MUST);
            booleanQuery.add(q2, BooleanClause.Occur.MUST);
            booleanQuery.add(q3, BooleanClause.Occur.MUST);

            trackingWriter.deleteDocuments(booleanQuery.build());

            res = true;
        }
        catch (Throwable e)
        {
            NimLog.e(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        }
        finally
        {
            commit();
        }

        if (res)
        {
            NimLog.i(TAG, "delete (type,id) success");
        }

        return res;
    }

    /**
     * 删除索引信息（根据type）
     */
    public final boolean delete(long type)
    {
        boolean res = false;

        try
        {
            trackingWriter.deleteDocuments(new Term(LuceneDocFieldName.TYPE, Long.valueOf(type).toString()));

            // Clearing type 65536 also resets its stored version to 0, the same value getVersion
            // returns when nothing is stored, so the index and the version stay consistent.
            if (65536L == type)
            {
                setVersion(65536L, 0);
            }

            res = true;
        }
        catch (Throwable e)
        {
            NimLog.e(TAG, "delete (type) error, e=" + e.getMessage(), e);
        }
        finally
        {
            commit();
        }

        if (res)
        {
            NimLog.i(TAG, "delete (type) success");
        }

        return res;
    }

    /**
     * 删除索引信息（全部删除）
     */
    public final boolean deleteAll()
    {
        boolean res = false;

        try
        {
            // Removes every document of every type. Only the version for type 65536 is reset.
            // Versions stored under other type keys are left as they are.
            trackingWriter.deleteAll();

            setVersion(65536L, 0);

            res = true;
        }
        catch (Throwable e)
        {
            NimLog.e(TAG, "delete all error, e=" + e.getMessage(), e);
        }
        finally
        {
            commit();
        }

        if (res)
        {
            NimLog.i(TAG, "delete all success");
        }

        return res;
    }

    /**
     * 全局查询（指定type）
     */
    public synchronized List<NIMIndexRecord> queryAll(long type, String keyword, int limit)
    {
        // A limit of 0 or less means at most QUERY_GROUP_MAX_LIMIT groups.
        if (limit <= 0)
        {
            limit = QUERY_GROUP_MAX_LIMIT;
        }

        Sort sort = buildSessionQuerySort();

        // Hits are grouped by ID. Because both the group sort and the sort within each group are
        // newest first, each group keeps only its most recent hit (groups docs limit 1), and the
        // groups are ordered by their newest hit.
        GroupingSearch groupingSearch = new GroupingSearch(LuceneDocFieldName.ID);
        groupingSearch.setGroupSort(sort);
        groupingSearch.setSortWithinGroup(sort);
        groupingSearch.setGroupDocsLimit(1);
        groupingSearch.setFillSortFields(true);
        // Caches up to 16 MB of collected hits, including scores, so the second grouping pass can
        // reuse them instead of running the query again.
        groupingSearch.setCachingInMB(16.0d, true);
        groupingSearch.setIncludeScores(DO_SCORE);
        groupingSearch.setIncludeMaxScore(DO_MAX_SCORE);

        final List<NIMIndexRecord> records = new ArrayList<NIMIndexRecord>();
        final IndexSearcher searcher = getSearcher();
        if (searcher == null)
        {
            // When no searcher is available, an empty list is returned, whereas the session
            // queries return null.
            return records;
        }
        try
        {
            NimLog.d(TAG, "queryAll keyword=" + keyword);

            final BooleanQuery booleanQuery = buildSessionQuery(type, keyword, null);

            // Starts at group offset 0, so this always returns the first limit groups. There is no
            // paging over groups.
            TopGroups<BytesRef> result = groupingSearch.search(searcher, booleanQuery, 0, limit);

            for (GroupDocs<BytesRef> groupDocs : result.groups)
            {
                for (ScoreDoc scoreDoc : groupDocs.scoreDocs)
                {
                    final Document document = searcher.doc(scoreDoc.doc);
                    // Each record is built from the newest hit of its group. The group's total hit
                    // count is passed along, meaning the number of matches for that id.
                    records.add(LuceneDocConverter.buildRecord(document, groupDocs.totalHits));
                }
            }
        }
        catch (ParseException e)
        {
            NimLog.e(TAG, "queryAll parse error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        }
        catch (IOException e)
        {
            NimLog.e(TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        }
        finally
        {
            try
            {
                searchManager.release(searcher);
            }
            catch (IOException e)
            {
                NimLog.e(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return records;
    }

    /**
     * id对应的会话查询
     */
    public synchronized List<NIMIndexRecord> querySession(long type, String keyword, String id, int limit)
    {
        // A limit of 0 or less means at most QUERY_MAX_LIMIT hits.
        if (limit <= 0)
        {
            limit = QUERY_MAX_LIMIT;
        }

        List<NIMIndexRecord> result = null;
        final IndexSearcher searcher = getSearcher();
        if (searcher == null)
        {
            // Returns null, not an empty list, when no searcher is available. Callers must handle
            // both null and empty.
            return result;
        }
        try
        {
            NimLog.d(TAG, "querySession keyword=" + keyword);

            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, id);
            Sort sort = buildSessionQuerySort();

            TopDocs topDocs = searcher.search(booleanQuery, limit, sort, DO_SCORE, DO_MAX_SCORE);
            // The capacity comes from the total hit count, which can be larger than the number of
            // hits actually returned (at most limit).
            result = new ArrayList<NIMIndexRecord>(topDocs.totalHits);
            for (ScoreDoc sd : topDocs.scoreDocs)
            {
                // Each record is given its ScoreDoc. querySessionNextPage later reads it back from
                // anchor.doc as the cursor for the next page.
                result.add(LuceneDocConverter.buildRecord(searcher.doc(sd.doc), sd));
            }
        }
        catch (ParseException e)
        {
            NimLog.e(TAG, "querySession parse error", e);
        }
        catch (IOException e)
        {
            NimLog.e(TAG, "querySession error", e);
        }
        finally
        {
            try
            {
                searchManager.release(searcher);
            }
            catch (IOException e)
            {
                NimLog.e(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * id对应的会话分页查询（pageIndex<-->[1,n]）
     */
    public synchronized List<NIMIndexRecord> querySessionPage(long type, String keyword, String id, int pageIndex, int pageSize)
    {
        // Pages are numbered from 1. A page index of 0 or less is treated as the first page.
        if (pageIndex <= 0)
        {
            pageIndex = 1;
        }

        if (pageSize <= 0)
        {
            pageSize = QUERY_MAX_LIMIT;
        }

        List<NIMIndexRecord> result = null;
        Sort sort = buildSessionQuerySort();
        final IndexSearcher searcher = getSearcher();
        if (searcher == null)
        {
            return result;
        }
        try
        {
            NimLog.d(TAG, "querySessionPage keyword=" + keyword
                     + ", pageIndex=" + pageIndex + ", pageSize=" + pageSize);

            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, id);
            // Finds the last hit of the previous page by running the full query again. Deep pages
            // therefore cost a search over pageSize times (pageIndex - 1) hits.
            ScoreDoc lastSd = getLastScoreDoc(pageIndex, pageSize, booleanQuery, sort, searcher);

            // search after 上一页的 ScoreDoc
            TopDocs topDocs = searcher.searchAfter(lastSd, booleanQuery, pageSize, sort, DO_SCORE, DO_MAX_SCORE);

            result = buildQueryResult(topDocs, searcher);
        }
        catch (ParseException e)
        {
            NimLog.e(TAG, "querySessionPage parse error", e);
        }
        catch (IOException e)
        {
            NimLog.e(TAG, "querySessionPage error", e);
        }
        finally
        {
            try
            {
                searchManager.release(searcher);
            }
            catch (IOException e)
            {
                NimLog.e(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * id对应的会话分页查询（上一页的 ScoreDoc 存于anchor.doc）
     */
    public synchronized List<NIMIndexRecord> querySessionNextPage(long type, String keyword, String id, NIMIndexRecord anchor, int pageSize)
    {
        if (pageSize <= 0)
        {
            pageSize = QUERY_MAX_LIMIT;
        }

        List<NIMIndexRecord> result = null;
        Sort sort = buildSessionQuerySort();
        ScoreDoc lastSd = null;
        // Without an anchor, or with an anchor that has no doc, the search starts from the first
        // hit. A non-null doc must be a ScoreDoc from a search with the same query and sort, or
        // the cast below throws ClassCastException.
        if (anchor != null && anchor.doc != null)
        {
            lastSd = (ScoreDoc)anchor.doc;
        }

        final IndexSearcher searcher = getSearcher();
        if (searcher == null)
        {
            return result;
        }
        try
        {
            NimLog.d(TAG, "querySessionNextPage keyword=" + keyword);

            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, id);

            // search after 上一页的 ScoreDoc
            TopDocs topDocs = searcher.searchAfter(lastSd, booleanQuery, pageSize, sort, DO_SCORE, DO_MAX_SCORE);
            result = buildQueryResult(topDocs, searcher);
        }
        catch (ParseException e)
        {
            e.printStackTrace();

            NimLog.e(TAG, "querySessionNextPage parse error", e);
        }
        catch (IOException e)
        {
            e.printStackTrace();

            NimLog.e(TAG, "querySessionNextPage error", e);
        }
        finally
        {
            try
            {
                searchManager.release(searcher);
            }
            catch (IOException e)
            {
                NimLog.e(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * 获取匹配的数量
     */
    public synchronized int querySessionMatchCount(long type, String keyword, String id)
    {
        int result = 0;
        final IndexSearcher searcher = getSearcher();
        if (searcher == null)
        {
            return result;
        }
        try
        {
            BooleanQuery booleanQuery = buildSessionQuery(type, keyword, id);

            // Asks for Integer.MAX_VALUE hits only to get totalHits, which counts every match of
            // the query.
            TopDocs topDocs = searcher.search(booleanQuery, Integer.MAX_VALUE);
            result = topDocs.totalHits;

            Log.i(TAG, "total match count=" + topDocs.totalHits);
        }
        catch (ParseException e)
        {
            e.printStackTrace();

            NimLog.e(TAG, "querySessionMatchCount parse error", e);
        }
        catch (IOException e)
        {
            NimLog.e(TAG, "querySessionMatchCount error", e);
        }
        finally
        {
            try
            {
                searchManager.release(searcher);
            }
            catch (IOException e)
            {
                NimLog.e(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return result;
    }

    /**
     * 获取页总页数
     */
    public synchronized int querySessionPageCount(long type, String keyword, String id, int pageSize)
    {
        if (pageSize <= 0)
        {
            // A page size of 0 or less becomes Integer.MAX_VALUE, so the result is 1 when anything
            // matches and 0 when nothing does.
            pageSize = Integer.MAX_VALUE;
        }

        int totalCount = querySessionMatchCount(type, keyword, id);
        // Rounds up. For example, 45 matches with pageSize 20 give 45 / 20 = 2 with remainder 5,
        // so 3 pages. 40 matches give exactly 2 pages.
        int count = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;

        return count;
    }


    private ScoreDoc getLastScoreDoc(int pageIndex, int pageSize, BooleanQuery query, Sort sort, IndexSearcher searcher) throws IOException
    {
        ScoreDoc lastSd;
        if (pageIndex == 1)
        {
            lastSd = null;
        }
        else
        {
            // Number of hits on all earlier pages. For example, pageIndex 3 and pageSize 20 give
            // 40, so the 40th hit is the cursor.
            final int minCount = pageSize * (pageIndex - 1);
            TopDocs topDocs = searcher.search(query, minCount, sort, DO_SCORE, DO_MAX_SCORE);
            // Limits the cursor to the hits that exist. With 25 matches and minCount 40, the
            // cursor is the 25th hit, and searchAfter then returns an empty page.
            int index = minCount > topDocs.totalHits ? topDocs.totalHits : minCount;
            // 无匹配结果时从头查询（结果为空）
            lastSd = index > 0 ? topDocs.scoreDocs[index - 1] : null;
        }

        return lastSd;
    }

    private BooleanQuery buildSessionQuery(long type, String keyword, String id) throws ParseException
    {
        // keyword must not be null. A null value throws NullPointerException here, which the
        // callers' ParseException and IOException handlers do not catch.
        keyword = keyword.trim();
        BooleanQuery.Builder booleanQuery = new BooleanQuery.Builder();

        // 会话过滤
        if (id != null)
        {
            Query q1 = new TermQuery(new Term(LuceneDocFieldName.ID, id));
            // FILTER clauses restrict matches without adding to a score. If the tokenizer returns
            // no tokens, the query matches every document of this type (and id, if given).
            booleanQuery.add(q1, BooleanClause.Occur.FILTER);
        }

        // 数据类型过滤
        Query q2 = new TermQuery(new Term(LuceneDocFieldName.TYPE, Long.valueOf(type).toString()));
        booleanQuery.add(q2, BooleanClause.Occur.FILTER);


        // 分词查询
        final List<Pair<String, Boolean>> tokens = NIMTokenizer.getInstance().getTokens(keyword);
        for (Pair<String, Boolean> pair : tokens)
        {
            // Tokens marked true must appear as consecutive single characters in CONTENT. Other
            // tokens need any CONTENT term that starts with them. All token clauses are MUST, so
            // each token has to match.
            if (pair.second)
            {
                // 短语查询，严格顺序查询（单字，连续）
                booleanQuery.add(buildPhraseQuery(pair.first), BooleanClause.Occur.MUST);
            }
            else
            {
                // 前缀查询
                booleanQuery.add(new PrefixQuery(new Term(LuceneDocFieldName.CONTENT, pair.first)), BooleanClause.Occur.MUST);
            }
        }

        // Terms are put into the query directly, bypassing the analyzer. They must therefore match
        // the indexed CONTENT terms exactly, including case.
        return booleanQuery.build();
    }

    private Sort buildSessionQuerySort()
    {
        // 排序：时间降序
        return new Sort(new SortField(LuceneDocFieldName.TIME, SortField.Type.LONG, true));
    }

    /**
     * Returns null only for null topDocs. Otherwise the list has one record per returned hit, each
     * carrying its ScoreDoc for later paging.
     */
    private List<NIMIndexRecord> buildQueryResult(TopDocs topDocs, IndexSearcher searcher) throws IOException
    {
        if (topDocs == null)
        {
            return null;
        }

        List<NIMIndexRecord> result = new ArrayList<NIMIndexRecord>(topDocs.scoreDocs.length);
        for (ScoreDoc sd : topDocs.scoreDocs)
        {
            result.add(LuceneDocConverter.buildRecord(searcher.doc(sd.doc), sd));
        }

        return result;
    }

    /**
     * 短语查询，严格顺序查询（单字，连续）
     */
    private PhraseQuery buildPhraseQuery(String token)
    {
        final PhraseQuery.Builder builder = new PhraseQuery.Builder();
        // Slop 0 requires the character terms at adjacent positions in the given order. For
        // example, "ab" matches the term "a" directly followed by "b".
        builder.setSlop(0);
        for (int i = 0; i < token.length(); i++)
        {
            char ch = token.charAt(i);
            // Each UTF-16 char becomes its own term. The query can only match if CONTENT was
            // indexed as single-character tokens.
            builder.add(new Term(LuceneDocFieldName.CONTENT, ch + ""));
        }

        return builder.build();
    }

    /**
     * Lucene的切词器，与存储、搜索存在关联关系，并且不支持中文！
     * WhitespaceAnalyzer - Lucene自带，区分大小写
     */
    private Analyzer getAnalyzer()
    {
        // Splits text only at whitespace and keeps case. The writer in open uses it for indexing,
        // so changing it changes which terms exist for the queries above.
        return new WhitespaceAnalyzer();
    }
}
