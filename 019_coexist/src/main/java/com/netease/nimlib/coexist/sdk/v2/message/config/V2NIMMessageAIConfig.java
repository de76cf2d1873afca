/*
 * Carries the AI-related settings of a message as a mutable bean: the AI account id, an AI status,
 * RAG results, a streaming flag, a stream status and the last stream chunk. It has only the
 * implicit no-argument constructor, so every value comes from the field initializers until a
 * setter runs. The streaming flag, stream status and last chunk are stored separately, and nothing
 * here keeps them consistent with each other.
 */
package com.netease.nimlib.coexist.sdk.v2.message.config;

import com.netease.nimlib.coexist.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.coexist.sdk.v2.message.model.V2NIMMessageAIStreamChunk;

import java.io.Serializable;
import java.util.List;

/**
 * AI 消息配置
 */
public class V2NIMMessageAIConfig implements Serializable {

    /**
     * 消息AI数字人的账号ID
     */
    private String accountId;

    /**
     * AI 消息状态
     */
    private V2NIMMessageAIStatus aiStatus;

    /**
     * AI 消息回答对应的RAG搜索结果
     */
    private List<V2NIMAIRAGInfo> aiRAGs;

    /**
     * 是否为 AI 流式消息
     */
    private boolean aiStream = false;

    /**
     * AI 流式消息状态
     */
    private V2NIMMessageAIStreamStatus aiStreamStatus = V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_NONE;

    /**
     * AI 流式消息最后一个分块内容
     */
    private V2NIMMessageAIStreamChunk aiStreamLastChunk;

    /**
     * 获取数字人accountId
     *
     * @return 开发者后台配置并返回的数字人accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 设置数字人accountId
     *
     * @param accountId 开发者后台配置并返回的数字人accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 获取AI消息状态
     *
     * @return AI消息状态
     */
    public V2NIMMessageAIStatus getAIStatus() {
        // aiStatus has no initializer, so this returns null until setAIStatus is called, unlike
        // aiStreamStatus, which starts at the NONE status.
        return aiStatus;
    }

    /**
     * 设置AI消息状态
     *
     * @param aiStatus AI消息状态
     */
    public void setAIStatus(V2NIMMessageAIStatus aiStatus) {
        this.aiStatus = aiStatus;
    }

    /**
     * 获取AI消息回答对应的RAG搜索结果
     *
     * @return AI消息回答对应的RAG搜索结果
     */
    public List<V2NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    /**
     * 设置AI消息回答对应的RAG搜索结果
     *
     * @param aiRAGs AI消息回答对应的RAG搜索结果
     */
    public void setAIRAGs(List<V2NIMAIRAGInfo> aiRAGs) {
        // The given list is stored by reference, not copied. Null is accepted and getAIRAGs
        // returns it as is.
        this.aiRAGs = aiRAGs;
    }

    /**
     * 是否AI流式消息
     *
     * @return 是否AI流式消息
     */
    public boolean isAIStream() {
        // False on a fresh instance; only setAIStream changes it.
        return aiStream;
    }

    /**
     * 设置是否AI流式消息
     *
     * @param aiStream 是否AI流式消息
     */
    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * 获取AI流式消息状态
     *
     * @return AI流式消息状态
     */
    public V2NIMMessageAIStreamStatus getAIStreamStatus() {
        // Starts at V2NIM_MESSAGE_AI_STREAM_STATUS_NONE, but setAIStreamStatus(null) makes this
        // return null.
        return aiStreamStatus;
    }

    /**
     * 设置AI流式消息状态
     *
     * @param aiStreamStatus AI流式消息状态
     */
    public void setAIStreamStatus(V2NIMMessageAIStreamStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
    }

    /**
     * 获取AI流式消息最后一个分块内容
     *
     * @return AI流式消息最后一个分块内容
     */
    public V2NIMMessageAIStreamChunk getAIStreamLastChunk() {
        // Null until setAIStreamLastChunk is called.
        return aiStreamLastChunk;
    }

    /**
     * 设置AI流式消息最后一个分块内容
     *
     * @param aiStreamLastChunk AI流式消息最后一个分块内容
     */
    public void setAIStreamLastChunk(V2NIMMessageAIStreamChunk aiStreamLastChunk) {
        this.aiStreamLastChunk = aiStreamLastChunk;
    }

}
