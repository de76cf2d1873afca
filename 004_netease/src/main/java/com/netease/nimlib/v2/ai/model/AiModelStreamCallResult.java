/*
 * Holds one streamed AI model call result in V2 form, built empty or converted from an
 * NIMAIModelStreamCallResult packet. The constructor copies the scalar fields. It wraps the packet
 * content's msg and type, with only its last chunk, into a V2NIMAIModelStreamCallContent, and
 * copies RAG entries one by one. The object is then only read, and toString masks content unless
 * detailed logging is on.
 */
package com.netease.nimlib.v2.ai.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallChunk;
import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIModelStreamCallChunk;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

import java.util.ArrayList;
import java.util.List;

public class AiModelStreamCallResult implements V2NIMAIModelStreamCallResult {

    /**
     * code has no initializer here, so the no-arg constructor gives 0, unlike AiModelCallResult's
     * 200. This type also has no stream flag or status.
     */
    private int code;
    private String accountId;
    private String requestId;
    private V2NIMAIModelStreamCallContent content;
    private List<V2NIMAIRAGInfo> ragInfos;
    private long timestamp;

    public AiModelStreamCallResult() {
    }

    /**
     * The packet is read at once without a check, so it must not be null.
     */
    public AiModelStreamCallResult(NIMAIModelStreamCallResult packet) {
        this.code = packet.getCode();
        this.accountId = packet.getAccountId();
        this.requestId = packet.getRequestId();
        NIMAIModelStreamCallContent streamCallContent = packet.getContent();
        if (streamCallContent != null) {
            // lastChunk stays null when the packet content has no last chunk. The V2 content is
            // still built from msg and type in that case.
            V2NIMAIModelStreamCallChunk lastChunk = null;
            NIMAIModelStreamCallChunk nimLastChunk = streamCallContent.getLastChunk();
            if (nimLastChunk != null) {
                // The chunk keeps content, chunk time, type and index. Earlier chunks are not
                // carried over.
                V2NIMAIModelStreamCallChunk chunk = new V2NIMAIModelStreamCallChunk(nimLastChunk.getContent(), nimLastChunk.getChunkTime(),
                        nimLastChunk.getType(), nimLastChunk.getIndex());
                lastChunk = chunk;
            }

            this.content = new V2NIMAIModelStreamCallContent(streamCallContent.getMsg(), streamCallContent.getType(), lastChunk);
        }
        List<NIMAIRAGInfo> aiRAGS = packet.getAIRAGs();
        // A null RAG list stays null. A present list, even an empty one, is copied into a new
        // list.
        if (aiRAGS != null) {
            this.ragInfos = new ArrayList<>();
            for (NIMAIRAGInfo info : aiRAGS) {
                V2NIMAIRAGInfo ragInfo = new V2NIMAIRAGInfo(info.getName(), info.getIcon(), info.getTitle(), info.getDescription(), info.getTime(), info.getUrl());
                ragInfos.add(ragInfo);
            }
        }
        timestamp = packet.getTimestamp();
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
    public V2NIMAIModelStreamCallContent getContent() {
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
    public String toString() {
        if (NimLog.isDetailEnabled()) {
            return "V2NIMAIModelStreamCallResult{"
                    + "code=" + code +
                    ", accountId='" + accountId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", content=" + content +
                    ", aiRAGs=" + ragInfos +
                    ", timestamp=" + timestamp +
                    '}';
        } else {
            // content is masked when it may not be logged in full
            return "V2NIMAIModelStreamCallResult{"
                    + "code=" + code +
                    ", accountId='" + accountId + '\'' +
                    ", requestId='" + requestId + '\'' +
                    ", content=" + TextMasker.mask(content) +
                    ", aiRAGs=" + ragInfos +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }
}
