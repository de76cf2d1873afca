/*
 * Routes each decoded service 11 response by command id to a handler that builds session or event
 * objects. Peer notices (callee ack, online ack, peer hang-up, control, account mapping) become
 * RTSEvent objects posted through RTSEventReporter. Call request, data tunnel, server list,
 * hang-up and the bodiless basic notifies go to dispatchNotify with a result object or null. An
 * incoming call offer is broadcast instead, inside the app's own package, through an Intent
 * guarded by a package permission.
 */
package com.netease.nimlib.rts.response;

import android.content.Intent;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.protocol.handler.ProtocolHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.rts.RTSAccountMappingEvent;
import com.netease.nimlib.rts.RTSEvent;
import com.netease.nimlib.rts.RTSKeepCallingResult;
import com.netease.nimlib.rts.RTSSession;
import com.netease.nimlib.rts.tunnel.request.CreateGroupSessionRequest;
import com.netease.nimlib.rts.tunnel.request.HangUpSessionRequest;
import com.netease.nimlib.rts.tunnel.request.JoinSessionRequest;
import com.netease.nimlib.rts.protocol.response.AckResponse;
import com.netease.nimlib.rts.protocol.response.BasicNotify;
import com.netease.nimlib.rts.protocol.response.CallRequestNotify;
import com.netease.nimlib.rts.protocol.response.CalleeAckEvent;
import com.netease.nimlib.rts.protocol.response.ControlEvent;
import com.netease.nimlib.rts.protocol.response.DataTunnelNotify;
import com.netease.nimlib.rts.protocol.response.HangUpNotify;
import com.netease.nimlib.rts.protocol.response.NewTunnelNotify;
import com.netease.nimlib.rts.protocol.response.OnlineAckNotify;
import com.netease.nimlib.rts.protocol.response.PeerHangUpEvent;
import com.netease.nimlib.rts.protocol.response.ServerListNotify;
import com.netease.nimlib.rts.protocol.response.UserAccountsResponse;
import com.netease.nimlib.rts.observer.RTSEventReporter;
import com.netease.nimlib.rts.util.SdkVersionChecker;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;

import java.util.Collections;

