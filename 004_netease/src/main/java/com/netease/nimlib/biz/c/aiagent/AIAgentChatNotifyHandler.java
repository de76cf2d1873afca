/*
 * Handles an AI agent model-call notification. When the response succeeded and carries a property
 * map, it reads the fields by numeric tag and parses the JSON content into a message and type. It
 * then builds a ModelCallResultImpl, clears every cache entry for the request id, and passes the
 * result to CallbackDispatcher. Streaming results also mark the request as stream-received and log
 * the time since its recorded start.
 */
package com.netease.nimlib.biz.c.aiagent;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.ai.AIAgentCallCache;
import com.netease.nimlib.ai.CallbackDispatcher;
import com.netease.nimlib.ai.JsonUtil;
import com.netease.nimlib.ai.result.ModelCallResultImpl;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.aiagent.AIAgentChatPacket;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型调用通知处理类
 *
 */
public class AIAgentChatNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // Failed responses are dropped here, so no callback is dispatched for them.
        if (!response.isSuccess()) {
            return;
        }
        AIAgentChatPacket packet = (AIAgentChatPacket) response;
        SparseValueMap reader = packet.getProperty();
        if (reader == null) {
            NimLog.d("AIAgentChatNotifyHandler", "property is null");
            return;
        }
        // Tags map as 1 client type, 2 account, 3 request id, 4 JSON content, 5 RAG JSON, 6
        // timestamp, 7 stream status and 8 stream flag.
        int fromClientType = reader.getInteger(1);
        String fromAccid = reader.getString(2);
        String requestId = reader.getString(3);
        String content = reader.getString(4);
        List aiRAGS = JsonUtil.parseAIRAGs(reader.getString(5));
        long timestamp = reader.getLong(6);
        int aiStreamCallStatus = reader.getInteger(7);
        NIMAIModelStreamCallStatus aidlStreamCallStatus = NIMAIModelStreamCallStatus.typeOfValue(aiStreamCallStatus);
        int isAIStreamValue = reader.getInteger(8);
        // Only the value 1 counts as streaming, so 0 or any other value gives a non-stream result.
        boolean isAIStream = isAIStreamValue == 1;
        NimLog.d("AIAgentChatNotifyHandler", "processResponse isAIStream:" + isAIStream + ",aidlStreamCallStatus:" + aidlStreamCallStatus);
        // This stays null when the content is empty or not valid JSON, and the result is still
        // built and dispatched with null content.
        NIMAIModelCallContent nimaiModelCallContent = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject contentObject = new JSONObject(content);
                nimaiModelCallContent = new NIMAIModelCallContent();
                // optString and optInt fall back to "" and 0 for missing keys, so {} yields an
                // empty message of type 0.
                String msg = contentObject.optString("msg");
                int type = contentObject.optInt("type");
                nimaiModelCallContent.setMsg(msg);
                nimaiModelCallContent.setType(type);
            } catch (JSONException e) {
                NimLog.e("AIAgentChatNotifyHandler", "parse content error", e);
            }
        }
        ModelCallResultImpl result = new ModelCallResultImpl(fromClientType, fromAccid, requestId, nimaiModelCallContent);
        result.setAIRAGs(aiRAGS);
        result.setTimestamp(timestamp);
        result.setAIStream(isAIStream);
        result.setAIStreamStatus(aidlStreamCallStatus);
        if (isAIStream) {
            // The request is marked as stream-received before teardown removes its cache entries.
            // The delta is elapsedRealtime minus the stored start, so a start of 10000 and a
            // current value of 10350 logs 350 ms.
            AIAgentCallCache.getInstance().markStreamReceived(requestId);
            long startTime = AIAgentCallCache.getInstance().getStartTime(requestId);
            long delta = SystemClock.elapsedRealtime() - startTime;
            NimLog.d("AIAgentStreamCall", "receive V2AiAgentChatNotify post, delta = " + delta);
            dispatchCall(requestId, result);
        } else {
            dispatchCall(requestId, result);
        }
    }

    /**
     * Both branches end here, and the cache entries for requestId are removed and released before
     * the callback fires.
     */
    private static void dispatchCall(String requestId, ModelCallResultImpl result) {
        AIAgentCallCache.getInstance().cleanUp();
        AIAgentCallCache.getInstance().removeRequest(requestId);
        AIAgentCallCache.getInstance().removeSummary(requestId);
        AIAgentCallCache.getInstance().release(requestId);
        CallbackDispatcher.dispatch(result);
    }

}
