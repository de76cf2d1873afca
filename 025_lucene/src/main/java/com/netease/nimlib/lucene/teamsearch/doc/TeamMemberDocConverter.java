/*
 * Converts team-member data to and from Lucene documents. createDocument stores the account ID and
 * nick for display, and it adds an exact-match unique key and account field. It also adds unstored
 * tokenized fields for the split account ID, the split nick and the nick's pinyin; the two nick
 * fields are added only when not empty. buildUniqueIdTerm builds the same key as the unique_id
 * field, so it can address an existing document. toSearchRecord reads the stored fields back
 * together with the hit's score.
 */
package com.netease.nimlib.lucene.teamsearch.doc;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.lucene.pinyin.PinyinUtils;
import com.netease.nimlib.lucene.teamsearch.model.TeamMemberSearchRecord;
import com.netease.nimlib.search.keyword.KeywordSplitter;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.ScoreDoc;

/**
 * 群成员文档转换类
 * 负责群成员实体与Lucene Document之间的转换
 */
public class TeamMemberDocConverter {
    
    /**
     * Fields of this type record only which documents hold a term, without positions or
     * frequencies. The whole value is kept as one untokenized term and is also stored, so it
     * supports exact lookup and can be read back with Document.get.
     */
    private static final FieldType KEY_FIELD_TYPE;
    
    static {
        KEY_FIELD_TYPE = new FieldType();
        KEY_FIELD_TYPE.setIndexOptions(IndexOptions.DOCS);
        KEY_FIELD_TYPE.setTokenized(false);
        KEY_FIELD_TYPE.setStored(true);
    }
    
    /**
     * 从群成员账号ID和昵称创建Document对象
     * 
     * @param accountId 群成员账号ID
     * @param teamNick 群成员昵称
     * @return Document对象
     */
    public static Document createDocument(String accountId, String teamNick) {
        // An empty or null account ID produces no document, and the caller gets null.
        if (TextUtils.isEmpty(accountId)) {
            NimLog.warn("TeamMemberDocConverter", "Invalid accountId");
            return null;
        }
        
        Document doc = new Document();
        
        // 构建唯一标识ID (accountId + teamNick)
        String uniqueId = buildUniqueId(accountId, teamNick);
        // The key holds the trimmed nick, so the same account under two different nicks produces
        // two separate documents.
        doc.add(new Field("unique_id", uniqueId, KEY_FIELD_TYPE));
        
        // 账号信息仅用于精确匹配，建立索引但不分词
        doc.add(new Field("account_id", accountId, KEY_FIELD_TYPE));
        
        // 存储原始teamNick（用于展示）
        if (!TextUtils.isEmpty(teamNick)) {
            // The nick is stored but not indexed, so it can be returned with a hit but never
            // matched; matching goes through the search_team_nick fields. A missing nick is stored
            // as "", so Document.get returns "" instead of null.
            doc.add(new StoredField("team_nick", teamNick));
        } else {
            // 为空时存储空字符串
            doc.add(new StoredField("team_nick", ""));
        }
        
        // 创建账号搜索内容字段（使用KeywordSplitter处理，用于搜索）
        String searchAccount = buildAccountSearchContent(accountId);
        // The field is indexed but not stored, and unlike the nick fields below it is added
        // without an emptiness check.
        doc.add(new TextField("search_account", searchAccount, Field.Store.NO));
        
        // 创建昵称搜索内容字段（使用KeywordSplitter处理，用于搜索）
        String searchTeamNick = buildTeamNickSearchContent(teamNick);
        if (!TextUtils.isEmpty(searchTeamNick)) {
            doc.add(new TextField("search_team_nick", searchTeamNick, Field.Store.NO));
        }
        
        // 创建群昵称拼音搜索内容字段
        String nickPinyin = buildNickPinyinContent(teamNick);
        if (!TextUtils.isEmpty(nickPinyin)) {
            doc.add(new TextField("search_team_nick_pinyin", nickPinyin, Field.Store.NO));
        }
        
        return doc;
    }
    
