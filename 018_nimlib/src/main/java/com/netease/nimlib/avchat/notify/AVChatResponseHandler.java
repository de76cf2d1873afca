/*
 * Dispatches incoming audio/video call packets by command id. Outgoing-call, keep-calling,
 * multi-party and channel results become result objects passed to notifyResult. An online incoming
 * call is posted to the main thread for the call manager. Peer acks, hang-ups, control notices and
 * account-uid mappings are broadcast to AVChatObserver channels through ObserverNotifier. Call
 * records are kept alongside: a new Missed attachment is saved when a call is placed or received,
 * and later ack and hang-up packets fetch the record from CallSessionManager by session id to
 * update its state, connect time and duration before saving again.
 */
package com.netease.nimlib.avchat.notify;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.avchat.AVChatData2;
import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.avchat.AVChatObserver;
import com.netease.nimlib.avchat.AVChatRecordHelper;
import com.netease.nimlib.avchat.CallRecordAttachment;
import com.netease.nimlib.avchat.CallSessionManager;
import com.netease.nimlib.avchat.ChannelInfo;
import com.netease.nimlib.avchat.KeepCallingResult;
import com.netease.nimlib.avchat.config.AVChatSupport;
import com.netease.nimlib.avchat.request.CallNotifyRequest;
import com.netease.nimlib.avchat.request.NotifyRequest;
import com.netease.nimlib.avchat.request.UidRequest;
import com.netease.nimlib.avchat.response.ChannelAddressResponse;
import com.netease.nimlib.avchat.response.ChannelDetailResponse;
import com.netease.nimlib.avchat.response.ChannelIdResponse;
import com.netease.nimlib.avchat.response.ChannelInfoResponse;
import com.netease.nimlib.avchat.response.ChannelMembersResponse;
import com.netease.nimlib.avchat.response.ChannelStateResponse;
import com.netease.nimlib.avchat.response.ChannelStatusResponse;
import com.netease.nimlib.avchat.response.ChannelTokenResponse;
import com.netease.nimlib.avchat.response.ChannelUsersResponse;
import com.netease.nimlib.avchat.response.EmptyResponse;
import com.netease.nimlib.avchat.response.MemberNamesResponse;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.notify.ObserverNotifier;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 音视频包分发
 */

public final class AVChatResponseHandler extends ResponseHandler {
    @Override
    public final void handle(final Response rspPacket) {
        // Each command id expects one Response subclass, so the casts below throw
        // ClassCastException if a packet with that id arrives as a different type.
        switch (rspPacket.getCommandId()) {
        case 1: {
            final ChannelInfoResponse response = (ChannelInfoResponse) rspPacket;
            // getRequest pairs this response with the CallNotifyRequest that started the call. The
            // local account followed by the request's accounts becomes the record's participant
            // list; for example, calling one account gives [self, callee].
            CallNotifyRequest req = (CallNotifyRequest) getRequest(response);
            final CallRecordAttachment attachment = new CallRecordAttachment();
            attachment.setType(AVChatType.typeOfValue(req.getType()));
            List<String> users = new ArrayList<>();
            users.add(AppContext.getAccount());
            users.addAll(req.getAccounts());
            attachment.setUserIds(users);
            attachment.setTime(System.currentTimeMillis());
            // The record starts as Missed; commands 5 and 12 later move a record fetched from
            // CallSessionManager to Success or Rejected.
            attachment.setState(AVChatRecordState.Missed);
            AVChatNotifyOption notifyOption = req.getNotifyOption();
            if (notifyOption != null) {
                attachment.setExtendMessage(notifyOption.extendMessage);
            }
            AVChatData2 data = null;
            // On failure data stays null, so notifyResult reports the failed response with no call
            // data, and the record is still saved as Missed with the local time.
            if (response.isSuccess()) {
                // If the request is already marked sent, only a UidRequest carrying the response's
                // getDuration value is sent and no call data is reported. Otherwise caller-side
                // call data is built and the record is stamped with the server start time and
                // channel.
                if (req.isSent()) {
                    RequestDispatcher.getInstance().send(new UidRequest(response.getDuration()));
                } else {
                    data = new AVChatData2();
                    data.setTimeTag(response.getStartTime());
                    data.setUid(response.getTimestamp());
                    data.setChatId(response.getDuration());
                    data.setExtra(response.getHost());
                    data.setAccountUidMap(response.getMembers());
                    data.setExtras(response.getExtras());
                    data.setHost(response.getName());
                    data.setCallee(false);
                    data.setMultiParty(false);
                    // The server start time replaces the local clock value set above.
                    attachment.setTime(response.getStartTime());
                    attachment.setChannel(response.getDuration());
                }
            }
            notifyResult(response, data);
            // The record is saved after notifyResult on every path through this case.
            AVChatRecordHelper.saveRecord(attachment, false);
        }
        break;

        case 2: {
            final ChannelDetailResponse response = (ChannelDetailResponse) rspPacket;
            // Without support for feature 14 the call is neither surfaced nor recorded: a
            // UidRequest with the response's uid is sent and the method returns.
            if (!AVChatSupport.isSupported(14)) {
                RequestDispatcher.getInstance().send(new UidRequest(response.getUid()));
                return;
            }

            // 在线被叫通知
            final AVChatData2 data = new AVChatData2();
            data.setTimeTag(response.getId());
            data.setChatType(AVChatType.typeOfValue(response.getType()));
            data.setChatId(response.getUid());
            data.setAccount(response.getName());
            data.setUid(response.getTimestamp());
            data.setExtra(response.getExtra());
            data.setExtras(response.getExtras());
            data.setHost(response.getHost());
            data.setNotifyOption(response.getNotifyOption());
            data.setCallee(true);
            data.setMultiParty(false);
            // A suppressed call skips the incoming-call callback but is still recorded as Missed
            // below.
            if (!response.isSuppressed()) {
                // Posting to the main looper means notifyIncomingCall runs after this handler
                // returns, while the record below is saved on the current thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AVChatManagerImpl.InstanceHolder.INSTANCE.notifyIncomingCall(data);
                    }
                });
                Logger.info("AVChatResponseHandler", "receive an online incoming call");
            }

