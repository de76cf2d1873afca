package com.netease.nimlib.lucene.team;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.lucene.pinyin.PinyinUtils;
import com.netease.nimlib.search.keyword.KeywordSplitter;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

/**
 * 为群建立索引文档时的帮助类
 * 包括将存储的数据对象转换为Document，和将查询到的Document对象重新组装成搜索结果记录
 */
public class LuceneTeamDocConverter {
    /**
     * 关键字字段类型：只索引文档，不分词，存储原值
     */
    private static final FieldType keywordFieldType;

    static {
        // DOCS-only indexing records which documents hold a term, without frequencies or
        // positions. Because the value is not tokenized, the whole value is a single term, so
        // lookups on these fields are exact matches.
        keywordFieldType = new FieldType();
        keywordFieldType.setIndexOptions(IndexOptions.DOCS);
        keywordFieldType.setTokenized(false);
        keywordFieldType.setStored(true);
    }

    /**
     * 将搜索记录转换为索引文档类
     *
     * @param record 搜索的记录
     * @return 创建的索引文档
     */
    public static final Document toDocument(NIMTeamIndexRecord record) {
        Document doc = new Document();
        String dataId = NIMTeamIndexRecord.generateDataId(record.type, record.id);
        // The data id and the team id are each added twice: once as a stored exact-match field for
        // lookups, and once as sorted doc values so the index can sort or group on them.
        org.apache.lucene.document.Field dataIdField = new Field(IndexFields.DATA_ID, dataId, keywordFieldType);
        org.apache.lucene.document.SortedDocValuesField dataIdDocValuesField = new SortedDocValuesField(IndexFields.DATA_ID, new BytesRef(dataId.getBytes()));
        org.apache.lucene.document.Field typeField = new Field(IndexFields.TYPE, String.valueOf(record.type), keywordFieldType);
        org.apache.lucene.document.Field teamIdField = new Field(IndexFields.TEAM_ID, record.id, keywordFieldType);
        org.apache.lucene.document.SortedDocValuesField teamIdDocValuesField = new SortedDocValuesField(IndexFields.TEAM_ID, new BytesRef(record.id.getBytes()));
        // Time is a stored LongField for numeric range queries and for buildRecord, plus a
        // NumericDocValuesField for sorting by time.
        org.apache.lucene.document.Field timeField = new LongField(IndexFields.TIME, record.time, Field.Store.YES);
        org.apache.lucene.document.NumericDocValuesField timeDocValuesField = new NumericDocValuesField(IndexFields.TIME, record.time);
        // Content is indexed but not stored, so it cannot be read back. The name is the reverse:
        // stored for display but not searchable.
        org.apache.lucene.document.Field txtField = new TextField(IndexFields.CONTENT, buildSearchText(record), Field.Store.NO);
        org.apache.lucene.document.Field nameField = new StoredField(IndexFields.NAME, record.name);
        doc.add(dataIdField);
        doc.add(dataIdDocValuesField);
        doc.add(typeField);
        doc.add(teamIdField);
        doc.add(teamIdDocValuesField);
        doc.add(timeField);
        doc.add(timeDocValuesField);
        doc.add(txtField);
        doc.add(nameField);
        // The field name content_pinyin is a literal here, so queries must use the same string.
        // The field is left out when no valid pinyin token remains, for example for names without
        // Chinese.
        if (LuceneTeamIndexConfig.isPinyinEnabled()) {
            String pinyin = buildPinyinString(record.name);
            if (!TextUtils.isEmpty(pinyin)) {
                doc.add(new TextField("content_pinyin", pinyin, Field.Store.NO));
            }
        }
        return doc;
    }

    /**
     * 根据索引文档转换为搜索结果记录
     *
     * @param doc      索引文档
     * @param scoreDoc 匹配记录对象
     * @return 搜索结果记录对象
     */
    public static final NIMTeamIndexRecord toRecord(Document doc, ScoreDoc scoreDoc) {
        return buildRecord(doc, 1, scoreDoc);
    }

    /**
     * 根据索引文档和匹配记录构建搜索结果记录
     *
     * @param doc      索引文档
     * @param normal   未使用
     * @param scoreDoc 匹配记录对象
     * @return 构建好的记录类
     */
    private static final NIMTeamIndexRecord buildRecord(Document doc, int normal, ScoreDoc scoreDoc) {
        NIMTeamIndexRecord record = new NIMTeamIndexRecord();
        record.type = Long.parseLong(doc.get(IndexFields.TYPE));
        record.id = doc.get(IndexFields.TEAM_ID);
        record.time = Long.parseLong(doc.get(IndexFields.TIME));
        record.name = doc.get(IndexFields.NAME);
        record.doc = scoreDoc;
        return record;
    }

    /**
     * 组装出Content字段内容
     *
     * @param record 要索引的数据记录
     * @return 拼装好的用于索引的搜索属名称
     */
    private static final String buildSearchText(NIMTeamIndexRecord record) {
        // Tokens are joined with single spaces so the analyzer sees them as separate words, and
        // trim drops the trailing space: tokens a and b give "a b" rather than "a b ".
        ArrayList<String> tokens = KeywordSplitter.getInstance().split(record.name, true);
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            sb.append(token).append(" ");
        }
        return sb.toString().trim();
    }


    private static String buildPinyinString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Names without Chinese get no pinyin field, because their text is already covered by
            // the content field.
            if (!PinyinUtils.containsChinese(text)) {
                return "";
            }
            // The LinkedHashSet removes duplicates while keeping full pinyin ahead of initials:
            // when both normalize to the same string, only one copy is written.
            Set<String> tokens = new LinkedHashSet<>();
            List<String> rawTokens = pinyinTokens(text);
            for (String token : rawTokens) {
                String normalized = normalizeToken(token);
                if (isValidToken(normalized)) {
                    tokens.add(normalized);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (String token : tokens) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(token);
            }
            return sb.toString();
        } catch (Throwable t) {
            NimLog.e("LuceneTeamDocConverter", "buildPinyinTokenString error for name: " + text, t);
            return "";
        }
    }

    private static List<String> pinyinTokens(String name) {
        List<String> tokens = new ArrayList<>();
        if (TextUtils.isEmpty(name)) {
            return tokens;
        }
        try {
            String fullPinyin = PinyinUtils.getFullPinyin(name);
            if (!TextUtils.isEmpty(fullPinyin)) {
                tokens.add(fullPinyin);
            }
            String initials = PinyinUtils.getInitials(name);
            if (!TextUtils.isEmpty(initials)) {
                tokens.add(initials);
            }
            return tokens;
        } catch (Throwable t) {
            NimLog.e("LuceneTeamDocConverter", "safeGetPinyinTokens error: " + name, t);
            return new ArrayList<>();
        }
    }

    private static String normalizeToken(String token) {
        if (token == null) {
            return "";
        }
        return token.trim().toLowerCase();
    }

    /**
     * Accepts a token as soon as one lowercase ASCII letter or digit appears: "a-" passes, while
     * "--" is rejected. It runs after normalizeToken, so uppercase letters have already been
     * lowercased.
     */
    private static boolean isValidToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        for (int i = 0; i < token.length(); i++) {
            char ch = token.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
                return true;
            }
        }
        return false;
    }
}
