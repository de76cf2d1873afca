/*
 * Turns incoming real-time-session responses into client-side events. dispatch switches on the
 * command id, casts the response to the packet class for that id and calls one private handler.
 * Replies to this client's own requests (control command, call request, tunnel data, control
 * response and simple notifications) get a payload built from the packet, and the packet and
 * payload are passed to the inherited handleCommonRequest. Most other handlers wrap an event in an
 * RTSTimedEvent keyed by channel id and pass it to RTSObserverRegistry.observeEvent. An online
 * incoming call instead goes out as an Android broadcast.
 */
package com.netease.nimlib.rts.event.handler;

import android.content.Intent;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.RTSAccountList;
import com.netease.nimlib.rts.RTSSessionEvent;
import com.netease.nimlib.rts.RTSSessionInfo;
import com.netease.nimlib.rts.RTSTimedEvent;
import com.netease.nimlib.rts.event.RTSObserverRegistry;
import com.netease.nimlib.rts.network.ApiLevelUtil;
import com.netease.nimlib.rts.request.model.HangUpRequest;
import com.netease.nimlib.rts.request.model.NotifyRequest;
import com.netease.nimlib.rts.request.model.TunnelRequest;
import com.netease.nimlib.rts.protocol.packet.response.model.AccountMappingPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.CallRequestPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.CalleeAckPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.ControlCommandPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.ControlNotifyPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.ControlResponsePacket;
import com.netease.nimlib.rts.protocol.packet.response.model.IgnoredPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.IncomingCallPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.OnlineAckPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.PeerHangUpPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.SimpleNotifyPacket;
import com.netease.nimlib.rts.protocol.packet.response.model.TunnelDataPacket;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;

import java.util.Collections;
import java.util.Map;

public class RtsEventHandler extends ResponseHandler {

    @Override
    public void dispatch(Response event) {
        // Each id expects one packet class, so a response whose id and class disagree throws
        // ClassCastException at the cast. Ids 4, 8 and 10 share the simple-notify path. Id 7, and
        // any id outside 1 to 15, falls to default and is dropped without an event.
        switch (event.getCommandId()) {
            case 1:
                ControlCommandPacket controlCommandPacket = (ControlCommandPacket) event;
                handleControlCommand(controlCommandPacket);
                break;
            case 2:
                CallRequestPacket callerRequestPacket = (CallRequestPacket) event;
                handleCallRequest(callerRequestPacket);
                break;
            case 3:
                IncomingCallPacket calleeRequestPacket = (IncomingCallPacket) event;
                handleIncomingCall(calleeRequestPacket);
                break;
            case 4:
            case 8:
            case 10:
                SimpleNotifyPacket simpleNotifyPacket = (SimpleNotifyPacket) event;
                handleSimpleNotify(simpleNotifyPacket);
                break;
            case 5:
                CalleeAckPacket calleeAckPacket = (CalleeAckPacket) event;
                handleCalleeAck(calleeAckPacket);
                break;
            case 6:
                OnlineAckPacket onlineAckPacket  = (OnlineAckPacket) event;
                handleOnlineAck(onlineAckPacket);
                break;
            case 9:
                PeerHangUpPacket peerHangUpPacket = (PeerHangUpPacket) event;
                handlePeerHangUp(peerHangUpPacket);
                break;
            case 11:
                ControlNotifyPacket controlNotifyPacket = (ControlNotifyPacket) event;
                handleControlNotification(controlNotifyPacket);
                break;
            case 12:
                IgnoredPacket ignoredPacket = (IgnoredPacket) event;
                handleIgnored(ignoredPacket);
                break;
            case 13:
                ControlResponsePacket controlResponsePacket = (ControlResponsePacket) event;
                handleControlResponse(controlResponsePacket);
                break;
            case 14:
                TunnelDataPacket tunnelDataPacket = (TunnelDataPacket) event;
                handleTunnelData(tunnelDataPacket);
                break;
            case 15:
                AccountMappingPacket accountMappingPacket = (AccountMappingPacket) event;
                handleAccountIdMapping(accountMappingPacket);
                break;
            default:
                break;
        }
    }

