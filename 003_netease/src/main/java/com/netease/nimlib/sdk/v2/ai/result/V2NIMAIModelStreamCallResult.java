/*
 * Serializable read-only view of a streamed AI model call result. It has the same code, ids, RAG
 * list and timestamp fields as a full call result, but its content has the stream-call content
 * type.
 */
package com.netease.nimlib.sdk.v2.ai.result;

import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;

import java.io.Serializable;
import java.util.List;

public interface V2NIMAIModelStreamCallResult extends Serializable {
    int getCode();
    String getAccountId();
    String getRequestId();
    V2NIMAIModelStreamCallContent getContent();
    List<V2NIMAIRAGInfo> getAIRAGs();
    long getTimestamp();
}
