package com.netease.nimlib.avchat.biz.handler.avchat;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.avchat.AVChatChannelInfoImpl;
import com.netease.nimlib.avchat.AVChatDataImpl;
import com.netease.nimlib.avchat.AVChatDbHelper;
import com.netease.nimlib.avchat.AVChatHelper;
import com.netease.nimlib.avchat.AVChatKeepCallingInfo;
import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.avchat.AVChatRecordImpl;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatHangUpRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatJoinChannelRequest;
import com.netease.nimlib.avchat.biz.request.avchat.AVChatStartRequest;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatAccountUidMappingNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatBeCalledNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatCalleeAckNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatCommonResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatControlNotifyResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatCreateChannelResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatHangUpNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatJoinChannelResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatKeepCallingResponse;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatOnlineAckNotify;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatStartResponse;
import com.netease.nimlib.avchat.remote.NotificationCenterAVChat;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * avchat 封包回调处理
 */
public class AVChatResponseHandler extends ResponseHandler {

    private final static String TAG = "AVChatResponseHandler";

    /**
     * Dispatches by command id, and each cast relies on its id mapping to that response subclass.
     * Failed responses are passed on too, so waiting callers still get a reply.
     */
    @Override
    public void handle(Response response) {
        final byte cid = response.getCommandId();
        switch (cid) {
        case 1:
            onStartResponse((AVChatStartResponse) response);
            break;
        case 2:
            onNotifyBeCalled((AVChatBeCalledNotify) response);
            break;
        case 3:
            onSendKeepCallingResponse((AVChatKeepCallingResponse) response);
            break;
        case 4:
        // These commands carry only a result, so the caller is answered with no payload.
        case 6:
        case 8:
        case 10:
            onCommonResponse((AVChatCommonResponse) response);
            break;
        case 5:
            onCalleeAckNotify((AVChatCalleeAckNotify) response);
            break;
        case 7:
            onHangUpNotify((AVChatHangUpNotify) response);
            break;
        case 9:
            onControlCommandNotify((AVChatControlNotifyResponse) response);
            break;
        case 12:
            onOnlineAckNotify((AVChatOnlineAckNotify) response);
            break;
        case 13:
            onCreateChannelResponse((AVChatCreateChannelResponse) response);
            break;
        case 14:
            onJoinChannelByName((AVChatJoinChannelResponse) response);
            break;
        case 15:
            onChannelUserUpdate((AVChatAccountUidMappingNotify) response);
            break;
        // Unknown command ids are ignored.
        default:
            break;
        }
    }

    private void onChannelUserUpdate(AVChatAccountUidMappingNotify response) {
        NotificationCenterAVChat.notifyChannelUserUpdate(response.getAccountToUidMap());
    }

    private void onCreateChannelResponse(AVChatCreateChannelResponse response) {
        AVChatChannelInfoImpl chatChannelInfo = new AVChatChannelInfoImpl();
        // The caller receives only the server time tag of the created channel.
        chatChannelInfo.setTimeTagMs(response.getTimeTagMs());
        notifyResult(response, chatChannelInfo);
    }

    private void onJoinChannelByName(AVChatJoinChannelResponse response) {
        // get request
        AVChatJoinChannelRequest request = (AVChatJoinChannelRequest) getRequest(response);

        AVChatDataImpl info = null;
        // On failure or abort the caller is replied to with null info.
        if (response.isSuccess() && !request.isAbort()) {
            info = new AVChatDataImpl();
            info.setTimeTag(response.getTimeTagMs());
            // The peer uid here is the local account's own entry in the account-to-uid map.
            info.setPeerUid(response.getAccountToUidMap().get(NimConfig.getAccount()));
            info.setChannelId(response.getChannelId());
            info.setServerJson(response.getServerJson());
            info.setAccount2uidMap(response.getAccountToUidMap());
            info.setClientConfig(response.getClientConfigJson());
            info.setServerJson(response.getServerJson());
            info.setExtra(response.getExtraMessage());
            info.setCallee(false);      // 本人总是主动加入
            info.setMeeting(true);
        }
        notifyResult(response, info);
    }

    /**
     * 发送 控制，呼叫回应
     * @param response
     */
    private void onCommonResponse(AVChatCommonResponse response) {
        notifyResult(response, null);
    }