public class RtsResponseHandler extends ProtocolHandler {
    @Override
    public void onResponse(Response data) {
        // Each case casts to the type registered for that command id. Ids 4, 8 and 10 share
        // BasicNotify, and unknown ids fall through to default and are ignored.
        switch (data.getCommandId()) {
            case 1:
                onCallRequest((CallRequestNotify) data);
                break;
            case 2:
                onServerList((ServerListNotify) data);
                break;
            case 3:
                onNewTunnel((NewTunnelNotify) data);
                break;
            case 4:
            case 8:
            case 10:
                onBasicNotify((BasicNotify) data);
                break;
            case 5:
                onCalleeAck((CalleeAckEvent) data);
                break;
            case 6:
                onOnlineAck((OnlineAckNotify) data);
                break;
            case 9:
                onPeerHangUp((PeerHangUpEvent) data);
                break;
            case 11:
                onControl((ControlEvent) data);
                break;
            // Command 12 is consumed with no action.
            case 12:
                onIgnored((AckResponse) data);
                break;
            case 13:
                onHangUp((HangUpNotify) data);
                break;
            case 14:
                onDataTunnel((DataTunnelNotify) data);
                break;
            case 15:
                onAccountMapping((UserAccountsResponse) data);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the agree flag to CALLEE_ACK_AGREE or CALLEE_ACK_REJECT and reports the event keyed by
     * the channel id.
     */
    private void onCalleeAck(CalleeAckEvent content) {
        RTSEventType type;
        if (content.isAgree()) {
            type = RTSEventType.CALLEE_ACK_AGREE;
        } else {
            type = RTSEventType.CALLEE_ACK_REJECT;
        }
        RTSCalleeAckEvent event = new RTSCalleeAckEvent(type,
                new RTSSession(content.getChannelId(), content.getPeerAccount()));
        RTSEventReporter.reportEvent(new RTSEvent(content.getChannelId(), event));
    }

    /**
     * The timestamp, not the channel id, is passed as the session's first argument and as the
     * event key; the channel id goes in the fourth argument.
     */
    private void onPeerHangUp(PeerHangUpEvent content) {
        RTSCommonEvent event = new RTSCommonEvent(RTSEventType.PEER_HANG_UP,
                new RTSSession(content.getTimestamp(),
                        content.getPeerAccount(),
                        null,
                        content.getChannelId()));
        RTSEventReporter.reportEvent(new RTSEvent(content.getTimestamp(), event));
    }

    /**
     * Basic notifies have no body, so only the notify itself is dispatched.
     */
    private void onBasicNotify(BasicNotify basicNotify) {
        dispatchNotify(basicNotify, null);
    }

    /**
     * Copies the control type and extra string straight into a CONTROL_NOTIFICATION event for the
     * channel.
     */
    private void onControl(ControlEvent content) {
        RTSControlEvent evt = new RTSControlEvent(
                RTSEventType.CONTROL_NOTIFICATION,
                new RTSSession(content.getChannelId(),
                        content.getPeerAccount()),
                content.getControlType(),
                content.getExtraData());
        RTSEventReporter.reportEvent(new RTSEvent(content.getChannelId(), evt));
    }

    /**
     * The matched request is cast to CreateGroupSessionRequest, so this command must only answer
     * that request type.
     */
    private void onCallRequest(CallRequestNotify content) {
        CreateGroupSessionRequest request = (CreateGroupSessionRequest) findRequest(content);
        RTSSession session = null;
        if (content.isSuccess()) {
            // If the caller cancelled while waiting, the new channel is hung up at once and
            // dispatchNotify is skipped, so the cancelled request gets no result.
            if (request.isCancelled()) {
                RequestDispatcher.getInstance().sendRequest(new HangUpSessionRequest(content.getChannelId()));
                return;
            }
            session = new RTSSession();
            session.setStartTime(content.getStartTime());
            session.setSessionId(content.getSessionId());
            session.setChannelId(content.getChannelId());
            session.setTunnels(content.getTunnels());
            session.setP2P(content.isP2P());
            session.setServers(content.getServers());
            session.setExtraInfo(content.getExtraInfo());
            session.setToken(content.getToken());
        }
        // A failed reply is still dispatched, with a null session.
        dispatchNotify(content, session);
    }

    private void onHangUp(HangUpNotify content) {
        dispatchNotify(content, null);
    }

    private void onDataTunnel(DataTunnelNotify content) {
        // Matched to the JoinSessionRequest, which shares command id 14.
        JoinSessionRequest request = (JoinSessionRequest) findRequest(content);
        RTSSession session = null;
        if (content.isSuccess()) {
            // A request already marked started ignores this reply entirely, with no dispatch.
            if (request.isStarted()) {
                return;
            }
            session = new RTSSession();
            // The session id is the entry for the current account in the extra-info map.
            session.setSessionId(content.getExtraInfo().get(NimConfig.getAccount()));
            session.setStartTime(content.getStartTime());
            session.setChannelId(content.getChannelId());
            // This is a data-only session: one tunnel and a single DATA tunnel type, with the
            // token stored as the tunnel token rather than the session token.
            session.setTunnels(Collections.singletonList(content.getTunnel()));
            session.setExtraInfo(content.getExtraInfo());
            session.setTunnelTypes(Collections.<RTSTunnelType>singletonList(RTSTunnelType.DATA));
            session.setTunnelToken(content.getToken());
        }
        dispatchNotify(content, session);
    }

    private void onServerList(ServerListNotify content) {
        RTSKeepCallingResult ret = null;
        if (content.isSuccess()) {
            ret = new RTSKeepCallingResult(content.getServers());
        }
        // ret is null when the reply failed.
        dispatchNotify(content, ret);
    }

    private void onNewTunnel(NewTunnelNotify content) {
        // Unless the SDK version is at least 14, the offer is hung up by its session id and
        // nothing else is built.
        if (!SdkVersionChecker.isSdkVersionAtLeast(14)) {
            RequestDispatcher.getInstance().sendRequest(new HangUpSessionRequest(content.getSessionId()));
            return;
        }
        // The notify's ids go to different session setters: channel id to start time, session id
        // to channel id, and timestamp to session id.
        RTSSession session = new RTSSession();
        session.setStartTime(content.getChannelId());
        session.setTunnelTypes(content.getTunnelTypes());
        session.setChannelId(content.getSessionId());
        session.setPeerAccount(content.getPeerAccount());
        session.setNotifyOption(content.getNotifyOption());
        session.setSessionId(content.getTimestamp());
        session.setTunnels(content.getTunnels());
        session.setExtraInfo(content.getExtraInfo());
        session.setP2P(content.isP2P());
        session.setToken(content.getToken());

        // Offline offers build the session but send no broadcast.
        if (!content.isOffline()) {
            sendIncomingBroadcast(session);
            NimLog.info("RTSResponseHandler", "receive an online incoming call");
        }
    }

    /**
     * Same agree/reject split as onCalleeAck, but with the online-client event types.
     */
    private void onOnlineAck(OnlineAckNotify content) {
        RTSEventType type;
        if (content.isAgree()) {
            type = RTSEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE;
        } else {
            type = RTSEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT;
        }
        RTSOnlineAckEvent event = new RTSOnlineAckEvent(type,
                new RTSSession(content.getSessionId(), null, null, content.getChannelId()), content.getControlType());
        // The session id, not the channel id, keys the reported event; the control type comes from
        // the ack's extra map.
        RTSEventReporter.reportEvent(new RTSEvent(content.getSessionId(), event));
    }

    private void onAccountMapping(UserAccountsResponse response) {
        RTSSession session = new RTSSession();
        // The response timestamp fills the session's channel id and also keys the event.
        session.setChannelId(response.getTimestamp());
        session.setUserAccounts(response.getUserAccounts());
        RTSAccountMappingEvent event =
                new RTSAccountMappingEvent(RTSEventType.NOTIFY_ACCOUNT_ID_MAPPING, session);
        RTSEventReporter.reportEvent(new RTSEvent(response.getTimestamp(), event));
    }

    private void onIgnored(AckResponse resp) {

    }

    private void sendIncomingBroadcast(RTSSession session) {
        // The action is the app's package name plus ".ACTION.RECEIVE_RTS_NOTIFICATION".
        String action = new StringBuilder().append(NimConfig.getContext().getPackageName())
                .append(".").append("ACTION.RECEIVE_RTS_NOTIFICATION").toString();
        Intent intent = new Intent(action);
        intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", session);
        // Only receivers holding the package's RECEIVE_MSG permission get the session.
        NimConfig.getContext().sendBroadcast(intent, NimConfig.getContext().getPackageName() + ".permission.RECEIVE_MSG");
        NimLog.info("", "send broadcast to notify incoming session");
    }
}
