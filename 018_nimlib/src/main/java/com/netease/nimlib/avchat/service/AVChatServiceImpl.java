/*
 * Implements call signalling. Each method wraps its arguments in a protocol request, attaches the
 * current invocation and sends the request through the shared RequestDispatcher. accept, reject
 * and hangUp also update the local call record, looked up by chat id through CallSessionManager,
 * and store it with AVChatRecordHelper. call and joinChannelByName return a RequestFuture bound to
 * the sent request; the other InvocationFuture methods return null.
 */
package com.netease.nimlib.avchat.service;

import com.netease.nimlib.avchat.AVChatData2;
import com.netease.nimlib.avchat.AVChatRecordHelper;
import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.CallRecordAttachment;
import com.netease.nimlib.avchat.CallSessionManager;
import com.netease.nimlib.avchat.ChannelInfo;
import com.netease.nimlib.avchat.KeepCallingResult;
import com.netease.nimlib.avchat.request.AccountRequest;
import com.netease.nimlib.avchat.request.CallNotifyRequest;
import com.netease.nimlib.avchat.request.ChannelControlRequest;
import com.netease.nimlib.avchat.request.CreateLiveChannelRequest;
import com.netease.nimlib.avchat.request.MemberListRequest;
import com.netease.nimlib.avchat.request.NotifyRequest;
import com.netease.nimlib.avchat.request.SessionRequest;
import com.netease.nimlib.avchat.request.UidListRequest;
import com.netease.nimlib.avchat.request.UidRequest;
import com.netease.nimlib.invocation.BaseService;
import com.netease.nimlib.invocation.RequestFuture;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.protocol.RequestDispatcher;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.ArrayList;
import java.util.List;

public class AVChatServiceImpl extends BaseService implements AVChatService {
    @Override
    public AbortableFuture<AVChatData2> call(String account, AVChatType chatType, AVChatNotifyOption attachment, String extra) {
        // The request takes a list of callees, so the single account is wrapped in a one-element
        // list.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        final CallNotifyRequest request = new CallNotifyRequest(accounts, (byte) chatType.getValue(), attachment, extra);
        // The invocation is attached before send, so it is already set when the dispatcher
        // receives the request.
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
        return new RequestFuture<CallNotifyRequest>(request) {
            @Override
            public final boolean abort() {
                request.markSent();
                return false;
            }
        };
    }

    @Override
    public InvocationFuture<Void> reject(AVChatData2 attachData, String extra) {
        // A null attachData sends nothing and changes no record.
        if (attachData != null) {
            final ChannelControlRequest request = new ChannelControlRequest(attachData.getAccount(), (byte) attachData.getChatType().getValue(), attachData.getChatId(), false, extra);
            request.setInvocation(getInvocation());
            RequestDispatcher.getInstance().send(request);
            // The record is changed only after the request is sent. A chat id with no tracked
            // record just sends the request.
            CallRecordAttachment attachment = CallSessionManager.getCallRecord(attachData.getChatId());
            if (attachment != null) {
                attachment.setState(AVChatRecordState.Rejected);
                AVChatRecordHelper.updateRecord(attachment, true);
            }
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> accept(AVChatData2 attachData, String extra) {
        if (attachData != null) {
            final ChannelControlRequest request = new ChannelControlRequest(attachData.getAccount(), (byte) attachData.getChatType().getValue(), attachData.getChatId(), true, extra);
            request.setInvocation(getInvocation());
            RequestDispatcher.getInstance().send(request);
            CallRecordAttachment attachment = CallSessionManager.getCallRecord(attachData.getChatId());
            if (attachment != null) {
                attachment.setState(AVChatRecordState.Success);
                // The start time is stamped at accept. hangUp later uses it to work out the call
                // duration.
                attachment.setStartTime(System.currentTimeMillis());
                AVChatRecordHelper.updateRecord(attachment, false);
            }
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> hangUp(long chatId) {
        final UidRequest request = new UidRequest(chatId);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
        CallRecordAttachment attach = CallSessionManager.getCallRecord(chatId);
        // The request is already sent by this point. Hanging up an untracked or archiving call
        // therefore still sends it, but leaves the records alone.
        if (attach == null || attach.isArchiving()) {
            return null;
        }

        // Accepted calls get a duration in whole seconds. For example, accepted at 1,000 ms and
        // hung up at 61,500 ms gives 60,500 ms, which becomes 60. A Success record whose start
        // time is 0 skips both branches and is only finished.
        if (attach.getState() == AVChatRecordState.Success && attach.getStartTime() > 0) {
            long du = System.currentTimeMillis() - attach.getStartTime();
            attach.setDuration(Math.max((int) du / 1000, 0));
            AVChatRecordHelper.updateRecord(attach, false);
        } else if (attach.getState() != AVChatRecordState.Success) {
            attach.setState(AVChatRecordState.Canceled);
            AVChatRecordHelper.updateRecord(attach, false);
        }
        // Runs for every tracked record that is not archiving, whichever branch applied above.
        AVChatRecordHelper.finishRecord(attach);
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long chatId, byte command) {
        Logger.info("AVChatService", "send control command: " + command);
        SessionRequest request = new SessionRequest(chatId, command);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<KeepCallingResult> sendKeepCallingNotifyToIOS(AVChatData2 data) {
        // Unlike accept and reject, this method has no null check. A null data fails when its
        // callees are read.
        MemberListRequest request = new MemberListRequest(data.getCallees(), (byte) data.getChatType().getValue(), data.getChatId());
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelInfo> createChannelByName(String channelName, boolean onlyVideo, String accounts, List<AVChatLiveTaskConfig> liveTaskConfigs) {
        // accounts is passed as one string, not a list, straight into the request. The live task
        // configs go along unchanged.
        CreateLiveChannelRequest request = new CreateLiveChannelRequest(channelName, onlyVideo, accounts, liveTaskConfigs);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public AbortableFuture<AVChatData2> joinChannelByName(String channelName, boolean onlyVideo, String accounts) {
        final NotifyRequest request = new NotifyRequest(channelName, onlyVideo, accounts);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
        return new RequestFuture<NotifyRequest>(request) {
            @Override
            public final boolean abort() {
                request.markSent();
                return false;
            }
        };
    }

    @Override
    public void queryUserAccountUidMapping(String channelName, List<Long> usersList) {
        // The channel name and uid list are sent together in one request, and nothing is returned
        // to the caller.
        UidListRequest request = new UidListRequest(channelName, usersList);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
    }

    @Override
    public void uploadNetDetectResult(String result) {
        // The detection result string is sent unchanged as the request body.
        AccountRequest request = new AccountRequest(result);
        request.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(request);
    }

}
