/*
 * Keeps a Lucene full-text index of team records on disk and answers paged keyword searches over
 * it. The constructor opens one directory, writer, tracking writer and near-real-time searcher
 * manager, and every other method shares them. Updates and bulk deletes go through the tracking
 * writer and are committed at once. Searches refresh and borrow a searcher, run a Boolean query
 * sorted by creation time and data id, then load the hit teams from the normal and super team
 * databases. Per-type sync versions live in SharedPreferences, and paging resumes from one cursor
 * field kept between searchTeams calls.
 */
package com.netease.nimlib.lucene.team;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.lucene.pinyin.PinyinUtils;
import com.netease.nimlib.search.keyword.KeywordSplitter;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.v2.team.model.V2TeamImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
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
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.IOUtils;

/**
 * 团队搜索索引管理类（Lucene索引和查询的功能）
 */
public final class TeamLuceneIndex {

    private final String TAG = "TeamLuceneIndex";
    private final boolean DEBUG = false;
    private final boolean VERBOSE = false;

    private final Context context;
    private final String indexPath;

    private final String VERSION_KEY = "VERSION"; // 版本号字段名

    private final int MAX_BATCH_SIZE = 1000;
    private final int MAX_SEARCH_LIMIT = 10000;

    /**
     * Set once by openIndex; if opening throws they stay null, and the methods that use them catch
     * Throwable, so the failure is logged and reported as false, null or an empty result.
     */
    private org.apache.lucene.store.Directory directory; // 索引存储
    private IndexWriter indexWriter; // 索引写入
    private TrackingIndexWriter trackingWriter; // 索引写入跟踪器
    private ReferenceManager<IndexSearcher> searcherManager; // 索引搜索器管理

    public TeamLuceneIndex(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;
        openIndex(); // 打开索引
    }

