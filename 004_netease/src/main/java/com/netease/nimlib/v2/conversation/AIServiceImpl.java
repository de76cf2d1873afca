/*
 * Implements the AI service. Each request-sending call first passes the V2-mode-and-login check,
 * then builds a protocol request, attaches the current transaction and hands the request to the
 * shared RequestDispatcher. proxyAIModelCall and stopAIModelStreamCall share state through the
 * AIAgentCallCache singleton. A request ID is recorded as used once a proxy call succeeds, and
 * later proxy calls with that ID are refused. A successful stop for that ID releases it, along
 * with its cached stream chunks, message and call parameters. Listener registration goes straight
 * to AINotificationCenter, and the user AI-bot calls fail with a misuse code without sending
 * anything.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.ai.AIAgentCallCache;
import com.netease.nimlib.ai.constant.AIStreamChunkType;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIService;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMUserAIBot;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMBindUserAIBotToQrCodeParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMCreateUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMDeleteUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMGetUserAIBotListParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMGetUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMRefreshUserAIBotTokenParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMUpdateUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMCreateUserAIBotResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMGetUserAIBotListResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMRefreshUserAIBotTokenResult;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.dispatch.AINotificationCenter;
import com.netease.nimlib.v2.protocol.request.AIModelCallRequest;
import com.netease.nimlib.v2.protocol.request.AIModelStreamStopRequest;
import com.netease.nimlib.v2.protocol.request.AIUserListRequest;

import java.util.List;

public class AIServiceImpl extends BaseV2Service implements V2NIMAIService {


    @Override
    public void getAIUserList(V2NIMSuccessCallback<List<V2NIMAIUser>> callback, V2NIMFailureCallback resultCallback) {
        // A false result ends the call here, before any request is built.
        if (!checkV2ModeAndLogin("getAIUserList")) {
            return;
        }
        // The list request carries no fields, so an empty map is enough. It is marked synchronous
        // and carries this call's current transaction.
        SparseValueMap request = new SparseValueMap();
        AIUserListRequest requestCallback = new AIUserListRequest(request);
        requestCallback.setSyncRequest(true);
        requestCallback.attachTransaction(this.currentTransaction());
        RequestDispatcher.getInstance().send(requestCallback);
    }


    @Override
    public void proxyAIModelCall(V2NIMProxyAIModelCallParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback) {
        if (!checkV2ModeAndLogin("proxyAIModelCall")) {
            return;
        }

        // Null params and params that fail their own isValid() both fail with INVALID_PARAMETER
        // before the cache is consulted.
        if (params == null || !params.isValid()) {
            NimLog.warn("V2NIMAIService", "proxyAIModelCall params is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "proxyAIModelCall params is invalid");
            return;
        }

        // A request ID already recorded in the cache is refused. One ID therefore backs at most
        // one successful proxy call until a successful stop in stopAIModelStreamCall releases it.
        String requestId = params.getRequestId();
        if (AIAgentCallCache.getInstance().isRequestIdUsed(requestId)) {
            NimLog.warn("V2NIMAIService", "proxyAIModelCall requestId has used");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "proxyAIModelCall requestId has used");
            return;
        }


        // AiProtocolTransfer turns the params into the request map. The request is sent
        // synchronously with the current transaction attached.
        AIModelCallRequest aiModelCallRequest = new AIModelCallRequest(AiProtocolTransfer.buildRequest(params));
        aiModelCallRequest.setSyncRequest(true);
        aiModelCallRequest.attachTransaction(this.currentTransaction());

        RequestDispatcher.getInstance().send(new RequestCallback2(aiModelCallRequest) {
            @Override
            public void onResponse(Response response) {
                // The base response handling runs before the cache update. Only a successful
                // response marks the ID used, so a call the server rejected can be retried with
                // the same request ID.
                super.onResponse(response);
                if (response.isSuccess()) {
                    AIAgentCallCache.getInstance().markRequestIdUsed(requestId);
                }
            }
        });
    }

    @Override
    public void stopAIModelStreamCall(V2NIMAIModelStreamCallStopParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback) {
        if (!checkV2ModeAndLogin("stopAIModelStreamCall")) {
            return;
        }

        // Null and invalid params are checked separately so the log and error text tell the two
        // cases apart. Both fail with INVALID_PARAMETER.
        if (params == null) {
            NimLog.warn("V2NIMAIService", "stopAIModelStreamCall params is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIModelStreamCall params is null");
            return;
        }

        if (!params.isValid()) {
            NimLog.warn("V2NIMAIService", "stopAIModelStreamCall params is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIModelStreamCall params is invalid");
            return;
        }
        String requestId = params.getRequestId();

        // The stop request is keyed by integer protocol tags. It carries the request ID, the
        // logged-in account from NimConfig, the agent stream chunk type and the account ID from
        // the params.
        SparseValueMap request = new SparseValueMap();
        request.put(2, requestId);
        request.put(4, NimConfig.getAccount());
        request.put(3, AIStreamChunkType.AI_STREAM_CHUNK_TYPE_AGENT.getValue());
        request.put(6, params.getAccountId());

        // Unlike the proxy call, this request is not marked synchronous; it only gets the current
        // transaction.
        AIModelStreamStopRequest aiModelStreamStopRequest = new AIModelStreamStopRequest(request);
        aiModelStreamStopRequest.attachTransaction(this.currentTransaction());
        RequestDispatcher.getInstance().send(new RequestCallback2(aiModelStreamStopRequest) {
            @Override
            public void onResponse(Response response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // drop the cached state of the stopped stream call
                    AIAgentCallCache.getInstance().clearCurrentStream();
                    AIAgentCallCache.getInstance().removeStreamChunks(requestId);
                    AIAgentCallCache.getInstance().removeStreamMessage(requestId);
                    AIAgentCallCache.getInstance().removeCallParams(requestId);
                    AIAgentCallCache.getInstance().removeUsedRequestId(requestId);
                }
            }
        });
    }

    @Override
    public void addAIListener(V2NIMAIListener listener) {
        // Registration is passed straight through, without the V2-mode or login check that the
        // request methods make.
        AINotificationCenter.addListener(listener);
    }

    @Override
    public void removeAIListener(V2NIMAIListener listener) {
        AINotificationCenter.removeListener(listener);
    }

    // The user AI-bot calls the interface declares have no request here: each fails as a misuse.

    @Override
    public void createUserAIBot(V2NIMCreateUserAIBotParams params, V2NIMSuccessCallback<V2NIMCreateUserAIBotResult> callback, V2NIMFailureCallback resultCallback) {
        unsupported("createUserAIBot");
    }

    @Override
    public void getUserAIBotList(V2NIMGetUserAIBotListParams params, V2NIMSuccessCallback<V2NIMGetUserAIBotListResult> callback, V2NIMFailureCallback resultCallback) {
        unsupported("getUserAIBotList");
    }

    @Override
    public void deleteUserAIBot(V2NIMDeleteUserAIBotParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback) {
        unsupported("deleteUserAIBot");
    }

    @Override
    public void updateUserAIBot(V2NIMUpdateUserAIBotParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback) {
        unsupported("updateUserAIBot");
    }

    @Override
    public void getUserAIBot(V2NIMGetUserAIBotParams params, V2NIMSuccessCallback<V2NIMUserAIBot> callback, V2NIMFailureCallback resultCallback) {
        unsupported("getUserAIBot");
    }

    @Override
    public void refreshUserAIBotToken(V2NIMRefreshUserAIBotTokenParams params, V2NIMSuccessCallback<V2NIMRefreshUserAIBotTokenResult> callback, V2NIMFailureCallback resultCallback) {
        unsupported("refreshUserAIBotToken");
    }

    @Override
    public void bindUserAIBotToQrCode(V2NIMBindUserAIBotToQrCodeParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback resultCallback) {
        unsupported("bindUserAIBotToQrCode");
    }

    /**
     * Fails with MISUSE and the text "<method> is not supported", e.g. "getUserAIBot is not
     * supported"; no request is sent.
     */
    private void unsupported(String method) {
        failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), method + " is not supported");
    }
}