    /**
     * 构建唯一标识ID
     * 
     * @param accountId 账号ID
     * @param teamNick 群昵称
     * @return 唯一标识ID
     */
    public static String buildUniqueId(String accountId, String teamNick) {
        // For example, ("u1", " Bob ") gives "u1|Bob", and a null or blank nick gives "u1|". Nicks
        // that differ only in surrounding spaces therefore share one key.
        final String k = teamNick != null ? teamNick.trim() : "";
        return accountId + "|" + k;
    }
    
    /**
     * 构建唯一标识Term
     * 
     * @param accountId 账号ID
     * @param teamNick 群昵称
     * @return Term对象
     */
    public static Term buildUniqueIdTerm(String accountId, String teamNick) {
        String uniqueId = buildUniqueId(accountId, teamNick);
        // The field name must match the one used in createDocument, or this term will not find the
        // stored key.
        return new Term("unique_id", uniqueId);
    }
    
    /**
     * 从Document创建搜索记录
     * 
     * @param doc Lucene Document对象
     * @param scoreDoc 评分文档对象
     * @return 群成员搜索记录
     */
    public static TeamMemberSearchRecord toSearchRecord(Document doc, ScoreDoc scoreDoc) {
        if (doc == null) {
            return null;
        }
        
        // A document without a stored account ID produces no record.
        String accountId = doc.get("account_id");
        if (TextUtils.isEmpty(accountId)) {
            NimLog.warn("TeamMemberDocConverter", "Missing accountId in document");
            return null;
        }
        
        String teamNick = doc.get("team_nick");
        TeamMemberSearchRecord record = new TeamMemberSearchRecord(accountId, teamNick);
        // Without a ScoreDoc, the record keeps the default score of 0 and no hit object.
        if (scoreDoc != null) {
            record.setSearchScore(scoreDoc.score);
            record.setDoc(scoreDoc);
        }
        
        return record;
    }
    
    /**
     * 构建账号搜索内容
     *
     * @param accountId 账号ID
     * @return 处理后的搜索内容
     */
    private static String buildAccountSearchContent(String accountId) {
        if (TextUtils.isEmpty(accountId)) return "";
        // 使用KeywordSplitter处理账号内容
        // 如果Config没有开启，直接让accountId作为一个索引
        if (!NimConfig.isAccountIdSplitSearchEnabled()) {
            return accountId;
        }
        // The split pieces are joined with single spaces into one string for the text field.
        ArrayList<String> keywords = KeywordSplitter.getInstance().split(accountId, true);
        StringBuilder result = new StringBuilder();
        for (String keyword : keywords) {
            if (result.length() > 0) {
                result.append(" ");
            }
            result.append(keyword);
        }
        
        return result.toString();
    }
    
    /**
     * 构建群昵称搜索内容
     *
     * @param teamNick 群昵称
     * @return 处理后的搜索内容
     */
    private static String buildTeamNickSearchContent(String teamNick) {
        if (TextUtils.isEmpty(teamNick)) return "";
        
        // 使用KeywordSplitter处理昵称内容
        ArrayList<String> keywords = KeywordSplitter.getInstance().split(teamNick, true);
        
        StringBuilder result = new StringBuilder();
        for (String keyword : keywords) {
            if (result.length() > 0) {
                result.append(" ");
            }
            result.append(keyword);
        }
        
        return result.toString();
    }
    
    /**
     * 构建群昵称拼音搜索内容
     *
     * @param teamNick 群昵称
     * @return 处理后的搜索内容
     */
    private static String buildNickPinyinContent(String teamNick) {
        if (TextUtils.isEmpty(teamNick)) {
            return "";
        }
        
        try {
            // 解析多音字并建立索引
            if (PinyinUtils.containsChinese(teamNick)) {
                List<String> pinyinList = PinyinUtils.getPinyinTokens(teamNick);
                StringBuilder pinyinSearchContent = new StringBuilder();
                for (String pinyin : pinyinList) {
                    if (!TextUtils.isEmpty(pinyin)) {
                        if (pinyinSearchContent.length() > 0) {
                            pinyinSearchContent.append(" ");
                        }
                        pinyinSearchContent.append(pinyin);
                    }
                }
                return pinyinSearchContent.toString();
            }
        } catch (Exception e) {
            NimLog.error("TeamMemberDocConverter", "buildNickPinyinSearchContent error for text: " + teamNick, e);
        }
        
        return "";
    }
}
