/*
 * Parameters for fetching the messages that mention the current user in one channel. The server
 * and channel ids are fixed, the limit and timetag anchor are optional, and isValid checks the
 * ids.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 获取艾特我的消息列表的参数
 */
public class QChatGetMentionedMeMessagesParam {
    private long serverId;
    private long channelId;
    private Long timetag;

    private Integer limit;

    public QChatGetMentionedMeMessagesParam(
            long serverId,
            long channelId
    ) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    /**
     * 设置获取消息条数
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * 设置锚点
     */
    public void setTimetag(Long timetag) {
        this.timetag = timetag;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public Long getTimetag() {
        return timetag;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Only the ids are checked, so a null or any timetag and limit passes, while a serverId of 0
     * or -1 fails.
     */
    public boolean isValid() {
        if (serverId <= 0 || channelId <= 0) {
            return false;
        } else {
            return true;
        }
    }
}
