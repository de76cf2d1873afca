/*
 * Holds a message's streaming state: a status, the last chunk received and a list of RAG info.
 * Status starts as NONE, but the constructors and setStatus accept null. getStatus maps a null
 * back to NONE, so callers never read null there. copy() builds a shallow duplicate through the
 * three-argument constructor.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 流式消息的配置
 */
public class NIMMessageStreamConfig implements Serializable {
    /**
     * 流式消息状态，默认为 none
     */
    private NIMMessageStreamStatus status = NIMMessageStreamStatus.NIM_MESSAGE_STREAM_STATUS_NONE;

    /**
     * 流式消息最后一段
     */
    private NIMMessageStreamChunk lastChunk;

    /**
     * AI rags
     */
    private List<NIMAIRAGInfo> rags;

    public NIMMessageStreamConfig() {
    }

    /**
     * Passing null here replaces the NONE default. The null is stored until read.
     */
    public NIMMessageStreamConfig(NIMMessageStreamStatus status) {
        this.status = status;
    }

    public NIMMessageStreamConfig(NIMMessageStreamStatus status, NIMMessageStreamChunk lastChunk) {
        this.status = status;
        this.lastChunk = lastChunk;
    }

    public NIMMessageStreamConfig(NIMMessageStreamStatus status, NIMMessageStreamChunk lastChunk, List<NIMAIRAGInfo> rags) {
        this.status = status;
        this.lastChunk = lastChunk;
        this.rags = rags;
    }

    /**
     * 流式消息状态
     *
     * @return 流式消息状态
     */
    public NIMMessageStreamStatus getStatus() {
        // For example, new NIMMessageStreamConfig(null).getStatus() returns
        // NIM_MESSAGE_STREAM_STATUS_NONE.
        return status == null ? NIMMessageStreamStatus.NIM_MESSAGE_STREAM_STATUS_NONE : status;
    }

    /**
     * 流式消息状态
     *
     * @param status 流式消息状态
     */
    public void setStatus(NIMMessageStreamStatus status) {
        // A null is stored as is. Only getStatus replaces it with NONE.
        this.status = status;
    }

    /**
     * 流式消息最后一段
     *
     * @return 流式消息最后一段
     */
    public NIMMessageStreamChunk getLastChunk() {
        return lastChunk;
    }

    /**
     * 流式消息最后一段
     *
     * @param lastChunk 流式消息最后一段
     */
    public void setLastChunk(NIMMessageStreamChunk lastChunk) {
        this.lastChunk = lastChunk;
    }

    /**
     * AI rags
     *
     * @return AI rags
     */
    public List<NIMAIRAGInfo> getRags() {
        return rags;
    }

    /**
     * AI rags
     *
     * @param rags AI rags
     */
    public void setRags(List<NIMAIRAGInfo> rags) {
        this.rags = rags;
    }

    /**
     * The copy shares the same lastChunk object and rags list. status is copied raw, so a null
     * status stays null inside the copy and still reads as NONE.
     */
    public NIMMessageStreamConfig copy() {
        return new NIMMessageStreamConfig(this.status, this.lastChunk, this.rags);
    }
}
