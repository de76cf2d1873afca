/*
 * Implements RTSService by turning each call into a request object, attaching the handler's
 * callback from getCallback, and sending it through the RequestManager singleton. Results come
 * back through that callback, so most methods return null. createSession1 and joinSession2 instead
 * return a RequestFuture whose abort marks the request and returns false.
 */
package com.netease.nimlib.rts.service;

import com.netease.nimlib.transport.RequestManager;
import com.netease.nimlib.framework.RequestFuture;
import com.netease.nimlib.framework.ServiceHandler;
import com.netease.nimlib.rts.RTSAccountList;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.RTSSessionInfo;
import com.netease.nimlib.rts.request.model.CalleeAckRequest;
import com.netease.nimlib.rts.request.model.ControlRequest;
import com.netease.nimlib.rts.request.model.HangUpRequest;
import com.netease.nimlib.rts.protocol.request.session.model.KeepCallingRequest;
import com.netease.nimlib.rts.request.model.NotifyRequest;
import com.netease.nimlib.rts.request.model.SessionInfoRequest;
import com.netease.nimlib.rts.request.model.SessionListRequest;
import com.netease.nimlib.rts.request.model.TunnelRequest;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.ArrayList;
import java.util.List;

public class RTSServiceImpl extends ServiceHandler implements RTSService {

    @Override
    public AbortableFuture<RTSSessionInfo> createSession1(List<RTSTunnelType> tunnelType, final String account, RTSNotifyOption optionToCallee) {
        // The single callee account is wrapped in a list, and each tunnel type is reduced to its
        // byte value for the NotifyRequest.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        List<Byte> typeValue = new ArrayList<>();
        for (RTSTunnelType type : tunnelType) {
            typeValue.add(type.getValue());
        }
        final NotifyRequest request = new NotifyRequest(typeValue, accounts, optionToCallee);
        request.setCallback(getCallback());
        RequestManager.getInstance().send(request);
        return new RequestFuture<NotifyRequest>(request) {
            // Aborting calls markHandled on the request and always returns false.
            @Override
            public boolean abort() {
                request.markHandled();
                return false;
            }
        };
    }

    @Override
    public InvocationFuture<Void> acceptSession1(RTSSessionInfo rtsSessionInfo) {
        if (rtsSessionInfo != null) {
            CalleeAckRequest request = new CalleeAckRequest(rtsSessionInfo.getChannelId(),true);
            request.setCallback(getCallback());
            RequestManager.getInstance().send(request);
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long sessionId, byte controlId, String url) {
        ControlRequest request = new ControlRequest(sessionId, controlId, url);
        request.setCallback(getCallback());
        RequestManager.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> rejectSession1(RTSSessionInfo rtsSessionInfo) {
        if (rtsSessionInfo != null) {
            CalleeAckRequest request = new CalleeAckRequest(rtsSessionInfo.getChannelId(),false);
            request.setCallback(getCallback());
            RequestManager.getInstance().send(request);
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> hangUpSession1(long sessionId) {
        HangUpRequest request = new HangUpRequest(sessionId);
        request.setCallback(getCallback());
        RequestManager.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<RTSAccountList> sendKeepCallingNotifyToIOS(RTSSessionInfo rtsSessionInfo) {
        KeepCallingRequest request = new KeepCallingRequest(rtsSessionInfo.getUserList(),rtsSessionInfo.getChannelId());
        request.setCallback(getCallback());
        RequestManager.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> createSession2(String toAccount, String token) {
        SessionInfoRequest request = new SessionInfoRequest(toAccount, token);
        request.setCallback(getCallback());
        RequestManager.getInstance().send(request);
        return null;
    }

    @Override
    public AbortableFuture<RTSSessionInfo> joinSession2(String token) {
        final TunnelRequest request = new TunnelRequest(token);
        request.setCallback(getCallback());
        RequestManager.getInstance().send(request);
        // This abort behaves as in createSession1: it calls markDone, so a later successful
        // response is discarded, then returns false.
        return new RequestFuture<TunnelRequest>(request) {
            @Override
            public boolean abort() {
                request.markDone();
                return false;
            }
        };
    }

    @Override
    public void queryUserAccounts(String sessionId, List<Long> uidList) {
        SessionListRequest request = new SessionListRequest(sessionId, uidList);
        request.setCallback(getCallback());
        RequestManager.getInstance().send(request);
    }
}