    /**
     * 打开索引（创建或加载）
     */
    private void openIndex() {
        try {
            // FSDirectory.open picks a file-system directory implementation suited to the platform
            // for this path.
            directory = FSDirectory.open(Paths.get(indexPath));
            // The default IndexWriterConfig mode is create-or-append, so an index already at the
            // path is loaded and a missing one is created.
            indexWriter = new IndexWriter(directory, new IndexWriterConfig(createAnalyzer()));
            trackingWriter = new TrackingIndexWriter(indexWriter);
            // Searchers opened from the writer with applyAllDeletes true see uncommitted updates
            // and deletes after maybeRefresh, not only committed ones.
            searcherManager = new SearcherManager(indexWriter, true, new SearcherFactory());
            NimLog.info(TAG, "open lucene index success, path=" + indexPath);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "open lucene index error, e=" + e, e);
        }
    }

    /**
     * 关闭索引
     */
    public void closeIndex() {
        // Commits pending changes before the writer is closed; a failed commit is logged and
        // closing continues.
        try {
            indexWriter.commit();
        } catch (Throwable e) {
            NimLog.error(TAG, "commit lucene index on close error, e=" + e, e);
        }
        try {
            // Each is closed even when one before it throws.
            IOUtils.close(indexWriter, directory, searcherManager);
            NimLog.info(TAG, "close lucene index success");
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "close lucene index error, e=" + e, e);
        }
    }

    /**
     * 提交索引
     */
    private void commitIndex() {
        try {
            indexWriter.commit(); // 提交索引
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit IOException, e=" + e, e);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit error, e=" + e, e);
        }
    }

    /**
     * 获取索引搜索器
     *
     * @return 索引搜索器
     */
    @Nullable
    public IndexSearcher getSearcher() {
        IndexSearcher indexSearcher = null;
        try {
            // maybeRefresh swaps in a searcher that reflects writes made since the last refresh;
            // acquire then raises its reference count, so every non-null result must be handed
            // back through searcherManager.release, as searchTeams does in its finally block.
            searcherManager.maybeRefresh();
            indexSearcher = searcherManager.acquire();
        } catch (Throwable e) {
            NimLog.error(TAG, "getSearcher error, e=" + e, e);
        }
        if (indexSearcher == null) {
            NimLog.warn(TAG, "getSearcher return null");
        }
        return indexSearcher;
    }

    /**
     * 获取最后一次索引的版本号
     */
    public final long getVersion(long type) {
        // Returns 0 when nothing is stored for this type, the same value the bulk deletes write
        // back.
        return getPreference(type, VERSION_KEY, 0);
    }

    /**
     * 保存索引的版本号
     */
    public final void setVersion(long type, long version) {
        putPreference(type, VERSION_KEY, version);
    }

    private long getPreference(long type, String key, long defVal) {
        return getPreferences(type).getLong(key, defVal);
    }

    private void putPreference(long type, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(type).edit();
        editor.putLong(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getVersion sees the new value immediately.
        editor.apply();
    }

    private SharedPreferences getPreferences(long type) {
        // One preferences file per app key and team type: app key "abc" and type 65536 give
        // "LUCENE_TEAM_ABC_65536", and a null app key gives "LUCENE_TEAM_NULL_65536".
        String appKey = NimConfig.getAppKey() != null ? NimConfig.getAppKey() : "null";
        return context.getSharedPreferences("LUCENE_TEAM_" + appKey.toUpperCase() + "_" + type, Context.MODE_PRIVATE);
    }

    /**
     * 更新索引，同步指定类型
     *
     * @param type    群类型
     * @param seqId   版本号
     * @param records 需要更新的群
     * @return 是否更新索引成功
     */
    public boolean syncTeams(long type, long seqId, List<NIMTeamIndexRecord> records) {
        // An empty or null batch reports success without calling updateIndex, so the stored
        // version stays as it was.
        if (records == null || records.isEmpty()) {
            // 如果录入为空，不重置老的版本号
            return true;
        }
        boolean success = updateIndex(records); // 更新索引
        // The version moves to seqId only when every record was written; on failure the old
        // version stays, so a later sync starts from the same point.
        if (success) {
            setVersion(type, seqId);
        } else {
            NimLog.warn(TAG, "sync to seqId " + seqId + " " + type + " failed");
        }
        return success;
    }

    /**
     * 更新索引（添加新索引or替换已有索引）
     *
     * @param records 需要更新索引的群
     * @return 是否更新索引成功
     */
    public final boolean updateIndex(Collection<NIMTeamIndexRecord> records) {
        // Returns true for an empty batch, which is why syncTeams can rely on the result alone.
        if (records == null || records.isEmpty()) { // 为空时忽略
            return true;
        }
        try {
            // updateDocument deletes any document with the same DATA_ID term and adds the new one
            // as one step, so each data id has at most one document in the index.
            for (NIMTeamIndexRecord nimTeamIndexRecord : records) {
                if (isValidRecord(nimTeamIndexRecord)) { // 有效记录
                    Term term = new Term(IndexFields.DATA_ID, nimTeamIndexRecord.getDataId());
                    Document doc = LuceneTeamDocConverter.toDocument(nimTeamIndexRecord);
                    trackingWriter.updateDocument(term, doc);
                } else { // 无效记录，按照主键删除索引
                    if (nimTeamIndexRecord != null) {
                        trackingWriter.deleteDocuments(new Term(IndexFields.DATA_ID, nimTeamIndexRecord.getDataId()));
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            NimLog.error(TAG, "update index error, e=" + e, e);
            return false;
        } finally {
            // Runs on both paths, so records handled before an exception are still committed even
            // though false is returned.
            commitIndex(); // 提交数据
        }
    }

    /**
     * A record counts as valid only when it is non-null and has a non-empty name.
     */
    private boolean isValidRecord(NIMTeamIndexRecord nimTeamIndexRecord) {
        if (nimTeamIndexRecord == null) {
            return false;
        }
        if (TextUtils.isEmpty(nimTeamIndexRecord.name)) {
            return false;
        }
        return true;
    }

    /**
     * 删除所有普通群索引
     */
    public final boolean deleteAllTeams() {
        boolean success = false;
        try {
            // Removes every document whose TYPE term is "65536", the value buildQuery uses for
            // V2NIM_TEAM_TYPE_NORMAL, and resets that type's version to 0.
            trackingWriter.deleteDocuments(new Term(IndexFields.TYPE, String.valueOf(65536L)));
            setVersion(65536L, 0);
            success = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete all error, e=" + e, e);
        } finally {
            commitIndex(); // 提交数据
        }
        if (success) {
            NimLog.debug(TAG, "delete all success");
        }
        return success;
    }

    /**
     * 删除所有超大群索引
     */
    public boolean deleteAllSuperTeams() {
        boolean success = false;
        try {
            // Same as deleteAllTeams, but for TYPE "65537", the value buildQuery uses for
            // V2NIM_TEAM_TYPE_SUPER.
            trackingWriter.deleteDocuments(new Term(IndexFields.TYPE, String.valueOf(65537L)));
            setVersion(65537L, 0);
            success = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete all super error, e=" + e, e);
        } finally {
            commitIndex(); // 提交数据
        }
        if (success) {
            NimLog.debug(TAG, "delete all super success");
        }
        return success;
    }

    /**
     * One page of results: the teams, the count of all matching documents from searcher.count, and
     * the data id of the page's last hit, which the caller passes back as the token for the next
     * page.
     */
    public static class SearchResult {
        private final int totalCount;
        private final List<V2TeamImpl> teams;
        private final String nextPageToken;

        public SearchResult(int totalCount, List<V2TeamImpl> teams, String token) {
            this.totalCount = totalCount;
            this.teams = teams;
            this.nextPageToken = token;
        }

        public List<V2TeamImpl> getTeams() {
            return teams;
        }

        public String getNextPageToken() {
            return nextPageToken;
        }
    }

    /**
     * 上一次搜索结果的最后一条记录（主键和ScoreDoc），用于分页查询
     */
    private Pair<String, ScoreDoc> lastSearchCursor = new Pair<>("", null);

    /**
     * 搜索指定名称的群
     *
     * @param params 搜索过滤条件
     * @param token  分页选项
     * @return 搜索结果
     */
    public synchronized SearchResult searchTeams(V2NIMTeamSearchParams params, String token) {
        List<V2TeamImpl> teams = new ArrayList<>();
        int totalCount = 0;
        IndexSearcher searcher = getSearcher(); // 获取搜索器
        try {
            NimLog.info(TAG, "searchTeamsByName params=" + params);
            // The same parameters are built a second time for count, so totalCount is the number
            // of all matches, not only those on this page.
            BooleanQuery query = buildQuery(params); // 根据传入的查询字符串构建Query查询对象
            Sort sort = buildSort(); // 构建排序条件
            if (searcher != null) {
                int limit = params.getLimit();
                // A limit of zero or less falls back to 20 hits per page.
                if (limit <= 0) { // 分页数量
                    limit = 20;
                }
                // 获取结果
                TopDocs docs = null;
                totalCount = searcher.count(buildQuery(params));
                // Continues after the stored ScoreDoc only when a token is given and it equals
                // the data id of the last hit. An empty token, or any other one, restarts from
                // the first page. The cursor is one field shared by every query,
                // which is why this method is synchronized.
                if (!TextUtils.isEmpty(token) && TextUtils.equals(lastSearchCursor.first, token)) {
                    // searchAfter with the same sort returns the hits that follow the stored
                    // position. The last two false arguments skip score and max-score computation,
                    // which the sort does not need.
                    docs = searcher.searchAfter(lastSearchCursor.second, query, limit, sort, false, false);
                } else { // 否则从头查询
                    docs = searcher.search(query, limit, sort, false, false);
                }

                ArrayList<NIMTeamIndexRecord> nimTeamIndexRecords = new ArrayList<>(docs.totalHits);

                if (docs.scoreDocs != null && docs.scoreDocs.length > 0) {
                    for (int i = 0; i < docs.scoreDocs.length; i++) {
                        ScoreDoc scoreDoc = docs.scoreDocs[i];
                        int docId = scoreDoc.doc;
                        Document document = searcher.doc(docId);
                        NIMTeamIndexRecord record = LuceneTeamDocConverter.toRecord(document, scoreDoc);
                        nimTeamIndexRecords.add(record);
                        // The cursor is replaced only when the page has hits; an empty page leaves
                        // the previous cursor, and its id is what this call returns as the token.
                        if (i == docs.scoreDocs.length - 1) {
                            lastSearchCursor = new Pair<>(record.getDataId(), docs.scoreDocs[docs.scoreDocs.length - 1]);
                        }
                    }
                }

                // 搜索的结果转换为展示的
                List<String> normalTeamIds = new ArrayList<>();
                List<String> superTeamIds = new ArrayList<>();

                for (int i = 0; i < nimTeamIndexRecords.size(); i++) {
                    NIMTeamIndexRecord indexRecord = nimTeamIndexRecords.get(i);
                    // Hits are split by stored type into two id lists; a record whose type is
                    // neither 65536 nor 65537 is dropped here.
                    if (indexRecord.type == 65536L) {
                        normalTeamIds.add(nimTeamIndexRecords.get(i).id);
                    } else if (indexRecord.type == 65537L) {
                        superTeamIds.add(nimTeamIndexRecords.get(i).id);
                    }
                }

                //多条记录查询，返回List
                ArrayList<Team> dbNormalTeams = TeamDBHelperV2.queryTeamListById(normalTeamIds);
                ArrayList<SuperTeam> superTeams = SuperTeamDBHelperV2.querySuperTeamListById(superTeamIds);

                List<V2TeamImpl> nTeams = CollectionUtils.mapToListFiltered(dbNormalTeams, true, new CollectionUtils.Transformer<Team, V2TeamImpl>() {
                    @Override
                    public V2TeamImpl transform(Team t) {
                        return convert(t);
                    }

                    // Returns null, after logging, for any row that is not a TeamImpl; the super
                    // team converter below does the same for rows that are not SuperTeamImpl.
                    public V2TeamImpl convert(Team t) {
                        if (t instanceof TeamImpl) {
                            return V2TeamImpl.fromTeam((TeamImpl) t);
                        } else {
                            NimLog.error(TAG, "searchTeamsByName Team instanceof error: " + t);
                        }
                        return null;
                    }
                });

                // Normal teams are added before super teams.
                teams.addAll(nTeams);

                List<V2TeamImpl> sTeams = CollectionUtils.mapToListFiltered(superTeams, true, new CollectionUtils.Transformer<SuperTeam, V2TeamImpl>() {
                    @Override
                    public V2TeamImpl transform(SuperTeam t) {
                        return convert(t);
                    }

                    public V2TeamImpl convert(SuperTeam t) {
                        if (t instanceof SuperTeamImpl) {
                            return V2TeamImpl.fromSuperTeam((SuperTeamImpl) t);
                        } else {
                            NimLog.error(TAG, "searchTeamsByName SuperTeam instanceof error: " + t);
                        }
                        return null;
                    }
                });

                teams.addAll(sTeams);

                // 查询出的结果按照创建时间降序排
                Collections.sort(teams, new Comparator<V2TeamImpl>() {
                    @Override
                    public int compare(V2TeamImpl o1, V2TeamImpl o2) {
                        long x = o1.getCreateTime();
                        long y = o2.getCreateTime();
                        return Long.compare(y, x);
                    }
                });
            }
        } catch (ParseException e) {
            NimLog.error(TAG, "searchTeamsByName ParseException", e);
        } catch (IOException e) {
            NimLog.error(TAG, "searchTeamsByName IOException", e);
        } catch (Throwable e) {
            NimLog.error(TAG, "searchTeamsByName Exception", e);
        } finally {
            try {
                // Pairs with the acquire in getSearcher; without it the searcher's reference count
                // stays raised.
                searcherManager.release(searcher);
            } catch (Throwable e) {
                NimLog.error(TAG, "searchManager release error, e=" + e, e);
            }
        }
        // totalCount and teams keep their initial 0 and empty list when the searcher is null or an
        // exception was caught.
        return new SearchResult(totalCount, teams, lastSearchCursor.first);
    }

    /**
     * 构建Query查询对象
     *
     * @param options 过滤条件
     * @return 查询条件
     */
    private BooleanQuery buildQuery(V2NIMTeamSearchParams options) throws ParseException {
        // The type clause is a FILTER, which restricts hits without scoring, and the keyword
        // clause is a MUST. With neither list set, the result is an empty BooleanQuery, which
        // matches no documents.
        BooleanQuery.Builder builder = new BooleanQuery.Builder(); // Query构造器，多个Query的逻辑组合
        // 群类型过滤器
        List<V2NIMTeamType> teamTypes = options.getTeamTypes();
        // Only NORMAL and SUPER add terms; if every given type is some other value, the FILTER
        // wraps an empty query and nothing matches.
        if (teamTypes != null && !teamTypes.isEmpty()) {
            BooleanQuery.Builder builder1 = new BooleanQuery.Builder(); // 群类型过滤器组合
            // 遍历需要过滤出的群类型
            for (V2NIMTeamType teamType : teamTypes) {
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
                    TermQuery termQuery = new TermQuery(new Term(IndexFields.TYPE, String.valueOf(65536L)));
                    builder1.add(termQuery, BooleanClause.Occur.SHOULD); // 逻辑组合，SHOULD OR
                } else if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    TermQuery termQuery = new TermQuery(new Term(IndexFields.TYPE, String.valueOf(65537L)));
                    builder1.add(termQuery, BooleanClause.Occur.SHOULD); // 逻辑组合，SHOULD OR
                }
            }
            BooleanQuery query = builder1.build();
            builder.add(query, BooleanClause.Occur.FILTER); // 逻辑组合，FILTER 筛选器（过滤得到结果）
        }

        // 关键词过滤器
        List<String> keywordList = options.getKeywordList();
        if (keywordList != null && !keywordList.isEmpty()) {
            BooleanQuery.Builder builder1 = new BooleanQuery.Builder(); // 关键词过滤器组合
            BooleanClause.Occur keywordMatchType; // 关键词过滤匹配类型
            // Example: keywords ["ab", "cd"] with the ADD match type need both to match; with any
            // other match type a team matching either is returned. A single keyword is always
            // required.
            if (keywordList.size() == 1) { // 单个关键词，设为必须
                keywordMatchType = BooleanClause.Occur.MUST;
            } else if (options.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD) {
                // 多个关键词，AND
                keywordMatchType = BooleanClause.Occur.MUST;
            } else {
                // 多个关键词，OR
                keywordMatchType = BooleanClause.Occur.SHOULD;
            }
            // 遍历添加的关键词
            for (String keyword : keywordList) {
                BooleanQuery.Builder builder2 = new BooleanQuery.Builder();
                // Each keyword is split into (word, isPhrase) pairs. Phrase parts become required
                // exact-sequence matches, and other parts become optional prefix and pinyin
                // matches.
                List<Pair<String, Boolean>> split = KeywordSplitter.getInstance().split(keyword);
                for (Pair<String, Boolean> keywordPair : split) {
                    String word = keywordPair.first;
                    boolean phrase = keywordPair.second;
                    if (TextUtils.isEmpty(word)) {
                        continue;
                    }
                    // 关键词按照Phrase查询器查询
                    if (phrase) {
                        Query query = buildPhraseQuery(word);
                        query.setBoost(2.0F);
                        builder2.add(query, BooleanClause.Occur.MUST);
                        continue;
                    }
                    // 关键词按照前缀查询器查询
                    String newWord = word.toLowerCase();
                    // Matches any CONTENT term that starts with the lowercased word; the
                    // whitespace analyzer does not lowercase at query time, so the word is
                    // lowercased here.
                    Query query = new PrefixQuery(new Term(IndexFields.CONTENT, newWord));
                    query.setBoost(2.0F);
                    builder2.add(query, BooleanClause.Occur.SHOULD);
                    // 通过拼音构建通配符查询器查询
                    if (isPinyinEnabled() && PinyinUtils.isEnglishWord(newWord)) {
                        // The leading and trailing wildcards match the word anywhere inside a
                        // content_pinyin term. This clause is only added for words that
                        // PinyinUtils.isEnglishWord accepts.
                        WildcardQuery pinyinQuery = new WildcardQuery(new Term("content_pinyin", "*" + newWord + "*"));
                        pinyinQuery.setBoost(1.0f);
                        builder2.add(pinyinQuery, BooleanClause.Occur.SHOULD);
                    }
                    // Set again for each part. With plain parts "ab" and "cd", builder2 holds at
                    // least two SHOULD clauses and one match is enough. Any phrase parts stay
                    // required on top of that.
                    builder2.setMinimumNumberShouldMatch(1); // 至少匹配一个SHOULD条件
                }
                BooleanQuery query = builder2.build();
                // keywordMatchType decides whether this keyword's subquery is required (MUST) or
                // one of several alternatives (SHOULD).
                builder1.add(query, keywordMatchType); // 有多个输入关键词的时候也用上面方式组合匹配结果
            }
            BooleanQuery query = builder1.build();
            builder.add(query, BooleanClause.Occur.MUST); // 逻辑组合，MUST and
        }

        return builder.build(); //根据指定条件 构造Query
    }

    /**
     * 构建排列逻辑
     *
     * @return 排序条件
     */
    private Sort buildSort() {
        // Newest creation time first, with ties broken by DATA_ID descending. Since updateIndex
        // keeps data ids unique, this gives a total order, so searchAfter resumes without
        // repeating or skipping hits.
        SortField field0 = new SortField(IndexFields.CREATE_TIME, SortField.Type.LONG, true); // 按群创建时间降序
        SortField field1 = new SortField(IndexFields.DATA_ID, SortField.Type.STRING, true);
        return new Sort(field0, field1);
    }

    /**
     * 通过短语Query查询器构建查询对象，按单字逐个连续匹配关键词
     *
     * @param prefix 关键词
     * @return 短语查询对象
     */
    private PhraseQuery buildPhraseQuery(String prefix) {
        PhraseQuery.Builder builder = new PhraseQuery.Builder();
        // With slop 0 and one term per character, "abc" becomes terms "a", "b" and "c". It matches
        // only documents whose CONTENT field holds those single-character terms at consecutive
        // positions.
        builder.setSlop(0);
        for (int i = 0; i < prefix.length(); i++) {
            Term term = new Term(IndexFields.CONTENT, prefix.charAt(i) + "");
            builder.add(term);
        }
        return builder.build();
    }

    /**
     * 创建Lucene分析器
     *
     * @return 分析器
     */
    private Analyzer createAnalyzer() {
        // WhitespaceAnalyzer splits text only on whitespace and does not lowercase. It is used for
        // every analyzed field the writer indexes.
        return new org.apache.lucene.analysis.core.WhitespaceAnalyzer();
    }

    // 读取配置出错时默认开启拼音搜索
    private static boolean isPinyinEnabled() {
        try {
            return LuceneTeamIndexConfig.isPinyinEnabled();
        } catch (Throwable e) {
            return true;
        }
    }
}
