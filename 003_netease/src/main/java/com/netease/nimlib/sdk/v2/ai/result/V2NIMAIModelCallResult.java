/*
 * Read-only view of one AI model call outcome: a status code, the account and request ids, the
 * returned content, RAG references, a timestamp, and a stream flag with its stream status.
 */
package com.netease.nimlib.sdk.v2.ai.result;

import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;

import java.util.List;

public interface V2NIMAIModelCallResult {
    int getCode();
    String getAccountId();
    String getRequestId();
    V2NIMAIModelCallContent getContent();
    List<V2NIMAIRAGInfo> getAIRAGs();
    long getTimestamp();
    boolean isAIStream();
    V2NIMAIModelStreamCallStatus getAIStreamStatus();
}
