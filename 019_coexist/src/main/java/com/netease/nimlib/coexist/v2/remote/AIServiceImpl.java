/*
 * Implements the AI service calls: listing AI users, sending a proxied model call, stopping a
 * streamed call, and registering listeners. Each remote call first passes checkAvailable, then
 * builds a request tagged with getRequestTag and hands it to the RequestExecutor singleton.
 * proxyAIModelCall and stopAIModelStreamCall share RequestIdCache. The first refuses a request id
 * that is already cached and adds the id only after a successful response. The second removes that
 * id's stream, chunk, agent and response entries after a successful stop. Listener calls go
 * straight to AINotificationCenter and skip the availability check.
 */
package com.netease.nimlib.coexist.v2.remote;

import com.netease.nimlib.coexist.ai.RequestIdCache;
import com.netease.nimlib.coexist.ai.model.AIStreamChunkType;
import com.netease.nimlib.coexist.biz.RequestExecutor;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.callback.RequestCallback2;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIService;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.coexist.sdk.v2.ai.params.V2NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.coexist.v2.ai.AIRequestFactory;
import com.netease.nimlib.coexist.v2.notification.AINotificationCenter;
import com.netease.nimlib.coexist.v2.request.AiAgentChatRequest;
import com.netease.nimlib.coexist.v2.protocol.request.AiUserListRequest;
import com.netease.nimlib.coexist.v2.protocol.request.StopStreamRequest;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.push.packet.property.PacketReader;

import java.util.List;

public class AIServiceImpl extends BaseService implements V2NIMAIService {

    /**
     * Sends an authenticated AI user list request whose PacketReader carries no properties.
     */
    @Override
    public void getAIUserList(V2NIMSuccessCallback<List<V2NIMAIUser>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkAvailable("getAIUserList")) {
            return;
        }
        PacketReader packetReader = new PacketReader();
        AiUserListRequest request = new AiUserListRequest(packetReader);
        request.setRequireAuth(true);
        request.setTag(getRequestTag());
        RequestExecutor.getInstance().execute(request);
    }

    /**
     * Validates params, rejects a request id that is already cached, then sends an authenticated
     * agent chat request built by AIRequestFactory.
     */
    @Override
    public void proxyAIModelCall(V2NIMProxyAIModelCallParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkAvailable("proxyAIModelCall")) {
            return;
        }
        // A null params short-circuits before isValid is called, so both cases report the same
        // invalid-parameter failure through callFailure.
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.NimLog.warn("V2NIMAIService", "proxyAIModelCall params is invalid");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "proxyAIModelCall params is invalid");
            return;
        }
        String requestId = params.getRequestId();

        // Ids enter the cache only in the success callback below, so an id whose earlier call
        // failed can be sent again.
        if(RequestIdCache.getInstance().contains(requestId)){
            com.netease.nimlib.log.NimLog.warn("V2NIMAIService", "proxyAIModelCall requestId has used");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "proxyAIModelCall requestId has used");
            return;
        }

        AiAgentChatRequest request = new AiAgentChatRequest(AIRequestFactory.create(params));
        request.setRequireAuth(true);
        request.setTag(getRequestTag());

        // RequestCallback2 handles the response first through super.onResponse; the override only
        // adds cache bookkeeping afterwards.
        RequestExecutor.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(AIResponse response) {
                super.onResponse(response);
                // Once the id is cached after success, any later proxyAIModelCall with this id
                // fails at the contains check above.
                if(response.isSuccess()){
                    RequestIdCache.getInstance().add(requestId);
                }
            }
        });
    }

    /**
     * Validates params, sends a stop request for the given request id, and on success clears that
     * id's cached stream state.
     */
    @Override
    public void stopAIModelStreamCall(V2NIMAIModelStreamCallStopParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkAvailable("stopAIModelStreamCall")) {
            return;
        }
        // Null and invalid params are checked separately, so each case gets its own log line and
        // failure message.
        if (params == null) {
            NimLog.warn("V2NIMAIService", "stopAIModelStreamCall params is null");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIModelStreamCall params is null");
            return;
        }
        if (!params.isValid()) {
            NimLog.warn("V2NIMAIService", "stopAIModelStreamCall params is invalid");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "stopAIModelStreamCall params is invalid");
            return;
        }
        String requestId = params.getRequestId();
        PacketReader packetReader = new PacketReader();

        // tagged properties of the stop request
        packetReader.put(2, requestId);
        packetReader.put(4, NimConfig.getAccount());
        // The chunk type is always the agent value, and the current login account from NimConfig
        // is sent alongside the caller's accountId.
        packetReader.put(3, AIStreamChunkType.AI_STREAM_CHUNK_TYPE_AGENT.getValue());
        packetReader.put(6, params.getAccountId());


        StopStreamRequest request = new StopStreamRequest(packetReader);
        request.setTag(getRequestTag());

        // Unlike the proxy call, success here removes cache entries rather than adding one.
        RequestExecutor.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(AIResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // Removes this id from each of the four per-request caches kept for streamed
                    // calls.
                    RequestIdCache.getInstance().removeStreamId(requestId);
                    RequestIdCache.getInstance().removeStreamChunk(requestId);
                    RequestIdCache.getInstance().removeAgent(requestId);
                    RequestIdCache.getInstance().removeResponse(requestId);
                }
            }
        });
    }

    /**
     * Registration goes through the static AINotificationCenter and does not pass checkAvailable.
     */
    @Override
    public void addAIListener(V2NIMAIListener ai) {
        AINotificationCenter.addListener(ai);
    }

    @Override
    public void removeAIListener(V2NIMAIListener ai) {
        AINotificationCenter.removeListener(ai);
    }
}
