/*
 * Maps a channel ID to that channel's last message. The caller's map is kept by reference, and the
 * boxed Long keys mean lookups need a long value.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * 获取多个频道最后一条消息的结果
 */

public class QChatGetLastMessageOfChannelsResult implements Serializable {

    /**
     * key  channelId 频道id
     * <br>
     * value 频道最后一条消息
     */
    private final Map<Long, QChatMessage> channelMsgMap;

    public QChatGetLastMessageOfChannelsResult(Map<Long, QChatMessage> channelMsgMap) {
        // A null map is stored as is. A channel that is not a key yields null from get, so callers
        // must check before use.
        this.channelMsgMap = channelMsgMap;
    }

    /**
     * 获得各频道最后一条消息
     * @return 频道id到最后一条消息的映射
     */
    public Map<Long, QChatMessage> getChannelMsgMap() {
        return channelMsgMap;
    }

    @Override
    public String toString() {
        return "QChatGetLastMessageOfChannelsResult{" +
                "channelMsgMap=" + channelMsgMap +
                '}';
    }
}