    /**
     * Publishes a NOTIFY_ACCOUNT_ID_MAPPING event whose session info holds only the channel id and
     * the account-to-id map from the packet; handleCommonRequest is not involved.
     */
    private void handleAccountIdMapping(AccountMappingPacket packet) {
        RTSSessionInfo info = new RTSSessionInfo();
        info.setChannelId(packet.getChannelId());
        info.setAccountIdMap(packet.getAccountIdMap());
        RTSSessionEvent event = new RTSSessionEvent(RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING, info);
        RTSObserverRegistry.observeEvent(new RTSTimedEvent(packet.getChannelId(), event));

    }

    /**
     * A control response carries nothing beyond its status, so the payload passed with it is null.
     */
    private void handleControlResponse(ControlResponsePacket responsePacket) {
        handleCommonRequest(responsePacket, null);
    }

    private void handleTunnelData(TunnelDataPacket dataPacket) {
        // restoreRequest, from the base class, returns the request this packet answers; the cast
        // requires that request to have been a TunnelRequest.
        TunnelRequest request = (TunnelRequest) restoreRequest(dataPacket);
            RTSSessionInfo info = null;
            // On failure info stays null but the packet still reaches handleCommonRequest, so a
            // failed reply goes through the same path as a successful one.
            if (dataPacket.isSuccess()) {
                if (request.isDone()) {
                    // the request is already done, discard this response
                    return;
                }
                info = new RTSSessionInfo();
                Map<String, Long> tunnelDatas = dataPacket.getAccountIdMap();
                // The map is keyed by account; the entry for the logged-in account gives this
                // client's session id, and the whole map is also stored in info.
                long sessionId = tunnelDatas.get(NimCore.getAccount());
                info.setSessionId(sessionId);
                info.setAccount(dataPacket.getAccount());
                info.setChannelId(dataPacket.getChannelId());
                // The packet holds one server address and the tunnel type is fixed to DATA, so
                // each is wrapped in a one-element list to fit the list-typed setters.
                info.setServerAddresses(Collections.singletonList(dataPacket.getServerAddress()));
                info.setAccountIdMap(tunnelDatas);
                info.setTunnelTypes(Collections.singletonList(RTSTunnelType.DATA));
                info.setTunnelExtra(dataPacket.getTunnelExtra());
            }
            handleCommonRequest(dataPacket, info);
    }

    private void handleIgnored(IgnoredPacket ignoredPacket) {

    }

    private void handleControlCommand(ControlCommandPacket commandPacket) {
        NotifyRequest notifyRequest = (NotifyRequest) restoreRequest(commandPacket);
        RTSSessionInfo info = null;
        if (commandPacket.isSuccess()) {
            // A NotifyRequest already marked handled gets no result: a HangUpRequest with the
            // packet's channel id is sent through RequestManager, and the method returns before
            // handleCommonRequest.
            if (notifyRequest.isHandled()) {
                RequestManager.getInstance().send(new HangUpRequest(commandPacket.getChannelId()));
                return;
            }
            info = new RTSSessionInfo();
            info.setAccount(commandPacket.getAccount());
            info.setSessionId(commandPacket.getSessionId());
            info.setChannelId(commandPacket.getChannelId());
            info.setServerAddresses(commandPacket.getServerAddresses());
            info.setAccountIdMap(commandPacket.getAccountIdMap());
            info.setToken(commandPacket.getToken());
            info.setTunnelTypes(commandPacket.getTunnelTypes());
            info.setRecordEnabled(commandPacket.isRecordEnabled());
        }
        handleCommonRequest(commandPacket, info);
    }

    private void handleIncomingCall(IncomingCallPacket calleePacket) {
        // On Android API levels below 14 the call is refused at once by sending a HangUpRequest
        // for its channel, and no session info or broadcast is produced.
        if (!ApiLevelUtil.isApiLevelAtLeast(14)) {
            RequestManager.getInstance().send(new HangUpRequest(calleePacket.getChannelId()));
            return;
        }
        RTSSessionInfo info = new RTSSessionInfo();
        info.setAccount(calleePacket.getAccount());
        info.setTunnelTypes(calleePacket.getTunnelTypes());
        info.setChannelId(calleePacket.getChannelId());
        info.setExtra(calleePacket.getExtra());
        info.setFromPush(calleePacket.isFromPush());
        info.setSessionId(calleePacket.getSessionId());
        info.setServerAddresses(calleePacket.getServerAddresses());
        info.setAccountIdMap(calleePacket.getAccountIdMap());
        info.setClientType(calleePacket.getClientType());
        info.setRecordEnabled(calleePacket.isRecordEnabled());
        /**
         * offline incoming calls are not broadcast
         */
        if (!calleePacket.isOffline()) {
            broadcastIncomingCall(info);
            NimLogger.info("RTSResponseHandler", "receive an online incoming call");
        }
    }

