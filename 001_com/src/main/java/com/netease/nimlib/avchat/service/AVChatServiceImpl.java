/*
 * Implements the AVChatService calls by building one request packet per call, attaching the
 * current invocation from InvocationContext, and handing the packet to the RequestDispatcher
 * singleton. call and joinChannelByName wrap their request in an abortable future. The other
 * methods return null or nothing. accept, reject and hangUp send their request and then update the
 * stored call record for the chat id through CallRecordDao and AVChatCallHistory. setInvocation
 * runs before send in every method.
 */
package com.netease.nimlib.avchat.service;

import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.AVChatCallHistory;
import com.netease.nimlib.avchat.AVChatCallRecord;
import com.netease.nimlib.avchat.AVChatDataImpl;
import com.netease.nimlib.avchat.AccountList;
import com.netease.nimlib.avchat.CallRecordDao;
import com.netease.nimlib.avchat.ChannelInfoImpl;
import com.netease.nimlib.avchat.packet.AVChatCancelRequest;
import com.netease.nimlib.avchat.packet.AVChatChannelQuitRequest;
import com.netease.nimlib.avchat.packet.AVChatChannelResponse;
import com.netease.nimlib.avchat.packet.AVChatJoinRequest;
import com.netease.nimlib.avchat.packet.AVChatLiveConfigRequest;
import com.netease.nimlib.avchat.packet.AVChatMembersRequest;
import com.netease.nimlib.avchat.packet.AVChatOfflineResponse;
import com.netease.nimlib.avchat.packet.AVChatPeerUidsRequest;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.dispatch.request.BaseRequest;
import com.netease.nimlib.invocation.AbortableFutureBase;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.ArrayList;
import java.util.List;

