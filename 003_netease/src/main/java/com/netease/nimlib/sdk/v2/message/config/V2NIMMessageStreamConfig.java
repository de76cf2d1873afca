/*
 * Holds the streaming state of a message as a mutable bean: a stream status, the most recent chunk
 * and a list of RAG results. Callers either pick the constructor that fits how much they know or
 * fill fields later through the setters. No field depends on another, so the setters can be called
 * in any order.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageStreamStatus;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStreamChunk;

import java.io.Serializable;
import java.util.List;

/**
 * 流式消息配置
 */
public class V2NIMMessageStreamConfig implements Serializable {

    /**
     * 流式消息状态
     */
    private V2NIMMessageStreamStatus status = V2NIMMessageStreamStatus.V2NIM_MESSAGE_STREAM_STATUS_NONE;

    /**
     * 流式消息最后一个分块内容
     */
    private V2NIMMessageStreamChunk lastChunk;

    /**
     * RAG列表
     */
    private List<V2NIMAIRAGInfo> rags;


    /**
     * Leaves status at V2NIM_MESSAGE_STREAM_STATUS_NONE from the field initializer, and lastChunk
     * and rags at null.
     */
    public V2NIMMessageStreamConfig() {
    }

    /**
     * Passing null here replaces the NONE default with null, so getStatus then returns null.
     */
    public V2NIMMessageStreamConfig(V2NIMMessageStreamStatus status) {
        this.status = status;
    }

    public V2NIMMessageStreamConfig(V2NIMMessageStreamStatus status, V2NIMMessageStreamChunk lastChunk) {
        this.status = status;
        this.lastChunk = lastChunk;
    }

    public V2NIMMessageStreamConfig(V2NIMMessageStreamStatus status, V2NIMMessageStreamChunk lastChunk, List<V2NIMAIRAGInfo> rags) {
        this.status = status;
        this.lastChunk = lastChunk;
        // The list reference is kept as given, so later edits to the caller's list show through
        // getRags.
        this.rags = rags;
    }

    /**
     * 获取流式消息状态
     *
     * @return 流式消息状态
     */
    public V2NIMMessageStreamStatus getStatus() {
        return status;
    }

    /**
     * 设置流式消息状态
     *
     * @param status 流式消息状态
     */
    public void setStatus(V2NIMMessageStreamStatus status) {
        this.status = status;
    }

    /**
     * 获取流式消息最后一个分块内容
     *
     * @return 流式消息最后一个分块内容
     */
    public V2NIMMessageStreamChunk getLastChunk() {
        return lastChunk;
    }

    /**
     * 设置流式消息最后一个分块内容
     *
     * @param lastChunk 流式消息最后一个分块内容
     */
    public void setLastChunk(V2NIMMessageStreamChunk lastChunk) {
        this.lastChunk = lastChunk;
    }

    /**
     * 获取RAG列表
     *
     * @return RAG列表
     */
    public List<V2NIMAIRAGInfo> getRags() {
        return rags;
    }

    /**
     * 设置RAG列表
     *
     * @param rags RAG列表
     */
    public void setRags(List<V2NIMAIRAGInfo> rags) {
        this.rags = rags;
    }
}
