/*
 * Holds one chunk of a streamed AI message: its text, the time of the message it belongs to, the
 * chunk's own time, a type code and a position index. The public constructor sets every field once
 * and the class offers only getters, so a chunk does not change after it is made. toString prints
 * the text as is only while debug logging is enabled; otherwise it prints the result of
 * TextMasker.mask in its place.
 */
package com.netease.nimlib.sdk.v2.message.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;

import java.io.Serializable;

/**
 * 流式消息块
 */
public class V2NIMMessageAIStreamChunk implements Serializable {
    private String content;
    private long messageTime;
    private long chunkTime;
    /**
     * The 0 here stays only for instances made through the private no-argument constructor,
     * because the public constructor always overwrites it.
     */
    private int type = 0;
    private int index;

    private V2NIMMessageAIStreamChunk() {
    }

    public V2NIMMessageAIStreamChunk(String content, long messageTime, long chunkTime, int type, int index) {
        this.content = content;
        this.messageTime = messageTime;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public long getChunkTime() {
        return chunkTime;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        if (NimLog.isDebugEnabled()) {
            return "V2NIMMessageAIStreamChunk{" +
                    "content='" + content + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        } else {
            return "V2NIMMessageAIStreamChunk{" +
                    "content='" + TextMasker.mask(content) + '\'' +
                    ", messageTime=" + messageTime +
                    ", chunkTime=" + chunkTime +
                    ", type=" + type +
                    ", index=" + index +
                    '}';
        }
    }
}
