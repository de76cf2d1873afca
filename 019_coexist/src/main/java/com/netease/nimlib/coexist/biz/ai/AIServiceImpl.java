/*
 * Turns AI service calls into protocol requests and hands them to the shared request dispatcher,
 * each bound to the caller's transaction from the invocation context. Parameter checks run first,
 * and a failed check logs an error and submits result code 414 on the transaction without sending
 * anything. Response callbacks keep the shared AI agent call cache in step with the server. A
 * successful model call marks its request id as used, and a successful stream stop drops
 * everything cached for that id. Listener registration goes straight to a static listener
 * registry.
 */
package com.netease.nimlib.coexist.biz.ai;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.ai.AIAgentCallCache;
import com.netease.nimlib.ai.AIListeners;
import com.netease.nimlib.ai.constant.AIStreamChunkType;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.NIMAIService;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.protocol.request.AIModelCallRequest;
import com.netease.nimlib.v2.protocol.request.AIModelStreamStopRequest;
import com.netease.nimlib.v2.protocol.request.AIUserListRequest;

import java.util.List;

public class AIServiceImpl extends InvocationContext implements NIMAIService {
    @Override
    public InvocationFuture<List<V2NIMAIUser>> getAIUserList() {
        // Sends an empty field map, so the request carries no parameters from the caller.
        SparseValueMap reader = new SparseValueMap();
        AIUserListRequest request = new AIUserListRequest(reader);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> proxyAIModelCall(V2NIMProxyAIModelCallParams params) {
        String methodName = "proxyAIModelCall";
        if (params == null || !params.isValid()) {
            NimLog.error("NIMAIService", methodName + " params is invalid");
            getTransaction().setResultCode(414).submit();
            return null;
        }
        String requestId = params.getRequestId();
        // Rejects an id the cache already records as used. Ids become used only after a successful
        // response below, so a failed call leaves its id free to be sent again.
        if (AIAgentCallCache.getInstance().isRequestIdUsed(requestId)) {
            NimLog.error("NIMAIService", methodName + " requestId has used," + "requestId = " + requestId);
            getTransaction().setResultCode(414).submit();
            return null;
        }
        AIModelCallRequest request = new AIModelCallRequest(AiProtocolTransfer.buildRequest(params));
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(new RequestCallback2(request) {
            @Override
            public void onResponse(Response response) {
                // Runs the base response handling first, then records the id only when the
                // response succeeded.
                super.onResponse(response);
                if (response.isSuccess()) {
                    AIAgentCallCache.getInstance().markRequestIdUsed(requestId);
                }
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> stopAIModelStreamCall(V2NIMAIModelStreamCallStopParams params) {
        String methodName = "stopAIModelStreamCall";
        // Null and invalid params log different messages but both end with result code 414 and no
        // request sent.
        if (params == null) {
            NimLog.error("NIMAIService", methodName + " params is null");
            getTransaction().setResultCode(414).submit();
            return null;
        } else if (!params.isValid()) {
            NimLog.error("NIMAIService", methodName + " params is invalid");
            getTransaction().setResultCode(414).submit();
            return null;
        }
        String requestId = params.getRequestId();
        // Fields are keyed by integer tags and hold the stream's request id, the current account,
        // the agent chunk type value and the params' account id.
        SparseValueMap reader = new SparseValueMap();
        reader.put(2, requestId);
        reader.put(4, NimConfig.getAccount());
        reader.put(3, AIStreamChunkType.AI_STREAM_CHUNK_TYPE_AGENT.getValue());
        reader.put(6, params.getAccountId());

        AIModelStreamStopRequest request = new AIModelStreamStopRequest(reader);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(new RequestCallback2(request) {
            @Override
            public void onResponse(Response response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // After a confirmed stop, clears the current stream and removes the chunks,
                    // message, request and other cached entries for this id; on failure the cache
                    // is left as it was.
                    AIAgentCallCache.getInstance().clearCurrentStream();
                    AIAgentCallCache.getInstance().removeStreamChunks(requestId);
                    AIAgentCallCache.getInstance().removeStreamMessage(requestId);
                    AIAgentCallCache.getInstance().removeRequest(requestId);
                    AIAgentCallCache.getInstance().release(requestId);
                }
            }
        });
        return null;
    }

    @Override
    public void addAIListener(NIMAIListener listener) {
        // Delegates to the static AIListeners registry rather than keeping listeners on this
        // instance.
        AIListeners.add(listener);
    }

    @Override
    public void removeAIListener(NIMAIListener listener) {
        AIListeners.remove(listener);
    }
}
