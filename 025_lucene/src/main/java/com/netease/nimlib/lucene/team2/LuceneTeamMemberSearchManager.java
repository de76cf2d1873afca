/*
 * Keeps an on-disk Lucene index of team members, with one document per account and team nickname,
 * and answers keyword searches over account ids, nicknames and nickname pinyin across all teams.
 * Writes enter through updateMember and updateMembers, which only queue messages for WriteHandler.
 * Its single thread runs the do* methods one at a time, and each of them ends with a commit.
 * Searches run on the caller's thread: getSearcher refreshes the SearcherManager built on the same
 * IndexWriter, buildQuery turns the keywords into nested boolean queries, and doSearch filters and
 * trims the hits. getInstance opens the index and starts the write thread; destroyInstance stops
 * the thread after its queued writes and then closes the index.
 */
package com.netease.nimlib.lucene.team2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.lucene.query.SearchKeywordParams;
import com.netease.nimlib.lucene.pinyin.PinyinUtils;
import com.netease.nimlib.lucene.teamsearch.doc.TeamMemberDocConverter;
import com.netease.nimlib.lucene.teamsearch.model.TeamMemberSearchRecord;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.search.keyword.KeywordSplitter;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import java.nio.file.Paths;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.Directory;

/**
 * Lucene全局群成员搜索管理器
 * <p>
 * 功能特性：
 * - 支持按账号关键字搜索（searchAccountId为true时）
 * - 支持按群昵称关键字搜索（searchTeamNick为true时）
 * - 索引写入时按accountId+teamNick去重
 * - 支持限制返回条数
 * - 支持中文拼音搜索
 * <p>
 */
public final class LuceneTeamMemberSearchManager {

    /**
     * Fixed at construction from the current account, so a different account needs destroyInstance
     * and a new instance before its own directory is used.
     */
    private final String indexPath;             // 索引存储路径
    /**
     * The writer, its tracking wrapper, the searcher manager and the directory stay null if
     * initLuceneIndex fails; the do* methods and getSearcher then fail inside their own try blocks
     * and report false or no searcher.
     */
    private IndexWriter indexWriter;            // 索引写入器
    private TrackingIndexWriter trackingWriter; // 追踪索引写入器，追踪索引修改版本号
    /**
     * Built on the writer itself, so a refresh can see changes the writer holds without waiting
     * for a commit.
     */
    private ReferenceManager<IndexSearcher> searcherManager; // 搜索器管理器，管理Searcher引用，处理刷新逻辑
    private Directory directory;                // 索引存储目录

    /**
     * Null before initWriteHandler and after closeWriteHandler; readers copy it to a local once,
     * so a concurrent close between the check and the call cannot cause a NullPointerException.
     */
    private WriteHandler writeHandler;

    /**
     * 单例实例
     */
    private static LuceneTeamMemberSearchManager instance;

    /**
     * 私有单例
     */
    private LuceneTeamMemberSearchManager() {
        // The index is opened before the write thread starts, so no queued write can run before
        // the writer fields are set.
        this.indexPath = TeamMemberIndexConfig.getIndexPath();
        initLuceneIndex();
        initWriteHandler();
    }

    /**
     * 关闭写入线程和索引
     */
    private void destroy() {
        // The write thread is stopped before the index is closed, and the writes it still runs
        // finish first. From here on writeHandler is null, so new updates are ignored.
        WriteHandler current = writeHandler;
        closeWriteHandler();
        // Joining is skipped when destroy runs on the write thread itself, since a thread waiting
        // for its own end would block forever.
        if (current != null && current.getLooper().getThread() != Thread.currentThread()) {
            try {
                // Waits until the looper, told to quit safely, has handled the messages already
                // due and its thread has ended; only then are the writer and directory closed
                // under those messages.
                current.getLooper().getThread().join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the index is still closed
                // without waiting further.
                Thread.currentThread().interrupt();
            }
        }
        closeLuceneIndex();
    }

    /**
     * 获取单例实例
     *
     * @return LuceneTeamMemberSearchManager单例
     */
    public static synchronized LuceneTeamMemberSearchManager getInstance() {
        // Lazy creation under the class lock: the first caller pays for opening the index and
        // starting the thread, and concurrent first calls still share one instance.
        if (instance == null) {
            instance = new LuceneTeamMemberSearchManager();
            NimLog.debug("LuceneTeamMemberSearchManager", "create LuceneTeamMemberSearchManager instance");
        }
        return instance;
    }

