/*
 * Holds the result of one AI model call in V2 API form, either built empty or copied from an older
 * NIMAIModelCallResult packet. The constructor rebuilds the packet's content and RAG entries as
 * new V2 objects and maps the stream status by its numeric value. After that the object is only
 * read through its getters. toString prints content in full only when detailed logging is on and
 * passes it through TextMasker otherwise.
 */
package com.netease.nimlib.v2.ai.model;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;

import java.util.ArrayList;
import java.util.List;

public class AiModelCallResult implements V2NIMAIModelCallResult {

    /**
     * code starts at 200 and aiStreamStatus at NONE. An object made with the no-arg constructor
     * reports these values, and so does one built from a packet without a stream status, for the
     * status.
     */
    private int code = 200;
    private String accountId;
    private String requestId;
    private boolean aiStream = false;
    private V2NIMAIModelStreamCallStatus aiStreamStatus = V2NIMAIModelStreamCallStatus.V2NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    private V2NIMAIModelCallContent content;
    private List<V2NIMAIRAGInfo> ragInfos;
    private long timestamp;

    public AiModelCallResult() {
    }

    public AiModelCallResult(@NonNull NIMAIModelCallResult packet) {
        code = packet.getCode();
        accountId = packet.getAccountId();
        requestId = packet.getRequestId();
        // Content is rebuilt from its msg and type, so this result does not share the packet's
        // content object.
        if (packet.getContent() != null) {
            content = new V2NIMAIModelCallContent(packet.getContent().getMsg(), packet.getContent().getType());
        }

        List<NIMAIRAGInfo> aiRAGS = packet.getAIRAGs();
        // A null RAG list stays null, while an empty one becomes a new empty list. Each entry is
        // copied field by field into a V2NIMAIRAGInfo, keeping list order.
        if (aiRAGS != null) {
            ragInfos = new ArrayList<>();
            for (NIMAIRAGInfo info : aiRAGS) {
                V2NIMAIRAGInfo ragInfo = new V2NIMAIRAGInfo(info.getName(), info.getIcon(), info.getTitle(), info.getDescription(), info.getTime(), info.getUrl());
                ragInfos.add(ragInfo);
            }
        }

        timestamp = packet.getTimestamp();

        aiStream = packet.isAIStream();
        // This local shadows the field, hence this.aiStreamStatus below. The status is matched
        // through getValue(), so the old and V2 enums must use the same numbers for a status to
        // carry over.
        NIMAIModelStreamCallStatus aiStreamStatus = packet.getAIStreamStatus();
        if (aiStreamStatus != null) {
            this.aiStreamStatus = V2NIMAIModelStreamCallStatus.typeOfValue(aiStreamStatus.getValue());
        }
    }

    @Override
    public int getCode() {
        return code;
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
    public V2NIMAIModelCallContent getContent() {
        return content;
    }

    @Override
    public List<V2NIMAIRAGInfo> getAIRAGs() {
        return ragInfos;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isAIStream() {
        return aiStream;
    }

    @Override
    public V2NIMAIModelStreamCallStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    @Override
    public String toString() {
        if (NimLog.isDetailEnabled()) {
            return "V2NIMAIModelCallResult{" +
                    "code=" + code +
                    ", accountId='" + accountId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", aiStream=" + aiStream +
                    ", aiStreamStatus=" + aiStreamStatus +
                    ", content=" + content +
                    ", aiRAGs=" + ragInfos +
                    ", timestamp=" + timestamp +
                    '}';
        } else {
            // content is masked when it may not be logged in full
            return "V2NIMAIModelCallResult{" +
                    "code=" + code +
                    ", accountId='" + accountId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", aiStream=" + aiStream +
                    ", aiStreamStatus=" + aiStreamStatus +
                    ", content=" + TextMasker.mask(content) +
                    ", aiRAGs=" + ragInfos +
                    ", timestamp=" + timestamp +
                    '}';
        }

    }
}
