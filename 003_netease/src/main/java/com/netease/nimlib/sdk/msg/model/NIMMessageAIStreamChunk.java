package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

import java.io.Serializable;

/**
 * AI 流式消息的信息块
 */
public class NIMMessageAIStreamChunk implements Serializable {
    /**
     * 分段内容
     */
    private String content;

    /**
     * 消息创建时间
     */
    private long messageTime;

    /**
     * 分段创建时间
     */
    private long chunkTime;

    /**
     * 分段数据类型
     */
    private int type = 0;

    /**
     * 分段序号
     */
    private int index;

    /**
     * Leaves every field at its default: content null, messageTime, chunkTime and index 0, and
     * type 0.
     */
    private NIMMessageAIStreamChunk() {
    }

    /**
     * There are no setters, so these values are fixed once constructed.
     */
    public NIMMessageAIStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    /**
     * 分段内容
     *
     * @return 分段内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 消息创建时间
     *
     * @return 消息创建时间
     */
    public long getMessageTime() {
        return messageTime;
    }

    /**
     * 分段创建时间
     *
     * @return 分段创建时间
     */
    public long getChunkTime() {
        return chunkTime;
    }

    /**
     * 分段数据类型
     *
     * @return 分段数据类型
     */
    public int getType() {
        return type;
    }

    /**
     * 分段序号
     *
     * @return 分段序号
     */
    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // The two branches differ only in content. It is printed as is when NimLog.isDebugEnabled() is true;
        // otherwise it goes through g.a first. The other fields print the same either way.
        if (NimLog.isDebugEnabled()) {
            return "NIMMessageAIStreamChunk{" +
                    "content='" + content + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        } else {
            return "NIMMessageAIStreamChunk{" +
                    "content='" + TextMasker.mask(content) + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }
    }
}
