/*
 * Adds a string cursor to the time-tag paging of QChatGetByPageResult, for paged searches that
 * continue from a cursor. Unlike hasMore and nextTimeTag, the cursor is not final and can be
 * replaced after construction through setCursor.
 */
package com.netease.nimlib.sdk.qchat.result;

/**
 * 带游标的分页查询
 */
public abstract class QChatGetByPageWithCursorResult extends QChatGetByPageResult {

    /**
     * 搜索cursor
     */
    protected String cursor;

    public QChatGetByPageWithCursorResult(boolean hasMore, long nextTimeTag, String cursor) {
        super(hasMore, nextTimeTag);
        this.cursor = cursor;
    }

    /**
     * 搜索cursor
     *
     * @return string
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * cursor
     *
     * @param cursor 游标
     */
    public void setCursor(String cursor) {
        // Overwrites only the cursor; hasMore and nextTimeTag keep the values given at
        // construction.
        this.cursor = cursor;
    }

    @Override
    public String toString() {
        return "QChatGetByPageWithCursorResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor='" + cursor + '\'' +
                '}';
    }
}
