/*
 * Handles online signalling notifications. It decodes the packet's event type and event through
 * SignallingEventParser, updates channel membership in ChannelManager for join and leave events,
 * and then publishes every successfully parsed event to online listeners. Failed replies, unknown
 * types and null events stop processing early, and only the last two are logged.
 */
package com.netease.nimlib.avsignalling.handler;

import static com.netease.nimlib.avsignalling.parser.SignallingEventParser.parseEvent;
import static com.netease.nimlib.avsignalling.parser.SignallingEventParser.parseEventType;

import com.netease.nimlib.avsignalling.cache.ChannelManager;
import com.netease.nimlib.avsignalling.service.SignallingEventNotifier;
import com.netease.nimlib.avsignalling.response.ChannelTokenResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;

/**
 * 信令通知相应包处理类
 */
public final class SignallingNotifyHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {

        if (!response.isSuccess()) {
            return;
        }

        ChannelTokenResponse resp = (ChannelTokenResponse) response;

        SparseValueMap packet = resp.getPacket();
        SignallingEventType eventType = parseEventType(packet);

        if (eventType == SignallingEventType.UN_KNOW) {
            NimLog.error("SignallingNotifyHandler","event type is nu know , attach = "+packet.getString(19));
            return;
        }

        ChannelCommonEvent event = parseEvent(packet,eventType);

        if (event == null){
            NimLog.error("SignallingNotifyHandler","event = null  , eventType = "+ eventType);
            return;
        }

        // The cache is updated before publishing, so listeners that query ChannelManager see the
        // new membership. The casts rely on parseEvent building a UserJoinEvent for JOIN and a
        // UserLeaveEvent for LEAVE.
        if (eventType == SignallingEventType.JOIN){
            ChannelManager.getInstance().onUserJoin(( UserJoinEvent )event);
        } else if (eventType == SignallingEventType.LEAVE){
            ChannelManager.getInstance().onUserLeave(( UserLeaveEvent )event);
        }

        // All other parsed event types are published without touching the cache.
        SignallingEventNotifier.publishOnline(event);

    }
}