public class AVChatServiceImpl
    extends InvocationContext
    implements AVChatService {
    /**
     * The single account is wrapped in a one-element list because the request takes a list. The
     * type value is narrowed to a byte, which keeps only its low eight bits.
     */
    @Override
    public AbortableFuture<AVChatDataImpl> call(String account, AVChatType type, AVChatNotifyOption optionalConfig, String attachment) {
        List<String> accounts = new ArrayList<String>(1);
        accounts.add(account);
        AVChatOfflineResponse avChatRequest = new AVChatOfflineResponse(accounts,(byte)type.getValue(),optionalConfig,attachment);
        avChatRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(avChatRequest);
        // abort cancels the request and reports false.
        return new AbortableFutureBase<AVChatOfflineResponse>(avChatRequest) {
            @Override
            public boolean abort() {
                avChatRequest.cancel();
                return false;
            }
        };
    }

    /**
     * A null data sends and records nothing. Otherwise the join request goes out with the accept
     * flag true, and any existing record is marked Success and stamped with the current time.
     * hangUp later uses that time to compute the duration.
     */
    @Override
    public InvocationFuture<Void> accept(AVChatDataImpl data,String config) {
        if (data!=null){
            AVChatJoinRequest baseRequest = null;
            baseRequest = new AVChatJoinRequest(data.getAccount(),(byte)data.getChatType().getValue(),data.getChatId(),true,config);
            baseRequest.setInvocation(getInvocation());
            RequestDispatcher.getInstance().send(baseRequest);

            AVChatCallRecord callRecord = CallRecordDao.queryRecord(data.getChatId());
            if (callRecord != null) {
                callRecord.setState(AVChatRecordState.Success);
                callRecord.setStartTime(TimeUtils.now());

                AVChatCallHistory.saveRecord(callRecord, false);
            }
        }
        return null;
    }

    /**
     * Sends the same join request as accept, but with the flag false. Any existing record becomes
     * Rejected and is saved with true as the second argument, unlike in accept and hangUp.
     */
    @Override
    public InvocationFuture<Void> reject(AVChatDataImpl data,String config) {
        if (data!=null){
            AVChatJoinRequest baseRequest = null;
            baseRequest = new AVChatJoinRequest(data.getAccount(),(byte)data.getChatType().getValue(),data.getChatId(),false,config);
            baseRequest.setInvocation(getInvocation());
            RequestDispatcher.getInstance().send(baseRequest);

            AVChatCallRecord callRecord = CallRecordDao.queryRecord(data.getChatId());
            if (callRecord != null) {
                callRecord.setState(AVChatRecordState.Rejected);
                AVChatCallHistory.saveRecord(callRecord, true);
            }
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long id, byte cmd) {
        NimLog.info("AVChatService","send control command: "+cmd);
        com.netease.nimlib.avchat.packet.AVChatLeaveRequest baseRequest = null;
        baseRequest = new com.netease.nimlib.avchat.packet.AVChatLeaveRequest(id,cmd);
        baseRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(baseRequest);
        return null;
    }

    /**
     * The cancel request is sent before the record is looked up, so it goes out even when no local
     * record exists or the record is archiving.
     */
    @Override
    public InvocationFuture<Void> hangUp(long id) {
        AVChatCancelRequest baseRequest = null;
        baseRequest = new AVChatCancelRequest(id);
        baseRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(baseRequest);

        AVChatCallRecord data = CallRecordDao.queryRecord(id);
        if (data != null) {
            // An archiving record is left as it is, and finishRecord is skipped.
            if (data.isArchiving()) {
                return null;
            }
            // Answered calls get their duration in seconds; unanswered ones are marked as canceled
            if (data.getState() == AVChatRecordState.Success && data.getStartTime() > 0) {
                // The cast to int happens before the division, so milliseconds are truncated to
                // whole seconds. A call started at 10,000 and ended at 75,500 gives 65 seconds.
                // Math.max stops a clock that moved backwards from producing a negative duration.
                data.setDuration(Math.max((int) (TimeUtils.now() - data.getStartTime()) / 1000, 0));
                AVChatCallHistory.saveRecord(data, false);
            } else if(data.getState() != AVChatRecordState.Success){
                data.setState(AVChatRecordState.Canceled);
                AVChatCallHistory.saveRecord(data, false);
            }
            AVChatCallHistory.finishRecord(data);
        }
        return null;
    }

    @Override
    public void queryUserAccountUidMapping(String channelName, List<Long> uidList) {
        AVChatPeerUidsRequest baseRequest = new AVChatPeerUidsRequest(channelName,uidList);
        baseRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(baseRequest);
    }

    @Override
    public InvocationFuture<AccountList> sendKeepCallingNotifyToIOS(AVChatDataImpl data) {

        // Uses the target account, not the account that accept and reject send.
        AVChatMembersRequest baseRequest = new AVChatMembersRequest(data.getTargetAccount(),(byte)data.getChatType().getValue(),data.getChatId());
        baseRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(baseRequest);
        return null;
    }

    @Override
    public AbortableFuture<AVChatDataImpl> joinChannelByName(String channelName, boolean audio, String sessionConfig) {
        // Wraps the channel request in an abortable future in the same way as call.
        AVChatChannelResponse avChatRequest = new AVChatChannelResponse(channelName,audio,sessionConfig);
        avChatRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(avChatRequest);
        return new AbortableFutureBase<AVChatChannelResponse>(avChatRequest) {
            @Override
            public boolean abort() {
                avChatRequest.cancel();
                return false;
            }
        };
    }



    @Override
    public InvocationFuture<ChannelInfoImpl> createChannelByName(String channelName, boolean isVideo, String opt, List<AVChatLiveTaskConfig> channelProfile) {
        AVChatLiveConfigRequest baseRequest = new AVChatLiveConfigRequest(channelName,isVideo,opt,channelProfile);
        baseRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(baseRequest);
        return null;
    }

    @Override
    public void uploadNetDetectResult(String channelName) {
        // Only the channel name is sent, in an AVChatChannelQuitRequest.
        AVChatChannelQuitRequest baseRequest = new AVChatChannelQuitRequest(channelName);
        baseRequest.setInvocation(getInvocation());
        RequestDispatcher.getInstance().send(baseRequest);
    }
}