    /**
     * 发起通话的回应
     * @param response
     */
    private void onStartResponse(AVChatStartResponse response) {
        // get request
        AVChatStartRequest request = (AVChatStartRequest) getRequest(response);

        // compose record
        AVChatRecordImpl record = new AVChatRecordImpl();
        // The record lists the local account first, then every invitee from the request.
        record.setType(AVChatType.typeOfValue(request.getType()));
        List<String> accounts = new ArrayList<>();
        accounts.add(NimConfig.getAccount());
        accounts.addAll(request.getAccounts());
        record.setAccounts(accounts);
        record.setTime(TimeUtils.now());
        // Every start attempt stores a record as Missed, including failed and aborted ones. Those
        // keep the local time and no channel id.
        record.setState(AVChatRecordState.Missed);

        // trying get extend message from options
        AVChatNotifyOption avChatNotifyOption = request.getNotifyOption();
        if (avChatNotifyOption != null) {
            record.setExtendMessage(avChatNotifyOption.extendMessage);
        }
        // prepare info
        AVChatDataImpl info = null;
        if (response.isSuccess()) {
            // An abort leaves info null, so the caller gets no call data, and the channel the
            // server already created is hung up.
            if (request.isAbort()) {
                // 如果在等待响应期间选择了中断通话
                // 向对方发送中断通话请求
                AVChatHangUpRequest hangUpRequest = new AVChatHangUpRequest(response.getChannelId());
                RequestDispatcher.getInstance().send(hangUpRequest);
            } else {
                info = new AVChatDataImpl();
                info.setTimeTag(response.getTimetag());
                info.setPeerUid(response.getPeerUid());
                info.setChannelId(response.getChannelId());
                info.setServerJson(response.getServerJson());
                info.setKeepCallingAccounts(response.getKeepCallingAccounts());
                info.setAccount2uidMap(response.getAccount2uidMap());
                info.setClientConfig(response.getClientConfig());
                info.setCallee(false);
                info.setMeeting(false);

                // Update record
                record.setTime(response.getTimetag());
                record.setChannelId(response.getChannelId());
            }
        }

        // reply to caller
        notifyResult(response, info);

        // update record
        AVChatHelper.updateRecord(record, false);
    }

    /**
     * 来电通知
     * @param response
     */
    private void onNotifyBeCalled(AVChatBeCalledNotify response) {
        // gather info
        AVChatDataImpl info = new AVChatDataImpl();
        info.setTimeTag(response.getTimetag());
        info.setCallType(AVChatType.typeOfValue(response.getType()));
        info.setChannelId(response.getChannelId());
        info.setAccount(response.getAccount());
        info.setPeerUid(response.getPeerUid());
        info.setServerJson(response.getServerJson());
        info.setAccount2uidMap(response.getAccount2uidMap());
        info.setClientConfig(response.getClientConfig());
        info.setNotifyOption(response.getNotifyOption());
        info.setCallee(true);
        info.setMeeting(false);

        // Offline call notices still create a Missed record but raise no incoming-call event.
        if (!response.isOfflineMsg()) {
            notifyIncomingCall(info);
            NimLog.i(TAG, "receive an online incoming call");
        }

        // update record
        AVChatRecordImpl record = new AVChatRecordImpl();
        // The record starts as Missed, and the ack handlers later change it by channel id.
        // Accounts list the caller first, then the local account.
        record.setState(AVChatRecordState.Missed);
        record.setType(AVChatType.typeOfValue(response.getType()));
        record.setChannelId(response.getChannelId());
        record.setTime(response.getTimetag());
        List<String> accounts = new ArrayList<>();
        accounts.add(response.getAccount());
        accounts.add(NimConfig.getAccount());
        record.setAccounts(accounts);
        record.setExtendMessage(info.getExtra());
        AVChatHelper.updateRecord(record, false);
    }

    /**
     * 持续呼叫的回应
     * @param response
     */
    private void onSendKeepCallingResponse(AVChatKeepCallingResponse response) {
        // Remaining accounts are passed back only on success; a failure replies with null.
        AVChatKeepCallingInfo info = null;
        if (response.isSuccess()) {
            info = new AVChatKeepCallingInfo(response.getRemainingAccounts());
        }

        notifyResult(response, info);
    }

