/*
 * Handles the notice that another logged-in client has accepted or rejected an invite. It reads
 * the event type from the packet's attach JSON under tag 19, builds the event with
 * SignallingEventParser, and passes it to SignallingEventNotifier only if it is an InviteAckEvent.
 * Failed replies and events it can't use are dropped, with a log entry for the latter.
 */
package com.netease.nimlib.avsignalling.handler;

import static com.netease.nimlib.avsignalling.parser.SignallingEventParser.parseEvent;
import static com.netease.nimlib.avsignalling.parser.SignallingEventParser.parseEventType;

import com.netease.nimlib.avsignalling.service.SignallingEventNotifier;
import com.netease.nimlib.avsignalling.response.ChannelConfigResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;

/**
 * 多端同步相应包处理类 处理邀请被领或者被拒会有通知
 */
public final class MultiClientNotifySyncResponseHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {

        if (!response.isSuccess()) {
            return;
        }

        ChannelConfigResponse resp = (ChannelConfigResponse) response;

        SparseValueMap packet = resp.getPacket();
        // The type comes from the "type" key of the attach JSON. If that JSON can't be parsed, -1
        // is passed to SignallingEventType.retrieval.
        SignallingEventType eventType = parseEventType(packet);

        if (eventType == SignallingEventType.UN_KNOW) {
            NimLog.error("MultiClientNotifySyncResponseHandler","event type is nu know , attach = "+packet.getString(19));
            return;
        }

        ChannelCommonEvent event = parseEvent(packet,eventType);

        // instanceof is also false for null, so an event that failed to parse ends here and is
        // logged the same way as an event of some other type.
        if ( !(event instanceof InviteAckEvent) ){
            NimLog.error("MultiClientNotifySyncResponseHandler","event type is not invite ack event  , attach = "+packet.getString(19));
            return;
        }

        SignallingEventNotifier.publishOtherClientInviteAck(( InviteAckEvent )event);

    }
}
