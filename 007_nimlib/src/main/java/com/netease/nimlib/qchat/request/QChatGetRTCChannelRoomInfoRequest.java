/*
 * Wraps a property map that the caller has already built and sends it as the request for a
 * real-time channel's room information, under service id 25. packRequest writes the map unchanged
 * and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatGetRTCChannelRoomInfoRequest extends BaseRequest {

    private SparseValueMap packet;

    public QChatGetRTCChannelRoomInfoRequest(SparseValueMap packet) {
        this.packet = packet;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The map is written as is, so the caller is responsible for every key the server expects.
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetRTCChannelRoomInfoRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetRTCChannelRoomInfoRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 25;
    }

    @Override
    public byte getCommandId() {
        return (byte) 3;
    }
}
