/*
 * Implements the audio/video call service by turning each call action into a request object,
 * tagging it with the invocation context's transaction and handing it to the shared
 * RequestDispatcher. Only call and joinChannelByName return a future, which is an abortable
 * wrapper around the sent request. The other methods that declare a future return null, and the
 * rest return nothing. Reject, accept and hangUp also update the locally stored record for the
 * chat id after sending, so the request goes out even when no record exists.
 */
package com.netease.nimlib.avchat.biz.services;

import com.netease.nimlib.avchat.AVChatChannelInfoImpl;
import com.netease.nimlib.avchat.AVChatDataImpl;
import com.netease.nimlib.avchat.AVChatDbHelper;
import com.netease.nimlib.avchat.AVChatHelper;
import com.netease.nimlib.avchat.AVChatKeepCallingInfo;
import com.netease.nimlib.avchat.AVChatRecordImpl;
import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatCalleeAckRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatControlRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatCreateChannelRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatHangUpRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatJoinChannelRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatKeepCallingRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatQueryUserUidRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatStartRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatUploadNetDetectRequest;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.invocation.AbortableFutureBase;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频通话
 */

public class AVChatServiceRemote extends InvocationContext implements AVChatService {

    /**
     * 主动拨打别人的电话
     */
    @Override
    public AbortableFuture<AVChatDataImpl> call(String account, AVChatType chatType, AVChatNotifyOption notifyOption, String turnServerInfo) {
        // The service API takes one callee but the start request carries a list, so the account is
        // wrapped in a single-element list.
        List<String> accountList = new ArrayList<>(1);
        accountList.add(account);

        // The call type enum is sent as its numeric value narrowed to a byte.
        final AVChatStartRequest request = new AVChatStartRequest(accountList, (byte) chatType.getValue(), notifyOption, turnServerInfo);
        // The transaction is set before dispatch, so the request leaves already carrying the
        // current invocation context's transaction.
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);

        // The returned future wraps the same request object; aborting it forwards to
        // request.abort() and then reports false.
        return new AbortableFutureBase<AVChatStartRequest>(request) {

            @Override
            public boolean abort() {
                request.abort();
                return false;
            }
        };
    }

    /**
     * 回复拒绝来电
     */
    @Override
    public InvocationFuture<Void> reject(AVChatDataImpl data, String turnServerInfo) {
        // A null data argument is ignored: nothing is sent, no record changes, and null is
        // returned.
        if (data != null) {
            AVChatCalleeAckRequest request = new AVChatCalleeAckRequest(
                    data.getAccount(),
                    (byte) data.getChatType().getValue(),
                    data.getChatId(),
                    false,
                    turnServerInfo);
            request.setTransaction(getTransaction());
            RequestDispatcher.getInstance().send(request);

            // The stored record is looked up by chat id only after the request is sent; if none
            // exists, only the network request happens.
            AVChatRecordImpl record = AVChatDbHelper.queryRecord(data.getChatId());
            if (record != null) {
                record.setState(AVChatRecordState.Rejected);
                // Rejection marks the record Rejected and passes true to updateRecord, whereas
                // accept and hangUp pass false.
                AVChatHelper.updateRecord(record, true);
            }
        }
        return null;
    }

    /**
     * 回复接听来电
     */
    @Override
    public InvocationFuture<Void> accept(AVChatDataImpl data, String turnServerInfo) {
        if (data != null) {
            AVChatCalleeAckRequest request = new AVChatCalleeAckRequest(
                    data.getAccount(),
                    (byte) data.getChatType().getValue(),
                    data.getChatId(),
                    true,
                    turnServerInfo);
            request.setTransaction(getTransaction());
            RequestDispatcher.getInstance().send(request);

            AVChatRecordImpl record = AVChatDbHelper.queryRecord(data.getChatId());
            if (record != null) {
                // Accepting marks the record Success and stamps the session start with the current
                // time, which hangUp later uses to derive the call duration.
                record.setState(AVChatRecordState.Success);
                record.setSessionStartTime(TimeUtils
                        .now());
                AVChatHelper.updateRecord(record, false);
            }
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> hangUp(long chatId) {
        AVChatHangUpRequest request = new AVChatHangUpRequest(chatId);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);

        AVChatRecordImpl record = AVChatDbHelper.queryRecord(chatId);
        // Records flagged as archiving are left untouched, and no message notification is raised
        // for them.
        if (record != null && !record.isArchiving()) {
            if (record.getState() == AVChatRecordState.Success && record.getSessionStartTime() > 0) {
                // Duration is in whole seconds: with a session start of 10,000 ms and now at
                // 75,500 ms, the 65,500 ms difference divided by 1000 gives 65.
                int duration = (int) (TimeUtils
                        .now()
                        - record.getSessionStartTime()) / 1000;
                // Clamping to zero keeps a clock that moved backwards from storing a negative
                // duration.
                record.setDuration(Math.max(duration, 0));
                AVChatHelper.updateRecord(record, false);
            } else if (record.getState() != AVChatRecordState.Success) {
                // A call that never reached Success, such as one hung up while still ringing, is
                // recorded as Canceled; a Success record with no start time matches neither branch
                // and keeps its state.
                record.setState(AVChatRecordState.Canceled);
                AVChatHelper.updateRecord(record, false);
            }

            // Runs for every non-archiving record, whichever branch above ran or if neither did.
            AVChatHelper.notifyReceiveAVMessage(record);
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long chatId, byte command) {
        NimLog.i("AVChatService", "send control command: " + command);
        AVChatControlRequest request = new AVChatControlRequest(chatId, command);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<AVChatKeepCallingInfo> sendKeepCallingNotifyToIOS(AVChatDataImpl data) {
        // Unlike reject and accept, data is dereferenced without a null check, so callers must
        // pass a non-null value.
        AVChatKeepCallingRequest request = new AVChatKeepCallingRequest(
                data.getKeepCallingAccounts(),
                (byte) data.getChatType().getValue(),
                data.getChatId());
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        // Returns null; no future is built for the keep-calling response here.
        return null;
    }

    @Override
    public InvocationFuture<AVChatChannelInfoImpl> createChannelByName(String name, boolean webRTCCompat,
                                                                       String extraMessage, List<AVChatLiveTaskConfig> liveTaskConfig) {
        // Name, WebRTC compatibility flag, extra message and live task configs go straight into
        // the request, and null is returned instead of a future.
        final AVChatCreateChannelRequest request = new AVChatCreateChannelRequest(name, webRTCCompat, extraMessage, liveTaskConfig);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public AbortableFuture<AVChatDataImpl> joinChannelByName(String name, boolean live, String turnServerInfo) {
        final AVChatJoinChannelRequest request = new AVChatJoinChannelRequest(name, live, turnServerInfo);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);

        // Same abortable wrapper as call: abort forwards to the join request and returns false.
        return new AbortableFutureBase<AVChatJoinChannelRequest>(request) {

            @Override
            public boolean abort() {
                request.abort();
                return false;
            }
        };
    }

    @Override
    public void queryUserAccountUidMapping(String channelName, List<Long> uidList) {
        // Declared void, so this method hands back nothing and only sends the channel name and uid
        // list.
        final AVChatQueryUserUidRequest queryUserUidRequest = new AVChatQueryUserUidRequest(channelName, uidList);
        queryUserUidRequest.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(queryUserUidRequest);
    }

    @Override
    public void uploadNetDetectResult(final String detectResult) {
        // The detect result string is sent as given, with no parsing or checks here.
        final AVChatUploadNetDetectRequest request = new AVChatUploadNetDetectRequest(detectResult);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
    }
}
