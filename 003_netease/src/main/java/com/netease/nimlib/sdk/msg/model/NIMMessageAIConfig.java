package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.msg.constant.NIMMessageAIStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;

import java.io.Serializable;
import java.util.List;

/**
 * AI 信息
 */
public class NIMMessageAIConfig implements Serializable {
    /**
     * AI 账号
     */
    private String accountId;

    /**
     * AI 消息状态
     */
    private NIMMessageAIStatus aiStatus;

    /**
     * AI 消息检索信息
     */
    private List<NIMAIRAGInfo> aiRAGs;

    /**
     * AI 是否以流式方式发送消息
     */
    private boolean aiStream = false;

    /**
     * AI 流式消息状态
     */
    private NIMMessageAIStreamStatus aiStreamStatus = NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE;

    /**
     * AI 流式消息最后一段
     */
    private NIMMessageAIStreamChunk aiStreamLastChunk;

    /**
     * AI 账号
     *
     * @return AI 账号
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * AI 账号
     *
     * @param accountId AI 账号
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * AI 消息状态
     *
     * @return AI 消息状态
     */
    public NIMMessageAIStatus getAIStatus() {
        return aiStatus;
    }

    /**
     * AI 消息状态
     *
     * @param aiStatus AI 消息状态
     */
    public void setAIStatus(NIMMessageAIStatus aiStatus) {
        // There is no null guard here, unlike setAIStreamStatus, so getAIStatus can return null.
        this.aiStatus = aiStatus;
    }

    /**
     * AI 消息检索信息
     *
     * @return AI 消息检索信息
     */
    public List<NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    /**
     * AI 消息检索信息
     *
     * @param aiRAGs AI 消息检索信息
     */
    public void setAIRAGs(List<NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    /**
     * AI 是否以流式方式发送消息
     *
     * @return AI 是否以流式方式发送消息
     */
    public boolean isAIStream() {
        return aiStream;
    }

    /**
     * AI 是否以流式方式发送消息
     *
     * @param aiStream AI 是否以流式方式发送消息
     */
    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * AI 流式消息状态
     *
     * @return AI 流式消息状态
     */
    public NIMMessageAIStreamStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    /**
     * AI 流式消息状态
     *
     * @param aiStreamStatus AI 流式消息状态
     */
    public void setAIStreamStatus(NIMMessageAIStreamStatus aiStreamStatus) {
        // Null is replaced with NIM_MESSAGE_AI_STREAM_STATUS_NONE. With the field default, this
        // means the setter never leaves the field null, so getAIStreamStatus does not return null
        // after it.
        this.aiStreamStatus = aiStreamStatus;
        // 做兼容处理, 防止传入null
        if (this.aiStreamStatus == null) {
            this.aiStreamStatus = NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE;
        }
    }

    /**
     * AI 流式消息最后一段
     *
     * @return AI 流式消息最后一段
     */
    public NIMMessageAIStreamChunk getAIStreamLastChunk() {
        return aiStreamLastChunk;
    }

    /**
     * AI 流式消息最后一段
     *
     * @param aiStreamLastChunk AI 流式消息最后一段
     */
    public void setAIStreamLastChunk(NIMMessageAIStreamChunk aiStreamLastChunk) {
        this.aiStreamLastChunk = aiStreamLastChunk;
    }

    @Override
    public String toString() {
        // aiStreamLastChunk is printed through its own toString, whose content output depends on
        // b_2.a().
        return "NIMMessageAIConfig{" +
                "accountId='" + accountId + '\'' +
                ", aiStatus=" + aiStatus +
                ", aiRAGs=" + aiRAGs +
                ", aiStream=" + aiStream +
                ", aiStreamStatus=" + aiStreamStatus +
                ", aiStreamLastChunk=" + aiStreamLastChunk +
                '}';
    }

    /**
     * This is a shallow copy. The aiRAGs list and aiStreamLastChunk are the same objects as in the
     * source, so changes made to them show through both instances. Only the field references are
     * duplicated.
     */
    public NIMMessageAIConfig copy() {
        NIMMessageAIConfig aiConfig = new NIMMessageAIConfig();
        aiConfig.accountId = accountId;
        aiConfig.aiStatus = aiStatus;
        aiConfig.aiRAGs = aiRAGs;
        aiConfig.aiStream = aiStream;
        aiConfig.aiStreamStatus = aiStreamStatus;
        aiConfig.aiStreamLastChunk = aiStreamLastChunk;
        return aiConfig;
    }
}
