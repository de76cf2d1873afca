/*
 * Implements RTSService by turning each call into a protocol request and tagging it with the
 * current invocation's transaction from getTransaction. Each request then goes to the
 * RequestDispatcher singleton. The two session-opening calls return an AbortableFutureBase that
 * wraps the request, and its abort always reports false. Every other method hands the caller no
 * future.
 */
package com.netease.nimlib.rts.remote.services;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.invocation.AbortableFutureBase;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.rts.RTSDataImpl;
import com.netease.nimlib.rts.RTSKeepCallingInfo;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSAckSession1Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSCloseSession1Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSControlRequest;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSCreateSession2Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSJoinSession2Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSKeepNotifySession1Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSNewSession1Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSQueryUserAccountRequest;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call builds a request, attaches transactionCache() and sends it through RequestDispatcher; the Void
 * and keep-calling methods return null at once.
 */
public class RTSServiceRemote extends InvocationContext implements RTSService{

    @Override
    public AbortableFuture<RTSDataImpl> createSession1(List<RTSTunnelType> tunTypes , String account , RTSNotifyOption notifyOption){
        // The single callee goes into a one-element list, the form RTSNewSession1Request takes.
        List<String> accounts = new ArrayList<String>(1) ;
        accounts.add(account) ;
        // Tunnel types are sent as their byte values in the caller's order. An empty list gives an
        // empty type list, and a null list throws NullPointerException before any request is
        // built.
        List<Byte> types = new ArrayList<Byte>() ;
        for(RTSTunnelType t : tunTypes){
            types.add(t.getValue()) ;
        }
        final RTSNewSession1Request request = new RTSNewSession1Request(types , accounts , notifyOption) ;
        // The transaction is set before send, so the request goes out carrying it.
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        // abort returns false, so the session request cannot be cancelled through this future.
        return new AbortableFutureBase<RTSNewSession1Request>(request){

            @Override
            public boolean abort() {
                return false;
            }
        };
    }

    @Override
    public InvocationFuture<Void> rejectSession1(RTSDataImpl callInfo){
        // A null callInfo sends nothing, and the call still returns null.
        if(callInfo!=null) {
            // false marks a rejection of the channel; acceptSession1 sends the same request with
            // true.
            RTSAckSession1Request request = new RTSAckSession1Request(callInfo.getChannelId(), false);
            request.setTransaction(getTransaction());
            RequestDispatcher.getInstance().send(request);
        }
        return null ;
    }

    @Override
    public InvocationFuture<Void> acceptSession1(RTSDataImpl callInfo) {
        if(callInfo!=null){
            RTSAckSession1Request request = new RTSAckSession1Request(callInfo.getChannelId(),true);
            request.setTransaction(getTransaction());
            RequestDispatcher.getInstance().send(request);
        }
        return null ;
    }

    @Override
    public InvocationFuture<Void> hangUpSession1(long channelId) {
        RTSCloseSession1Request request = new RTSCloseSession1Request(channelId) ;
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null ;
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long channelId, byte command , String commandInfo) {
        // command and commandInfo reach the request as given, with no checks here.
        RTSControlRequest request = new RTSControlRequest(channelId , command , commandInfo) ;
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null ;
    }

    @Override
    public InvocationFuture<RTSKeepCallingInfo> sendKeepCallingNotifyToIOS(RTSDataImpl info) {
        // Unlike accept and reject, info is not null-checked, so a null argument throws
        // NullPointerException before anything is sent.
        RTSKeepNotifySession1Request request = new RTSKeepNotifySession1Request(info.getKeepCallingAccounts() ,info.getChannelId());
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null ;
    }

    @Override
    public InvocationFuture<Void> createSession2(String channelName, String extraMessage) {
        // Only the name and message are sent; the caller gets no future to wait on.
        RTSCreateSession2Request request = new RTSCreateSession2Request(channelName , extraMessage) ;
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null ;
    }

    @Override
    public AbortableFuture<RTSDataImpl> joinSession2(final String channelName) {
        final RTSJoinSession2Request request = new RTSJoinSession2Request(channelName) ;
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        // The same non-cancellable wrapper as in createSession1.
        return new AbortableFutureBase<RTSJoinSession2Request>(request){
            @Override
            public boolean abort() {
                return false ;
            }
        };
    }

    @Override
    public void queryUserAccounts(String channelName, List<Long> uids) {
        // uids are passed through unchanged, and nothing is returned to the caller.
        RTSQueryUserAccountRequest request = new RTSQueryUserAccountRequest(channelName , uids) ;
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
    }
}