    /**
     * 销毁单例实例
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            // getInstance takes the same class lock, so a racing call waits until this finishes
            // and then builds a fresh instance whose path is read again for the current account.
            instance.destroy();
            instance = null;
            NimLog.debug("LuceneTeamMemberSearchManager", "destroy LuceneTeamMemberSearchManager instance");
        }
    }

    /**
     * 初始化Lucene索引
     */
    private void initLuceneIndex() {
        try {
            // IndexWriterConfig's default open mode creates the index when the directory holds
            // none and appends to an existing one, so documents from earlier sessions are kept.
            directory = FSDirectory.open(Paths.get(indexPath));
            indexWriter = new IndexWriter(directory, new IndexWriterConfig(getAnalyzer()));
            trackingWriter = new TrackingIndexWriter(indexWriter);
            // applyAllDeletes is true, so searchers opened by a refresh already exclude documents
            // deleted through the writer, whether committed or not.
            searcherManager = new SearcherManager(indexWriter, true, new SearcherFactory());
            NimLog.info("LuceneTeamMemberSearchManager", "initLuceneIndex success, path=" + indexPath);
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "initLuceneIndex error", e);
        }
    }

    /**
     * 获取分词分析器
     *
     * @return 分析器
     */
    private Analyzer getAnalyzer() {
        // Splits on whitespace only, with no lowercasing; the query terms below are raw Terms that
        // are never analyzed, so they match only tokens with exactly the same text.
        return new org.apache.lucene.analysis.core.WhitespaceAnalyzer();
    }

    /**
     * 关闭Lucene索引
     */
    private void closeLuceneIndex() {
        // An exception from any close skips the closes after it and is logged once by the outer
        // handler.
        try {
            if (indexWriter != null) {
                // Pending changes are committed before the writer closes; a failed commit is
                // logged and closing continues.
                try {
                    indexWriter.commit();
                } catch (Exception e) {
                    NimLog.error("LuceneTeamMemberSearchManager", "commit lucene index on close error", e);
                }
                indexWriter.close();
            }
            if (directory != null) {
                directory.close();
            }
            if (searcherManager != null) {
                searcherManager.close();
            }
            NimLog.info("LuceneTeamMemberSearchManager", "close lucene index success");
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "close lucene index error", e);
        }
    }

    /**
     * 跨群搜索群成员
     *
     * @param searchParams 搜索参数
     * @return 群成员搜索记录列表
     */
    public List<TeamMemberSearchRecord> search(SearchKeywordParams searchParams) {
        // Null or invalid parameters give a new empty list, never null, without touching the
        // index.
        if (searchParams == null || !searchParams.isValid()) {
            NimLog.debug("LuceneTeamMemberSearchManager", "Invalid search params: " + searchParams);
            return new ArrayList<>();
        }

        return doSearch(searchParams);
    }

    /**
     * 内部搜索群成员
     * <p>
     * 只保留带有accountId的记录（基于searchRecord.hasAccountId()判断），
     * 达到参数限制条数后停止
     * <p>
     *
     * @param searchParams 搜索参数
     * @return 群成员搜索记录列表
     */
    private List<TeamMemberSearchRecord> doSearch(SearchKeywordParams searchParams) {
        // Created up front so every exit, including the failure path, returns a list holding
        // whatever was collected so far.
        List<TeamMemberSearchRecord> results = new ArrayList<>();
        IndexSearcher searcher = null;

        try {
            searcher = getSearcher();
            if (searcher == null) {
                NimLog.debug("LuceneTeamMemberSearchManager", "searchAccountIds: searcher is null");
                return results;
            }

            BooleanQuery query = buildQuery(searchParams);

            // 先取较多结果，再过滤并截取到所需条数
            int maxResults = 10000;
            // Hits arrive in descending score; the true flag fills in each scoreDoc's score for
            // the converter, and the false flag skips tracking the maximum score.
            TopDocs topDocs = searcher.search(query, maxResults, getSort(), true, false);

            // Records without an account id are skipped and do not count toward the limit: with
            // limit 2 and hits [no id, A, B, C] the result is [A, B]. Because the size check
            // follows the add, a limit of 0 or less still returns one record.
            for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                Document doc = searcher.doc(scoreDoc.doc);
                TeamMemberSearchRecord record = TeamMemberDocConverter.toSearchRecord(doc, scoreDoc);
                if (record != null && record.hasAccountId()) {
                    results.add(record);
                    if (results.size() >= searchParams.getLimit()) {
                        break;
                    }
                }
            }

            // rawResults counts every hit fetched; dedupedResults counts only the records kept
            // after filtering and the limit.
            NimLog.debug("LuceneTeamMemberSearchManager", "searchAccountIds keywords=" + searchParams.joinKeywords()
                    + " matchType=" + searchParams.getMathType() + " rawResults=" + topDocs.scoreDocs.length + " dedupedResults=" + results.size());
            return results;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "searchAccountIds error", e);
            return results;
        } finally {
            // Every successful acquire must be matched by a release, or the manager cannot close
            // old readers; a null searcher is ignored.
            releaseSearcher(searcher);
        }
    }


    /**
     * 构建搜索查询
     * <p>
     * 说明：
     * - 该方法只构建Lucene查询，不会执行去重
     * <p>
     *
     * @param searchParams 搜索参数
     * @return Lucene布尔查询
     */
    private BooleanQuery buildQuery(SearchKeywordParams searchParams) {
        BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();

        // A query with no clauses matches no documents, so invalid parameters reaching here give
        // empty results rather than an error.
        if (!searchParams.isValid()) {
            NimLog.error("LuceneTeamMemberSearchManager", "Invalid search params: keywordList="
                    + searchParams.getKeywords() + " searchAccountId=" + searchParams.isStrictMatch()
                    + " searchTeamNick=" + searchParams.isAllowPrefix());
            return queryBuilder.build();
        }

        List<String> keywordList = searchParams.getKeywords();

        // Only the exact OR value takes the OR path; any other value, including null, is treated
        // as AND.
        if (searchParams.getMathType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR) {
            buildOrQuery(queryBuilder, keywordList, searchParams);
        } else {
            buildAndQuery(queryBuilder, keywordList, searchParams);
        }

        return queryBuilder.build();
    }


    /**
     * 构建或关系查询
     */
    private void buildOrQuery(BooleanQuery.Builder queryBuilder, List<String> keywordList, SearchKeywordParams searchParams) {
        // Collects one SHOULD clause per keyword; the whole group is later added as a single MUST
        // clause, so a document must match at least one keyword.
        BooleanQuery.Builder orQueryBuilder = new BooleanQuery.Builder();

        for (String originalKeyword : keywordList) {
            if (originalKeyword == null || originalKeyword.trim().isEmpty()) {
                continue;
            }

            // Each trimmed keyword is cut into segments that the splitter flags as Chinese or not;
            // the flag decides between an exact phrase and a prefix match.
            List<Pair<String, Boolean>> segments = KeywordSplitter.getInstance().split(originalKeyword.trim());
            BooleanQuery.Builder segmentQueryBuilder = new BooleanQuery.Builder();

            for (Pair<String, Boolean> segment : segments) {
                String segmentText = segment.first;
                boolean isChinese = segment.second;

                // Holds the alternatives for one segment across fields; any one of them satisfies
                // the segment.
                BooleanQuery.Builder segmentOrQueryBuilder = new BooleanQuery.Builder();

                // Account matching: Chinese text must appear as adjacent single-character terms,
                // and other text as a term prefix, so "ab" matches an account token "abc".
                if (searchParams.isStrictMatch()) {
                    if (isChinese) {
                        PhraseQuery accountPhraseQuery = buildPhraseQuery("search_account", segmentText);
                        segmentOrQueryBuilder.add(accountPhraseQuery, BooleanClause.Occur.SHOULD);
                    } else {
                        segmentOrQueryBuilder.add(new PrefixQuery(new Term("search_account", segmentText)), BooleanClause.Occur.SHOULD);
                    }
                }

                // Nickname matching, with boosts that rank the kinds of match: Chinese phrase 3.0,
                // nickname prefix 2.5, pinyin prefix 2.0 for English-word text, pinyin infix 1.5,
                // and pinyin prefix 1.0 for other text.
                if (searchParams.isAllowPrefix()) {
                    if (isChinese) {
                        PhraseQuery nickPhraseQuery = buildPhraseQuery("search_team_nick", segmentText);
                        nickPhraseQuery.setBoost(3.0f);
                        segmentOrQueryBuilder.add(nickPhraseQuery, BooleanClause.Occur.SHOULD);
                    } else {
                        PrefixQuery nickPrefixQuery = new PrefixQuery(new Term("search_team_nick", segmentText));
                        nickPrefixQuery.setBoost(2.5f);
                        segmentOrQueryBuilder.add(nickPrefixQuery, BooleanClause.Occur.SHOULD);

                        if (PinyinUtils.isEnglishWord(segmentText)) {
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term("search_team_nick_pinyin", segmentText));
                            pinyinPrefixQuery.setBoost(2.0f);
                            segmentOrQueryBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);

                            // The infix wildcard is limited to 2 to 6 characters: "zh" becomes
                            // "*zh*" and can match inside a pinyin token, while one letter, or
                            // seven or more, gets only the prefix query.
                            if (segmentText.length() >= 2 && segmentText.length() <= 6) {
                                WildcardQuery pinyinWildcardQuery = new WildcardQuery(new Term("search_team_nick_pinyin", "*" + segmentText + "*"));
                                pinyinWildcardQuery.setBoost(1.5f);
                                segmentOrQueryBuilder.add(pinyinWildcardQuery, BooleanClause.Occur.SHOULD);
                            }
                        } else {
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term("search_team_nick_pinyin", segmentText));
                            pinyinPrefixQuery.setBoost(1.0f);
                            segmentOrQueryBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);
                        }
                    }
                }

                org.apache.lucene.search.BooleanQuery segmentOrQuery = segmentOrQueryBuilder.build();
                // When isStrictMatch and isAllowPrefix are both false, the segment has no clauses;
                // skipping it keeps out an empty MUST clause, which would match nothing.
                if (!segmentOrQuery.clauses().isEmpty()) {
                    // MUST ties the segments together, so every segment of one keyword has to
                    // match.
                    segmentQueryBuilder.add(segmentOrQuery, BooleanClause.Occur.MUST);
                }
            }

            BooleanQuery segmentQuery = segmentQueryBuilder.build();
            if (!segmentQuery.clauses().isEmpty()) {
                // SHOULD between keywords: with "ab" and "cd", a document matching only "cd" is
                // still returned.
                orQueryBuilder.add(segmentQuery, BooleanClause.Occur.SHOULD);
            }
        }

        // If every keyword was null or blank, nothing is added, and the final query has no clauses
        // and returns no hits.
        BooleanQuery orQuery = orQueryBuilder.build();
        if (!orQuery.clauses().isEmpty()) {
            queryBuilder.add(orQuery, BooleanClause.Occur.MUST);
        }
    }

    /**
     * 构建与关系查询
     */
    private void buildAndQuery(BooleanQuery.Builder queryBuilder, List<String> keywordList, SearchKeywordParams searchParams) {
        // Each keyword is built exactly as in buildOrQuery; the only difference is that each
        // keyword goes straight into the top query as MUST.
        for (String originalKeyword : keywordList) {
            if (originalKeyword == null || originalKeyword.trim().isEmpty()) {
                continue;
            }

            List<Pair<String, Boolean>> segments = KeywordSplitter.getInstance().split(originalKeyword.trim());
            BooleanQuery.Builder segmentQueryBuilder = new BooleanQuery.Builder();

            for (Pair<String, Boolean> segment : segments) {
                String segmentText = segment.first;
                boolean isChinese = segment.second;

                BooleanQuery.Builder segmentOrQueryBuilder = new BooleanQuery.Builder();

                // Same account rule as the OR path: a phrase for Chinese segments and a prefix for
                // the rest.
                if (searchParams.isStrictMatch()) {
                    if (isChinese) {
                        PhraseQuery accountPhraseQuery = buildPhraseQuery("search_account", segmentText);
                        segmentOrQueryBuilder.add(accountPhraseQuery, BooleanClause.Occur.SHOULD);
                    } else {
                        PrefixQuery accountPrefixQuery = new PrefixQuery(new Term("search_account", segmentText));
                        segmentOrQueryBuilder.add(accountPrefixQuery, BooleanClause.Occur.SHOULD);
                    }
                }

                // Same nickname and pinyin alternatives and boosts as the OR path, so scores stay
                // comparable between match types.
                if (searchParams.isAllowPrefix()) {
                    if (isChinese) {
                        PhraseQuery nickPhraseQuery = buildPhraseQuery("search_team_nick", segmentText);
                        nickPhraseQuery.setBoost(3.0f);
                        segmentOrQueryBuilder.add(nickPhraseQuery, BooleanClause.Occur.SHOULD);
                    } else {
                        PrefixQuery nickPrefixQuery = new PrefixQuery(new Term("search_team_nick", segmentText));
                        nickPrefixQuery.setBoost(2.5f);
                        segmentOrQueryBuilder.add(nickPrefixQuery, BooleanClause.Occur.SHOULD);

                        if (PinyinUtils.isEnglishWord(segmentText)) {
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term("search_team_nick_pinyin", segmentText));
                            pinyinPrefixQuery.setBoost(2.0f);
                            segmentOrQueryBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);

                            if (segmentText.length() >= 2 && segmentText.length() <= 6) {
                                WildcardQuery pinyinWildcardQuery = new WildcardQuery(new Term("search_team_nick_pinyin", "*" + segmentText + "*"));
                                pinyinWildcardQuery.setBoost(1.5f);
                                segmentOrQueryBuilder.add(pinyinWildcardQuery, BooleanClause.Occur.SHOULD);
                            }
                        } else {
                            PrefixQuery pinyinPrefixQuery = new PrefixQuery(new Term("search_team_nick_pinyin", segmentText));
                            pinyinPrefixQuery.setBoost(1.0f);
                            segmentOrQueryBuilder.add(pinyinPrefixQuery, BooleanClause.Occur.SHOULD);
                        }
                    }
                }

                BooleanQuery segmentOrQuery = segmentOrQueryBuilder.build();
                // An empty segment group is skipped here too, so flags that are both false do not
                // turn into an impossible MUST clause.
                if (!segmentOrQuery.clauses().isEmpty()) {
                    segmentQueryBuilder.add(segmentOrQuery, BooleanClause.Occur.MUST);
                }
            }

            BooleanQuery segmentQuery = segmentQueryBuilder.build();
            if (!segmentQuery.clauses().isEmpty()) {
                // MUST at the top level means every keyword has to match: with "ab" and "cd", a
                // document matching only "cd" is excluded. Blank keywords add nothing and so never
                // block results.
                queryBuilder.add(segmentQuery, BooleanClause.Occur.MUST);
            }
        }
    }

    /**
     * 搜索排序规则
     *
     * @return 排序对象
     */
    private Sort getSort() {
        // Ranks by relevance only, highest first; equal scores fall back to index order.
        return new Sort(SortField.FIELD_SCORE);
    }

    // 将值按单个字符拆分为紧邻的短语查询
    private PhraseQuery buildPhraseQuery(String field, String value) {
        PhraseQuery.Builder phraseQuery = new PhraseQuery.Builder();
        // Slop 0 requires the terms at consecutive positions in the given order, so "张三" becomes
        // the terms "张" then "三", one position apart.
        phraseQuery.setSlop(0);
        for (int i = 0; i < value.length(); i++) {
            // charAt works on UTF-16 units, so a character outside the Basic Multilingual Plane
            // becomes two terms and matches only if the field was tokenized the same way.
            phraseQuery.add(new Term(field, value.charAt(i) + ""));
        }
        return phraseQuery.build();
    }


    /**
     * 获取IndexSearcher
     *
     * @return IndexSearcher实例
     */
    private IndexSearcher getSearcher() {
        IndexSearcher searcher = null;
        try {
            // Refreshing before each acquire makes writes applied since the last search visible;
            // if another thread is already refreshing, this call returns without waiting, and the
            // searcher may be one refresh behind.
            searcherManager.maybeRefresh();
            // Increments the searcher's reference count; the finally block in doSearch calls
            // releaseSearcher to balance it.
            searcher = searcherManager.acquire();
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "getSearcher error", e);
        }
        if (searcher == null) {
            NimLog.warn("LuceneTeamMemberSearchManager", "getSearcher return null");
        }
        return searcher;
    }

    /**
     * 释放IndexSearcher
     *
     * @param searcher 要释放的searcher
     */
    private void releaseSearcher(IndexSearcher searcher) {
        if (searcher != null) {
            try {
                // Returns the reference so the manager can close that reader once it is no longer
                // current and no search holds it.
                searcherManager.release(searcher);
            } catch (Exception e) {
                NimLog.error("LuceneTeamMemberSearchManager", "releaseSearcher error", e);
            }
        }
    }

    public final void updateMember(V2NIMTeamMember member) {
        // Read once into a local; after destroyInstance the field is null and the update is
        // dropped silently. Otherwise the call returns at once, and the index changes later on the
        // write thread.
        WriteHandler handler = writeHandler;
        if (handler == null) {
            return;
        }
        handler.enqueueUpdate(member);
    }

    /**
     * The list object itself goes into the message, so changes the caller makes to it before the
     * write thread runs are seen by the batch.
     */
    public final void updateMembers(List<V2NIMTeamMember> members) {
        WriteHandler handler = writeHandler;
        if (handler == null) {
            return;
        }
        handler.enqueueBatch(members);
    }

    /**
     * 提交索引变更
     */
    private void commit() {
        // Called in finally by every do* method, so each write operation is committed on its own;
        // failures are logged and never reach the caller.
        try {
            if (indexWriter != null) {
                indexWriter.commit();
            }
        } catch (IOException e) {
            NimLog.error("LuceneTeamMemberSearchManager", "IndexWriter commit IOException", e);
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "IndexWriter commit error", e);
        }
    }

    /**
     * 重建整个索引
     */
    private boolean doRebuildIndex(List<V2NIMTeamMember> teamMembers) {
        try {
            // Deletion comes first and the commit runs in finally, so an exception part-way, such
            // as from a null list, still commits the emptied or partly rebuilt index.
            trackingWriter.deleteAll(); // 清空所有索引

            // Keyed by the id built from account and nickname: a later duplicate replaces the
            // earlier member but keeps its first position, so [A/x, B/y, A/x] yields two
            // documents, A then B. Members with a null or empty account are dropped.
            Map<String, V2NIMTeamMember> uniqueMap = new java.util.LinkedHashMap<>();
            for (V2NIMTeamMember member : teamMembers) {
                if (member == null || TextUtils.isEmpty(member.getAccountId())) {
                    continue;
                }
                String uniqueId = TeamMemberDocConverter.buildUniqueId(member.getAccountId(), member.getTeamNick());
                uniqueMap.put(uniqueId, member);
            }

            int successCount = 0;
            for (V2NIMTeamMember member : uniqueMap.values()) {
                String accountId = member.getAccountId();
                String teamNick = member.getTeamNick();
                Document doc = TeamMemberDocConverter.createDocument(accountId, teamNick);
                if (doc != null) {
                    // addDocument is enough here because deleteAll already emptied the index, so
                    // nothing can be duplicated.
                    trackingWriter.addDocument(doc);
                    successCount++;
                }
            }
            NimLog.info("LuceneTeamMemberSearchManager", "doRebuildIndex: success=" + successCount + "/" + uniqueMap.size() + " originalMembers=" + teamMembers.size() + " deduped=" + (teamMembers.size() - uniqueMap.size()));
            // Returns false when no document was added, even though the old index has been
            // cleared; an empty list therefore leaves an empty index and returns false.
            return successCount > 0;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "doRebuildIndex error", e);
            return false;
        } finally {
            commit();
        }
    }

    /**
     * 实现单个群成员索引信息更新
     *
     * @param teamMember 群成员信息
     * @return 是否成功更新索引
     */
    private boolean doUpdateTeamMemberIndex(V2NIMTeamMember teamMember) {
        try {
            // An invalid member returns false, but the finally block still commits.
            if (teamMember == null || TextUtils.isEmpty(teamMember.getAccountId())) {
                NimLog.debug("LuceneTeamMemberSearchManager", "doUpdateTeamMemberIndex: invalid teamMember");
                return false;
            }

            String accountId = teamMember.getAccountId();
            String teamNick = teamMember.getTeamNick();

            Document doc = TeamMemberDocConverter.createDocument(accountId, teamNick);
            if (doc == null) {
                return false;
            }

            Term uniqueIdTerm = TeamMemberDocConverter.buildUniqueIdTerm(accountId, teamNick);
            // updateDocument deletes the documents holding this term and adds the new one as a
            // single step, so repeating an update for the same account and nickname replaces
            // rather than adds, as long as the document carries that term.
            trackingWriter.updateDocument(uniqueIdTerm, doc);

            NimLog.debug("LuceneTeamMemberSearchManager", "Updated/Added record: accountId=" + accountId
                    + " teamNick=" + teamNick);

            return true;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "doUpdateTeamMemberIndex error", e);
            return false;
        } finally {
            commit();
        }
    }

    /**
     * 实现批量群成员索引信息更新
     *
     * @param teamMembers 群成员列表
     * @return 是否成功更新索引
     */
    private boolean doBatchUpdateTeamMemberIndex(List<V2NIMTeamMember> teamMembers) {
        try {
            // Null or empty input returns false; the commit still runs from finally.
            if (teamMembers == null || teamMembers.isEmpty()) {
                NimLog.debug("LuceneTeamMemberSearchManager", "doBatchUpdateTeamMemberIndex: empty teamMembers");
                return false;
            }

            Map<String, V2NIMTeamMember> uniqueMap = new java.util.LinkedHashMap<>();
            int duplicateCount = 0;
            for (V2NIMTeamMember member : teamMembers) {
                if (member == null || TextUtils.isEmpty(member.getAccountId())) {
                    continue;
                }
                String uniqueId = TeamMemberDocConverter.buildUniqueId(member.getAccountId(), member.getTeamNick());
                // Counts only repeated keys; members skipped for a null or empty account appear in
                // neither count. Example: 5 inputs with one null member and one repeated key give
                // unique=3 and duplicateRemoved=1.
                if (uniqueMap.containsKey(uniqueId)) {
                    duplicateCount++;
                }
                uniqueMap.put(uniqueId, member);
            }

            int successCount = 0;
            for (V2NIMTeamMember teamMember : uniqueMap.values()) {
                String accountId = teamMember.getAccountId();
                String teamNick = teamMember.getTeamNick();

                Document doc = TeamMemberDocConverter.createDocument(accountId, teamNick);
                if (doc != null) {
                    Term uniqueIdTerm = TeamMemberDocConverter.buildUniqueIdTerm(accountId, teamNick);
                    // The same replace-by-term step as the single update, once per unique key,
                    // with all of them in one commit.
                    trackingWriter.updateDocument(uniqueIdTerm, doc);
                    successCount++;
                }
            }
            NimLog.debug("LuceneTeamMemberSearchManager", "doBatchUpdateTeamMemberIndex: input=" + teamMembers.size()
                    + " unique=" + uniqueMap.size() + " duplicateRemoved=" + duplicateCount + " processed=" + successCount);

            // True if at least one document was written; documents written before an exception
            // stay and are committed.
            return successCount > 0;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "doBatchUpdateTeamMemberIndex error", e);
            return false;
        } finally {
            commit();
        }
    }


    /**
     * 删除单个账号所有群索引信息
     *
     * @param teamMember 群成员信息
     * @return 是否成功删除索引
     */
    private boolean doDeleteTeamMemberIndex(V2NIMTeamMember teamMember) {
        if (teamMember == null) {
            NimLog.debug("LuceneTeamMemberSearchManager", "doDeleteTeamMemberIndex: invalid teamMember");
            return false;
        }
        try {
            String accountId = teamMember.getAccountId();
            if (TextUtils.isEmpty(accountId)) {
                NimLog.debug("LuceneTeamMemberSearchManager", "doDeleteTeamMemberIndex: invalid accountId");
                return false;
            }

            // Deletes by account alone, so every document of that account goes, whatever its
            // nickname; the member's other fields are not used.
            Term accountIdTerm = new Term("account_id", accountId);
            trackingWriter.deleteDocuments(accountIdTerm);

            return true;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "doDeleteTeamMemberIndex error", e);
            return false;
        } finally {
            commit();
        }
    }


    /**
     * 清空所有索引
     */
    private boolean doClearAllIndex() {
        try {
            // Removes every document; the commit in finally makes the empty index durable.
            trackingWriter.deleteAll();
            return true;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "doClearAllIndex error", e);
            return false;
        } finally {
            commit();
        }
    }

    // 删除该账号的全部索引后，用给定列表中属于该账号的成员重建
    private boolean doRebuildAccountIndex(String accountId, List<V2NIMTeamMember> newTeamMemberList) {
        try {
            if (TextUtils.isEmpty(accountId)) {
                NimLog.debug("LuceneTeamMemberSearchManager", "doRebuildAccountIndex: invalid accountId");
                return false;
            }

            Term accountIdTerm = new Term("account_id", accountId);
            // The account's documents are deleted before the list is read, so a null list throws
            // after the deletion, and the commit still persists it.
            trackingWriter.deleteDocuments(accountIdTerm);

            Map<String, V2NIMTeamMember> uniqueMap = new java.util.LinkedHashMap<>();
            for (V2NIMTeamMember member : newTeamMemberList) {
                // Keeps only members with exactly this account and ignores the rest of the list;
                // duplicates collapse by the account and nickname key, as in doRebuildIndex.
                if (member != null && accountId.equals(member.getAccountId())) {
                    String uniqueId = TeamMemberDocConverter.buildUniqueId(accountId, member.getTeamNick());
                    uniqueMap.put(uniqueId, member);
                }
            }

            int successCount = 0;
            for (V2NIMTeamMember teamMember : uniqueMap.values()) {
                String teamNick = teamMember.getTeamNick();

                Document doc = TeamMemberDocConverter.createDocument(accountId, teamNick);
                if (doc != null) {
                    // A plain add is enough, since this account's documents were just deleted.
                    trackingWriter.addDocument(doc);
                    successCount++;
                }
            }

            NimLog.debug("LuceneTeamMemberSearchManager", "doRebuildAccountIndex: accountId=" + accountId
                    + " successCount=" + successCount + "/" + uniqueMap.size() + " originalCount=" + newTeamMemberList.size());
            // Returns false when the list held no member of this account, even though the
            // account's old documents are already gone.
            return successCount > 0;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchManager", "doRebuildAccountIndex error", e);
            return false;
        } finally {
            commit();
        }
    }

    /**
     * Bound to the looper of one HandlerThread, so messages run one after another in send order
     * and writes to the index never overlap.
     */
    private class WriteHandler extends Handler {
        public WriteHandler(Looper looper) {
            super(looper);
        }

        void enqueueUpdate(V2NIMTeamMember teamMember) {
            obtainMessage(2, teamMember).sendToTarget();
        }

        void enqueueBatch(List<V2NIMTeamMember> members) {
            obtainMessage(6, members).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes and their expected obj: 1 is a full rebuild with a member list, 2 updates one
            // member, 3 deletes all documents of a member's account, 4 clears the index, 5
            // rebuilds one account from Object[]{accountId, list}, and 6 is a batch update with a
            // list. Any other code is ignored; an obj of the wrong type throws ClassCastException
            // on the write thread.
            switch (msg.what) {
                case 1:
                    List<V2NIMTeamMember> teamMembers = (List<V2NIMTeamMember>) msg.obj;
                    boolean success = LuceneTeamMemberSearchManager.this.doRebuildIndex(teamMembers);
                    NimLog.debug("LuceneTeamMemberSearchManager", "rebuildIndex size=" + teamMembers.size() + " result=" + success);
                    break;
                case 2:
                    V2NIMTeamMember teamMember = (V2NIMTeamMember) msg.obj;
                    boolean update = LuceneTeamMemberSearchManager.this.doUpdateTeamMemberIndex(teamMember);
                    NimLog.debug("LuceneTeamMemberSearchManager", "updateTeamMemberIndex accountId=" + (teamMember != null ? teamMember.getAccountId() : "null") + " result=" + update);
                    break;
                case 3:
                    V2NIMTeamMember teamMember2 = (V2NIMTeamMember) msg.obj;
                    boolean delete = LuceneTeamMemberSearchManager.this.doDeleteTeamMemberIndex(teamMember2);
                    NimLog.debug("LuceneTeamMemberSearchManager", "doDeleteTeamMemberIndex accountId=" + (teamMember2 != null ? teamMember2.getAccountId() : "null") + " result=" + delete);
                    break;
                case 4:
                    boolean clear = LuceneTeamMemberSearchManager.this.doClearAllIndex();
                    NimLog.debug("LuceneTeamMemberSearchManager", "clearAllIndex result=" + clear);
                    break;
                case 5:
                    // Element 0 must be the account id String, and element 1 the member list.
                    Object[] params = (Object[]) msg.obj;
                    String accountId = (String) params[0];
                    List<V2NIMTeamMember> teamMembers2 = (List<V2NIMTeamMember>) params[1];
                    boolean success2 = LuceneTeamMemberSearchManager.this.doRebuildAccountIndex(accountId, teamMembers2);
                    NimLog.debug("LuceneTeamMemberSearchManager", "rebuildAccountIndex accountId=" + accountId + " teamMemberCount=" + teamMembers2.size() + " result=" + success2);
                    break;
                case 6:
                    List<V2NIMTeamMember> batchMembers = (List<V2NIMTeamMember>) msg.obj;
                    boolean batch = LuceneTeamMemberSearchManager.this.doBatchUpdateTeamMemberIndex(batchMembers);
                    NimLog.debug("LuceneTeamMemberSearchManager", "batchUpdateTeamMemberIndex size=" + (batchMembers != null ? batchMembers.size() : 0) + " result=" + batch);
                    break;
            }
        }
    }

    /**
     * The synchronized check stops a second thread from being started; getLooper blocks until the
     * started thread has prepared its looper, so the handler is never built on a null looper.
     */
    private synchronized void initWriteHandler() {
        if (writeHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("LuceneTeamMemberSearchManager");
        thread.start();
        writeHandler = new WriteHandler(thread.getLooper());
    }

    private synchronized void closeWriteHandler() {
        try {
            if (this.writeHandler == null) {
                return;
            }
            // quitSafely lets the messages already due run and drops those scheduled later;
            // clearing the field afterwards makes updateMember and updateMembers drop new
            // requests.
            this.writeHandler.getLooper().quitSafely();
            this.writeHandler = null;
        } catch (Exception e) {
            NimLog.info("LuceneTeamMemberSearchManager", "closeWriteHandler error", e);
        }
    }
}