            final CallRecordAttachment attachment = new CallRecordAttachment();
            attachment.setState(AVChatRecordState.Missed);
            attachment.setType(AVChatType.typeOfValue(response.getType()));
            attachment.setChannel(response.getUid());
            attachment.setTime(response.getId());
            List<String> users = new ArrayList<>();
            // Participants are listed caller first, then the local account, which is the reverse
            // of the order used in command 1.
            users.add(response.getName());
            users.add(AppContext.getAccount());
            attachment.setUserIds(users);
            // The extend message is the response extra that was copied into data above.
            attachment.setExtendMessage(data.getExtra());
            AVChatRecordHelper.saveRecord(attachment, false);
        }
        break;

        // These commands carry no payload, so notifyResult completes their pending request with no
        // result object.
        case 4:
        case 6:
        case 8:
        case 10:
            notifyResult((EmptyResponse) rspPacket, null);
            break;

        case 3: {
            final MemberNamesResponse response = (MemberNamesResponse) rspPacket;

            KeepCallingResult result = null;
            // A KeepCallingResult is built from the returned names only on success; otherwise null
            // is passed to notifyResult.
            if (response.isSuccess()) {
                result = new KeepCallingResult(response.getNames());
            }

            notifyResult(response, result);
        }
        break;

        case 15: {
            final ChannelUsersResponse response = (ChannelUsersResponse) rspPacket;
            Map<String, Long> users = response.getUsers();
            // The account-to-uid map is broadcast unchanged to the mapping observers; no record is
            // touched.
            ObserverNotifier.notifyObserver(AVChatObserver.class.getSimpleName() + "/observeUserAccountUidMappingNotification", users);
        }
        break;

        case 14: {
            final ChannelMembersResponse response = (ChannelMembersResponse) rspPacket;

            final NotifyRequest req = (NotifyRequest) getRequest(response);

            AVChatData2 record = null;
            if (response.isSuccess()) {
                // A silent request gets a null result even on success.
                if (!req.isSilent()) {
                    record = new AVChatData2();
                    record.setTimeTag(response.getStartTime());
                    // The local uid is taken from the returned users map, keyed by the local
                    // account.
                    record.setUid(response.getUsers().get(AppContext.getAccount()));
                    record.setChatId(response.getDuration());
                    record.setExtra(response.getName());
                    record.setAccountUidMap(response.getUsers());
                    record.setHost(response.getHost());
                    record.setExtra(response.getName());
                    record.setOwner(response.getOwner());
                    record.setCallee(false);
                    // This is marked multi-party and not the callee, unlike the one-to-one paths
                    // in commands 1 and 2.
                    record.setMultiParty(true);
                }
            }
            notifyResult(response, record);
        }
        break;

        case 5: {
            final ChannelStatusResponse response = (ChannelStatusResponse) rspPacket;

            // 消息通知
            AVChatEventType eventType = response.isFlag() ? AVChatEventType.CALLEE_ACK_AGREE : AVChatEventType.CALLEE_ACK_REJECT;
            AVChatData2 data = new AVChatData2(response.getId(), response.getName(), AVChatType.typeOfValue(response.getType()));
            AVChatCalleeAckEvent ack = new AVChatCalleeAckEvent(eventType, data);
            ObserverNotifier.notifyObserver(AVChatObserver.class.getSimpleName() + "/observeCalleeAckNotification", ack);

            // 记录
            CallRecordAttachment callRecord = CallSessionManager.getRecord(response.getId());
            // If no record is held under this session id there is nothing to update, and break
            // leaves the switch.
            if (callRecord == null) {
                break;
            }
            // Agree sets Success and stamps the connect time with the local clock. Command 7 later
            // subtracts that time from the hang-up end time.
            if (response.isFlag()) {
                callRecord.setState(AVChatRecordState.Success);
                callRecord.setConnectTime(System.currentTimeMillis());
            } else {
                callRecord.setState(AVChatRecordState.Rejected);
            }
            // The second argument is true only for a Rejected record.
            AVChatRecordHelper.saveRecord(callRecord, callRecord.getState() == AVChatRecordState.Rejected);
        }
        break;

        case 7: {
            // hangup
            final ChannelAddressResponse response = (ChannelAddressResponse) rspPacket;
            // The start time serves as the session id, both for the event and for the record
            // lookup below.
            AVChatData2 data = new AVChatData2(response.getStartTime(), response.getAddress(), AVChatType.UNKNOWN, response.getEndTime());
            AVChatCommonEvent hangup = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP, data);
            ObserverNotifier.notifyObserver(AVChatObserver.class.getSimpleName() + "/observeHangUpNotification", hangup);

            CallRecordAttachment callRecord = CallSessionManager.getRecord(response.getStartTime());
            if (callRecord == null) {
                break;
            }
            // The record is saved and its session updated only while its duration is still 0. The
            // duration is computed only for an unfinished record with a connect time: for example,
            // connect 10,000 ms and end 75,500 ms gives 65 s after long division. An unanswered
            // call keeps duration 0.
            if (callRecord.getDuration() == 0) { // 不含时间，再次进行统计
                if (!callRecord.isFinished() && callRecord.getConnectTime() > 0) {
                    callRecord.setDuration((int) ((response.getEndTime() - callRecord.getConnectTime()) / 1000));
                }
                AVChatRecordHelper.saveRecord(callRecord, false);
                AVChatRecordHelper.updateSession(callRecord);
            }

            // A Missed record's session is left open; any other state finishes the session.
            if (callRecord.getState() != AVChatRecordState.Missed) {
                AVChatRecordHelper.finishSession(callRecord);
            }
        }
        break;

        case 13:
            final ChannelIdResponse response = (ChannelIdResponse) rspPacket;
            // Only the channel id is filled in before the info is handed to notifyResult.
            ChannelInfo info = new ChannelInfo();
            info.setChannelId(response.getId());
            notifyResult(response, info);
            break;

        case 9:
            final ChannelTokenResponse ctr = (ChannelTokenResponse) rspPacket;
            AVChatData2 data2 = new AVChatData2(ctr.getId(), ctr.getToken(), AVChatType.UNKNOWN);
            // The response's type value is passed into the control event alongside the token data.
            AVChatControlEvent control = new AVChatControlEvent(AVChatEventType.CONTROL_NOTIFICATION, data2, ctr.getType());
            ObserverNotifier.notifyObserver(AVChatObserver.class.getSimpleName() + "/observeControlNotification", control);

            break;

        case 12:
            final ChannelStateResponse response1 = (ChannelStateResponse) rspPacket;

            AVChatEventType type = response1.isFlag() ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT;
            // The account argument is null for an online ack; the response uid is passed as the
            // fourth constructor argument.
            AVChatData2 data1 = new AVChatData2(response1.getSessionId(), null,
                    AVChatType.typeOfValue(response1.getType()), response1.getUid());
            AVChatOnlineAckEvent calleeAck = new AVChatOnlineAckEvent(type, data1, response1.getStatus());
            ObserverNotifier.notifyObserver(AVChatObserver.class.getSimpleName() + "/observeOnlineAckNotification", calleeAck);

            // 记录
            CallRecordAttachment callRecord1 = CallSessionManager.getRecord(response1.getSessionId());
            if (callRecord1 == null) {
                break;
            }
            if (response1.isFlag()) {
                callRecord1.setState(AVChatRecordState.Success);
                callRecord1.setConnectTime(System.currentTimeMillis());
            } else {
                callRecord1.setState(AVChatRecordState.Rejected);
            }
            AVChatRecordHelper.saveRecord(callRecord1, callRecord1.getState() == AVChatRecordState.Rejected);
            break;
        }
    }
}
