/*
 * Wraps a property map that the caller has already built and sends it as the request for a
 * real-time channel's online room members. It uses service id 25, not the 24 used by most requests
 * in this package. packRequest writes the map as it is and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatGetRTCChannelOnlineRoomMembersRequest extends BaseRequest {

    private SparseValueMap packet;

    public QChatGetRTCChannelOnlineRoomMembersRequest(SparseValueMap packet) {
        this.packet = packet;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // No checks are made here; whatever keys the caller put into the map are sent without
        // changes.
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetRTCChannelOnlineRoomMembersRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetRTCChannelOnlineRoomMembersRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 25;
    }

    @Override
    public byte getCommandId() {
        return (byte) 4;
    }
}
