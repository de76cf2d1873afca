/*
 * Describes a history fetch for one channel of a server. The two ids are fixed at construction,
 * and a time window, an excluded message, a page size, the direction and whether to include local
 * messages are optional. Unset optional values stay null, except reverse and includeLocalMessages,
 * which start as false.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 拉取消息历史
 */
public class QChatGetMessageHistoryParam {

    /** 服务器ID */
    @NonNull
    private final Long serverId;

    /** 频道ID */
    @NonNull
    private final Long channelId;

    /** 兼容android平台毫秒时间戳 */
    private Long fromTime;

    /** 兼容android平台毫秒时间戳 */
    private Long toTime;

    /**
     * Id of the message left out of the result; null until set.
     */
    private Long excludeMessageId;

    /**
     * Null until setLimit is called; no default page size is applied here.
     */
    private Integer limit;

    /**
     * Both flags start as false, but their setters accept null, so the getters return null after
     * an explicit setReverse(null) or setIncludeLocalMessages(null).
     */
    private Boolean reverse = false;

    private Boolean includeLocalMessages = false;

    /**
     * The long arguments are autoboxed, so serverId and channelId are never null.
     */
    public QChatGetMessageHistoryParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    /**
     * 云信服务器ID
     *
     * @return 云信服务器ID
     */
    @NonNull
    public Long getServerId() {
        return serverId;
    }

    /**
     * 频道ID
     *
     * @return 频道ID
     */
    @NonNull
    public Long getChannelId() {
        return channelId;
    }

    /**
     * 兼容android平台毫秒时间戳，表示该时间之后发表的发言
     *
     * @return 兼容android平台毫秒时间戳
     */
    public Long getFromTime() {
        return fromTime;
    }

    /**
     * 兼容android平台毫秒时间戳，表示该时间之后发表的发言
     *
     * @param fromTime 兼容android平台毫秒时间戳
     */
    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    /**
     * 兼容android平台毫秒时间戳，表示该时间之前发表的发言
     *
     * @return 兼容android平台毫秒时间戳
     */
    public Long getToTime() {
        return toTime;
    }

    /**
     * 兼容android平台毫秒时间戳，表示该时间之前发表的发言
     *
     * @param toTime 兼容android平台毫秒时间戳
     */
    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    /**
     * 该条发言不包括在内
     *
     * @return 发言不包括在内
     */
    public Long getExcludeMessageId() {
        return excludeMessageId;
    }

    /**
     * 该条发言不包括在内
     *
     * @param excludeMessageId 不包括在内
     */
    public void setExcludeMessageId(Long excludeMessageId) {
        this.excludeMessageId = excludeMessageId;
    }

    /**
     * 每次查询记录数
     *
     * @return 每次查询记录数
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * 每次查询记录数
     *
     * @param limit 每次查询记录数
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * 是否反向查找（默认false）
     *
     * @return 顺序
     */
    public Boolean isReverse() {
        return reverse;
    }

    /**
     * 是否反向查找（默认false）
     *
     * @param reverse 顺序
     */
    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * 是否包含本地消息
     * @return  是否包含本地消息
     */
    public Boolean isIncludeLocalMessages() {
        return includeLocalMessages;
    }

    /**
     * 设置是否包含本地消息
     */
    public void setIncludeLocalMessages(Boolean includeLocalMessages) {
        this.includeLocalMessages = includeLocalMessages;
    }
}
