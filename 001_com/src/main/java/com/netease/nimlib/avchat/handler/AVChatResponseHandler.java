/*
 * Routes each audio/video call response from the server, by its numeric type, to a handler that
 * turns it into listener notifications, starts incoming calls, or passes a result to dispatchEvent
 * for the request waiting on it. Several handlers also keep the call history in step. A record is
 * created as Missed when a call arrives or an offline call is reported. An ack later marks it
 * Success or Rejected, and a peer hang-up fills in its duration, finishes it and deletes it unless
 * it is still Missed. Records are found through CallRecordDao and written through
 * AVChatCallHistory.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.avchat.AVChatCallHistory;
import com.netease.nimlib.avchat.AVChatData2;
import com.netease.nimlib.avchat.AVChatDataImpl;
import com.netease.nimlib.avchat.CallRecordDao;
import com.netease.nimlib.avchat.AccountList;
import com.netease.nimlib.avchat.ChannelInfoImpl;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatCallStatusEvent;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatCalleeAckEvent2;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatChannelInfoEvent;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatConnectInfoEvent;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatControlEvent2;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatIncomingCallEvent;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatJoinResultEvent;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatOfflineCallEvent;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatOnlineAckEvent2;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatPeerHangUpEvent;
import com.netease.nimlib.avchat.protocol.response.impl.AVChatSessionEvent;
import com.netease.nimlib.avchat.packet.AVChatCancelRequest;
import com.netease.nimlib.avchat.packet.AVChatChannelResponse;
import com.netease.nimlib.avchat.packet.AVChatOfflineResponse;
import com.netease.nimlib.avchat.notify.AVChatEventNotifier;
import com.netease.nimlib.avchat.AVChatCallManager;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TimeUtils;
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

public class AVChatResponseHandler extends ResponseHandler {

    /**
     * Only forwards the account-to-uid map to listeners; no history record is touched.
     */
    private void handleSessionEvent(AVChatSessionEvent event) {
        AVChatEventNotifier.notifyUserAccountUidMapping(event.getAccountUidMap());
    }

    /**
     * Every incoming call is stored as a Missed history record, but only an online call is also
     * handed to AVChatCallManager.
     */
    private void handleIncomingCall(AVChatIncomingCallEvent event) {

        AVChatDataImpl incomingCallInfo = new AVChatDataImpl();
        incomingCallInfo.setAccount(event.getAccount());
        incomingCallInfo.setCallType(AVChatType.typeOfValue(event.getType()));
        incomingCallInfo.setChannelId(event.getChannelId());
        incomingCallInfo.setSender(event.getCaller());
        incomingCallInfo.setPeerUid(event.getPeerUid());
        incomingCallInfo.setChatId(event.getChatId());
        incomingCallInfo.setTimeTag(event.getTimestamp());
        incomingCallInfo.setExtra(event.getMemberAccounts());
        incomingCallInfo.setAccountUidMap(event.getAccountUidMap());
        incomingCallInfo.setPushEnabled(true);
        incomingCallInfo.setOnline(false);

        // An offline incoming call is only recorded, so no call flow starts for it here.
        if (event.isOnline()) {
            reportIncomingCall(incomingCallInfo);
            NimLog.info("AVChatResponseHandler",
                    "receive an online incoming call");
        }

        // save to db
        AVChatData2 record = new AVChatData2();
        // Missed is the starting state; handleCalleeAck or handleOnlineAck move it to Success or
        // Rejected when they find a record for the same channel id.
        record.setState(AVChatRecordState.Missed);
        record.setType(AVChatType.typeOfValue(event.getType()));
        record.setChannelId(event.getChannelId());
        record.fromJsonString(event.getAccount());
        // Members are stored as the caller followed by the local account uid.
        List<String> accounts = new ArrayList<>();
        accounts.add(event.getCaller());
        accounts.add(SdkContext.getAccountUid());
        record.setMemberIds(accounts);
        record.setExtendMessage(incomingCallInfo.getExtra());
        AVChatCallHistory.updateRecord(record, false);
    }

    /**
     * Listeners are notified first, so they hear the ack even when no history record exists for
     * the channel.
     */
    private void handleCalleeAck(AVChatCalleeAckEvent2 event) {
        AVChatEventType type;
        if (event.isAccepted()) {
            type = AVChatEventType.CALLEE_ACK_AGREE;
        } else {
            type = AVChatEventType.CALLEE_ACK_REJECT;
        }

        AVChatCalleeAckEvent ackEvent = new AVChatCalleeAckEvent(
                type,
                new AVChatDataImpl(event.getChannelId(), event.getChatId(), AVChatType.typeOfValue(event.getType()))
        );
        AVChatEventNotifier.notifyCalleeAck(ackEvent);

        // update call history
        AVChatData2 record = CallRecordDao.findRecord(event.getChannelId());
        // Without a stored record for this channel, only the notification above happens.
        if (record == null) {
            return;
        }

        if (event.isAccepted()) {
            record.setState(AVChatRecordState.Success);
            // The start time set on acceptance is what handlePeerHangUp later subtracts to get the
            // duration.
            record.setStartTime(TimeUtils.now());
        } else {
            record.setState(AVChatRecordState.Rejected);
        }
        // The second argument is true only for a rejected call.
        AVChatCallHistory.updateRecord(record, record.getState() == AVChatRecordState.Rejected);
    }

    /**
     * Types 4, 6, 8 and 10 carry no extra result, so null is dispatched with the event.
     */
    private void handleCallStatus(AVChatCallStatusEvent event) {
        dispatchEvent(event, null);
    }

    /**
     * Control events only reach listeners; the call type is UNKNOWN because the event carries
     * none.
     */
    private void handleControl(AVChatControlEvent2 event) {
        AVChatControlEvent ctrlEvent = new AVChatControlEvent(
                AVChatEventType.CONTROL_NOTIFICATION,
                new AVChatDataImpl(event.getAccount(), event.getChatId(), AVChatType.UNKNOWN),
                event.getControlType()
        );
        AVChatEventNotifier.notifyControl(ctrlEvent);
    }

    private void handleChannelInfo(AVChatChannelInfoEvent event) {
        // The event's timetag is wrapped in a ChannelInfoImpl, which becomes the result dispatched
        // with the event.
        ChannelInfoImpl info = new ChannelInfoImpl();
        info.setTimetagMs(event.getTimetag());
        dispatchEvent(event, info);
    }

    private void handlePeerHangUp(AVChatPeerHangUpEvent event) {
        AVChatCommonEvent hangupEvent = new AVChatCommonEvent(
                AVChatEventType.PEER_HANG_UP,
                new AVChatDataImpl(event.getAccount(), event.getChannelId(), AVChatType.UNKNOWN, event.getTimestamp())
        );
        // The hang-up is announced before the history lookup, so listeners fire even when no
        // record is found.
        AVChatEventNotifier.notifyHangUp(hangupEvent);

        AVChatData2 record = CallRecordDao.findRecord(event.getAccount());
        if (record == null) {
            return;
        }

        // 通话时长尚未记录时，按对方挂断的时间补算时长并更新记录
        if (record.getDuration() == 0) {
            // An archiving record skips the duration calculation but is still updated and finished
            // below.
            if (!record.isArchiving()) {
                long startTime = record.getStartTime();
                // A start time of 0 means the call was never accepted, so the duration stays 0.
                if (startTime > 0) {
                    // The timestamp difference is divided by 1000 and truncated: a start of
                    // 1000000 and a hang-up at 1065500 give 65.
                    int duration = (int) ((event.getTimestamp() - startTime) / 1000);
                    record.setDuration(duration);
                }
            }

            // The record is updated with the new duration before it is finished.
            AVChatCallHistory.updateRecord(record, false);
            AVChatCallHistory.finishRecord(record);
        }

        // 非未接来电的记录，挂断后删除
        if (record.getState() != AVChatRecordState.Missed) {
            AVChatCallHistory.deleteRecord(record);
        }
    }

    /**
     * Call info is built only when the join succeeded and the pending response is not accepted; in
     * every other case null is dispatched with the event.
     */
    private void handleJoinResult(AVChatJoinResultEvent event) {
        AVChatChannelResponse response = (AVChatChannelResponse) getResponse(event);
        AVChatDataImpl incomingCallInfo = null;
        if (event.isSuccess() && !response.isAccepted()) {
            incomingCallInfo = new AVChatDataImpl();
            incomingCallInfo.setAccount(event.getAccount());
            // The chat id is the uid mapped to the local account in the event's account-uid map.
            incomingCallInfo.setChatId(event.getAccountUidMap().get(SdkContext.getAccountUid()));
            incomingCallInfo.setSender(event.getCaller());
            incomingCallInfo.setPeerUid(event.getPeerUid());
            incomingCallInfo.setAccountUidMap(event.getAccountUidMap());
            incomingCallInfo.setExtra(event.getChatId());
            incomingCallInfo.setPeerUid(event.getPeerUid());
            incomingCallInfo.setMemberAccounts(event.getMemberAccounts());
            // Unlike handleIncomingCall, this info is marked online with push disabled.
            incomingCallInfo.setPushEnabled(false);
            incomingCallInfo.setOnline(true);
        }
        dispatchEvent(event, incomingCallInfo);
    }

    private void handleConnectInfo(AVChatConnectInfoEvent event) {
        AccountList list = null;
        // The account list exists only on success; a failure dispatches null.
        if (event.isSuccess()) {
            list = new AccountList(event.getAccounts());
        }
        dispatchEvent(event, list);
    }

    /**
     * Works like handleCalleeAck, but for an answer from the callee's other online client, and
     * also forwards the event's extra data.
     */
    private void handleOnlineAck(AVChatOnlineAckEvent2 event) {
        AVChatEventType type;
        if (event.isAccepted()) {
            type = AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE;
        } else {
            type = AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT;
        }
        AVChatOnlineAckEvent ackEvent = new AVChatOnlineAckEvent(
                type,
                new AVChatDataImpl(event.getChannelId(), null, AVChatType.typeOfValue(event.getType()), event.getSender()),
                event.getExtra()
        );
        AVChatEventNotifier.notifyOnlineAck(ackEvent);

        // update state
        AVChatData2 record = CallRecordDao.findRecord(event.getChannelId());
        if (record == null) {
            return;
        }

        if (event.isAccepted()) {
            record.setState(AVChatRecordState.Success);
            record.setStartTime(TimeUtils.now());
        } else {
            record.setState(AVChatRecordState.Rejected);
        }
        AVChatCallHistory.updateRecord(record, record.getState() == AVChatRecordState.Rejected);
    }

    /**
     * A Missed record is always written for the offline call, after the event is dispatched. On
     * success, a multi-user call is cancelled and gets no call info, while a one-to-one call gets
     * call info and a channel id on its record.
     */
    private void handleOfflineCall(AVChatOfflineCallEvent event) {
        AVChatOfflineResponse response = (AVChatOfflineResponse) getResponse(event);
        AVChatData2 record = new AVChatData2();
        record.setType(AVChatType.typeOfValue(response.getType()));
        List<String> accounts = new ArrayList<>();
        // Members are stored as the local uid followed by the uids in the response.
        accounts.add(SdkContext.getAccountUid());
        accounts.addAll(response.getMemberUids());
        record.setMemberIds(accounts);

        record.setEndTime(TimeUtils.now());
        record.setState(AVChatRecordState.Missed);

        // Without a notify option, the record's extend message stays unset.
        AVChatNotifyOption options = response.getNotifyOption();
        if (options != null) {
            record.setExtendMessage(options.extendMessage);
        }

        AVChatDataImpl incomingCallInfo = null;
        if (event.isSuccess()) {
            if (response.isMultiUser()) {// 是多人音视频
                // For a multi-user call a cancel request goes out for the channel, and null is
                // dispatched as the result.
                RequestDispatcher.getInstance().sendRequest(new AVChatCancelRequest(event.getChannelId()));
            } else {
                incomingCallInfo = new AVChatDataImpl();
                incomingCallInfo.setAccount(event.getAccount());
                incomingCallInfo.setPeerUid(event.getTimeTag());
                incomingCallInfo.setChannelId(event.getChannelId());
                incomingCallInfo.setChatId(event.getTimestamp());
                incomingCallInfo.setSender(event.getType());
                incomingCallInfo.setTimeTag(event.getPeerUid());
                incomingCallInfo.setExtra(event.getExtra());
                incomingCallInfo.setPushEnabled(false);
                incomingCallInfo.setOnline(false);

                // save to db
                record.fromJsonString(event.getAccount());
                record.setChannelId(event.getChannelId());
            }
        }
        dispatchEvent(event, incomingCallInfo);

        // The record is written in every case, including a failed response and a multi-user call.
        AVChatCallHistory.updateRecord(record, false);
    }

    /**
     * A null info is logged as an error instead of being passed to AVChatCallManager.
     */
    private void reportIncomingCall(AVChatDataImpl data) {
        if (data != null) {
            AVChatCallManager.startIncomingCall(data);
        } else {
            NimLog.error("AVChatResponseHandler",
                    "receive a incoming call but info is null");
        }
    }

    @Override
    public void onReceive(Response attachment) {

        // Each case casts the response to the event class it expects for that type; any type not
        // listed, such as 11, is ignored.
        switch (attachment.getType()) {
            case 1:
                handleOfflineCall((AVChatOfflineCallEvent) attachment);
                break;
            case 2:
                handleIncomingCall((AVChatIncomingCallEvent) attachment);
                break;
            case 3:
                handleConnectInfo((AVChatConnectInfoEvent) attachment);
                break;
            case 4:
            // Types 4, 6, 8 and 10 share one handler that only dispatches the event.
            case 6:
            case 8:
            case 10:
                handleCallStatus((AVChatCallStatusEvent) attachment);
                break;
            case 5:
                handleCalleeAck((AVChatCalleeAckEvent2) attachment);
                break;
            case 7:
                handlePeerHangUp((AVChatPeerHangUpEvent) attachment);
                break;
            case 9:
                handleControl((AVChatControlEvent2) attachment);
                break;
            case 12:
                handleOnlineAck((AVChatOnlineAckEvent2) attachment);
                break;
            case 13:
                handleChannelInfo((AVChatChannelInfoEvent) attachment);
                break;
            case 14:
                handleJoinResult((AVChatJoinResultEvent) attachment);
                break;
            case 15:
                handleSessionEvent((AVChatSessionEvent) attachment);
                break;
            default:
                break;
        }
    }
}
