package com.netease.nimlib.lucene.index;

import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.keyword.KeywordSplitter;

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

public class IndexRecordConverter {
	/**
	 * Indexed and stored but not tokenized, so type, dataid and id match only as whole exact
	 * strings; only document presence is indexed, not frequencies or positions.
	 */
	private static final FieldType keywordFieldType = new FieldType();

	static {
		keywordFieldType.setIndexOptions(IndexOptions.DOCS);
		keywordFieldType.setTokenized(false);
		keywordFieldType.setStored(true);
	}

	public static final NIMIndexRecord fromDocument(Document doc, int count) {
		return buildRecord(doc, count, null);
	}

	private static final NIMIndexRecord buildRecord(Document doc, int count, ScoreDoc scoreDoc) {
		NIMIndexRecord record = new NIMIndexRecord();
		// Stored values come back as strings and are parsed to long; a missing field makes doc.get
		// return null and parseLong throw.
		record.type = Long.parseLong(doc.get(FieldNames.typeField));
		record.subtype = Long.parseLong(doc.get(FieldNames.subtypeField));
		record.dataid = Long.parseLong(doc.get(FieldNames.dataidField));
		record.id = doc.get(FieldNames.idField);
		record.time = Long.parseLong(doc.get(FieldNames.timeField));
		// The text is read from the stored original, because the tokenized content field is not
		// stored.
		record.content = doc.get(FieldNames.originalContentField);
		record.count = count;
		record.doc = scoreDoc;

		return record;
	}

	/**
	 * A single hit always gets count 1, and its ScoreDoc is kept on the record.
	 */
	public static final NIMIndexRecord fromDocument(Document doc, ScoreDoc scoreDoc) {
		return buildRecord(doc, 1, scoreDoc);
	}

	public static final Document toDocument(NIMIndexRecord record) {
		Document document = new Document();

		Field typeField = new Field(FieldNames.typeField, Long.valueOf(record.type).toString(), keywordFieldType);
		StoredField subtypeField = new StoredField(FieldNames.subtypeField, record.subtype);
		Field dataidField = new Field(FieldNames.dataidField, Long.valueOf(record.dataid).toString(), keywordFieldType);
		Field idField = new Field(FieldNames.idField, record.id, keywordFieldType);
		// The id is also written as a SortedDocValuesField under the same name so results can be
		// sorted by it; getBytes uses the platform default charset, and a null id throws here.
		SortedDocValuesField idSortField = new SortedDocValuesField(FieldNames.idField, new BytesRef(record.id.getBytes()));
		LongField timeField = new LongField(FieldNames.timeField, record.time, Field.Store.YES);
		// Time is added twice: LongField for stored, searchable values and NumericDocValuesField
		// for sorting.
		NumericDocValuesField timeSortField = new NumericDocValuesField(FieldNames.timeField, record.time);
		// Only the tokenized form of the content is indexed; it is not stored.
		TextField contentField = new TextField(FieldNames.contentField, tokenizeContent(record), Field.Store.NO);
		StoredField originalContentField = new StoredField(FieldNames.originalContentField, record.content);

		document.add(typeField);
		document.add(subtypeField);
		document.add(dataidField);
		document.add(idField);
		document.add(idSortField);
		document.add(timeField);
		document.add(timeSortField);
		document.add(contentField);
		document.add(originalContentField);

		return document;
	}

	//分词
	private static final String tokenizeContent(NIMIndexRecord record) {
		// Joins the keywords with single spaces and trim drops the trailing one, e.g. [a, bc]
		// gives "a bc"; no keywords give an empty string.
		ArrayList<String> elements = KeywordSplitter.getInstance().split(record.content, true);

		StringBuilder sb = new StringBuilder();
		for (String s : elements) {
			sb.append(s);
			sb.append(" ");
		}

		return sb.toString().trim();
	}
}
