/*
 * Turns server replies and notifications for real-time sessions into client-side results and
 * events by switching on the command id. Replies to client requests go to notifyResult, with an
 * RTSDataImpl or RTSKeepCallingInfo built from the reply on success and null on failure.
 * Peer-driven notifications become typed event objects, wrapped with their channel id and handed
 * to NotificationCenterRTS. A new incoming call is the exception: it is sent as an app broadcast
 * instead. A successful reply whose request was aborted is not reported, and for Session1 creation
 * the new channel is also closed.
 */
package com.netease.nimlib.rts.biz.handler.rts;

import android.content.Intent;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.rts.RTSDataImpl;
import com.netease.nimlib.rts.RTSEvent;
import com.netease.nimlib.rts.RTSKeepCallingInfo;
import com.netease.nimlib.rts.RTSUpdateUserInfoEvent;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSCloseSession1Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSJoinSession2Request;
import com.netease.nimlib.rts.biz.protocol.request.rts.RTSNewSession1Request;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSAckSession1Notify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCloseSession1Notify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCommonResponse;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSControlNotify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCreateSession1Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSCreateSession2Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSJoinSession2Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSKeepNotifySession1Response;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSNewSession1Notify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSOnlineAckNotify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSSession2UserJoinedNotify;
import com.netease.nimlib.rts.biz.protocol.response.rts.RTSSessionEndNotify;
import com.netease.nimlib.rts.remote.NotificationCenterRTS;
import com.netease.nimlib.rts.utils.Compatibility;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;

import java.util.Collections;

public class RTSResponseHandler extends ResponseHandler {

    private static final String TAG = "RTSResponseHandler";

    @Override
    public void handle(Response response) {
        byte cid = response.getCommandId();

        switch (cid) {
            case 1:
                onCreateSession1Response((RTSCreateSession1Response) response);
                break;
            case 2:
                onKeepNotifySession1Response((RTSKeepNotifySession1Response) response);
                break;
            case 3:
                onNotifyNewSession1((RTSNewSession1Notify) response);
                break;
            case 4:
            case 8:
            case 10:
                onCommonResponse((RTSCommonResponse) response);
                break;
            case 5:
                onNotifyAckSession1Notify((RTSAckSession1Notify) response);
                break;
            case 6:
                onOnlineAckNotify((RTSOnlineAckNotify) response);
                break;
            case 9:
                onHangUpSession1Notify((RTSCloseSession1Notify) response);
                break;
            case 11:
                onControlCommandNotify((RTSControlNotify) response);
                break;
            case 12:
                onSessionEndFinish((RTSSessionEndNotify) response);
                break;
            case 13:
                onCreateSession2Response((RTSCreateSession2Response) response);
                break;
            case 14:
                onJoinSession2Response((RTSJoinSession2Response) response);
                break;
            case 15:
                onNotifySession2UserJoin((RTSSession2UserJoinedNotify) response);
                break;
        }
    }

    private void onNotifySession2UserJoin(RTSSession2UserJoinedNotify notify) {
        // Only the channel id and the mapping are filled, and listeners read the map through
        // RTSUpdateUserInfoEvent.
        RTSDataImpl data = new RTSDataImpl();
        data.setChannelId(notify.getChannelId());
        data.setAccount2uidMap(notify.getAccountToUidMap());
        RTSUpdateUserInfoEvent event = new RTSUpdateUserInfoEvent(RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING, data);
        NotificationCenterRTS.notifyEvent(new RTSEvent(notify.getChannelId(), event));
    }

    private void onCreateSession2Response(RTSCreateSession2Response response) {
        notifyResult(response, null);
    }

    private void onJoinSession2Response(RTSJoinSession2Response response) {
        // getRequest pairs this reply with the request that caused it; the request's abort flag is
        // read only on success.
        RTSJoinSession2Request request = (RTSJoinSession2Request)getRequest(response);
        RTSDataImpl info = null;
        if (response.isSuccess()) {
            // A successful reply to an aborted join is dropped without notifyResult. Unlike
            // Session1 creation, no close request is sent.
            if (request.isAbort()) {
                return;
            }
            info = new RTSDataImpl();
            // The local uid is the map's entry for the signed-in account.
            info.setAuthUid(response.getAccountToUidMap().get(NimConfig.getAccount()));
            info.setTimeTag(response.getTimeTagMs());
            info.setChannelId(response.getChannelId());
            // This reply carries one server and always uses the DATA tunnel, so both go into
            // single-element lists.
            info.setRTSServers(Collections.singletonList(response.getServer()));
            info.setAccount2uidMap(response.getAccountToUidMap());
            info.setTunnelType(Collections.singletonList(RTSTunnelType.DATA));
            info.setExtraMessage(response.getExtraMessage());
        }
        notifyResult(response, info);
    }

    private void onCommonResponse(RTSCommonResponse response) {
        // Replies with command ids 4, 8 and 10 all end here and carry no data object.
        notifyResult(response, null);
    }

