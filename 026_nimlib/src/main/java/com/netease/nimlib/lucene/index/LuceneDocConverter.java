/*
 * Converts search index records to Lucene documents and back. buildDoc writes each record
 * attribute into one or more fields named in LuceneDocFieldName, and buildRecord reads the stored
 * ones back. The two must stay in step, because every field buildRecord parses has to be stored by
 * buildDoc.
 */
package com.netease.nimlib.lucene.index;

import com.netease.nimlib.search.highlight.NIMTokenizer;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.ArrayList;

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

public class LuceneDocConverter {

    /**
     * Indexed as one whole term and stored, so type, dataid and id match only exactly; DOCS keeps
     * no frequencies or positions for them.
     */
    private static final FieldType FIELD_TYPE_INDEX_STORE_NOT_TOKENIZED = new FieldType();

    static {
        FIELD_TYPE_INDEX_STORE_NOT_TOKENIZED.setIndexOptions(IndexOptions.DOCS);
        FIELD_TYPE_INDEX_STORE_NOT_TOKENIZED.setTokenized(false);
        FIELD_TYPE_INDEX_STORE_NOT_TOKENIZED.setStored(true);
    }

    public static final Document buildDoc(NIMIndexRecord record) {
        Document doc = new Document();
        Field type = new Field(LuceneDocFieldName.TYPE, ((Long)record.type).toString(), LuceneDocConverter.FIELD_TYPE_INDEX_STORE_NOT_TOKENIZED);
        // Stored but not indexed, so subtype comes back in buildRecord but cannot be searched on.
        StoredField subtype = new StoredField(LuceneDocFieldName.SUBTYPE, record.subtype);
        Field dataId = new Field(LuceneDocFieldName.DATAID, ((Long)record.dataid).toString(), FIELD_TYPE_INDEX_STORE_NOT_TOKENIZED);
        Field id = new Field(LuceneDocFieldName.ID, record.id, FIELD_TYPE_INDEX_STORE_NOT_TOKENIZED);
        // Shares the id term field's name so id can be both matched and sorted on; getBytes uses
        // the platform default charset.
        SortedDocValuesField idSort = new SortedDocValuesField(LuceneDocFieldName.ID, new BytesRef(record.id.getBytes()));
        LongField time = new LongField(LuceneDocFieldName.TIME, record.time, Field.Store.YES);
        // The stored LongField above feeds buildRecord; this doc-values twin under the same name
        // allows sorting by time.
        NumericDocValuesField timeSort = new NumericDocValuesField(LuceneDocFieldName.TIME, record.time);
        // The searchable text is the tokenizer output joined by spaces and is not stored; the raw
        // content is stored separately below.
        TextField content = new TextField(LuceneDocFieldName.CONTENT, buildNIMTokenString(record), Field.Store.NO);
        StoredField originalContent = new StoredField(LuceneDocFieldName.ORIGINAL_CONTENT, record.content);

        doc.add(type);
        doc.add(subtype);
        doc.add(dataId);
        doc.add(id);
        doc.add(idSort);
        doc.add(time);
        doc.add(timeSort);
        doc.add(content);
        doc.add(originalContent);
        return doc;
    }

    public static final NIMIndexRecord buildRecord(Document doc, int count) {
        return buildRecord(doc, count, null);
    }

    public static final NIMIndexRecord buildRecord(Document doc, ScoreDoc scoreDoc) {
        // Search hits always get count 1; the other overload passes count through with no
        // ScoreDoc.
        return buildRecord(doc, 1, scoreDoc);
    }

    private static final NIMIndexRecord buildRecord(Document doc, int count, ScoreDoc scoreDoc) {
        NIMIndexRecord record = new NIMIndexRecord();
        // Long.parseLong throws NumberFormatException if a document lacks one of these numeric
        // fields.
        record.type = Long.parseLong(doc.get(LuceneDocFieldName.TYPE));
        record.subtype = Long.parseLong(doc.get(LuceneDocFieldName.SUBTYPE));
        record.dataid = Long.parseLong(doc.get(LuceneDocFieldName.DATAID));
        record.id = doc.get(LuceneDocFieldName.ID);
        record.time = Long.parseLong(doc.get(LuceneDocFieldName.TIME));
        record.content = doc.get(LuceneDocFieldName.ORIGINAL_CONTENT);
        record.count = count;
        record.doc = scoreDoc;
        return record;
    }

    private static final String buildNIMTokenString(NIMIndexRecord record) {
        ArrayList<String> tokens = NIMTokenizer.getInstance().getTokens(record.content, true);
        StringBuilder stringBuilder = new StringBuilder();
        for(String token : tokens){
            stringBuilder.append(token).append(" ");
        }
        // trim drops the space after the last token; an empty token list gives "".
        return stringBuilder.toString().trim();
    }
}
