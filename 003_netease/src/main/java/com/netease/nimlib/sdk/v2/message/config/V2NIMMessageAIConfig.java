/*
 * Holds the AI-related state of a message as a mutable bean: the account, the AI status, the
 * retrieval info list and the streaming fields. Each field is read and written through a plain
 * getter and setter pair, with no checks and no rules linking one field to another.
 */
package com.netease.nimlib.sdk.v2.message.config;

import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;

import java.io.Serializable;
import java.util.List;

/**
 * AI 侧消息配置
 */
public class V2NIMMessageAIConfig implements Serializable {


    private String accountId;
    private V2NIMMessageAIStatus aiStatus;
    private List<V2NIMAIRAGInfo> aiRAGs;
    /**
     * Starts as false, so a new config reports a non-streamed reply until setAIStream(true) is
     * called.
     */
    private boolean aiStream = false;
    /**
     * Starts at the NONE status rather than null, so getAIStreamStatus returns a value even when
     * streaming was never set; accountId, aiStatus, aiRAGs and aiStreamLastChunk start as null.
     */
    private V2NIMMessageAIStreamStatus aiStreamStatus = V2NIMMessageAIStreamStatus.V2NIM_MESSAGE_AI_STREAM_STATUS_NONE;
    private V2NIMMessageAIStreamChunk aiStreamLastChunk;

    public V2NIMMessageAIConfig() {
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public V2NIMMessageAIStatus getAIStatus() {
        return aiStatus;
    }

    public void setAIStatus(V2NIMMessageAIStatus aiStatus) {
        this.aiStatus = aiStatus;
    }

    public List<V2NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    /**
     * Stores the given list reference as is, so changes the caller later makes to that list show
     * through getAIRAGs.
     */
    public void setAIRAGs(List<V2NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    public V2NIMMessageAIStreamStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    public void setAIStreamStatus(V2NIMMessageAIStreamStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
    }

    public V2NIMMessageAIStreamChunk getAIStreamLastChunk() {
        return aiStreamLastChunk;
    }

    public void setAIStreamLastChunk(V2NIMMessageAIStreamChunk aiStreamLastChunk) {
        this.aiStreamLastChunk = aiStreamLastChunk;
    }
}
