package com.netease.nimlib.coexist.biz.ai;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.ai.AIListeners;
import com.netease.nimlib.coexist.ai.AIRagParser;
import com.netease.nimlib.coexist.ai.RequestIdCache;
import com.netease.nimlib.coexist.ai.model.AIStreamChunkType;
import com.netease.nimlib.coexist.biz.RequestExecutor;
import com.netease.nimlib.coexist.biz.request.ai.AIUserListRequest;
import com.netease.nimlib.coexist.biz.request.ai.ProxyAIModelRequest;
import com.netease.nimlib.coexist.biz.request.ai.StopStreamRequest;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.task.RequestCallback2;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.coexist.sdk.ai.NIMAIListener;
import com.netease.nimlib.coexist.sdk.ai.NIMAIService;
import com.netease.nimlib.coexist.sdk.ai.model.NIMAIUser;
import com.netease.nimlib.coexist.sdk.ai.params.NIMAIModelStreamCallStopParams;
import com.netease.nimlib.coexist.sdk.ai.params.NIMProxyAIModelCallParams;
import com.netease.nimlib.invocation.InvocationContext;

import java.util.List;

/**
 * Every call returns null; a failure is reported by dispatching code 414 on the transaction.
 */
public class AIServiceImpl extends InvocationContext implements NIMAIService {
    @Override
    public InvocationFuture<List<NIMAIUser>> getAIUserList() {
        SparseValueMap reader = new SparseValueMap();
        AIUserListRequest request = new AIUserListRequest(reader);
        request.setTransaction(getTransaction());
        RequestExecutor.getInstance().sendRequest(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> proxyAIModelCall(NIMProxyAIModelCallParams params) {
        String methodName = "proxyAIModelCall";
        // A null or invalid params object fails with 414 before any request is built.
        if (params == null || !params.isValid()) {
            NimLog.error("NIMAIService", methodName + " params is invalid");
            getTransaction().setResult(414).dispatch();
            return null;
        }
        String requestId = params.getRequestId();
        // A request id already marked used is rejected with 414 and never sent again.
        if (RequestIdCache.getInstance().isRequestIdUsed(requestId)) {
            NimLog.error("NIMAIService", methodName + " requestId has used," + "requestId = " + requestId);
            getTransaction().setResultWithMessage(414, methodName + " requestId has used," + "requestId = " + requestId).dispatch();
            return null;
        }
        ProxyAIModelRequest request = new ProxyAIModelRequest(AIRagParser.convert(params));
        request.setTransaction(getTransaction());
        RequestExecutor.getInstance().sendTask(new RequestCallback2(request) {
            @Override
            public void onResponse(AIResponse response) {
                // super.onResponse runs first, so the transaction completes before the cache is
                // touched.
                super.onResponse(response);
                // The id is marked used only after a successful response, so a failed call can
                // retry with the same id.
                if (response.isSuccess()) {
                    RequestIdCache.getInstance().markRequestIdUsed(requestId);
                }
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> stopAIModelStreamCall(NIMAIModelStreamCallStopParams params) {
        String methodName = "stopAIModelStreamCall";
        // The null check comes before isValid so that isValid is never called on null, and the two
        // cases get different messages.
        if (params == null) {
            NimLog.error("NIMAIService", methodName + " params is null");
            getTransaction().setResultWithMessage(414, methodName + " params is null").dispatch();
            return null;
        } else if (!params.isValid()) {
            NimLog.error("NIMAIService", methodName + " params is invalid");
            getTransaction().setResultWithMessage(414, methodName + " params is invalid").dispatch();
            return null;
        }
        String requestId = params.getRequestId();
        SparseValueMap reader = new SparseValueMap();
        reader.put(2, requestId);
        reader.put(4, NimConfig.getAccount());
        // The stop request always uses the agent stream chunk type.
        reader.put(3, AIStreamChunkType.AI_STREAM_CHUNK_TYPE_AGENT.getValue());
        reader.put(6, params.getAccountId());

        StopStreamRequest request = new StopStreamRequest(reader);
        request.setTransaction(getTransaction());
        RequestExecutor.getInstance().sendTask(new RequestCallback2(request) {
            @Override
            public void onResponse(AIResponse response) {
                super.onResponse(response);
                // Cached state is cleared only when the stop succeeds; a failed stop keeps the
                // chunk, content, request and timeout entries.
                if (response.isSuccess()) {
                    // resetStreamState takes no request id, unlike the removals below.
                    RequestIdCache.getInstance().resetStreamState();
                    RequestIdCache.getInstance().removeChunkCache(requestId);
                    RequestIdCache.getInstance().removeContentCache(requestId);
                    RequestIdCache.getInstance().removeRequest(requestId);
                    RequestIdCache.getInstance().removeTimeout(requestId);
                }
            }
        });
        return null;
    }

    @Override
    public void addAIListener(NIMAIListener listener) {
        AIListeners.add(listener);
    }

    @Override
    public void removeAIListener(NIMAIListener listener) {
        AIListeners.remove(listener);
    }
}
