/*
 * Field names shared when writing and reading documents; id and time each name two fields, one for
 * matching and one for sorting.
 */
package com.netease.nimlib.lucene.index;

/**
 * 用于建立索引的field
 */
public class LuceneDocFieldName {

    public static String TYPE = "type";

    public static String SUBTYPE = "subtype";

    public static String DATAID = "dataid";

    public static String ID = "id";

    public static String TIME = "time";

    public static String CONTENT = "content";

    public static String ORIGINAL_CONTENT = "original_content";
}
