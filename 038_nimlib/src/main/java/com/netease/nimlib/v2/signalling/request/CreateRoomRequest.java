/*
 * Assembles a create-room Property from the channel type, a request id and custom info in the
 * constructor. packRequest wraps it in a new Pack and logs it with service 18 and command 1.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.biz.request.BaseRequest;

/**
 * 通知服务器创建房间
 */
public class CreateRoomRequest extends BaseRequest {

    private com.netease.nimlib.push.packet.field.SparseValueMap content = null;

    public CreateRoomRequest(V2NIMSignallingChannelType channelType, String requestId, String customInfo) {
        content = new com.netease.nimlib.push.packet.field.SparseValueMap();
        // The enum is sent as its getValue result. channelType must be non-null, because getValue
        // is called on it here.
        content.put(1, channelType.getValue());
        content.put(2, requestId);
        content.put(7, customInfo);
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter packet = new com.netease.nimlib.push.packet.stream.PackWriter();
        packet.put(content);

        NimLog.logLine("************ V2CreateRoomRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLog.logLine("************ V2CreateRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