    /**
     * 对端返回是否接受，拒绝通话通知
     * @param response
     */
    private void onCalleeAckNotify(AVChatCalleeAckNotify response) {
        // create event
        AVChatCalleeAckEvent event = new AVChatCalleeAckEvent(response.isAccept() ? AVChatEventType.CALLEE_ACK_AGREE
                : AVChatEventType.CALLEE_ACK_REJECT,
                new AVChatDataImpl(response.getChannelId(), response.getAccount(),
                        AVChatType.typeOfValue(response.getType())));
        // notify
        NotificationCenterAVChat.notifyCalleeAck(event);

        // update record
        AVChatRecordImpl record = AVChatDbHelper.queryRecord(response.getChannelId());
        // The event has already been sent, so without a stored record only the event goes out.
        if (record == null) {
            return;
        }
        // Accept sets Success and starts the session clock from local time, which onHangUpNotify
        // uses for the duration.
        if (response.isAccept()) {
            record.setState(AVChatRecordState.Success);
            record.setSessionStartTime(TimeUtils.now());
        } else {
            record.setState(AVChatRecordState.Rejected);
        }
        // The second argument is true only for a rejected call.
        AVChatHelper.updateRecord(record, record.getState() == AVChatRecordState.Rejected);
    }

    /**
     * 处理在线终端回应通知
     * @param notify
     */
    private void onOnlineAckNotify(AVChatOnlineAckNotify notify) {
        // This event carries no account, only the channel, call type, time tag and the client type
        // that answered.
        AVChatOnlineAckEvent event = new AVChatOnlineAckEvent(notify.isAccept() ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE
                : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                new AVChatDataImpl(notify.getChannelId(), null,
                        AVChatType.typeOfValue(notify.getCallType()), notify.getTimeTag()),
                notify.getClientType());

        // notify
        NotificationCenterAVChat.notifyOnlineAck(event);

        // update record
        AVChatRecordImpl record = AVChatDbHelper.queryRecord(notify.getChannelId());
        // As with the callee ack, a missing record means only the event is sent.
        if (record == null) {
            return;
        }
        if (notify.isAccept()) {
            record.setState(AVChatRecordState.Success);
            record.setSessionStartTime(TimeUtils.now());
        } else {
            record.setState(AVChatRecordState.Rejected);
        }
        AVChatHelper.updateRecord(record, record.getState() == AVChatRecordState.Rejected);
    }

    /**
     * 对端挂断通知
     * @param notify
     */
    private void onHangUpNotify(AVChatHangUpNotify notify) {
        // notify
        AVChatCommonEvent data = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP, new AVChatDataImpl(
                notify.getChannelId(), notify.getAccount(), AVChatType.UNKNOWN, notify.getTimetag()));
        // The hang-up is announced before the record lookup, so it fires even without a stored
        // record. The call type is UNKNOWN here.
        NotificationCenterAVChat.notifyHangUp(data);

        // update record
        AVChatRecordImpl record = AVChatDbHelper.queryRecord(notify.getChannelId());
        if (record == null) {
            return;
        }

        // Only records with no duration yet are updated and counted as unread.
        if (record.getDuration() == 0) {
            if (!record.isArchiving()
                    && record.getSessionStartTime() > 0) {
                // The duration is in whole seconds from session start to the hang-up time tag: a
                // start of 1_000_000 ms and a tag of 1_065_500 ms give 65. Archived records and
                // calls never accepted keep 0.
                record.setDuration((int) ((notify.getTimetag() - record.getSessionStartTime()) / 1_000));
            }

            AVChatHelper.updateRecord(record, false);
            // Increase conversation unread count
            AVChatHelper.countToUnread(record);
        }

        // Missed calls raise no call message here.
        if (record.getState() != AVChatRecordState.Missed) {
            AVChatHelper.notifyReceiveAVMessage(record);
        }
    }

    /**
     * 控制命令通知
     * @param response
     */
    private void onControlCommandNotify(AVChatControlNotifyResponse response) {
        // Control events carry channel and account only, with the call type UNKNOWN.
        AVChatControlEvent notification = new AVChatControlEvent(AVChatEventType.CONTROL_NOTIFICATION,
                new AVChatDataImpl(response.getChannelId(), response.getAccount(),
                        AVChatType.UNKNOWN), response.getControlCommand());
        NotificationCenterAVChat.notifyControlCommand(notification);
    }

    private void notifyIncomingCall(AVChatDataImpl info) {
        if (info == null) {
            NimLog.e(TAG, "receive a incoming call but info is null");
            return;
        }
        AVChatManagerImpl.InstanceHolder.instance.postIncomingCall(info);
    }
}
