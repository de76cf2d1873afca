/*
 * Implements the RTS service calls by building one protocol request per call, attaching the
 * current invocation from InvocationContext and handing it to the shared RequestDispatcher. Every
 * call follows the same order of create, setInvocation and dispatch, so each request carries its
 * invocation before it is sent. Session creation and joining return an abortable future wrapped
 * around the dispatched request. The other calls that declare a return type return null.
 */
package com.netease.nimlib.rts.service;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.invocation.AbortableFutureBase;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.rts.RTSKeepCallingResult;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.RTSSession;
import com.netease.nimlib.rts.protocol.packet.request.session.AcceptRejectSessionRequest;
import com.netease.nimlib.rts.protocol.packet.request.session.CreateGroupSessionRequest;
import com.netease.nimlib.rts.protocol.packet.request.session.CreateSessionRequest;
import com.netease.nimlib.rts.protocol.packet.request.session.HangUpSessionRequest;
import com.netease.nimlib.rts.protocol.packet.request.session.JoinSessionRequest;
import com.netease.nimlib.rts.protocol.packet.request.session.KeepCallingNotifyRequest;
import com.netease.nimlib.rts.protocol.packet.request.session.QueryUserAccountsRequest;
import com.netease.nimlib.rts.protocol.packet.request.session.SendControlCommandRequest;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.ArrayList;
import java.util.List;

/**
 * RTS服务实现类
 */
public class RTSServiceImpl extends InvocationContext implements RTSService {
    /**
     * 同意
     */
    @Override
    public InvocationFuture<Void> acceptSession1(RTSSession rtsSession) {
        // A null session sends nothing, and the method returns null either way.
        if (rtsSession != null) {
            // true marks acceptance. rejectSession1 sends the same request type with false.
            BaseRequest request = new AcceptRejectSessionRequest(rtsSession.getChannelId(), true);
            request.setInvocation(getInvocation());
            RequestDispatcher.getInstance().dispatch(request);
        }
        return null;
    }

    /**
     * 创建会话
     */
    @Override
    public AbortableFuture<RTSSession> createSession1(List<RTSTunnelType> callTypes, String receiver, RTSNotifyOption rtsNotifyOption) {
        // Wraps the single receiver in a one-element list, because the group-session request takes
        // a list of accounts.
        List<String> accountList = new ArrayList<>(1);
        accountList.add(receiver);

        // Maps each tunnel type to its byte value, keeping the caller's order. An empty callTypes
        // gives an empty status list, and a null callTypes throws NullPointerException in the
        // loop.
        List<Byte> statusList = new ArrayList<>();
        for (RTSTunnelType type : callTypes) {
            statusList.add(type.getValue());
        }
        final CreateGroupSessionRequest request = new CreateGroupSessionRequest(statusList, accountList, rtsNotifyOption);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().dispatch(request);

        // The future wraps the request that was just dispatched. abort cancels that request but
        // always reports false.
        return new AbortableFutureBase<CreateGroupSessionRequest>(request) {
            @Override
            public boolean abort() {
                request.cancel();
                return false;
            }
        };
    }

    /**
     * 创建通道
     */
    @Override
    public InvocationFuture<Void> createSession2(String roomName, String webrtcCid) {
        // Builds the channel request from roomName and webrtcCid exactly as passed.
        BaseRequest request = new CreateSessionRequest(roomName, webrtcCid);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().dispatch(request);
        return null;
    }

    /**
     * 挂断
     */
    @Override
    public InvocationFuture<Void> hangUpSession1(long channelId) {
        // Hang-up needs only the channel id. It returns null, so the caller gets no future.
        BaseRequest request = new HangUpSessionRequest(channelId);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().dispatch(request);
        return null;
    }

    /**
     * 加入通道
     *
     * @param roomName 房间信息
     */
    @Override
    public AbortableFuture<RTSSession> joinSession2(String roomName) {
        final JoinSessionRequest request = new JoinSessionRequest(roomName);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().dispatch(request);
        // Same wrapper as in createSession1: abort cancels the join request and returns false.
        return new AbortableFutureBase<JoinSessionRequest>(request) {
            @Override
            public boolean abort() {
                request.cancel();
                return false;
            }
        };
    }

    @Override
    public void queryUserAccounts(String channleName, List<Long> list) {
        BaseRequest request = new QueryUserAccountsRequest(channleName, list);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().dispatch(request);
    }

    /**
     * 拒绝
     */
    @Override
    public InvocationFuture<Void> rejectSession1(RTSSession rtsSession) {
        // Mirrors acceptSession1 with false as the accept flag. A null session sends nothing.
        if (rtsSession != null) {
            BaseRequest request = new AcceptRejectSessionRequest(rtsSession.getChannelId(), false);
            request.setInvocation(getInvocation());
            RequestDispatcher.getInstance().dispatch(request);
        }
        return null;
    }

    /**
     * 信令传输
     *
     * @param channelId 会话通道id
     * @param clientTyp 客户端类型
     * @param dataJson  Json格式字段，需要传递的数据
     */
    @Override
    public InvocationFuture<Void> sendControlCommand(long channelId, byte clientTyp, String dataJson) {
        // channelId, the client type byte and the JSON string go into the control-command request
        // unchanged.
        BaseRequest request = new SendControlCommandRequest(channelId, clientTyp, dataJson);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().dispatch(request);
        return null;
    }

    @Override
    public InvocationFuture<RTSKeepCallingResult> sendKeepCallingNotifyToIOS(RTSSession session) {
        // Reads the session id and channel id from session with no null check, so session must be
        // non-null. The method returns null rather than a result future.
        BaseRequest request = new KeepCallingNotifyRequest(session.getSessionId(), session.getChannelId());
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().dispatch(request);
        return null;
    }
}
