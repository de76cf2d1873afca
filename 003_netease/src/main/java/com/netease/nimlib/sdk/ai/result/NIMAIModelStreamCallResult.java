/*
 * Read-only, serializable view of one streaming AI call result: a result code, account and request
 * ids, stream content, a list of RAG entries and a timestamp.
 */
package com.netease.nimlib.sdk.ai.result;

import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;

import java.io.Serializable;
import java.util.List;

/**
 * AI 流式调用结果
 */
public interface NIMAIModelStreamCallResult extends Serializable {
    int getCode();

    String getAccountId();

    String getRequestId();

    NIMAIModelStreamCallContent getContent();

    List<NIMAIRAGInfo> getAIRAGs();

    long getTimestamp();
}
