/*
 * Read-only, serializable view of one AI model call's outcome: a result code, account and request
 * ids, call content, a list of RAG entries, a timestamp, and a flag and status for streaming.
 */
package com.netease.nimlib.sdk.ai.result;

import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;

import java.io.Serializable;
import java.util.List;

/**
 * AI 调用结果
 */
public interface NIMAIModelCallResult extends Serializable {
    int getCode();

    String getAccountId();

    String getRequestId();

    NIMAIModelCallContent getContent();

    List<NIMAIRAGInfo> getAIRAGs();

    long getTimestamp();

    boolean isAIStream();

    NIMAIModelStreamCallStatus getAIStreamStatus();
}