    /**
     * Only a successful reply yields an RTSAccountList of the returned accounts; on failure null
     * goes to handleCommonRequest with the packet.
     */
    private void handleCallRequest(CallRequestPacket info) {
        RTSAccountList infos = null;
        if (info.isSuccess()) {
            infos = new RTSAccountList(info.getAccounts());
        }
        handleCommonRequest(info, infos);
    }

    private void handleCalleeAck(CalleeAckPacket ackPacket) {
        // The agree flag picks the event type: true gives CALLEE_ACK_AGREE and false gives
        // CALLEE_ACK_REJECT. The session info holds just the channel id and account.
        RTSSessionInfo info = new RTSSessionInfo(ackPacket.getChannelId(), ackPacket.getAccount());
        RTSCalleeAckEvent event = new RTSCalleeAckEvent(ackPacket.isAgree() ? RTSEventType.CALLEE_ACK_AGREE : RTSEventType.CALLEE_ACK_REJECT, info);
        RTSObserverRegistry.observeEvent(new RTSTimedEvent(ackPacket.getChannelId(), event));
    }

    private void handlePeerHangUp(PeerHangUpPacket ackPacket) {
        // The session info carries the channel id, the account, a null third field and the peer's
        // extra data.
        RTSCommonEvent event = new RTSCommonEvent(RTSEventType.PEER_HANG_UP, new RTSSessionInfo(ackPacket.getChannelId(), ackPacket.getAccount(), null, ackPacket.getExtra()));
        RTSObserverRegistry.observeEvent(new RTSTimedEvent(ackPacket.getChannelId(), event));
    }

    private void handleOnlineAck(OnlineAckPacket ackPacket) {
        // Uses the same agree/reject choice as the callee ack. Here the session info has no
        // account, and the event also records the answering client type.
        RTSOnlineAckEvent event = new RTSOnlineAckEvent(ackPacket.isAgree() ? RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE :
                RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                new RTSSessionInfo(ackPacket.getChannelId(), null, null, ackPacket.getExtra()), ackPacket.getClientType());
        RTSObserverRegistry.observeEvent(new RTSTimedEvent(ackPacket.getChannelId(), event));
    }

    /**
     * responses that carry no data of their own
     */
    private void handleSimpleNotify(SimpleNotifyPacket response) {
        // Ids 4, 8 and 10 all arrive here, and each passes a null payload.
        handleCommonRequest(response, null);
    }

    private void handleControlNotification(ControlNotifyPacket notifyPacket) {
        // The control type and content from the packet are passed on unchanged, with the channel
        // id and account as session info.
        RTSControlEvent event = new RTSControlEvent(RTSEventType.CONTROL_NOTIFICATION,
                new RTSSessionInfo(notifyPacket.getChannelId(), notifyPacket.getAccount()), notifyPacket.getType(), notifyPacket.getContent());
        RTSObserverRegistry.observeEvent(new RTSTimedEvent(notifyPacket.getChannelId(), event));
    }

    private void broadcastIncomingCall(RTSSessionInfo info) {
        // The action and permission names come from the host package. For example, package
        // com.example.app gives action com.example.app.ACTION.RECEIVE_RTS_NOTIFICATION and
        // permission com.example.app.permission.RECEIVE_MSG, so only receivers holding that
        // permission get the broadcast.
        Intent intent = new Intent(NimCore.getContext().getPackageName() + ".ACTION.RECEIVE_RTS_NOTIFICATION");
        // The whole session info travels as one extra, so receivers must read it back under this
        // same key.
        intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", info);
        NimCore.getContext().sendBroadcast(intent, NimCore.getContext().getPackageName() + ".permission.RECEIVE_MSG");
        NimLogger.info("", "send broadcast to notify incoming session");
    }
}
