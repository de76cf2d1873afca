package com.netease.nimlib.sdk.qchat.result;

/**
 * 分页查询的结果
 */
public abstract class QChatGetByPageResult implements java.io.Serializable {

    /**
     * 是否还有更多的结果
     */
    protected final boolean hasMore;

    /**
     * 下次查询的时间戳
     * 当 {@link #hasMore} 为 {@code true}时，通过 {@link #nextTimeTag} 值作为下次查询的起始时间戳，可以通过调用分页查询的接口，继续完成未读取完的记录。
     */
    protected final long nextTimeTag;

    /**
     * Both values are final and set only here; subclasses pass them through super before storing
     * their own list.
     */
    public QChatGetByPageResult(boolean hasMore, long nextTimeTag) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
    }

    /**
     * 是否还有更多的结果
     *
     * @return boolean
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 下次查询的时间戳。
     * 当 {@link #hasMore} 为 {@code true}时，通过 {@link #nextTimeTag} 值作为下次查询的起始时间戳，可以通过调用分页查询的接口，继续完成未读取完的记录。
     *
     * @return long
     */
    public long getNextTimeTag() {
        return nextTimeTag;
    }

    /**
     * Subclasses that hold a list override this and print hasMore and nextTimeTag themselves,
     * since the fields are protected.
     */
    @Override
    public String toString() {
        return "QChatGetByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                '}';
    }
}
