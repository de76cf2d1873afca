/*
 * Four values are fixed at construction, and four are set later (sources, timestamp, stream flag,
 * stream status). Until their setter runs, the later four read null, 0, false and null, so a
 * result built without the setters reads as a non-streamed reply without sources.
 */
package com.netease.nimlib.ai.result;

import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;

import java.util.List;

/**
 * The reply of an AI model call, as the server's notification carries it: who answered (the AI
 * account and its client type), to which request, with what content and sources. A notification
 * is a success: its code is 200.
 */
public class ModelCallResultImpl implements NIMAIModelCallResult {

    private final int fromClientType;
    private final String accountId;
    private final String requestId;
    private final NIMAIModelCallContent content;
    /**
     * Set after construction through setAIRAGs. It may stay null, for example when
     * JsonUtil.parseAIRAGs found none or malformed JSON.
     */
    private List<NIMAIRAGInfo> aiRAGs;
    private long timestamp;
    private boolean aiStream;
    private NIMAIModelStreamCallStatus aiStreamStatus;

    public ModelCallResultImpl(int fromClientType, String accountId, String requestId, NIMAIModelCallContent content) {
        this.fromClientType = fromClientType;
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
    }

    @Override
    public int getCode() {
        // No field holds a code, so every instance reports 200 whatever its content.
        return 200;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public NIMAIModelCallContent getContent() {
        return content;
    }

    @Override
    public List<NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    public void setAIRAGs(List<NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    @Override
    public long getTimestamp() {
        // Reads 0 until setTimestamp runs.
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    @Override
    public NIMAIModelStreamCallStatus getAIStreamStatus() {
        // Reads null until setAIStreamStatus runs, whatever the stream flag says.
        return aiStreamStatus;
    }

    public void setAIStreamStatus(NIMAIModelStreamCallStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
    }
}