    private void onCreateSession1Response(RTSCreateSession1Response response) {
        RTSNewSession1Request request = (RTSNewSession1Request) getRequest(response);
        // Stays null on failure, so notifyResult then receives no data.
        RTSDataImpl info = null;
        if (response.isSuccess()) {
            if (request.isAbort()) {
                // The server made the channel for a request the client has since aborted, so a
                // close request is sent for that channel and the caller gets no result.
                RequestDispatcher.getInstance().send(new RTSCloseSession1Request(response.getChannelId()));
                return;
            }
            info = new RTSDataImpl();
            info.setTimeTag(response.getTimeTag());
            info.setAuthUid(response.getPeerUid());
            info.setChannelId(response.getChannelId());
            info.setRTSServers(response.getServers());
            info.setIsP2P(response.isP2P());
            info.setKeepCallingAccounts(response.getKeepCallingAccounts());
            info.setAccount2uidMap(response.getAccount2uidMap());
            info.setClientConfig(response.getClientConfig());
        }
        notifyResult(response, info);
    }

    private void onNotifyNewSession1(RTSNewSession1Notify response) {
        // When the compatibility check fails, the offered channel is closed right away and no
        // incoming data is built.
        boolean compatible = Compatibility.isCompatible(14);
        if (!compatible) {
            RequestDispatcher.getInstance().send(new RTSCloseSession1Request(response.getChannelId()));
            return;
        }
        RTSDataImpl info = new RTSDataImpl();
        info.setTimeTag(response.getTimeTag());
        info.setTunnelType(response.getTunTypes());
        info.setChannelId(response.getChannelId());
        info.setAccount(response.getAccount());
        info.setNotifyOption(response.getNotifyOption());
        info.setAuthUid(response.getPeerUid());
        info.setRTSServers(response.getServers());
        info.setAccount2uidMap(response.getAccount2uidMap());
        info.setIsP2P(response.isP2P());
        info.setClientConfig(response.getClientConfig());
        // Offline-message notifications build the data but send no broadcast; only live calls are
        // announced.
        if (!response.isOfflineMsg()) {
            sendBroadcastToNotifyIncomingSession(info);
            NimLog.i(TAG, "receive an online incoming call");
        }
    }

    private void onKeepNotifySession1Response(RTSKeepNotifySession1Response response) {
        RTSKeepCallingInfo result = null;
        // The remaining accounts are wrapped only on success; a failed reply passes null.
        if (response.isSuccess()) {
            result = new RTSKeepCallingInfo(response.getRemainingAccounts());
        }
        notifyResult(response, result);
    }

    private void onNotifyAckSession1Notify(RTSAckSession1Notify response) {
        // isAccept picks CALLEE_ACK_AGREE or CALLEE_ACK_REJECT, and the data holds only the
        // channel id and the answering account.
        RTSCalleeAckEvent ack = new RTSCalleeAckEvent(response.isAccept() ?
                RTSEventType.CALLEE_ACK_AGREE : RTSEventType.CALLEE_ACK_REJECT,
                new RTSDataImpl(response.getChannelId(), response.getAccount()));
        NotificationCenterRTS.notifyEvent(new RTSEvent(response.getChannelId(), ack));
    }

    private void onOnlineAckNotify(RTSOnlineAckNotify notify) {
        // Reports an answer from one of the callee's clients. It carries the channel id, the time
        // tag and that client's type, but no account.
        RTSOnlineAckEvent ack = new RTSOnlineAckEvent(notify.isAccept() ?
                RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE : RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                new RTSDataImpl(notify.getChannelId(), null, null, notify.getTimeTag()), notify.getClientType());
        NotificationCenterRTS.notifyEvent(new RTSEvent(notify.getChannelId(), ack));
    }

    private void onHangUpSession1Notify(RTSCloseSession1Notify notify) {
        // A peer hang-up becomes PEER_HANG_UP, with the peer's account and the time tag.
        RTSCommonEvent data = new RTSCommonEvent(RTSEventType.PEER_HANG_UP,new RTSDataImpl(notify.getChannelId(), notify.getAccount(), null, notify.getTimeTag()));
        NotificationCenterRTS.notifyEvent(new RTSEvent(notify.getChannelId(), data));
    }

    private void onControlCommandNotify(RTSControlNotify response) {
        // The command and its info pass through unchanged, next to the channel id and the sender's
        // account.
        RTSControlEvent notification = new RTSControlEvent(RTSEventType.CONTROL_NOTIFICATION,
                new RTSDataImpl(response.getChannelId(), response.getAccount()),
                response.getCommand(),
                response.getCommandInfo());

        NotificationCenterRTS.notifyEvent(new RTSEvent(response.getChannelId(),notification));
    }

    private void sendBroadcastToNotifyIncomingSession(RTSDataImpl info) {
        // The action and the permission both come from the app's package name. For example,
        // package com.example.app gives action com.example.app.ACTION.RECEIVE_RTS_NOTIFICATION and
        // permission com.example.app.permission.RECEIVE_MSG. Because the permission is passed to
        // sendBroadcast, only receivers holding it get the call data.
        Intent broadcast = new Intent(NimConfig.getContext().getPackageName() + ".ACTION.RECEIVE_RTS_NOTIFICATION");
        // Receivers read the incoming call's RTSDataImpl under this extra key.
        broadcast.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", info);
        NimConfig.getContext().sendBroadcast(broadcast, NimConfig.getContext().getPackageName() + ".permission.RECEIVE_MSG");
        NimLog.i("", "send broadcast to notify incoming session");
    }

    private void onSessionEndFinish(RTSSessionEndNotify response) {

    }
}
