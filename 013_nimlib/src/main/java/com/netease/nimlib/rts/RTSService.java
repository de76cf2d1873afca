package com.netease.nimlib.rts;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.List;

/**
 * The RTS control the sessions send over the IM link (service 11): a call to one account and
 * its answer, hang-up, control commands and keep-calling; a named multi-user session to create
 * and join; and the accounts behind a session's uids.
 */
@NIMService("RTS服务")
public interface RTSService {

    AbortableFuture<RTSDataImpl> createSession1(List<RTSTunnelType> tunTypes, String account, RTSNotifyOption notifyOption);

    InvocationFuture<Void> rejectSession1(RTSDataImpl callInfo);

    InvocationFuture<Void> acceptSession1(RTSDataImpl callInfo);

    InvocationFuture<Void> hangUpSession1(long channelId);

    InvocationFuture<Void> sendControlCommand(long channelId, byte command, String commandInfo);

    InvocationFuture<RTSKeepCallingInfo> sendKeepCallingNotifyToIOS(RTSDataImpl info);

    InvocationFuture<Void> createSession2(String channelName, String extraMessage);

    AbortableFuture<RTSDataImpl> joinSession2(String channelName);

    void queryUserAccounts(String channelName, List<Long> uids);
}
