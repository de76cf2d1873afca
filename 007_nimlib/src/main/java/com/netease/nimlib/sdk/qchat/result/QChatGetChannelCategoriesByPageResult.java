/*
 * Holds one page of channel categories that can be continued by nextTimeTag or by a cursor string.
 * The three-argument constructor leaves cursor null; the four-argument one chains to it and then
 * sets cursor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 频道分组查询结果
 */
public class QChatGetChannelCategoriesByPageResult extends QChatGetByPageResult implements Serializable {

    private final List<QChatChannelCategory> categories;

    /**
     * Not final, since it is assigned after the chained constructor call; it stays null when the
     * three-argument constructor is used.
     */
    private String cursor;

    public QChatGetChannelCategoriesByPageResult(boolean hasMore, long nextTimeTag, List<QChatChannelCategory> categories) {
        super(hasMore, nextTimeTag);
        this.categories = categories;
    }

    /**
     * The cursor to ask for the next page with.
     */
    public QChatGetChannelCategoriesByPageResult(boolean hasMore, long nextTimeTag, String cursor, List<QChatChannelCategory> categories) {
        // Chaining through this(...) sets hasMore, nextTimeTag and categories first, so only the
        // cursor needs assigning afterwards.
        this(hasMore, nextTimeTag, categories);
        this.cursor = cursor;
    }

    /**
     * Returns null unless the four-argument constructor supplied a cursor.
     */
    public String getCursor() {
        return cursor;
    }

    public List<QChatChannelCategory> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoriesByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", categories=" + categories +
                '}';
    }
}
