/*
 * Holds the field names that IndexRecordConverter uses both to build Lucene documents and to read
 * records back from them.
 */
package com.netease.nimlib.lucene.index;

public class FieldNames {
	public static String typeField = "type";
	public static String subtypeField = "subtype";
	public static String dataidField = "dataid";
	public static String idField = "id";
	public static String timeField = "time";
	public static String contentField = "content";
	public static String originalContentField = "original_content";
}
